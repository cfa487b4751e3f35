/*
 * Lists contacts fetched from the server and lets the user open a contact's score screen, then
 * shows the returned score in that contact's row. onCreate runs findView, setListener and init in
 * that order; init reads the launch extras that getContact uses and starts the first load. A tap
 * starts AllScoreActivity for a result, passing the contact and its list position, and
 * onActivityResult hands the returned score and position to the adapter's updateView. The back
 * view only finishes, setting no result.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.adapter.ContactAdapter2;
import com.dorrolor.hokai.jiadingapplication.application.MyApplication;
import com.dorrolor.hokai.jiadingapplication.bean.ContactListBean;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.MyParams;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.utils.LogDebug;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表
 */
public class ContactActivity2 extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener {

    private EmptyView mEmptyView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView beforeTitle;
    private TextView title;
    private View back;
    private Button sumbitBtn;

    private ListView listView;
    private Bundle extras;

    /**
     * The list the adapter was built on; cleared and refilled in place on each successful load.
     */
    private List<UserInfo> contacts;

    private ContactAdapter2 adappter;
    private static final String TAG = "ContactActivity2";

    private Button allSelectBtn;
    private View footer;
    private TextView count;

    /**
     * Request code for AllScoreActivity; onActivityResult acts only on results carrying it.
     */
    private static final int CODE_SCORE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact2);
        findView();
        setListener();
        init();
    }


    @Override
    public void findView() {
        mEmptyView = (EmptyView) findViewById(R.id.emptyView);
        listView = (ListView) findViewById(R.id.lianXiRenList);
        back = findViewById(R.id.back);
        beforeTitle = (TextView) findViewById(R.id.beforeTitle);
        title = (TextView) findViewById(R.id.title);
        sumbitBtn = (Button) findViewById(R.id.submitTitle);
        allSelectBtn = (Button) findViewById(R.id.allSelect);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        footer = LayoutInflater.from(context).inflate(R.layout.footer_constacts_layout, null);
        count = (TextView) footer.findViewById(R.id.number);
        // The footer holds the total and sits at the last list position, so onItemClick rejects
        // positions at or past contacts.size().
        listView.addFooterView(footer);
    }

    @Override
    public void setListener() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        back.setOnClickListener(this);
    }


    @Override
    public void init() {
        extras = getIntent().getExtras();
        beforeTitle.setText(extras.getString(getString(R.string.beforeTitle)));
        title.setText(extras.getString(getString(R.string.title)));
        contacts = new ArrayList<>();
        adappter = new ContactAdapter2(this, contacts);
        adappter.setmListView(listView);

        // There is no selection mode here, so all-select stays hidden.
        allSelectBtn.setVisibility(View.GONE);
        listView.setAdapter(adappter);
        mEmptyView.showLoadingView();
        getContact();
    }

    /**
     * Adds the contactId, year and workflag extras to the shared public params and always posts to
     * the detail endpoint; a missing year extra falls back to MyApplication.curYear.
     */
    private void getContact() {
        MyParams params = OkHttpHelper.getPublicParams();
        params.addFormDataPart("id", extras.getString(getString(R.string.contactId)));
        String year = extras.getString(getString(R.string.year));
        params.addFormDataPart("year", year != null ? extras.getString(getString(R.string.year)) : MyApplication.curYear);
        params.addFormDataPart("workflag", extras.getString(getString(R.string.workflag)));
        params.addFormDataPart("keyword", "");
        OkHttpHelper.getInstance().post("contacts/detail/get?", params, new MyCallback<ContactListBean>() {
                    @Override
                    public void onError(Request request) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        // A failed request stops the spinner and replaces the loading view with
                        // the error view.
                        mEmptyView.showErrorView();

                    }

                    @Override
                    public void onSuccess(ContactListBean response) {
                        try {
                            mEmptyView.hideView();
                            mSwipeRefreshLayout.setRefreshing(false);
                            if (response.getCode() == 0) {
                                List<UserInfo> list = response.getData();
                                // Cleared before the size check, so an empty or null data list
                                // empties the display, shows the empty view and sets the footer to
                                // 共计0人.
                                contacts.clear();
                                if (list != null && list.size() > 0) {
                                    contacts.addAll(list);
                                } else {
                                    mEmptyView.showEmptyView();
                                }
                                adappter.notifyDataSetChanged();
                                count.setText(String.format("共计%d人", contacts.size()));
                            } else {
                                Toast(response.getMsg());
                            }
                        } catch (Exception e) {
                            // An exception while handling the response is only logged; the error
                            // view appears only if the logging itself throws.
                            try {
                                LogDebug.e(TAG, "onError-->>" + e.toString());
                            } catch (Exception e1) {
                                mEmptyView.showErrorView();
                            }

                        }
                    }
                }

        );
    }


    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
        // Sends the whole UserInfo and its position, so the result can name the row to update.
        if (arg2 < contacts.size()) {
            UserInfo sortModel =contacts.get(arg2);
            Intent intent = new Intent(this, AllScoreActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(getString(R.string.user), sortModel);
            intent.putExtras(bundle);
            intent.putExtra(getString(R.string.pos), arg2);
            startActivityForResult(intent, CODE_SCORE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for CODE_SCORE is used; a missing pos gives -1 and changes nothing,
        // otherwise only that row receives the new score, with no reload.
        if (resultCode == RESULT_OK && requestCode == CODE_SCORE) {
            String score = data.getStringExtra(getString(R.string.score));
            int pos = data.getIntExtra(getString(R.string.pos), -1);
            if (pos != -1) {
                adappter.updateView(pos, score);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Re-fetches; both callbacks stop the spinner.
        getContact();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Leaves without a result, unlike the selection screen.
                finish();
                break;
        }
    }



}
