/*
 * Stand-in for the share SDK's PlatformActionListener (not served by any registry): only the
 * members this app calls. Called on the main thread with the platform and the action code.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
