/*
 * Stand-in for the gesture lock library's GesturePasswordSettingListener (not served by any
 * registry): only the members this app calls.
 */
package com.syd.oden.gesturelock.view.listener;

/** Told the steps of setting a password (the view has no password saved). */
public interface GesturePasswordSettingListener {
    /**
     * The first drawing is done; count is its number of cells. Return false to reject it, so the
     * next drawing is taken as a first drawing again.
     */
    boolean onFirstInputComplete(int count);

    /** The second drawing equals the first; pwd is the pattern, kept until savePwd(). */
    void onSuccess(String pwd);

    /** The second drawing differs from the first. */
    void onFail();
}
