/*
 * Stand-in for the gesture lock library's GestureUnmatchedExceedListener (not served by any
 * registry): only the member this app calls.
 */
package com.syd.oden.gesturelock.view.listener;

/** Told when the allowed number of unmatched drawings is used up. */
public interface GestureUnmatchedExceedListener {
    void onUnmatchedExceedBoundary();
}
