/*
 * A loading dialog whose text can change between shows. The message is kept in a field because
 * show may run before onCreate has created the TextView. onCreate applies the stored text, and
 * later calls update the TextView directly.
 */
package com.dorrolor.hokai.jiadingapplication.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;

/**
 * 请求进行中的转圈对话框：show() 显示默认文字，show(msg) 显示给定文字。
 * 不能点外面取消。
 */
public class LoadingDialog extends Dialog {
    private static final String DEFAULT_MESSAGE = "加载中...";
    private TextView tvMessage;
    private String message = DEFAULT_MESSAGE;

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        tvMessage = (TextView) findViewById(R.id.loading_dialog_message);
        tvMessage.setText(message);
        // Only touches outside the dialog are ignored; the back key can still cancel it, because
        // the dialog stays cancelable.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        // A plain show resets the text to the default, even after an earlier custom message.
        show(DEFAULT_MESSAGE);
    }

    /**
     * 显示对话框，文字为 msg（为空时用默认文字）
     */
    public void show(String msg) {
        message = TextUtils.isEmpty(msg) ? DEFAULT_MESSAGE : msg;
        if (tvMessage != null) {
            tvMessage.setText(message);
        }
        super.show();
    }
}
