// Stand-in for the Facebook SDK (com.facebook.share.widget): the Facebook share dialog.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/**
 * Shows nothing: a share succeeds at once, reported on the main thread to the callback
 * registered on this dialog, if any.
 */
public class ShareDialog {
    private static ShareLinkContent lastShown;
    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * The callback manager is ignored here. In the SDK, results reach the callback only through
     * that manager's onActivityResult.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareLinkContent content) {
        lastShown = content;
        final FacebookCallback<Sharer.Result> cb = callback;
        if (cb == null)
            return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(new Sharer.Result());
            }
        });
    }

    /** For tests only: the content of the last share from any dialog, or null. */
    public static ShareLinkContent lastSharedForTest() {
        return lastShown;
    }

    /** For tests only: forgets the last share. */
    public static void clearSharedForTest() {
        lastShown = null;
    }
}
