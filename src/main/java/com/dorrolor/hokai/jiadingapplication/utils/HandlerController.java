package com.dorrolor.hokai.jiadingapplication.utils;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * 按 key 登记的 Handler：界面在创建时登记、销毁时移除，别处用 key 给它发消息。
 */
public class HandlerController {
    /**
     * Static: a Handler stays referenced, with whatever it holds, until removeHandler is called
     * for its key.
     */
    private static final Map<String, Handler> handlers = new HashMap<>();

    /**
     * 登记（同一个 key 后登记的替换先登记的）
     */
    public static synchronized void addHandler(String key, Handler handler) {
        handlers.put(key, handler);
    }

    /**
     * 移除该 key 的 Handler
     */
    public static synchronized void removeHandler(String key) {
        handlers.remove(key);
    }

    /**
     * 给 key 对应的 Handler 发一条空消息；没有登记时什么也不做，返回 false
     */
    public static synchronized boolean sendEmptyMessage(String key, int what) {
        Handler handler = handlers.get(key);
        // False also when the Handler refuses the message, for example when its looper is
        // quitting.
        return handler != null && handler.sendEmptyMessage(what);
    }
}
