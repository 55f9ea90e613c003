// Stand-in for the Facebook SDK (com.facebook): hands activity results on to callbacks.
package com.facebook;

import android.content.Intent;

/**
 * The stand-in login and share answer their callbacks themselves, so no activity result is ever
 * one of theirs.
 */
public class CallbackManager {
    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private CallbackManager() {
    }

    /** Returns whether the result was handled; never, here. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
