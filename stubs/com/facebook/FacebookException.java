// Stand-in for the Facebook SDK (com.facebook): an SDK failure.
package com.facebook;

public class FacebookException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public FacebookException() {
    }

    public FacebookException(String message) {
        super(message);
    }
}
