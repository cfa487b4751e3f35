/*
 * Stand-in for the gesture lock library's GestureEventListener (not served by any registry): only
 * the member this app calls.
 */
package com.syd.oden.gesturelock.view.listener;

/** Told, in check mode, whether a finished drawing matched the saved password. */
public interface GestureEventListener {
    void onGestureEvent(boolean matched);
}
