// Stand-in for the Facebook SDK (com.facebook.share): what shares content.
package com.facebook.share;

public interface Sharer {
    /** The result of a share; the stand-in has no post id to give. */
    class Result {
    }
}
