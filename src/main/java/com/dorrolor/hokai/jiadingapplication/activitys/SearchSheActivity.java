/*
 * Lets the user pick a reporting unit from a wheel picker and then lists the social items for that
 * unit, opening a detail screen on tap. Views are bound by ButterKnife in onCreate, and the title,
 * section id and request path come from the launching intent. The first tap on the search bar
 * fetches the units into tagList and optionsList, filled in the same order so that a picker index
 * maps straight to a TabModel; later taps reopen the cached picker. Picking a unit posts to curUrl
 * and writes the results into the list the adapter shares.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.qqtheme.framework.picker.OptionPicker2;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.adapter.SearchSheAdapter;
import com.dorrolor.hokai.jiadingapplication.bean.Social;
import com.dorrolor.hokai.jiadingapplication.bean.SocialList;
import com.dorrolor.hokai.jiadingapplication.bean.SocialListBean;
import com.dorrolor.hokai.jiadingapplication.bean.TabBean;
import com.dorrolor.hokai.jiadingapplication.bean.TabData;
import com.dorrolor.hokai.jiadingapplication.bean.TabModel;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.MyParams;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchSheActivity extends BaseActivity {
    @BindView(R.id.beforeTitle)
    TextView beforeTitle;
    @BindView(R.id.title)
    TextView title;
    /**
     * curId and curUrl come from the intent extras "id" and "url"; curUrl is the request path used
     * by getSocialList, and an empty curId means no sectionid is sent.
     */
    private String curId, curUrl;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.search_layout)
    RelativeLayout searchLayout;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.emptyView)
    EmptyView emptyView;
    private SearchSheAdapter adapter;
    private List<Social> list;
    private List<TabModel> tagList;
    /**
     * Holds the display names parallel to tagList: index i here is the name of tagList element i.
     */
    private List<String> optionsList = new ArrayList<>();
    /**
     * Built lazily on the first showWheel call and reused afterwards.
     */
    private OptionPicker2 picker;
    /**
     * Request code passed when the detail screen is launched.
     */
    private int CODE_NOTICE_DETAIL = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_she);
        unbinder = ButterKnife.bind(this);
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        beforeTitle.setText("返回");
        Intent intent = getIntent();
        String t = intent.getStringExtra("title");
        curId = intent.getStringExtra("id");
        curUrl = intent.getStringExtra("url");
        if (!TextUtils.isEmpty(t)) {
            title.setText(t);
        }
    }

    @OnClick({R.id.back, R.id.search_layout})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search_layout:
                // Units are fetched only while none are cached; getTagList opens the picker itself
                // after a successful load, so the user does not need to tap a second time.
                if (tagList == null || tagList.size() == 0) {
                    getTagList();
                } else {
                    showWheel();
                }
                break;
        }
    }

    private void showWheel() {
        if (picker == null) {
            // The picker receives optionsList when it is created; showWheel is first reached only
            // from this tap once tagList has items, or from getTagList after the names are loaded.
            picker = new OptionPicker2(this, optionsList);
            picker.setOffset(2);
            picker.setSelectedIndex(0);
            picker.setTextSize(16);
            picker.setTitleText("选择报送单位");
            picker.setOnOptionPickListener(new OptionPicker2.OnOptionPickListener() {
                @Override
                public void onOptionPicked(String option, int index) {
                    // The index is valid for tagList because both lists were filled by the same
                    // loop.
                    TabModel model = tagList.get(index);
                    Log.e("dev", "选择了--》" + option + "-->" + index + "-->" + model.getName());
                    tvSearch.setText(option);
                    // The loading dialog is dismissed in both callbacks of getSocialList.
                    showLoadDialog();
                    getSocialList(model.getId());
                }
            });
        }
        picker.show();
    }

    private void getSocialList(String id) {
        MyParams params = OkHttpHelper.getPublicParams();
        params.addFormDataPart("socialandpublicArchiveId", id);
        // With no section id, the request is filtered by unit only.
        if (!TextUtils.isEmpty(curId)) {
            params.addFormDataPart("sectionid", curId);
        }
        OkHttpHelper.getInstance().post(curUrl, params, new MyCallback<SocialListBean>() {
            @Override
            public void onSuccess(SocialListBean bean) {
                dismissLoadDialog();
                SocialList data = bean.getData();
                // A null data object is handled like a failed code and shows the error view.
                if (bean.getCode() == 0 && data != null) {
                    List<Social> dataList = data.getList();
                    // Cleared first, so a unit with no items replaces the previous unit's rows
                    // rather than keeping them.
                    list.clear();
                    if (dataList != null && dataList.size() > 0) {
                        list.addAll(dataList);
                        emptyView.hideView();
                    } else {
                        Toast("没有查到相关的谁请民意");
                        emptyView.showEmptyView();
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    Toast("查询社情民意列表失败" + bean.getMsg());
                    emptyView.showErrorView();
                    // Tapping the error view repeats the request for the same unit id captured
                    // here.
                    emptyView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getSocialList(id);
                        }
                    });
                }
            }

            @Override
            public void onError(Request request) {
                dismissLoadDialog();
                Toast("查询社情列表失败" + request.toString());
                emptyView.showErrorView();
                // Same retry as in the error-code branch: tapping the view re-posts with the id of
                // the unit that failed.
                emptyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getSocialList(id);
                    }
                });
            }
        });
    }

    private void getTagList() {
        MyParams params = OkHttpHelper.getPublicParams();
        OkHttpHelper.getInstance().post("socialandpublicArchive/list?", params, new MyCallback<TabBean>() {
            @Override
            public void onSuccess(TabBean bean) {
                TabData data = bean.getData();
                if (bean.getCode() == 0 && data != null) {
                    List<TabModel> dataList = data.getList();
                    if (dataList != null && dataList.size() > 0) {
                        // Both lists are refilled only when the server returns units, so an empty
                        // or failed response keeps any earlier ones.
                        tagList.clear();
                        optionsList.clear();
                        for (TabModel model : dataList) {
                            tagList.add(model);
                            optionsList.add(model.getName());
                        }
                        showWheel();
                    } else {
                        Toast("标签为空");
                    }
                } else {
                    Toast("获取标签列表失败" + bean.getMsg());
                }
            }

            @Override
            public void onError(Request request) {
                Toast("获取标签列表失败" + request.toString());
            }
        });
    }

    @Override
    public void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, SocialDetailActivity.class);
                Bundle bundle = new Bundle();
                // The list has no header, so the click position is used directly as the index; the
                // Social item is cast to Serializable so it can travel in the Bundle.
                bundle.putSerializable("detail", (Serializable) list.get(position));
                bundle.putInt("type", 2);
                intent.putExtras(bundle);
                startActivityForResult(intent, CODE_NOTICE_DETAIL);
            }
        });
    }

    @Override
    public void init() {
        // Both lists are created here, after setListener has run; the handlers that read them only
        // fire on later user events and responses.
        list = new ArrayList<>();
        tagList = new ArrayList<>();
        // The adapter keeps this list instance, so results are written into it rather than
        // replacing the field.
        adapter = new SearchSheAdapter(context, list, R.layout.item_search_she);
        listView.setAdapter(adapter);
    }
}
