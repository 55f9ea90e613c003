// Stand-in for the Facebook SDK (com.facebook): the token of a signed-in user.
package com.facebook;

/**
 * Carries the signed-in user's id, name and link, which the "me" request answers.
 */
public class AccessToken {
    private final String userId;
    final String name;
    final String link;

    public AccessToken(String userId, String name, String link) {
        this.userId = userId;
        this.name = name;
        this.link = link;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "{AccessToken userId:" + userId + "}";
    }
}
