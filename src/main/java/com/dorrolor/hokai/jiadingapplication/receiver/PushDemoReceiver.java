/*
 * Handles push SDK broadcasts, dispatching on the "action" int in the intent extras. A payload
 * message is parsed as JSON. When the app is not in the foreground, createNotify posts a system
 * notification, and the notice id, type and count are then re-broadcast as a sticky broadcast.
 * Receipt is always acknowledged to PushManager. A client-id message stores the id through
 * AppHelper. The received Context is kept in a field for the helper methods, which rely on
 * onReceive having set it.
 */
package com.dorrolor.hokai.jiadingapplication.receiver;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.activitys.MainActivity;
import com.dorrolor.hokai.jiadingapplication.activityz.MeetingDetailActivity;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.utils.ScreenUtil;
import com.igexin.sdk.PushManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PushDemoReceiver extends BroadcastReceiver {

    public static StringBuilder payloadData = new StringBuilder();
    /**
     * Holds the Context from the latest onReceive; createNotify and isLockScreenOn read it.
     */
    private Context context;

    /**
     * Fetched lazily on the first createNotify and reused after that.
     */
    private NotificationManager nm;
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        this.context = context;
        String action=intent.getAction();
        // Code 10001 carries a payload and 10002 carries the client id; any other action is
        // ignored.
        switch (bundle.getInt("action")) {

            case 10001:
                // 获取透传（payload）数据
                byte[] payload = bundle.getByteArray(context.getString(R.string.payload));
                if (payload != null) {
                    // The bytes are decoded with the platform default charset.
                    String data = new String(payload);
                    try {
                        // json数据解析
                        JSONTokener jsonTokener = new JSONTokener(data);
                        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                        // A notification is posted only when the app is in the background;
                        // foreground screens rely on the broadcast below instead.
                        boolean b=ScreenUtil.isRunningForeground(context);
                        if(!b){
                            String noticeId=jsonObject.getString(context.getString(R.string.noticeid));
                            String title=jsonObject.getString(context.getString(R.string.title));
                            String type=jsonObject.getString(context.getString(R.string.type));
                            createNotify(noticeId,title,type);
                        }
                        Intent intent1 =new Intent();
                        intent1.putExtra(context.getString(R.string.noticeid), jsonObject.getString("noticeid"));
                        intent1.putExtra(context.getString(R.string.type), jsonObject.getString("type"));
                        intent1.putExtra(context.getString(R.string.count), jsonObject.getString("count"));
                        intent1.setAction(context.getString(R.string.notice));
                        // A sticky broadcast lets a receiver registered after this point still get
                        // the latest notice. It is sent whether or not a notification was created.
                        context.sendStickyBroadcast(intent1);

                    } catch (JSONException e) {
                    }

                    // This acknowledgement sits outside the try, so it is sent even when the JSON
                    // could not be parsed.
                    String taskid = bundle.getString(context.getString(R.string.taskid));
                    String messageid = bundle.getString(context.getString(R.string.messageid));

                    // 第三方回执调用接口
                    PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90004);

                }
                break;

            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString(context.getString(R.string.clientid));
                // The client id is persisted through AppHelper for later use.
                AppHelper.saveClientId(context,cid);
                break;

            default:
                break;
        }
    }
    /**
     * Returns true exactly when the keyguard is in restricted input mode; whether the screen is
     * lit does not change the result.
     */
    public boolean isLockScreenOn() {
        KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        PowerManager mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean a=mPowerManager.isScreenOn();//屏幕是否 点亮
        boolean b=mKeyguardManager.inKeyguardRestrictedInputMode();// 是否在锁屏界面
        if(b){
            return true;
        }else{

            return false;
        }
    }
    private void createNotify(String noticeId,String title,String type){
        if(nm==null){
            nm=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        NotificationCompat.Builder builder =new NotificationCompat.Builder(context);
        builder.setTicker(title);
        builder.setSmallIcon(R.mipmap.logo);
        builder.setContentTitle("示例应用新通知");
        builder.setContentText(title);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.logobig));
        builder.setWhen(System.currentTimeMillis());
        // An ongoing notification cannot be swiped away, but auto-cancel removes it once it is
        // tapped.
        builder.setOngoing(true);
        builder.setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
        int nowRole = AppHelper.getCurRosr(context);
        Intent resultIntent;
        // The target depends on role: role 0 opens MeetingDetailActivity. Role 1 opens
        // MeetingDetailActivity for type "3", otherwise MainActivity with curRose 1, e.g. role 1
        // with type "2". Any other role returns without a notification.
        if(nowRole==0){
            resultIntent = new Intent(context,MeetingDetailActivity.class);
        }else if(1==nowRole){
            if(type.equals("3")){
                resultIntent = new Intent(context,MeetingDetailActivity.class);
            }else{
                resultIntent = new Intent(context,MainActivity.class);
                resultIntent.putExtra(context.getString(R.string.curRose),1);
            }
        }else{
            return;
        }
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // The back stack is built from MainActivity's parent chain before the target intent is
        // added.
        stackBuilder.addParentStack(MainActivity.class);
        resultIntent.putExtra(context.getString(R.string.id),noticeId);
        resultIntent.putExtra(context.getString(R.string.news),"news");
        stackBuilder.addNextIntent(resultIntent);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // noticeId must be a decimal integer string, since it is parsed and used as both the
        // request code and the notification id. For "42" both are 42, so a later push with the
        // same id replaces the notification, and FLAG_UPDATE_CURRENT refreshes the extras of the
        // existing pending intent.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        Integer.parseInt(noticeId),
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        builder.setContentIntent(resultPendingIntent);
        nm.notify(Integer.parseInt(noticeId), builder.build());
    }

}
