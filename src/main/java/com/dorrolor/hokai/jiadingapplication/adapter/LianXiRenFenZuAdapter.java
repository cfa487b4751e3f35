/*
 * Binds rows for a list of ContactFenZu entries with a name, an optional checkbox and a colored
 * "selected N people" count. The count is read from the static CreateNoticeActivity.values map,
 * keyed by contact id. Ticking a box goes through MyOnCheckedChangeListener, which clears every
 * entry's isCheck flag, marks the first entry with the matching id and rebinds the list. The
 * getCheck* methods read the choice back from the data. updateView needs setmListView first and
 * refreshes only one on-screen row's count.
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

import java.util.List;

public class LianXiRenFenZuAdapter extends android.widget.BaseAdapter {
    private List<ContactFenZu> arrayList;
    private Context con;
    /**
     * Decides whether rows show their checkbox. It takes effect only when rows are bound again.
     */
    private boolean isVisibility;
    private ListView mListView;

    public LianXiRenFenZuAdapter(List<ContactFenZu> arrayList, Context con) {
        this.arrayList = arrayList;
        this.con = con;
    }

    public ListView getmListView() {
        return mListView;
    }

    public void setmListView(ListView mListView) {
        this.mListView = mListView;
    }

    public boolean isVisibility() {
        return isVisibility;
    }

    public void setIsVisibility(boolean isVisibility) {
        this.isVisibility = isVisibility;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public ContactFenZu getItem(int i) {
        return arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        ContactFenZu contactFenZu = arrayList.get(i);
        // The entry is read a second time from the list. This is the same object as
        // contactFenZu.getContacts().
        ContactBean contacts = arrayList.get(i).getContacts();
        if (convertView == null) {
            convertView = LayoutInflater.from(con).inflate(R.layout.lian_xi_ren_fen_zu_layout, null);
            holder = new ViewHolder();
            holder.groupName = (TextView) convertView.findViewById(R.id.name);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            holder.cb = (CheckBox) convertView.findViewById(R.id.cb_group);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The listener is removed first so that setChecked on a recycled view does not fire the
        // previous row's listener. When the checkbox is hidden, it keeps whatever state the
        // recycled view had.
        holder.cb.setOnCheckedChangeListener(null);
        if (isVisibility) {
            holder.cb.setVisibility(View.VISIBLE);
            holder.cb.setChecked(contacts.isCheck());
        } else {
            holder.cb.setVisibility(View.GONE);
        }
        holder.groupName.setText(contacts.getName());
        updateData(i, holder);
        // The listener is attached last and keyed by contact id rather than position. A tick
        // therefore targets the entry by id, even on a recycled view.
        holder.cb.setOnCheckedChangeListener(new MyOnCheckedChangeListener(contacts.getId()));
        return convertView;
    }

    /**
     * Rebinds only the count of one row. For example, with first visible position 10 and position
     * 12, child 2 is updated, provided the list has more than 2 children on screen.
     */
    public void updateView(int position) {
        int visiblePosition = mListView.getFirstVisiblePosition();
        int index = position - visiblePosition;
        if (index >= 0 && index < mListView.getChildCount()) {
            View convertView = mListView.getChildAt(index);
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.groupName = (TextView) convertView.findViewById(R.id.name);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            holder.cb = (CheckBox) convertView.findViewById(R.id.cb_group);
            updateData(position, holder);
        }
    }

    /**
     * Shows the count only when CreateNoticeActivity.values holds this id with a non-empty list. A
     * null map, a missing key, or a null or empty list hides it. Group rows (non-empty getList)
     * and single-person rows are handled the same way.
     */
    private void updateData(int position, ViewHolder holder) {
        ContactFenZu contactFenZu = arrayList.get(position);
        ContactBean contacts = contactFenZu.getContacts();
        if (contactFenZu.getList().size() > 0) {
            if (CreateNoticeActivity.values != null) {
                if (CreateNoticeActivity.values.containsKey(contacts.getId())) {
                    List<String> strings1 = CreateNoticeActivity.values.get(contacts.getId());
                    if (strings1 != null && strings1.size() > 0) {
                        holder.count.setVisibility(View.VISIBLE);
                        StringBuffer sb = new StringBuffer();
                        sb.append("已选");
                        sb.append(strings1.size());
                        sb.append("人");
                        SpannableString spannableString = new SpannableString(sb.toString());
                        // "人" is the last character, so ++end equals the text length. With 7
                        // people "已选7人" has "人" at index 3, and the span runs from 0 to 4, which
                        // is the whole text.
                        int end = sb.indexOf("人");
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#E32E2E")), 0, ++end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.count.setText(spannableString);
                    } else {
                        holder.count.setVisibility(View.GONE);
                    }
                } else {
                    holder.count.setVisibility(View.GONE);
                }
            } else {
                holder.count.setVisibility(View.GONE);
            }
        } else {
            if (CreateNoticeActivity.values != null) {
                if (CreateNoticeActivity.values.containsKey(contacts.getId())) {
                    List<String> strings = CreateNoticeActivity.values.get(contacts.getId());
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
            } else {
                holder.count.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the first checked entry's name in list order, or an empty string when none is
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
     * Returns the first checked entry's id, or an empty string when none is checked.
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
     * Returns the first checked entry itself, or null when none is checked.
     */
    public ContactFenZu getCheckGroup() {
        for (ContactFenZu contactFenZu : arrayList
                ) {
            if (contactFenZu.getContacts().isCheck())
                return contactFenZu;
        }
        return null;
    }

    /**
     * Returns 1 if any entry is checked and 0 otherwise. Extra checked entries are not counted.
     */
    public int getCheckGroupCount() {
        for (ContactFenZu contactFenZu : arrayList
                ) {
            if (contactFenZu.getContacts().isCheck())
                return 1;
        }
        return 0;
    }

    private class ViewHolder {
        public TextView groupName;
        public TextView count;
        public CheckBox cb;

    }

    /**
     * Keeps the selection to at most one entry, found by contact id.
     */
    private class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        private String id;

        public MyOnCheckedChangeListener(String id) {
            this.id = id;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Every flag is cleared before the tick is applied, so unchecking leaves no entry
            // marked.
            for (int i = 0; i < arrayList.size(); i++) {
                arrayList.get(i).getContacts().setIsCheck(false);
            }
            if (isChecked) {
                for (int i = 0; i < arrayList.size(); i++) {
                    // The search stops at the first matching id. If ids repeat, only the earliest
                    // entry is marked.
                    if (id.equals(arrayList.get(i).getContacts().getId())) {
                        arrayList.get(i).getContacts().setIsCheck(true);
                        break;
                    }
                }
            }
            // Rebinding shows the cleared flags on the other visible checkboxes.
            LianXiRenFenZuAdapter.this.notifyDataSetChanged();
        }
    }
}
