/*
 * Backs a list of ContactBean rows, each with a name styled by parentId, a member count and a
 * checkbox, and a header text on the first row only. getView inflates row_fen_zu only when no
 * recycled view is passed, and keeps the looked-up views in a ViewHolder stored as the row's tag.
 * Each checkbox toggle is written straight into the bean at that row's position through
 * MyCheckListener, so the shared list itself holds the selection state.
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
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.bean.ContactBean;

import java.util.List;

public class NoticeTagAdapter extends android.widget.BaseAdapter {
    /**
     * The adapter reads and writes this list directly. getCount, getItem, getView and the check
     * listeners all index into it, so it must not be null.
     */
    private List<ContactBean> arrayList;
    private Context con;

    public NoticeTagAdapter(List<ContactBean> arrayList, Context con) {
        this.arrayList = arrayList;
        this.con = con;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public ContactBean getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(con).inflate(R.layout.row_fen_zu,null);
            viewholder = new ViewHolder();

            viewholder.name = (TextView) convertView.findViewById(R.id.header);
            viewholder.header = (TextView) convertView.findViewById(R.id.name);
            viewholder.count = (TextView) convertView.findViewById(R.id.count);
            viewholder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }

        ContactBean bean = arrayList.get(position);

        // Only position 0 shows the 通讯录 header. Every other row hides it explicitly, because a
        // recycled view that last showed row 0 would otherwise keep it visible.
        if (position==0){
            viewholder.header.setVisibility(View.VISIBLE);
            viewholder.header.setText("通讯录");
        }else {
            viewholder.header.setVisibility(View.GONE);
        }
        // A parentId above 1 gets the grayed tail and exactly 1 gets the plain name. A value below
        // 1 sets nothing, so the name view keeps whatever text it already held.
        if (Integer.valueOf(bean.getParentId()) > 1) {

            SpannableString sp = new SpannableString("  "+bean.getName());
            // The span indexes come from the raw name and are moved past the two leading spaces;
            // for a 10-character name they gray name characters 5 to 8.
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 2 + Math.max(0, bean.getName().length()-5), 2 + Math.max(0, bean.getName().length()-1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewholder.name.setText(sp);
        }else if(Integer.valueOf(bean.getParentId()) == 1){
            viewholder.name.setText(bean.getName());
        }
        // A fresh listener is set on every bind so a recycled checkbox writes to its current
        // position, not the one it was first created for; then the box shows that bean's state.
        viewholder.checkBox.setOnCheckedChangeListener(new MyCheckListener(position));
        // This position's listener is already attached, so the listener fired by setChecked writes
        // the bean's own value back to it. It cannot reach the bean of the row this view showed
        // earlier.
        viewholder.checkBox.setChecked(bean.isCheck());
        viewholder.count.setText(bean.getAmount()+"人");
        return convertView;
    }

    private class ViewHolder {
        public TextView header;
        public TextView name;
        public TextView count;
        public CheckBox checkBox;
    }

    private class MyCheckListener implements CompoundButton.OnCheckedChangeListener {

        int pos;

        public MyCheckListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                arrayList.get(pos).setIsCheck(true);
            } else {
                arrayList.get(pos).setIsCheck(false);
            }
        }


    }


}
