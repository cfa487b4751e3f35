/*
 * Lets the user pick a canned reply from the R.array.quick_reply string array and returns it to
 * the caller. init loads the array into replies and shows it through an ArrayAdapter, and
 * onItemClick reads the same array by position, so a tapped row and the returned text match. A
 * pick finishes with RESULT_OK and the text under "content"; the back button finishes without
 * setting a result, which the caller receives as RESULT_CANCELED.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;

/**
 * 快捷回复：列出 R.array.quick_reply 里的常用回复，点一条即以 RESULT_OK 带 "content" 返回调用方。
 */
public class QuickReplyActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View back;
    private TextView beforeTitle;
    private TextView title;
    private ListView listView;
    /**
     * Kept after init so onItemClick can read the chosen text by position without going through
     * the adapter.
     */
    private String[] replies;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_reply);
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        back = findViewById(R.id.back);
        beforeTitle = (TextView) findViewById(R.id.beforeTitle);
        title = (TextView) findViewById(R.id.title);
        listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void init() {
        beforeTitle.setText("返回");
        title.setText("快捷回复");
        replies = getResources().getStringArray(R.array.quick_reply);
        // Each row inflates item_quick_reply, and the reply text goes into its tv_reply view.
        listView.setAdapter(new ArrayAdapter<>(this, R.layout.item_quick_reply, R.id.tv_reply, replies));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("content", replies[position]);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
