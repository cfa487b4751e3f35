/*
 * Shows a tree of push tags as a list and hands the chosen leaf tag back to whoever started this
 * screen. At the top level the list comes from the server through getTagList, and pull to refresh
 * reloads it. A row that has children opens another instance of this activity, passing the child
 * list, a title and the row index, and waits for its result. A leaf tap returns the tag with this
 * screen's own pos and finishes. onActivityResult stores a child's pick in curtag and isSelect,
 * and the back button then passes that pick one level further up.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.adapter.TuiSongTagAdapter;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.bean.Tag;
import com.dorrolor.hokai.jiadingapplication.bean.TagData;
import com.dorrolor.hokai.jiadingapplication.bean.TagListBean;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import com.dorrolor.hokai.jiadingapplication.widgets.RefreshLayout;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NoticeTagActivity extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Request code that marks results coming back from a nested instance of this same screen.
     */
    private static final int CODE_NOTICE_TAG = 101;

    public static final int TYPE_TAG = 1;
    public static final int TYPE_FEN_ZU = 0;

    private View back;
    private TextView beforeTitle;
    private TextView title;
    private Button sumbitBtn;
    private EmptyView mEmptyView;
    private RefreshLayout swipeRefreshLayout;
    private ListView listView;

    private TuiSongTagAdapter adapter;

    /**
     * Backing list shared with the adapter; it is refilled in place with clear and addAll, so the
     * adapter keeps seeing the same object.
     */
    private List<TagData> tags;

    private int type;
    /**
     * Set only after a child screen returns a pick with a row index other than -1.
     */
    private boolean isSelect;
    private Tag curtag;
    /**
     * Row index in the parent list that opened this screen; -1 at the top level, where no "pos"
     * extra is sent.
     */
    private int pos;
    /**
     * True on a nested level filled from the intent; false on the top level, which loads from the
     * network.
     */
    private boolean flag;
    private static final String TAG = "NoticeTagActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qu_ren_dai_meeting);
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        back = findViewById(R.id.back);
        beforeTitle = (TextView) findViewById(R.id.beforeTitle);
        title = (TextView) findViewById(R.id.title);
        mEmptyView = (EmptyView) findViewById(R.id.emptyView);
        swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swipeRefreshLayout);
        listView = (ListView) findViewById(R.id.listview);
        sumbitBtn = (Button) findViewById(R.id.submitTitle);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        sumbitBtn.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position indexes tags directly, because the adapter is built on that
                // same list.
                TagData tagData = tags.get(i);
                Tag tag = tagData.getArchive();
                List<TagData> list = tagData.getList();
                // A non-empty child list means drill down; a null or empty one makes the row a
                // selectable leaf.
                if (list != null && list.size() > 0) {
                    Intent intent = new Intent(NoticeTagActivity.this, NoticeTagActivity.class);
                    // The cast only succeeds if the runtime list is Serializable, since putExtra
                    // needs a Serializable value here.
                    intent.putExtra("list", (Serializable) list);
                    intent.putExtra("title", tag.getName());
                    intent.putExtra("beforeTitle", "返回");
                    // The child keeps this index as its pos and sends it back, so this screen
                    // knows which row to update.
                    intent.putExtra("pos", i);
                    startActivityForResult(intent, CODE_NOTICE_TAG);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(getString(R.string.tags), tag);
                    Log.e("zmm", "---->"+pos);
                    // Sends this screen's pos rather than the tapped index. For example, if
                    // top-level row 3 opens a child and the user taps a leaf in it, pos 3 goes
                    // back and the parent updates row 3; a leaf tapped at the top level sends -1.
                    intent.putExtra("pos", pos);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        intent.getExtras();
        List<TagData> list = (List<TagData>) intent.getSerializableExtra("list");
        // Defaults to -1 when the extra is missing, which marks the top level.
        pos = intent.getIntExtra("pos", -1);
        // No submit step is used; a choice is made by tapping a leaf row.
        sumbitBtn.setVisibility(View.GONE);
        tags = new ArrayList<>();
        // A list arriving in the intent means a nested level, so the labels come from the intent
        // and no request is made.
        if (list != null && list.size() > 0) {
            tags.clear();
            tags.addAll(list);
            beforeTitle.setText(intent.getStringExtra("beforeTitle"));
            title.setText(intent.getStringExtra("title"));
            flag = true;
        } else {
            beforeTitle.setText("返回");
            title.setText("推送标签");
            flag = false;
        }
        adapter = new TuiSongTagAdapter(tags, context);
        adapter.setmListView(listView);
        swipeRefreshLayout.setColorSchemeResources(R.color.topbarColor, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        listView.setAdapter(adapter);
        // Only the top level shows the loading view and fetches tags.
        if (!flag) {
            mEmptyView.showLoadingView();
            getTagList();
        }
    }

    /**
     * Posts userId, accessToken, type 0, page 1 and size 50 to archive/list?. On error it stops
     * the refresh spinner and shows the error view; on success it refills tags.
     */
    public void getTagList() {
        UserInfo user = AppHelper.getUserInfo(this);
        FormEncodingBuilder builder = new FormEncodingBuilder()
                .add("userId", user.getId())
                .add("accessToken", user.getAccessToken())
                .add("type", "0")
                .add("pageNo", "1")
                .add("pageSize", "50");
        Log.e(TAG, OkHttpHelper.getAbsoluteUrl("archive/list?")+"userId="+user.getId());
        OkHttpHelper.getInstance().post("archive/list?", builder, new MyCallback<TagListBean>() {
            @Override
            public void onError(Request request) {
                swipeRefreshLayout.setRefreshing(false);
                mEmptyView.showErrorView();
            }

            @Override
            public void onSuccess(TagListBean tagListBean) {
                try {
                    swipeRefreshLayout.setRefreshing(false);
                    mEmptyView.hideView();
                    // Only code 0 counts as success; any other code shows the server message as a
                    // toast.
                    if (tagListBean.getCode() == 0) {
                        List<TagData> tag = tagListBean.getData();
                        // Null data returns early, after the empty view was already hidden, so the
                        // current rows stay and no empty view appears.
                        if (tag == null) return;
                        if (tag != null && tag.size() > 0) {
                            tags.clear();
                            tags.addAll(tag);
                        } else {
                            mEmptyView.showEmptyView();
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast(tagListBean.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }



        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            // Passes up a pick only if a child returned one; otherwise back just closes without a
            // result.
            if (isSelect && curtag != null) {
                Intent intent = new Intent();
                intent.putExtra(getString(R.string.tags), curtag);
                intent.putExtra("pos", pos);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                finish();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only successful results from a nested tag screen started with CODE_NOTICE_TAG.
        if (resultCode == RESULT_OK && requestCode == CODE_NOTICE_TAG){
            curtag = (Tag) data.getSerializableExtra(getString(R.string.tags));
            int pos = data.getIntExtra(getString(R.string.pos), -1);
            Log.e("zmm", "选择了啦啦啦啦"+pos);
            if(pos != -1){
                isSelect = true;
                // Gives the adapter the row index and the chosen tag's name so it can update that
                // row.
                adapter.updateView(pos,curtag.getName());
            }

        }
    }

    @Override
    public void onRefresh() {
        // Only the top level reloads from the server; nested levels hold fixed lists from the
        // intent.
        if(!flag)getTagList();
    }
}
