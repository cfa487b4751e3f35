/*
 * Read-only detail screen for a delegate suggestion. init takes the DaiBiaoSuggest passed as a
 * serializable intent extra and copies its title and content into two text views. The submit
 * button in the shared header is hidden, and only the back button has an effect.
 */
package com.dorrolor.hokai.jiadingapplication.activityz;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.activitys.BaseActivity;
import com.dorrolor.hokai.jiadingapplication.beanz.DaiBiaoSuggest;

/**
 * 代表建议详情
 */
public class SuggestDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SuggestDetailActivity";

    private View back;
    private TextView beforeTitle;
    private TextView title;
    private Button submitBtn;
    private TextView suggestTitle;
    private TextView content;
    private AlertDialog abandonEditDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest_detail_layout);

        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        back = findViewById(R.id.back);
        beforeTitle = (TextView) findViewById(R.id.beforeTitle);
        title = (TextView) findViewById(R.id.title);
        submitBtn = (Button) findViewById(R.id.submitTitle);
        suggestTitle = (TextView) findViewById(R.id.suggest_title);
        content = (TextView) findViewById(R.id.content);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void init() {
        title.setText("建议详情");
        beforeTitle.setText("建议列表");
        submitBtn.setVisibility(View.GONE);
        // The caller must put the item into the intent under the data string-resource key.
        DaiBiaoSuggest item = (DaiBiaoSuggest) getIntent().getSerializableExtra(getString(R.string.data));
        // Empty or null fields are skipped, leaving those text views as the layout defines them.
        if (!TextUtils.isEmpty(item.getTitle())){
            suggestTitle.setText(item.getTitle());
        }
        if (!TextUtils.isEmpty(item.getContent())){
            content.setText(item.getContent());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back id is handled; any other click has no effect.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

}
