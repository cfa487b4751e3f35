/*
 * Full-window text entry screen that returns what the user typed to its caller. It opens with the
 * EditText focused and the soft keyboard raised. Submit sends the text back as a RESULT_OK result,
 * while cancel or a tap on the relative view closes the screen without setting a result.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.app.Activity;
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

public class SocialComActivity extends Activity {
    private Unbinder mBinder;
    @BindView(R.id.content)
    EditText content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_com);
        mBinder = ButterKnife.bind(this);
        // Makes the window fill the screen instead of taking the size its theme would give it.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        content.setFocusable(true);
        content.setFocusableInTouchMode(true);
        content.requestFocus();
        // The keyboard request is posted 100 ms later so it runs after the window is attached and
        // focused. A showSoftInput call made immediately may be ignored.
        content.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) content.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(content, 0);
            }
        },100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBinder != null)
        {
            mBinder.unbind();
        }
    }

    @OnClick({R.id.relative, R.id.tv_cancle, R.id.tv_submit})
    public void OnClick(View view) {
        switch (view.getId()) {
            // Tapping relative or cancel finishes without setResult, so the caller receives
            // RESULT_CANCELED.
            case R.id.relative:
                finish();
                break;
            case R.id.tv_cancle:
                finish();
                break;
            case R.id.tv_submit:
                // Empty input does nothing and leaves the screen open.
                if (TextUtils.isEmpty(content.getText()))
                    return;
                // The launching intent is reused as the result data, so the caller gets back its
                // own extras with content added.
                Intent intent = getIntent();
                intent.putExtra("content", content.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
