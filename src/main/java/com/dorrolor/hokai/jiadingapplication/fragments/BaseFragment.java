/*
 * Gives its subclasses the host context, one loading dialog and a toast helper. The isAlive flag
 * gates the dialog methods to the span between onCreate and onDestroyView.
 */
package com.dorrolor.hokai.jiadingapplication.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.widgets.LoadingDialog;

public class BaseFragment extends Fragment {
    protected View mView;
    protected Context context;

    private LoadingDialog mLoadDialog;
    private boolean isAlive = false;
    /**
     * TAG is static, so it holds the class name of whichever subclass instance ran onCreate most
     * recently.
     */
    public static String TAG;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host activity, captured in onCreate and used by subclasses to build dialogs and
        // toasts.
        context = getActivity();
        isAlive = true;
        mLoadDialog = new LoadingDialog(context, R.style.load_dialog_style);

        TAG = getClass().getName();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog is dismissed before isAlive is cleared, because dismissLoadDialog does
        // nothing once isAlive is false.
        dismissLoadDialog();
        isAlive = false;
    }

    /**
     * 显示等待的加载的对话框
     */
    protected void showLoadDialog() {
        if (isAlive && null != mLoadDialog) {
            mLoadDialog.show();
        }
    }

    /**
     * 显示等待的加载的对话框
     *
     * @param message 内容
     */
    protected void showLoadDialog(String message) {
        if (isAlive && null != mLoadDialog) {
            mLoadDialog.show(message);
        }
    }

    /**
     * 取消数据 加载的圈圈
     */
    protected void dismissLoadDialog() {
        // After onDestroyView this does nothing, so a network callback that arrives late leaves
        // the dialog alone.
        if (isAlive && null != mLoadDialog) {
            if (mLoadDialog.isShowing()) {
                mLoadDialog.dismiss();
            }
        }
    }

    /**
     * toast提示
     *
     * @param message 内容
     */
    protected void Toast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
