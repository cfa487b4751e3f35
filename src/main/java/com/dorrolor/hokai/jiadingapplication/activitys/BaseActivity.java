/*
 * Base for the app's activities. In onCreate each one registers a WeakReference to itself with
 * MyApplication, keeps itself as context and builds a loading dialog; in onDestroy it unbinds its
 * Unbinder if one is set and deregisters. isAlive gates every loading-dialog call. Subclasses
 * provide findView, setListener and init.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import butterknife.Unbinder;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.application.MyApplication;
import com.dorrolor.hokai.jiadingapplication.widgets.LoadingDialog;

import java.lang.ref.WeakReference;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Points at this activity once onCreate has run; it is null before that.
     */
    protected Context context;
    private LoadingDialog mLoadDialog;
    private String TAG;
    /**
     * Activity是否是活着的
     */
    private boolean isAlive = false;
    protected Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.pushTask(new WeakReference<>(this));
        context=this;
        isAlive = true;
        // One loading dialog per activity, styled with load_dialog_style.
        mLoadDialog = new LoadingDialog(context, R.style.load_dialog_style);
        TAG = getLocalClassName();
        Log.e("zmm", "----------->" + TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This runs before isAlive becomes false, because dismissLoadDialog does nothing once
        // isAlive is false.
        dismissLoadDialog();
        if(unbinder != null){
            unbinder.unbind();
        }
        MyApplication.removeTask(new WeakReference<AppCompatActivity>(this));
        isAlive = false;
    }

    protected void showLoadDialog() {
        if (isAlive && mLoadDialog != null) mLoadDialog.show();
    }

    protected void showLoadDialog(String msg) {
        if (isAlive && mLoadDialog != null) mLoadDialog.show(msg);
    }
    protected void dismissLoadDialog() {
        if (isAlive && mLoadDialog != null) {
            // Dismisses only a dialog that is showing; calling it when nothing is shown does
            // nothing.
            if (mLoadDialog.isShowing()) mLoadDialog.dismiss();
        }
    }

    protected void Toast(String text){
        Toast.makeText(this,text,Toast.LENGTH_SHORT).show();
    }

    /**
     * 隐藏输入法
     */
    public void hide(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the given view's window token; any view in the window closes the keyboard.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 初始化控件
     */
    public abstract void findView();
    public abstract void setListener();
    public abstract void init();
}
