/*
 * Shows the contact groups handed over in the intent's data extra and routes each tap by the
 * group's shape and by the screen's mode. A group with subgroups opens ZhuanActivity one level
 * down. A leaf group opens ContactActivity1, either to browse its people or, in pick mode, to
 * choose them for a result. Child screens return a row position that is redrawn through the
 * adapter. Leaving by the back button or back key merges the ids kept in
 * CreateNoticeActivity.values under each listed group's id into one entry under this screen's own
 * id.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.adapter.LianXiRenFenZuAdapter;
import com.dorrolor.hokai.jiadingapplication.bean.ContactBean;
import com.dorrolor.hokai.jiadingapplication.bean.ContactFenZu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.loader.autohideime.HideIMEUtil;

/**
 * 通讯录分组列表页面
 */

public class AllXiaoZuActivity1 extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "AllXiaoZuActivity1";
    private ListView listview;
    private View back;
    private TextView beforeTitle;
    private TextView title;
    public static String selectGroup;
    public static final int REQUEST_GROUP =200;
    public static final int REQUEST_CONTACTS =201;
    List<ContactFenZu> contacts = new ArrayList<>();
    private String backActivity;
    private String selectGroupId;
    private Boolean isVisibilty;
    /** Browsing callers (the address book, the score lists) see people; pickers select them. */
    private static final int TYPE_BROWSE = 100;
    /**
     * Static, so every instance shares the map, and it is reset to empty each time init runs.
     */
    public static Map<String, List<String>> values;
    public static Map<String, List<String>> values1;
    /**
     * Reused buffer for the merge on leaving; this same list object is what gets stored into
     * CreateNoticeActivity.values.
     */
    private List<String> selectIds;
    private LianXiRenFenZuAdapter adapter;
    /**
     * Holds the tapped group's subgroups so they go out as one ArrayList extra; it is refilled on
     * each tap.
     */
    private ArrayList<ContactFenZu> childContacts;

    /**
     * Static, and set to -1 at the start of every tap before any child screen starts.
     */
    public static int curpos  ;
    /**
     * Position last returned by a child screen, or -1 when the result carries none.
     */
    int pos ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_xiao_zu_layout);
        HideIMEUtil.wrap(this);
        // The order matters: findView fills the view fields that setListener and init use, and
        // init builds the list and adapter that taps later read.
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        back = findViewById(R.id.back);
        beforeTitle = (TextView) findViewById(R.id.beforeTitle);
        listview = (ListView) findViewById(R.id.list);
        title = (TextView) findViewById(R.id.title);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                curpos = -1;
                ContactFenZu contactFenZu = contacts.get(position);
                // Named like the field but holds the tapped group's own ContactBean; the list
                // field is reached through AllXiaoZuActivity1.this.
                final ContactBean contacts = AllXiaoZuActivity1.this.contacts.get(position).getContacts();
                if (contactFenZu.getList().size()>0){
                    // 有子分组时进入下一级分组列表
                    Intent intent = new Intent(context, ZhuanActivity.class);
                    // Cleared before refilling so only this tap's subgroups go out in the extra.
                    childContacts.clear();
                    childContacts.addAll(contactFenZu.getList());
                    intent.putExtra(getString(R.string.name),contacts.getName());
                    intent.putExtra(getString(R.string.data),childContacts);
                    intent.putExtra(getString(R.string.id),contacts.getId());
                    intent.putExtra(getString(R.string.index),contacts.getId());
                    intent.putExtra(getString(R.string.activity),"AllXiaoZuActivity1");
                    intent.putExtra(getString(R.string.title),contacts.getName());
                    intent.putExtra(getString(R.string.pos),position);
                    // The child is told 0 in pick mode and TYPE_BROWSE otherwise, so the mode is
                    // passed one level down.
                    intent.putExtra(getString(R.string.type),isVisibilty ? 0 : TYPE_BROWSE);
                    // isshow and year are forwarded from this screen's own intent; a missing
                    // isshow becomes false and a missing year null.
                    intent.putExtra(getString(R.string.isshow),getIntent().getBooleanExtra(getString(R.string.isshow),false));
                    intent.putExtra(getString(R.string.year),getIntent().getStringExtra(getString(R.string.year)));
                    // Started for a result so the returned pos can redraw this group's row in
                    // onActivityResult.
                    startActivityForResult(intent,REQUEST_GROUP );

                }else if (!isVisibilty){
                    // 浏览：进入该分组的人员列表
                    Bundle b = new Bundle();
                    b.putInt(getString(R.string.type),TYPE_BROWSE);
                    b.putString(getString(R.string.beforeTitle),title.getText().toString());
                    b.putString(getString(R.string.title),contacts.getName());
                    b.putString(getString(R.string.contactId),contacts.getId());
                    b.putString(getString(R.string.workflag),contacts.getWorkflag());
                    b.putBoolean(getString(R.string.isshow),getIntent().getBooleanExtra(getString(R.string.isshow),false));
                    b.putString(getString(R.string.year),getIntent().getStringExtra(getString(R.string.year)));
                    Intent intent = new Intent(context, ContactActivity1.class);
                    intent.putExtras(b);
                    startActivity(intent);
                }else{
                    String name = contacts.getName();
                    String contactId = contacts.getId();
                    String workflag = contacts.getWorkflag();
                    Bundle b = new Bundle();
                    b.putInt(getString(R.string.type),109);
                    b.putString(getString(R.string.beforeTitle),"返回");
                    b.putString(getString(R.string.title),"选择人员");
                    b.putString(getString(R.string.contactId),contactId);
                    b.putString(getString(R.string.workflag),workflag);
                    b.putString(getString(R.string.index),contacts.getId());
                    b.putString(getString(R.string.groupId),contacts.getId());
                    Intent intent = new Intent(context, ContactActivity1.class);
                    intent.putExtras(b);
                    // The activity extra sent on depends on who opened this screen: a
                    // SelectFenZuActivity caller gives AllXiaoZuActivity1, and any other caller,
                    // including none, gives AllXiaoZuActivity2.
                    if ("SelectFenZuActivity".equals(backActivity)) {
                        intent.putExtra(getString(R.string.activity),"AllXiaoZuActivity1");
                    } else {
                        intent.putExtra(getString(R.string.activity),"AllXiaoZuActivity2");
                    }
                    // The tapped position goes out and comes back in the result, so only that row
                    // is redrawn.
                    intent.putExtra(getString(R.string.pos),position);
                    startActivityForResult(intent,REQUEST_CONTACTS);
                }
            }
        });
    }

    @Override
    public void init() {
        // Replacing the static map here empties any entries left by an earlier instance.
        values = new HashMap<>();
        selectIds = new ArrayList<>();
        beforeTitle.setText("");
        title.setText(getIntent().getStringExtra(getString(R.string.name)));
        // Raw cast of the serialized extra; the adapter, the tap handler and the back merge all
        // read this same list object.
        contacts = (List) getIntent().getSerializableExtra(getString(R.string.data));
        adapter = new LianXiRenFenZuAdapter(contacts, context);
        // Read before isVisibilty because its presence is that flag's default.
        backActivity = getIntent().getStringExtra(getString(R.string.activity));
        // Pickers name their screen (activity) or ask for check boxes (isVisibilty); other callers browse.
        isVisibilty = getIntent().getBooleanExtra(getString(R.string.isVisibilty), backActivity != null);
        adapter.setmListView(listview);
        listview.setAdapter(adapter);
        childContacts = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                Intent intent = new Intent();
                // Returns the position this screen was opened with, or -1 if none, so the caller
                // can redraw that row.
                intent.putExtra(getString(R.string.pos),getIntent().getIntExtra(getString(R.string.pos),-1));
                selectIds.clear();
                // Merges picks in group order: with groups A and B and values {A:[1,2], B:[3]},
                // selectIds becomes [1,2,3]; duplicates are kept and groups with no entry add
                // nothing.
                for (int i = 0 ;i<contacts.size();i++){
                    String id = contacts.get(i).getContacts().getId();
                    if (CreateNoticeActivity.values!=null&&CreateNoticeActivity.values.containsKey(id)) {
                        selectIds.addAll(CreateNoticeActivity.values.get(id));
                    }
                }
                if (CreateNoticeActivity.values!=null){
                    // Stored under the id extra this screen received; with no id extra the key is
                    // null.
                    CreateNoticeActivity.values.put(getIntent().getStringExtra(getString(R.string.id)),selectIds);
                }
                setResult(RESULT_OK,intent);
                finish();
                break;

        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only accepted results are handled; a cancelled child leaves every row as it is.
        if (resultCode==RESULT_OK){
            pos = data.getIntExtra(getString(R.string.pos),-1);
            // Both request codes are handled the same way: redraw the row at the returned position
            // unless it is -1.
            switch (requestCode){
                case REQUEST_GROUP:
                    if (pos != -1){
                        adapter.updateView(pos);
                    }
                    break;
                case REQUEST_CONTACTS:
                    if (pos != -1){
                        adapter.updateView(pos);
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent();
                // Same merge and result as the back button in onClick.
                intent.putExtra(getString(R.string.pos),getIntent().getIntExtra(getString(R.string.pos),-1));
                selectIds.clear();
                for (int i=0;i<contacts.size();i++){
                    String id = contacts.get(i).getContacts().getId();
                    if (CreateNoticeActivity.values!=null&&CreateNoticeActivity.values.containsKey(id)) {
                        selectIds.addAll(CreateNoticeActivity.values.get(id));
                    }
                }
                if (CreateNoticeActivity.values!=null){
                    CreateNoticeActivity.values.put(getIntent().getStringExtra(getString(R.string.id)),selectIds);
                }
                setResult(RESULT_OK,intent);
                finish();
        }
        // After finish the back key still goes on to super.onKeyDown, and every other key goes
        // there directly.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
