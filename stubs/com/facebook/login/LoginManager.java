// Stand-in for the Facebook SDK (com.facebook.login): Facebook sign-in, without the service.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

/**
 * A login answers the last registered callback on the main thread: onCancel, unless a test has
 * signed a user in with signInForTest, then onSuccess with that user's token.
 */
public class LoginManager {
    private static LoginManager instance;
    private static AccessToken signedIn;
    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null)
            instance = new LoginManager();
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // callbackManager is ignored: the answer comes without onActivityResult, unlike the SDK,
        // which delivers it through that call.
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> cb = callback;
        final AccessToken token = signedIn;
        if (cb == null)
            return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token == null)
                    cb.onCancel();
                else
                    cb.onSuccess(new LoginResult(token));
            }
        });
    }

    /** For tests only: the user the next logins sign in as. */
    public static synchronized void signInForTest(String id, String name, String link) {
        signedIn = new AccessToken(id, name, link);
    }

    /** For tests only: logins answer onCancel again. */
    public static synchronized void signOutForTest() {
        signedIn = null;
    }
}
