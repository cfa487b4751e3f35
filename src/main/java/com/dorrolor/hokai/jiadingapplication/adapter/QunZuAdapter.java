/*
 * Lists GroupBean items with a name and an amount whose suffix depends on the mode given to the
 * constructor: type_all_group appends 组, any other mode appends 人. getItemViewType always returns
 * TYPE_NORALL. So every row uses lian_xi_ren_fen_zu_layout and reuses its ViewHolder0 through the
 * view tag.
 */
package com.dorrolor.hokai.jiadingapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.bean.GroupBean;

import java.util.List;

public class QunZuAdapter extends android.widget.BaseAdapter {
    private List<GroupBean> arrayList;

    /**
     * These mode values are compared against the field set in the constructor. TYPE_NORALL and
     * TYPE_ADD are view types that share the same numbers but are unrelated to the modes.
     */
    public static final int type_all_group = 0;
    public static final int type_single_group = 1;
    public static final int TYPE_NORALL=0;
    public static final int TYPE_ADD=1;



    private Context con;
    /**
     * getViewTypeCount returns this value. Every value from getItemViewType must stay within 0 to
     * TYPE_COUNT minus 1, here 0 or 1.
     */
    private int TYPE_COUNT = 2;

    private int type;


    public QunZuAdapter(List<GroupBean> arrayList, Context con, int type) {
        this.arrayList = arrayList;
        this.con = con;
        this.type = type;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public GroupBean getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        if (type==0){

        }
        return TYPE_NORALL;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder0 viewholder = null;
        // This local is the row's view type and hides the field of the same name. The mode check
        // below reads the field through this.type.
        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case TYPE_NORALL:
                    convertView = LayoutInflater.from(con).inflate(R.layout.lian_xi_ren_fen_zu_layout, null);
                    viewholder = new ViewHolder0();
                    viewholder.name = (TextView) convertView.findViewById(R.id.name);
                    viewholder.count = (TextView) convertView.findViewById(R.id.count);
                    convertView.setTag(viewholder);
                    break;
                case TYPE_ADD:
                    convertView = LayoutInflater.from(con).inflate(R.layout.item_add_group_layout, null);
                    break;
            }
        } else if (type == TYPE_NORALL) {
            viewholder = (ViewHolder0) convertView.getTag();
        }
        GroupBean bean = arrayList.get(position);
        // For example, an amount of 3 shows as 3组 in type_all_group mode and as 3人 otherwise.
        if (this.type == type_all_group) {
            viewholder.name.setText(bean.getName());
            viewholder.count.setText(bean.getAmount() + "组");
        } else {
            viewholder.name.setText(bean.getName());
            viewholder.count.setText(bean.getAmount() + "人");
        }
        return convertView;
    }
    private class ViewHolder0 {
        public TextView name;
        public TextView count;
    }
}
