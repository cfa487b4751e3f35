/*
 * Stand-in for the push service SDK's PushManager (not served by any registry): only the members
 * this app calls. There is no push server here; the service's part that reaches the app is done
 * for real: initialize gives this install a client id and hands it to the app's push receiver the
 * way the service does, and the receipt for a delivered message is kept on the device.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public class PushManager {
    /** The broadcast action the app's push receiver is registered for. */
    public static final String ACTION_PUSH = "com.igexin.sdk.action.PUSH";
    /** Value of the "action" extra that carries the client id. */
    public static final int GET_CLIENTID = 10002;

    private static final String PREFS = "push_service";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final String KEY_FEEDBACK = "feedback";

    private static PushManager instance;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /**
     * Registers this install with the service: the client id is made once per install and kept,
     * then sent to the app's receiver for action com.igexin.sdk.action.PUSH with the extras
     * "action" = 10002 and the id under the app's string "clientid".
     */
    public void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences sp = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String clientId = sp.getString(KEY_CLIENT_ID, null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_CLIENT_ID, clientId).apply();
        }
        Bundle extras = new Bundle();
        extras.putInt("action", GET_CLIENTID);
        extras.putString(appString(app, "clientid"), clientId);
        Intent intent = new Intent(ACTION_PUSH);
        intent.setPackage(app.getPackageName());
        intent.putExtras(extras);
        app.sendBroadcast(intent);
    }

    /**
     * Records the receipt for a delivered message (task id, message id, action id), one line each,
     * in this install's push-service preferences. Returns false when there is nothing to record.
     */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        if (taskId == null || messageId == null) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String old = sp.getString(KEY_FEEDBACK, "");
        String line = taskId + "," + messageId + "," + actionId;
        sp.edit().putString(KEY_FEEDBACK, old.isEmpty() ? line : old + "\n" + line).apply();
        return true;
    }

    /** The app's string resource of that name (the receiver reads its extras by them), else the name. */
    private static String appString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : name;
    }
}
