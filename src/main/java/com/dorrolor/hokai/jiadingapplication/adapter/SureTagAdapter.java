/*
 * Lists UserInfo contacts by name, each with a call button whose behaviour depends on which
 * numbers the contact has. With both a mobile and a phone number the button opens a chooser
 * dialog, with only one it goes straight to a yes/no confirmation dialog, and with neither the
 * button is hidden. Confirming calls callPhones, which starts a call intent. The chooser's
 * selection lives in the shared chNum field, and the confirmation dialog is cached in callPhone
 * until one of its buttons or a cancel clears it.
 */
package com.dorrolor.hokai.jiadingapplication.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;

import java.util.List;

public class SureTagAdapter extends android.widget.BaseAdapter {

    private List<UserInfo> arrayList;
    private Context con;
    private View layout;
    /**
     * Cached confirmation dialog; while non-null, quitLogin shows it again instead of building a
     * new one.
     */
    private AlertDialog callPhone;
    private LayoutInflater layoutInflater;

    public SureTagAdapter(List<UserInfo> arrayList, Context con) {
        this.arrayList = arrayList;
        this.con = con;
        layoutInflater = LayoutInflater.from(con);
    }


    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public UserInfo getItem(int i) {
        return arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            // Inflated with a null parent, so the row root's layout params are not resolved
            // against the list.
            view = LayoutInflater.from(con).inflate(R.layout.item_sure_info_tag_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.name = ((TextView) view.findViewById(R.id.name));
            viewHolder.mobileBtn = ((ImageButton) view.findViewById(R.id.mobile_bt));
            view.setTag(viewHolder);
        } else {//不为空，取缓存
            viewHolder = (ViewHolder) view.getTag();
        }
        final UserInfo userInfo = arrayList.get(i);
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(userInfo.getName())) {
            sb.append(userInfo.getName());
            // Two-character names get two spaces after the first character, e.g. "AB" becomes "A
            // B"; names of other lengths are shown unchanged.
            if (userInfo.getName().length() == 2) {
                sb.insert(1, "  ");
            }
            viewHolder.name.setText(sb);
        }
        // Each branch that shows the button also replaces its click listener, so a recycled row
        // does not keep the previous contact's numbers.
        final String mobileStr = userInfo.getMobile();
        final String phoneStr = userInfo.getPhone();
        // With both numbers present the user picks one first in the chooser.
        if (!TextUtils.isEmpty(mobileStr) && !TextUtils.isEmpty(phoneStr)) {
            viewHolder.mobileBtn.setVisibility(View.VISIBLE);
            viewHolder.mobileBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    choose(mobileStr, phoneStr);
                }
            });
        } else if (!TextUtils.isEmpty(mobileStr)) {
            viewHolder.mobileBtn.setVisibility(View.VISIBLE);
            viewHolder.mobileBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    quitLogin(mobileStr);
                }
            });
        } else if (!TextUtils.isEmpty(phoneStr)) {
            viewHolder.mobileBtn.setVisibility(View.VISIBLE);
            viewHolder.mobileBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    quitLogin(phoneStr);
                }
            });
        } else {
            viewHolder.mobileBtn.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Index into the chooser's choices array: 0 for the mobile number, 1 for the phone number, and
     * -1 once the chooser is cancelled.
     */
    int chNum;

    private void choose(final String mobile, final String phone) {
        final String[] choices = {mobile, phone};
        // 每次弹出选择框时从第一个号码开始
        chNum = 0;

        AlertDialog.Builder chooseBuilder = new AlertDialog.Builder(con);
        chooseBuilder.setTitle("请选择要拨打的电话").setIcon(R.mipmap.logo);
        View layout = LayoutInflater.from(con).inflate(R.layout.item_call, null);
        chooseBuilder.setView(layout);

        RadioGroup group = (RadioGroup) layout.findViewById(R.id.group);


        final RadioButton rbMobile = (RadioButton) layout.findViewById(R.id.rb_mobile);
        rbMobile.setText(mobile);
        final RadioButton rbPhone = (RadioButton) layout.findViewById(R.id.rb_phone);
        rbPhone.setText(phone);
        // Checking a radio button moves chNum between 0 and 1; if nothing is checked it stays at
        // the 0 set above, so confirming picks the mobile number.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rb_mobile:
                        rbMobile.setText(mobile);
                        chNum = 0;
                        break;
                    case R.id.rb_phone:
                        rbPhone.setText(phone);
                        chNum = 1;
                        break;
                    default:
                        break;
                }
            }
        });

        chooseBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.e("zmm", "点击了--》" + chNum);
                // The chosen number goes on to the yes/no dialog rather than being dialled
                // directly.
                quitLogin(choices[chNum]);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                chNum = -1;
            }
        }).create();
        chooseBuilder.show();
    }

    /**
     * Starts ACTION_CALL for a tel: URI; a null or empty number does nothing.
     */
    private void callPhones(String phoneNumber) {
        if (phoneNumber == null || phoneNumber.length() < 1) {
            return;
        }

        Uri uri = Uri.parse("tel:" + phoneNumber);
        Intent intent = new Intent(Intent.ACTION_CALL, uri);
        // Needed because con may be a non-Activity context, where starting an activity outside a
        // new task throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // ACTION_CALL needs the CALL_PHONE permission; a missing permission or no app to handle
        // the call surfaces as an exception caught here.
        try {
            con.startActivity(intent);

        } catch (Exception e) {
            // 无法拨号时忽略
        }
    }

    /**
     * 拨打电话
     */
    private void quitLogin(final String phone) {
        // A new dialog is built only when none is cached, so the message text and the yes-button
        // listener carry the number of the call that built it.
        if (callPhone == null) {
            AlertDialog.Builder bu = new AlertDialog.Builder(con);
            bu.setTitle("拨打电话");
            bu.setIcon(R.mipmap.logo);
            bu.setMessage("是否呼叫\t" + phone + "\t?");
            bu.setNegativeButton("否", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    callPhone = null;
                }
            });

            // 添加选择按钮并注册监听
            bu.setPositiveButton("是", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Clearing the cache after each answer makes the next call build a dialog for
                    // its own number.
                    callPhones(phone);
                    callPhone = null;
                }
            });
            // 返回键关闭时也丢弃缓存的对话框，避免下次显示旧号码
            bu.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    callPhone = null;
                }
            });
            // 创建对话框
            callPhone = bu.create();
        }
        callPhone.show();
    }


    private class ViewHolder {
        TextView name;
        ImageButton mobileBtn;
    }
}
