/*
 * A single-choice list of contact groups where each row shows the group's name, its member count
 * and a checkbox. Checking a row clears the check flag on every bean, sets it on the bean with
 * that row's id, and redraws the list. The counts show how many members are already picked for
 * each group. Those picks come from the static values map of whichever activity hosts the list.
 * Call setIsVisibility(true) before the rows are drawn to show the checkboxes. After that, the
 * getCheckGroup methods read the choice back out of the same beans.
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
import com.dorrolor.hokai.jiadingapplication.activitys.CreateGroupSelectFenZuActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.SelectTuiActivity;
import com.dorrolor.hokai.jiadingapplication.bean.ContactBean;

import java.util.List;
import java.util.Map;

public class CreateGroupFenZuAdapter extends android.widget.BaseAdapter {

    /**
     * Held by reference, so the check flags written into these beans are visible to whoever passed
     * the list in.
     */
    private List<ContactBean> arrayList;
    private Context con;
    /**
     * Read on each getView call; changing it only affects rows drawn afterwards.
     */
    private boolean isVisibility;
    private int curPos;

    public CreateGroupFenZuAdapter(List<ContactBean> list,Context c){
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
    public  ContactBean getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        ContactBean bean = (ContactBean) arrayList.get(position);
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
            // The checked state comes from the bean, so it survives row reuse; the previous row's
            // listener is removed first, so it cannot fire here.
            holder.cb.setOnCheckedChangeListener(null);
            holder.cb.setChecked(bean.isCheck());
        }else {
            holder.cb.setVisibility(View.GONE);
        }

        // A parent id of "0" marks the top-level row, which shows the fixed label 所有 instead of
        // its name; any other parent id must parse as an integer, or Integer.valueOf throws.
        if ("0".equals(bean.getParentId())){
            holder.groupName.setText("所有");
        }else if(Integer.valueOf(bean.getParentId())>1){
            holder.groupName.setText(bean.getName());
        }else {
            holder.groupName.setText(bean.getName());
        }

        // The picks of the screen this list is on: the notice picker's or the new group's.
        Map<String, List<String>> values = con instanceof SelectTuiActivity ? SelectTuiActivity.values : CreateGroupSelectFenZuActivity.values;
        // A group with a non-empty pick list shows picked and total counts, for example 3 picked
        // of 10 gives "已选3人10人". The first 人 is at index 3, so index is 4 and the red span covers
        // "已选3人".
        if (values.containsKey(bean.getId())){
            List<String> tempList = values.get(bean.getId());
            // A key mapped to null or an empty list falls back to the plain total.
            if (tempList != null && tempList.size()>0){
                StringBuffer sb = new StringBuffer();
                sb.append("已选").append(tempList.size()).append("人").append(bean.getAmount()+"人");
                SpannableString ss = new SpannableString(sb.toString());
                int index = sb.indexOf("人")+1;
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#E32E2E")),0,index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.count.setText(ss);
            }else {
                holder.count.setText(bean.getAmount()+"人");
            }
        }else {
            holder.count.setText(bean.getAmount()+"人");
        }

        curPos = position;
        // Attached after setChecked so restoring the state above never fires it. It captures the
        // bean id rather than the position, so a recycled row always acts on the group it now
        // shows.
        holder.cb.setOnCheckedChangeListener(new MyOnCheckedChangeListener(bean.getId()));
        return convertView;
    }

    private class MyOnCheckedChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {

        private String id;

        public MyOnCheckedChangeListener(String id) {
            this.id = id;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Clearing every flag first keeps at most one group checked. Unchecking a row leaves
            // none checked, because the loop below only runs for a check.
            for (int i=0;i<arrayList.size();i++){
                arrayList.get(i).setIsCheck(false);
            }
            if (isChecked){
                for (int i=0;i<arrayList.size();i++){
                    if (id.equals(arrayList.get(i).getId())){
                        arrayList.get(i).setIsCheck(true);
                        break;
                    }
                }
            }
            // Redraws all rows so the other checkboxes drop their ticks. getView nulls the
            // listener before setChecked, so this does not re-enter.
            notifyDataSetChanged();
        }
    }

    private class ViewHolder {
        public TextView groupName;
        public TextView count;
        public CheckBox cb;
    }

    /**
     * Returns the first checked group's name, or "" when nothing is checked.
     */
    public String getCheckGroupName(){
        for (ContactBean b : arrayList){
            if (b.isCheck()){
                return b.getName();
            }
        }
        return "";
    }

    /**
     * Same scan as above, returning the id, or "" when nothing is checked.
     */
    public String getCheckGroupId(){
        for (ContactBean b : arrayList){
            if (b.isCheck()){
                return b.getId();
            }
        }
        return "";
    }

    /**
     * Since the listener keeps at most one flag set, this is 1 when a group is chosen and 0
     * otherwise.
     */
    public int getCheckGroupCount(){
        for (ContactBean b : arrayList){
            if (b.isCheck()){
                return 1;
            }
        }
        return 0;
    }
}
