/*
 * A single-choice list of groups, where each row wraps a group contact and its list of subgroups.
 * Rows show the name, a checkbox and a count. The count is the number of subgroups ("N组") when
 * there are any, and the member amount ("N人") when there are none. In both cases the picks stored
 * in SelectTuiActivity.values for that group id are prefixed in red. Checking a group other than
 * SelectTuiActivity.selectGroup wipes those static picks, so members picked under one group never
 * carry over to another. The getCheckGroup methods read the choice back from the wrapped contacts'
 * check flags.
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
import com.dorrolor.hokai.jiadingapplication.activitys.SelectTuiActivity;
import com.dorrolor.hokai.jiadingapplication.bean.ContactFenZu;

import java.util.ArrayList;
import java.util.List;

public class CreateGroupFenZuAdapter2 extends android.widget.BaseAdapter {

    /**
     * Held by reference; check flags are written into the wrapped contacts of these items.
     */
    private List<ContactFenZu> arrayList;
    private Context con;
    private boolean isVisibility;
    List<String> list = new ArrayList<String>();
    private int curPos;

    public CreateGroupFenZuAdapter2(List<ContactFenZu> list, Context c){
        this.arrayList = list;
        this.con = c;
    }
    public boolean isVisibility() {
        return isVisibility;
    }

    public void setIsVisibility(boolean visibility) {
        isVisibility = visibility;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        ContactFenZu bean = (ContactFenZu) arrayList.get(position);
        if (convertView == null){
            convertView = LayoutInflater.from(con).inflate(R.layout.lian_xi_ren_fen_zu_layout,null);
            holder = new ViewHolder();
            holder.groupName = (TextView) convertView.findViewById(R.id.name);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            holder.cb = (CheckBox) convertView.findViewById(R.id.cb_group);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (isVisibility){
            holder.cb.setVisibility(View.VISIBLE);
            // Removing the recycled row's listener before setChecked stops the old row's handler
            // from firing while the state is restored.
            holder.cb.setOnCheckedChangeListener(null);
            holder.cb.setChecked(bean.getContacts().isCheck());
        }else {
            holder.cb.setVisibility(View.GONE);
        }

        // A parent id of "0" marks the top-level row, shown with the fixed label 所有.
        if ("0".equals(bean.getContacts().getParentId())){
            holder.groupName.setText("所有");
        }else {
            holder.groupName.setText(bean.getContacts().getName());
        }

        //获取已选的id集合
        if (bean.getList().size()>0){
            // For a group with 4 subgroups and 2 picks, the text is "已选2人4组", with the first 人 at
            // index 3, so red covers "已选2人".
            if (SelectTuiActivity.values.containsKey(bean.getContacts().getId())){
                List<String> tempList = SelectTuiActivity.values.get(bean.getContacts().getId());
                if (tempList != null && tempList.size()>0){
                    StringBuffer sb = new StringBuffer();
                    sb.append("已选").append(tempList.size()).append("人").append(bean.getList().size()+"组");
                    SpannableString ss = new SpannableString(sb.toString());
                    int index = sb.indexOf("人")+1;
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#E32E2E")),0,index,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.count.setText(ss);
                }else {
                    holder.count.setText(bean.getList().size()+"组");
                }
            }else {
                holder.count.setText(bean.getList().size()+"组");
            }
        }else {
            // Groups without subgroups show member amounts instead; see updateView.
            updateView(holder.count,bean);
        }

        curPos = position;
        // Bound by group id after setChecked, so the restore above does not trigger it and
        // recycled rows act on their current group.
        holder.cb.setOnCheckedChangeListener(new MyOnCheckedChangeListener(bean.getContacts().getId()));
        return convertView;
    }

    private class MyOnCheckedChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {

        private String id;

        public MyOnCheckedChangeListener(String id) {
            this.id = id;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Every flag is cleared before one is set, so at most one group stays checked, and
            // unchecking leaves none.
            for (int i=0;i<arrayList.size();i++){
                arrayList.get(i).getContacts().setIsCheck(false);
            }
            if (isChecked){
                // Picks survive only when re-checking the group they were made under. For example,
                // if selectGroup is "7" and group "9" is checked, selectGroup becomes "" and
                // values is emptied before the flag is set.
                if (!id.equals(SelectTuiActivity.selectGroup)){
                    SelectTuiActivity.selectGroup = "";
                    SelectTuiActivity.values.clear();
                }
                for (int i=0;i<arrayList.size();i++){
                    if (id.equals(arrayList.get(i).getContacts().getId())){
                        arrayList.get(i).getContacts().setIsCheck(true);
                        break;
                    }
                }
            }
            // Redraws every row so the other checkboxes clear and counts reflect the emptied
            // picks.
            notifyDataSetChanged();
        }
    }

    private class ViewHolder {
        public TextView groupName;
        public TextView count;
        public CheckBox cb;
    }

    /**
     * Member-count text for a group without subgroups. With picks, for example 2 of 8 members, it
     * shows "已选2人8人" with "已选2人" in red. If the key is missing or maps to a null or empty list, it
     * shows just "8人".
     */
    private void updateView(TextView count,ContactFenZu bean) {
        if (SelectTuiActivity.values.containsKey(bean.getContacts().getId())){
            List<String> tempList = SelectTuiActivity.values.get(bean.getContacts().getId());
            if (tempList != null && tempList.size()>0){
                StringBuffer sb = new StringBuffer();
                sb.append("已选").append(tempList.size()).append("人").append(bean.getContacts().getAmount()+"人");
                SpannableString ss = new SpannableString(sb.toString());
                int index = sb.indexOf("人")+1;
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#E32E2E")),0,index,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                count.setText(ss);
            }else {
                count.setText(bean.getContacts().getAmount()+"人");
            }
        }else {
            count.setText(bean.getContacts().getAmount()+"人");
        }
    }
    /*
    在文字上添加颜色
     */
    private void setPersonView(TextView textView , String count) {
        StringBuffer sb = new StringBuffer();
        sb.append("全选").append(count).append("人").append(count+"人");
        SpannableString ss = new SpannableString(sb.toString());
        int index = sb.indexOf("人")+1;
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#E32E2E")),0,index,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
    }

    /**
     * Returns the first checked group's name, or "" when none is checked.
     */
    public String getCheckGroupName(){
        for (ContactFenZu b : arrayList){
            if (b.getContacts().isCheck()){
                return b.getContacts().getName();
            }
        }
        return "";
    }

    public String getCheckGroupId(){
        for (ContactFenZu b : arrayList){
            if (b.getContacts().isCheck()){
                return b.getContacts().getId();
            }
        }
        return "";
    }

    /**
     * With at most one flag set by the listener, this is 1 when a group is chosen and 0 otherwise.
     */
    public int getCheckGroupCount(){
        for (ContactFenZu b : arrayList){
            if (b.getContacts().isCheck()){
                return 1;
            }
        }
        return 0;
    }

    /**
     * Returns the whole checked wrapper, subgroups included, or null when none is checked, so
     * callers must check for null.
     */
    public ContactFenZu getCheckGroup(){
        for (ContactFenZu b : arrayList){
            if (b.getContacts().isCheck()){
                return b;
            }
        }
        return null;
    }
}
