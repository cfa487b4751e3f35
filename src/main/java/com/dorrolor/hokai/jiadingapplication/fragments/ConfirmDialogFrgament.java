/*
 * Shows a yes/no alert with a settable message and forwards the button clicks to the host
 * activity, which must implement setOnClickButtonListener. The alert is built once and cached.
 */
package com.dorrolor.hokai.jiadingapplication.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.dorrolor.hokai.jiadingapplication.R;

public class ConfirmDialogFrgament extends DialogFragment {
    private AlertDialog alertDialog;

    private setOnClickButtonListener onClickButtonListener;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * The message is read only when the alert is first built, so setMsg has to be called before
     * onCreateDialog runs.
     */
    String msg = "确定要提交建议吗?";


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Later calls return the cached alert, so a setMsg made after the first build changes
        // nothing on screen.
        if (alertDialog == null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // If the host activity does not implement setOnClickButtonListener, this cast throws
            // ClassCastException.
            onClickButtonListener = (setOnClickButtonListener) getActivity();
            builder.setTitle("提示!")
                    .setIcon(R.mipmap.logo)
                    .setMessage(msg)
                    .setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The listener is checked for null before each call.
                            if (onClickButtonListener != null) {
                                onClickButtonListener.onClickCancle();
                            }
                        }
                    })
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (onClickButtonListener != null) {
                                onClickButtonListener.onClickConfrim();
                            }
                        }
                    });
            alertDialog = builder.create();
        }
        return alertDialog;
    }

    public interface setOnClickButtonListener {
        void onClickConfrim();

        void onClickCancle();
    }
}
