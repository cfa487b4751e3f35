/*
 * Binds a list of UserInfo to rows that show a name, a checkbox and a second label, reusing row
 * views through a ViewHolder stored as the view's tag. Three flags set from outside decide what
 * each row shows: isVisibity shows or hides the checkboxes, isShow shows a work-flag label, and
 * isShowPoint shows a points label only while isShow is false. Checkbox changes are written
 * straight back to the UserInfo at that row's position, so the list itself holds the selection.
 * Flag changes take effect on the next getView, for example after refresh.
 */
package com.dorrolor.hokai.jiadingapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;

import java.util.List;

public class ContactAdappter extends BaseAdapter {
    private List<UserInfo> contacts;
    private LayoutInflater mInflater;
    private Context context;

    public boolean isVisibity() {
        return isVisibity;
    }

    public void setIsVisibity(boolean isVisibity) {
        this.isVisibity = isVisibity;
    }

    private boolean isVisibity;

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    private boolean isShow=false;

    public boolean isShowPoint() {
        return isShowPoint;
    }

    public void setShowPoint(boolean showPoint) {
        isShowPoint = showPoint;
    }

    private boolean isShowPoint;

    public ContactAdappter(Context context, List<UserInfo> contacts) {
        this.contacts = contacts;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView and getItem are never asked for a position
        // in it.
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids change whenever the list is reordered or
        // replaced.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        UserInfo contact = contacts.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_contact_with_checkbox1, null);
            holder = new ViewHolder();

            holder.tv = (TextView) convertView.findViewById(R.id.name);
            holder.tvWorkFlag= (TextView) convertView.findViewById(R.id.tv_work_flag);

            holder.cb = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (!TextUtils.isEmpty(contact.getName()))
        {
            StringBuilder name = new StringBuilder();
            name.append(contact.getName());
            // Only a name exactly two characters long gets two spaces after its first character,
            // turning length 2 into length 4; other lengths are shown unchanged.
            if (contact.getName().length() == 2) {
                name.insert(1, "  ");
            }
            holder.tv.setText(name.toString());
        }
        if (isVisibity)
            holder.cb.setVisibility(View.VISIBLE);
        else
            holder.cb.setVisibility(View.GONE);

        // The new listener is attached before setChecked so that a recycled view's old listener,
        // bound to another position, does not receive this row's state; the new one only writes
        // back the value the user already holds.
        holder.cb.setOnCheckedChangeListener(new MyCheckListener(position));
        if(contact.isCheck())
            holder.cb.setChecked(true);
        else
            holder.cb.setChecked(false);

        if(isShow)
        {
            holder.tvWorkFlag.setVisibility(View.VISIBLE);
            String workFlag;
            // Comparing from the literal keeps a null workflag safe; any value other than "1",
            // null included, gets the second label.
            if("1".equals(contact.getWorkflag()))
            {
                workFlag="机关人员";
            }else
            {
                workFlag="政协委员";
            }
            holder.tvWorkFlag.setText(workFlag);
        }else
        {
            // The points label is only reached when isShow is off, so isShow wins when both flags
            // are set.
            if(isShowPoint)
            {
                holder.tvWorkFlag.setVisibility(View.VISIBLE);
                holder.tvWorkFlag.setText(contact.getPoint()+"分");
            }else
            {
                holder.tvWorkFlag.setVisibility(View.GONE);
            }
        }

        return convertView;
    }


    public void refresh()
    {
        notifyDataSetChanged();
    }


    public void updateListView(List<UserInfo> data) {
        // An existing list object is kept and refilled with data's elements, so other holders of
        // that list see the new contents; only when there is none is data itself adopted.
        if (contacts != null) {
            contacts.clear();
            contacts.addAll(data);
        } else
            contacts = data;
        Log.e("zmm","更新数据--》"+contacts.size());
        this.notifyDataSetChanged();
    }



    /**
     * Captures the position at bind time, so it writes to whatever UserInfo sits at that index
     * when the box is toggled.
     */
    private class MyCheckListener implements CompoundButton.OnCheckedChangeListener {
        int pos;

        public MyCheckListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onCheckedChanged(CompoundButton v, boolean isChecked) {
            if (isChecked)
                contacts.get(pos).setIsCheck(true);
            else
                contacts.get(pos).setIsCheck(false);
        }
    }




    class ViewHolder {
        TextView tv;
        CheckBox cb;
        TextView tvWorkFlag;
    }
}
