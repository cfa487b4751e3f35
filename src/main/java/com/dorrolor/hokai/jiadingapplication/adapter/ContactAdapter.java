/*
 * Binds a list of UserInfo to rows with letter headers and optional checkboxes, and reads back
 * which users are selected. A header shows only on the first row whose first letter matches, found
 * through getSectionForPosition and getPositionForSection, so the list must be sorted by first
 * letter for each letter to head one contiguous group. mode decides whether checkboxes show, and
 * users whose checked value is 1 are shown locked. Selection lives in each UserInfo's isCheck
 * flag: MyCheckListener writes it and reports counts to the optional listener, and the getSelect
 * methods read it back by scanning the whole list.
 */
package com.dorrolor.hokai.jiadingapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 输出当前选中的姓名拼接和id列表
 */

public class ContactAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * getView acts on the first two modes; any other value, such as MODE_ENABLE_CHECK1, leaves the
     * checkbox's visibility and listener as the inflated or recycled view had them.
     */
    public static final int MODE_ENABLE_CHECK = 0;
    public static final int MODE_UNENABLE_CHECK = 1;
    public static final int MODE_ENABLE_CHECK1 = 2;

    private Context context;
    private List<UserInfo> users;
    private int mode;
    private OnSelectCountChangeListener mOnSelectCountChangeListener;

    public interface OnSelectCountChangeListener {
        void onCountChange(int all, int count);
    }

    public ContactAdapter(Context context, List<UserInfo> users, int mode) {
        this(context, users, mode, null);
    }

    public ContactAdapter(Context context, List<UserInfo> users, int mode, OnSelectCountChangeListener l) {
        this.context = context;
        this.users = users;
        this.mode = mode;
        // Without a listener, check changes update the users but report nothing.
        if (l != null)
            mOnSelectCountChangeListener = l;
    }

    public void updateListView(List<UserInfo> users) {
        // Replaces the reference outright, so users must not be null before the next getCount.
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public UserInfo getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserInfo user = users.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_contact_with_checkbox, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.header = (TextView) convertView.findViewById(R.id.header);
            holder.box = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (!TextUtils.isEmpty(user.getName())) {
            StringBuilder name = new StringBuilder(user.getName());
            if (name.length() <= 0)
                name.insert(1, "　");
            holder.name.setText(name);
        }
        // 根据position获取分类的首字母的Char ASCII值
        int section = getSectionForPosition(position);
        // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            // With first letters A, A, B, position 1 maps to 'A', whose first position is 0, so
            // its header is hidden; position 2 maps to 'B', whose first position is 2, so its
            // header shows.
            holder.header.setVisibility(View.VISIBLE);
            holder.header.setText(user.getFirstletter());
        } else {
            holder.header.setVisibility(View.GONE);
        }

        if (mode == MODE_ENABLE_CHECK) {
            holder.box.setVisibility(View.VISIBLE);
            if (isUnChecked(user)) {
                // Removing the listener first keeps setChecked from writing back or firing a count
                // callback, and disabling the box stops the user from changing a locked row.
                holder.box.setOnCheckedChangeListener(null);
                holder.box.setChecked(user.isCheck());
                holder.box.setEnabled(false);
            } else {
                holder.box.setEnabled(true);
                // Attached before setChecked so the recycled view's previous listener, bound to
                // another position, is not triggered by this row's state.
                holder.box.setOnCheckedChangeListener(new MyCheckListener(position));
                if (user.isCheck())
                    holder.box.setChecked(true);
                else
                    holder.box.setChecked(false);
            }
        } else if (mode == MODE_UNENABLE_CHECK) {
            holder.box.setVisibility(View.GONE);
        }
        return convertView;
    }

    public boolean isUnChecked(UserInfo user)
    {
        if (user.getChecked() == 1)
            return true;

        return false;
    }

    @Override
    public Object[] getSections() {
        // Sections here are raw character codes rather than indices into an array, so no array is
        // returned.
        return null;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the character code of the first letter, for example 'B' gives 66.
        return users.get(position).getFirstletter().charAt(0);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // A linear scan that returns the first match, or -1 when no user's uppercased first letter
        // equals the code.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = users.get(i).getFirstletter();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    public String getSelectUserId() {
        StringBuffer sb = new StringBuffer();
        for (UserInfo user : users) {
            if (user.isCheck()) {
                // Each selected id is followed by a comma, so ids 3 and 7 give "3,7," with a
                // trailing comma; with nothing selected the result is empty.
                sb.append(user.getId());
                sb.append(',');
            }
        }
        String temp = sb.toString();
        if (TextUtils.isEmpty(temp)) {
            temp = "";
        }
        return temp;
    }

    public String getSelectUserName() {
        StringBuffer sb = new StringBuffer();
        for (UserInfo user : users) {
            if (user.isCheck()) {
                // Names are joined the same way with a trailing '/', for example two selected
                // names give "a/b/".
                sb.append(user.getName());
                sb.append('/');
            }
        }
        String temp = sb.toString();
        if (TextUtils.isEmpty(temp)) {
            temp = "";
        }
        return temp;
    }

    public ArrayList<UserInfo> getSelectUserList() {
        ArrayList<UserInfo> list = new ArrayList<>();
        for (UserInfo u : users) {
            // The list holds the adapter's own UserInfo objects, so changes to them show up in
            // this adapter.
            if (u.isCheck())
                list.add(u);
        }
        return list;
    }

    public int getSelectCount() {
        int count = 0;
        for (UserInfo u : users) {
            if (u.isCheck())
                count++;
        }
        return count;
    }

    private class MyCheckListener implements CompoundButton.OnCheckedChangeListener {
        int pos;

        public MyCheckListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onCheckedChanged(CompoundButton v, boolean isChecked) {
            if (isChecked)
                users.get(pos).setIsCheck(true);
            else
                users.get(pos).setIsCheck(false);

            if (mOnSelectCountChangeListener != null)
                mOnSelectCountChangeListener.onCountChange(getCount(), getSelectCount());
        }
    }

    private class ViewHolder {
        TextView header;
        TextView name;
        CheckBox box;
    }
}
