/*
 * Shows a message from the title extra over the lock screen, with a fixed source label and the
 * time the screen opened. A dim screen wake lock is acquired in onResume and released in onPause,
 * so it is held only while the screen is in front. createDialog builds a list dialog from
 * collected titles: tapping an item closes this screen and opens Login1Activity, while the ignore
 * button drops the builder.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class PlayScreenActivity extends Activity {

    private TextView tvContent;
    private View item;
    private TextView tvRecource;
    private TextView tvTime;
    private AlertDialog.Builder builder1;
    /**
     * Each createDialog call appends the current title, so repeated calls grow the dialog's item
     * list.
     */
    private List<String> weidu = new ArrayList<>();
    private PowerManager.WakeLock mWakelock;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These window flags let the screen appear over the keyguard and switch the display on
        // when it opens.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_play_screen);
        tvContent = ((TextView) findViewById(R.id.tv_content));
        item = findViewById(R.id.layout_item);
        tvRecource = ((TextView) findViewById(R.id.tv_source));
        tvTime = ((TextView) findViewById(R.id.tv_time));
        tvRecource.setText("嘉定政协");
        tvContent.setText(getIntent().getStringExtra(getString(R.string.title)));
        // Set once at creation and not refreshed afterwards.
        tvTime.setText(TimeUtil.getDateFormatStr(System.currentTimeMillis(), "hh:mm"));
    }

    private void createDialog() {
        // The title extra is added before the array is built, so the dialog always includes it.
        weidu.add(getIntent().getStringExtra(getString(R.string.title)));
        String[] items = weidu.toArray(new String[weidu.size()]);
        builder1 = new AlertDialog.Builder(this)
                .setTitle("消息提示")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes this screen before opening the login screen in its place.
                        finish();
                        Intent intent = new Intent(PlayScreenActivity.this, Login1Activity.class);
                        startActivity(intent);
                    }
                }).setNegativeButton("忽略", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder1 = null;
                    }
                });
        builder1.create().show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void onResume() {
        super.onResume();
        acquireWakeLock();
    }
    private void acquireWakeLock() {
        // The null check stops a second acquire on repeated onResume calls; once the lock is
        // released and nulled, the next resume creates a new one.
        if (mWakelock == null) {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            mWakelock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, this.getClass()
                    .getCanonicalName());
            mWakelock.acquire();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseWakeLock();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void releaseWakeLock() {
        if (mWakelock != null) {
            // Releases only a lock that is currently held, then clears the field.
            if (mWakelock.isHeld()) {
                mWakelock.release();
                mWakelock = null;
            }
        }
    }


}
