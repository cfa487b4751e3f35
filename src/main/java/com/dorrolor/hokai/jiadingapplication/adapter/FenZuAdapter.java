/*
 * Backs a contact list whose rows each wrap one ContactFenZu and can show a checkbox and a colored
 * "selected N people" count. getView binds a row by filling the count through updateData, then the
 * checkbox state from the entry's isCheck flag. The count comes from the static
 * CreateNoticeActivity.values map, keyed by the contact id. Ticking a box goes through
 * MyCheckListener, which clears every flag, sets the one for its row and rebinds the list, so the
 * getCheck* methods read the choice back from the data and not from the views.
 */
package com.dorrolor.hokai.jiadingapplication.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.activitys.CreateNoticeActivity;
import com.dorrolor.hokai.jiadingapplication.bean.ContactBean;
import com.dorrolor.hokai.jiadingapplication.bean.ContactFenZu;

import java.util.ArrayList;
import java.util.List;

public class FenZuAdapter extends android.widget.BaseAdapter {
    private static final String TAG = "FenZuAdapter";
    private List<ContactFenZu> arrayList;
    private Context con;
    /**
     * Controls only whether rows show their checkbox. Rows already on screen keep their old look
     * until they are bound again.
     */
    private boolean isVisibilty;
    private List<CheckBox> checkedBox = new ArrayList<>();
    private ListView mListView;
    /**
     * Holds the most recently bound row whose id is a key in CreateNoticeActivity.values. That row
     * is recorded even when its list is empty, so the value depends on which rows getView or
     * updateView last touched.
     */
    private ContactFenZu selectGroup;

    public FenZuAdapter(List<ContactFenZu> arrayList, Context con) {
        this.arrayList = arrayList;
        this.con = con;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public ContactFenZu getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the index, so ids are not stable if arrayList is reordered.
        return position;
    }

    public boolean isVisibilty() {
        return isVisibilty;
    }

    public void setIsVisibilty(boolean isVisibilty) {
        this.isVisibilty = isVisibilty;
    }

    public ListView getmListView() {
        return mListView;
    }

    /**
     * Must be called before updateView, which reads the first visible position and the child views
     * from this ListView.
     */
    public void setmListView(ListView mListView) {
        this.mListView = mListView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ContactFenZu bean = arrayList.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(con).inflate(R.layout.row_fen_zu, null);
            holder = new ViewHolder();
            holder.header = (TextView) convertView.findViewById(R.id.header);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The count is filled before the checkbox is rebound. The listener of a recycled view is
        // therefore still attached at this point, but updateData does not touch the checkbox.
        updateData(position, holder);
        // The header is hidden on every row. Row 0 only also gets its label text.
        if (position == 0) {
            holder.header.setVisibility(View.GONE);
            holder.header.setText("通讯录");
        } else holder.header.setVisibility(View.GONE);
        if (isVisibilty()) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // The listener is removed before setChecked so that restoring a recycled row's state
            // does not fire the previous row's MyCheckListener and change the data.
            holder.checkBox.setOnCheckedChangeListener(null);
            if (bean.getContacts().isCheck())
                holder.checkBox.setChecked(true);
            else holder.checkBox.setChecked(false);
            // The new listener captures this row's position, so a later tick updates the entry now
            // shown in this view.
            holder.checkBox.setOnCheckedChangeListener(new MyCheckListener(position, holder.checkBox));
        } else holder.checkBox.setVisibility(View.GONE);
        holder.name.setText(bean.getContacts().getName());


        return convertView;
    }

    /**
     * Resets every entry's isCheck flag. MyCheckListener relies on this to keep at most one entry
     * marked.
     */
    private void clearAllChecked() {
        for (ContactFenZu contactFenZu : arrayList
                ) {
            if (contactFenZu.getContacts().isCheck())
                contactFenZu.getContacts().setIsCheck(false);
        }
    }

    /**
     * Returns the id of the first checked entry in list order, or an empty string when none is
     * checked.
     */
    public String getCheckGroupId() {
        for (ContactFenZu contactFenZu : arrayList
                ) {
            if (contactFenZu.getContacts().isCheck())
                return contactFenZu.getContacts().getId();
        }
        return "";

    }

    /**
     * Rebinds one on-screen row without refreshing the whole list. For example, if the first
     * visible position is 5 and position is 7, the child at index 2 is updated.
     */
    public void updateView(int position) {
        int visiblePosition = mListView.getFirstVisiblePosition();
        int index = position - visiblePosition;
        if (index >= 0) {
            View convertView = mListView.getChildAt(index);
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_group);
            updateData(position, holder);
        }
    }

    /**
     * Shows or hides the selection count for one row from CreateNoticeActivity.values[id]. The
     * count is visible only when the id is present and its list has at least one element. Group
     * rows (non-empty getList) and single-person rows follow the same steps.
     */
    private void updateData(int position, ViewHolder holder) {
        ContactFenZu bean = arrayList.get(position);
        ContactBean contacts = bean.getContacts();
        if (bean.getList().size() > 0) {//表示是群组的数据
            if (CreateNoticeActivity.values != null) {
                if (CreateNoticeActivity.values.containsKey(contacts.getId())) {
                    // Any group row with a map entry becomes selectGroup, even one whose list is
                    // empty.
                    setSelectGroup(bean);
                    List<String> strings1 = CreateNoticeActivity.values.get(contacts.getId());
                    if (strings1 != null && strings1.size() > 0) {
                        holder.count.setVisibility(View.VISIBLE);
                        StringBuffer sb = new StringBuffer();
                        sb.append("已选");
                        sb.append(strings1.size());
                        sb.append("人");
                        SpannableString spannableString = new SpannableString(sb.toString());
                        // With 3 people the text is "已选3人", "人" sits at index 3, and ++end gives
                        // 4, so the span covers the whole string. With 12 people the indexes
                        // become 4 and 5.
                        int end = sb.indexOf("人");
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#E32E2E")), 0, ++end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.count.setText(spannableString);
                    } else {
                        holder.count.setVisibility(View.GONE);
                    }
                } else {
                    holder.count.setVisibility(View.GONE);
                }
            }
        } else {//表示是个人的数据
            if (CreateNoticeActivity.values != null) {
                if (CreateNoticeActivity.values.containsKey(contacts.getId())) {
                    List<String> strings = CreateNoticeActivity.values.get(contacts.getId());
                    // Single-person rows with a map entry also update selectGroup, in the same way
                    // as group rows.
                    setSelectGroup(bean);
                    if (strings != null && strings.size() > 0) {
                        holder.count.setVisibility(View.VISIBLE);
                        StringBuffer sb = new StringBuffer();
                        sb.append("已选");
                        sb.append(strings.size());
                        sb.append("人");
                        SpannableString spannableString = new SpannableString(sb.toString());
                        int end = sb.indexOf("人");
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#E32E2E")), 0, ++end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.count.setText(spannableString);
                    } else {
                        holder.count.setVisibility(View.GONE);
                    }
                } else {
                    holder.count.setVisibility(View.GONE);
                }
            }

        }
    }

    public ContactFenZu getSelectGroup() {
        return selectGroup;
    }

    public void setSelectGroup(ContactFenZu selectGroup) {
        this.selectGroup = selectGroup;
    }

    /**
     * Returns the name of the first checked entry in list order, or an empty string when none is
     * checked.
     */
    public String getCheckGroupName() {
        for (ContactFenZu contactFenZu : arrayList
                ) {
            if (contactFenZu.getContacts().isCheck())
                return contactFenZu.getContacts().getName();
        }
        return "";
    }

    /**
     * Counts every entry whose isCheck flag is set. When selection goes only through
     * MyCheckListener, this is 0 or 1.
     */
    public int getCheckGroupCount() {
        int count = 0;
        for (ContactFenZu contactFenZu : arrayList
                ) {
            if (contactFenZu.getContacts().isCheck())
                count++;
        }
        return count;
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        public TextView header;
        public TextView name;
        public TextView count;
        public CheckBox checkBox;

    }

    /**
     * Makes the checkbox single-choice: each change rewrites the flags of all entries from this
     * row's position.
     */
    private class MyCheckListener implements CompoundButton.OnCheckedChangeListener {
        int pos;
        CheckBox checkBox;

        public MyCheckListener(int pos, CheckBox checkBox) {
            this.pos = pos;
            this.checkBox = checkBox;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // All flags are cleared first. Checking one row unmarks the others, and unchecking
            // leaves nothing marked.
            clearAllChecked();
            if (isChecked) {
                arrayList.get(pos).getContacts().setIsCheck(true);
            } else arrayList.get(pos).getContacts().setIsCheck(false);
            // Rebinding the list makes the other rows' checkboxes show the cleared flags.
            notifyDataSetChanged();
        }
    }
}
