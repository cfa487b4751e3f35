/*
 * Shows a full-screen text input and returns the typed text to whoever started it. The keyboard is
 * opened shortly after creation. Submit with non-empty text puts the text into the launching
 * intent as the "content" extra and finishes with RESULT_OK. Cancel, or a tap on the relative
 * view, finishes without setting a result. ButterKnife binds the views in onCreate, and the binder
 * is released in onDestroy.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorrolor.hokai.jiadingapplication.R;

public class WriteComActivity extends Activity {
    @BindView(R.id.content)
    EditText content;
    private Unbinder mBinder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_com);
        // Binding must follow setContentView, because the lookups search the layout that was just
        // inflated.
        mBinder = ButterKnife.bind(this);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        content.setFocusable(true);
        content.setFocusableInTouchMode(true);
        content.requestFocus();

        // Deferred by 100 ms so the keyboard request runs after the field has been laid out and
        // has taken focus, not during onCreate.
        content.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm =(InputMethodManager)(content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
                imm.showSoftInput(content, 0);
            }
        },100);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard skips unbinding when binding never completed.
        if(mBinder!=null)
            mBinder.unbind();
    }

    @OnClick({R.id.tv_cancle,R.id.tv_submit,R.id.relative})
    public void OnClick(View  view){
        switch (view.getId()){
            case R.id.tv_submit:
                // Empty text does nothing here: the screen stays open and no result is set.
                if(!TextUtils.isEmpty(content.getText())){
                    Intent intent =getIntent();
                    intent.putExtra("content",content.getText().toString());
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }
                break;
            // Falls through to the relative case, so cancel also finishes with no result set, and
            // the caller receives RESULT_CANCELED.
            case R.id.tv_cancle:

            case R.id.relative:
               finish();
        }
    }
}
