/*
 * Shows each person's name and one phone number in item_metting_lian_xi_ren rows and hands dial
 * taps to an OnCallPhone set by the host. getView reuses rows through a ViewHolder kept in the
 * view's tag, then picks the number and shows or hides the dial button. The listener can be set
 * after the adapter is built; taps made while none is set do nothing.
 */
package com.dorrolor.hokai.jiadingapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;

import java.util.List;

/**
 * 通知/会议的联系人列表：姓名、电话和拨号按钮。拨号交给宿主（OnCallPhone），由它处理电话权限。
 */
public class MettingLixnXiRenAdapter extends android.widget.BaseAdapter {
    private List<UserInfo> arrayList;
    private Context con;
    private OnCallPhone onCallPhone;

    /**
     * The list is held by reference, so the caller's later changes appear after
     * notifyDataSetChanged; a null list counts as empty in getCount.
     */
    public MettingLixnXiRenAdapter(List<UserInfo> arrayList, Context con) {
        this.arrayList = arrayList;
        this.con = con;
    }

    public void setOnCallPhone(OnCallPhone onCallPhone) {
        this.onCallPhone = onCallPhone;
    }

    @Override
    public int getCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    public UserInfo getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(con).inflate(R.layout.item_metting_lian_xi_ren, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.phone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.callBtn = (ImageButton) convertView.findViewById(R.id.mobile_bt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserInfo userInfo = arrayList.get(position);
        holder.name.setText(userInfo.getName());
        // The mobile number is preferred; the office phone is used when there is no mobile.
        final String number = !TextUtils.isEmpty(userInfo.getMobile()) ? userInfo.getMobile() : userInfo.getPhone();
        // A recycled row may still carry the previous person's button and listener, so both are
        // cleared when this person has no number.
        if (TextUtils.isEmpty(number)) {
            holder.phone.setText("");
            holder.callBtn.setVisibility(View.GONE);
            holder.callBtn.setOnClickListener(null);
        } else {
            holder.phone.setText(number);
            holder.callBtn.setVisibility(View.VISIBLE);
            // number is captured per bind, so each button dials the person its row was last bound
            // to.
            holder.callBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCallPhone != null) {
                        onCallPhone.callPhone(number);
                    }
                }
            });
        }
        return convertView;
    }

    private class ViewHolder {
        TextView name;
        TextView phone;
        ImageButton callBtn;
    }

    /**
     * 点击拨号按钮时回调，参数为要拨打的号码
     */
    public interface OnCallPhone {
        void callPhone(String phone);
    }
}
