/*
 * Lists people with a name, a reason text and a call button, and turns a tap on that button into a
 * phone call after confirmation. When a person has both a mobile and a phone number, choose first
 * shows a radio dialog and stores the pick in chNum; with only one number the tap goes straight to
 * quitLogin. quitLogin shows one yes/no dialog, kept in callPhone, and on yes callPhones starts an
 * ACTION_CALL intent for the number.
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

public class AttendTagAdapter extends android.widget.BaseAdapter {

    private LayoutInflater layoutInflater;
    private Context con;
    private List<UserInfo> arrayList;
    /**
     * The confirm dialog currently built, or null when none is pending; quitLogin reuses it while
     * it is set.
     */
    private AlertDialog callPhone;
    /**
     * Index into the choices built by choose: 0 for the mobile number, 1 for the phone number, and
     * -1 after a choice dialog is closed with its negative button. It starts at 0 and is shared by
     * every choice dialog.
     */
    int chNum;

    public AttendTagAdapter(List<UserInfo> arrayList, Context con) {
        this.arrayList = arrayList;
        this.con = con;
    }


    @Override
    public int getCount() {
        // The list must not be null; there is no empty fallback here.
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
    public View getView(int i, View itemView, ViewGroup viewGroup) {
        ViewHolder viewHoder = null;
        View view = itemView;
        if (view == null) {
            // Inflated without a parent, so layout parameters from the item's root are not
            // applied.
            view = LayoutInflater.from(con).inflate(R.layout.item_attend_info_tag_layout, null);
            viewHoder = new ViewHolder();
            viewHoder.name = (TextView) view.findViewById(R.id.name);
            viewHoder.reason = (TextView) view.findViewById(R.id.reason);
            viewHoder.mobileBtn = (ImageButton) view.findViewById(R.id.mobile_bt);

            view.setTag(viewHoder);
        } else {
            viewHoder = (ViewHolder) view.getTag();
        }
        UserInfo userInfo = arrayList.get(i);

        // Example: a two-character name "AB" becomes "A  B"; names of other lengths are shown as
        // given.
        StringBuilder name = new StringBuilder();
        String name1 = userInfo.getName();
        if (!TextUtils.isEmpty(name1)) {
            name.append(name1);
            // pad two-character names so they line up with three-character ones
            if (userInfo.getName().length() == 2) {
                name.insert(1, "  ");
            }
            viewHoder.name.setText(name);
        }

        final String mobileStr = userInfo.getMobile();
        final String phoneStr = userInfo.getPhone();
        // Both numbers lead to the choice dialog, a single number leads straight to the confirm
        // dialog for it, and no number hides the button. Each visible button gets a new listener
        // on every bind, so a recycled row dials the number of the person it now shows.
        if (TextUtils.isEmpty(mobileStr) || TextUtils.isEmpty(phoneStr)) {
            if (!TextUtils.isEmpty(mobileStr)) {
                viewHoder.mobileBtn.setVisibility(View.VISIBLE);
                viewHoder.mobileBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        quitLogin(mobileStr);
                    }
                });
            } else if (!TextUtils.isEmpty(phoneStr)) {
                viewHoder.mobileBtn.setVisibility(View.VISIBLE);
                viewHoder.mobileBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        quitLogin(phoneStr);
                    }
                });
            } else {
                viewHoder.mobileBtn.setVisibility(View.GONE);
            }
        } else {
            viewHoder.mobileBtn.setVisibility(View.VISIBLE);
            viewHoder.mobileBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    choose(mobileStr, phoneStr);
                }
            });
        }
        String reasion = userInfo.getReasion();
        // An empty reason clears the text, so a recycled row shows no reason from before.
        if (!TextUtils.isEmpty(reasion)) {
            viewHoder.reason.setText(reasion);
        } else {
            viewHoder.reason.setText("");
        }
        return view;
    }

    private void choose(final String mobileStr, final String phoneStr) {

        // This order fixes what chNum means: index 0 is the mobile number and index 1 the phone
        // number.
        final String[] choices = new String[]{mobileStr, phoneStr};

        AlertDialog.Builder builder = new AlertDialog.Builder(con);
        builder.setTitle("请选择要拨打的电话").setIcon(R.mipmap.logo);
        View view = LayoutInflater.from(con).inflate(R.layout.item_call, null);
        builder.setView(view);

        RadioGroup group = (RadioGroup) view.findViewById(R.id.group);
        final RadioButton rbMobile = (RadioButton) view.findViewById(R.id.rb_mobile);
        final RadioButton rbPhone = (RadioButton) view.findViewById(R.id.rb_phone);
        // Checking a button writes its number into its label and records the index; a label is set
        // only once its button is checked.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                int checkId = radioGroup.getCheckedRadioButtonId();
                switch (checkId) {
                    case R.id.rb_mobile:
                        rbMobile.setText(mobileStr);
                        chNum = 0;
                        break;
                    case R.id.rb_phone:
                        rbPhone.setText(phoneStr);
                        chNum = 1;
                        break;
                }
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Log.e("zmm", "点击了--》" + chNum);
                // The range check makes confirm do nothing when chNum is -1, which holds after the
                // negative button was used and no button has been checked since. With nothing
                // checked, the value left from earlier dialogs is used, 0 before any.
                if (chNum >= 0 && chNum < choices.length) {
                    // The chosen number still goes through the yes/no dialog before any call
                    // starts.
                    quitLogin(choices[chNum]);
                }
            }
        })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        chNum = -1;
                    }
                }).create();
        builder.show();
    }

    private void callPhones(String phone) {
        // A null or empty number returns without starting anything.
        if (phone == null || phone.length() < 1) {
            return;
        } else {
            Uri uri = Uri.parse("tel:" + phone);
            // ACTION_CALL dials at once instead of opening the dialer, which requires the call
            // permission.
            Intent intent = new Intent(Intent.ACTION_CALL, uri);
            // NEW_TASK allows starting the call from a context that is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                con.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    private class ViewHolder {
        TextView name;
        TextView reason;
        ImageButton mobileBtn;
    }

    private void quitLogin(final String phone) {
        // Only one confirm dialog is built while callPhone is non-null, so a second tap reuses the
        // first dialog and the first phone number it captured. Both buttons and cancelling clear
        // callPhone, letting the next tap build a new dialog.
        if (callPhone == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(con);
            builder.setTitle("拨打电话");
            builder.setIcon(R.mipmap.logo);
            // The number is shown between tab characters in the question.
            builder.setMessage("是否呼叫" + "\t" + phone + "\t" + "?");
            builder.setNegativeButton("否",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            callPhone = null;
                        }
                    });
            builder.setPositiveButton("是",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            callPhones(phone);
                            callPhone = null;

                        }
                    });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    callPhone = null;
                }
            });
            callPhone = builder.create();
        }
        callPhone.show();
    }
}
