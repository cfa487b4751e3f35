/*
 * Lists MettingBean meetings and picks one of several row layouts from each bean's state: 0 offers
 * absence and attend buttons, 1 is the confirmed-absence row, 2 the attended row with an
 * edit-suggestion button, 3 the attended row with a suggestion. getItemViewType returns the state
 * directly, so the list recycles views only within one state, and that keeps the tag casts in
 * getView valid. Clicks go through MyClickListener, which keeps the row position and opens one of
 * two confirmation dialogs that are built on first use and then cached.
 */
package com.dorrolor.hokai.jiadingapplication.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.bean.MettingBean;

import java.io.Serializable;
import java.util.List;

public class MettingAdapter extends android.widget.BaseAdapter {
    /**
     * State values from MettingBean.getState(), used directly as view types.
     */
    public static final int TYPE_INIT = 0;
    public static final int TYPE_ABSENCE = 1;
    public static final int TYPE_ATTEND_NO_SUGGEST = 2;
    public static final int TYPE_ATTEND_WITH_SUGGEST = 3;
    public static final int TYPE_ABSENCE_NO_REASON = 3;
    /**
     * Each dialog is created on its first show and reused for every later click.
     */
    private AlertDialog absenceDialog, sureAttendsDialog;
    private LayoutInflater layoutInflater;
    private List<MettingBean> arrayList;
    /**
     * Returned by getViewTypeCount; every state must lie in 0 to 4, since the list requires view
     * types below this count.
     */
    private int TYPE_COUNT = 5;
    /**
     * Used both to inflate rows and to build dialogs, so it must be able to host a dialog, such as
     * an Activity.
     */
    private Context con;

    /**
     * 会议状态:
     * 0显示出席和缺席按钮
     * 1表示已确定缺席
     * 2表示已确定出席并未写建议
     * 3表示已代表出席并填写了建议
     */
    public MettingAdapter(List<MettingBean> arrayList, Context context) {
        // The list is kept by reference, so changes to it appear after notifyDataSetChanged().
        this.arrayList = arrayList;
        this.con = context;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public MettingBean getItem(int position) {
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

    // 布局类型取自会议状态
    @Override
    public int getItemViewType(int position) {
        return arrayList.get(position).getState();
    }

    /**
     * Works in three passes over one type value: inflate and tag a holder when nothing is
     * recycled, read the holder back from the tag, then bind titles and listeners.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        TypeHolder0 typeHolder0 = null;
        TypeHolder1 typeHolder1 = null;
        TypeHolder2 typeHolder2 = null;
        TypeHolder3 typeHolder3 = null;
        // Only a missing convertView is inflated; a recycled one already has the layout for this
        // state, because views are grouped by view type.
        if (convertView == null) {
            switch (type) {
                case TYPE_INIT:
                    convertView = LayoutInflater.from(con).inflate(R.layout.item_meeting_init_layout, null);
                    typeHolder0 = new TypeHolder0();
                    typeHolder0.title = (TextView) convertView.findViewById(R.id.mainTitle);
                    typeHolder0.subtitle = (TextView) convertView.findViewById(R.id.subTitle);
                    typeHolder0.absenceBtn = convertView.findViewById(R.id.absence_layout);
                    typeHolder0.attendBtn = convertView.findViewById(R.id.attend_layout);

                    convertView.setTag(typeHolder0);
                    break;
                case TYPE_ABSENCE:
                    convertView = LayoutInflater.from(con).inflate(R.layout.item_meeting_absence_layout, null);
                    typeHolder1 = new TypeHolder1();
                    typeHolder1.title = (TextView) convertView.findViewById(R.id.mainTitle);
                    typeHolder1.subtitle = (TextView) convertView.findViewById(R.id.subTitle);
                    typeHolder1.sureAbsenceBtn = convertView.findViewById(R.id.sure_absence_layout);

                    convertView.setTag(typeHolder1);
                    break;
                case TYPE_ATTEND_NO_SUGGEST:
                    convertView = LayoutInflater.from(con).inflate(R.layout.item_meeting_attend_no_suggest_layout, null);
                    typeHolder2 = new TypeHolder2();
                    typeHolder2.title = (TextView) convertView.findViewById(R.id.mainTitle);
                    typeHolder2.subtitle = (TextView) convertView.findViewById(R.id.subTitle);
                    typeHolder2.sureAttend = convertView.findViewById(R.id.sure_attend_layout);

                    typeHolder2.editSuggestBtn = convertView.findViewById(R.id.edit_suggest_layout);
                    convertView.setTag(typeHolder2);
                    break;
                case TYPE_ATTEND_WITH_SUGGEST:
                    convertView = LayoutInflater.from(con).inflate(R.layout.item_meeting_attend_layout, null);
                    typeHolder3 = new TypeHolder3();
                    typeHolder3.title = (TextView) convertView.findViewById(R.id.mainTitle);
                    typeHolder3.subtitle = (TextView) convertView.findViewById(R.id.subTitle);
                    typeHolder3.sureAttend = convertView.findViewById(R.id.sure_attend_layout);

                    typeHolder3.alreadySuggestBtn = convertView.findViewById(R.id.edit_suggest_layout);
                    convertView.setTag(typeHolder3);
                    break;
            }
        }
        // This pass also runs for freshly inflated views, so each branch ends with its holder
        // taken from the tag, whichever way the view came.
        switch (type) {
            case TYPE_INIT:
                typeHolder0 = (TypeHolder0) convertView.getTag();
                break;
            case TYPE_ABSENCE:
                typeHolder1 = (TypeHolder1) convertView.getTag();
                break;
            case TYPE_ATTEND_NO_SUGGEST:
                typeHolder2 = (TypeHolder2) convertView.getTag();
                break;
            case TYPE_ATTEND_WITH_SUGGEST:
                typeHolder3 = (TypeHolder3) convertView.getTag();
                break;

        }

        MettingBean bean = arrayList.get(position);
        switch (type) {
            case TYPE_INIT:
                setView(typeHolder0, position);
                // A new listener is attached on every bind so that it carries the current
                // position; a recycled view would otherwise keep the position of the row it first
                // showed.
                typeHolder0.absenceBtn.setOnClickListener(new MyClickListener(position));
                typeHolder0.attendBtn.setOnClickListener(new MyClickListener(position));
                break;
            case TYPE_ABSENCE:
                // Rows in states 1 and 3 get titles only, with no click listeners.
                setView(typeHolder1, position);

                break;
            case TYPE_ATTEND_NO_SUGGEST:
                setView(typeHolder2, position);
                typeHolder2.editSuggestBtn.setOnClickListener(new MyClickListener(position));
                break;
            case TYPE_ATTEND_WITH_SUGGEST:
                setView(typeHolder3, position);
                break;

        }
        return convertView;
    }

    /**
     * Any holder works because all state holders extend ViewHolder; a null or empty title or
     * subtitle leaves the view's earlier text in place.
     */
    private void setView(ViewHolder viewHolder, int position) {
        MettingBean bean = arrayList.get(position);
        if (!TextUtils.isEmpty(bean.getTitle())) {
            viewHolder.title.setText(bean.getTitle());
        }
        if (!TextUtils.isEmpty(bean.getSubTitle())) {
            viewHolder.subtitle.setText(bean.getSubTitle());
        }
    }

    /**
     * Shared title fields that let setView bind any state holder.
     */
    private class ViewHolder {
        public TextView title;
        public TextView subtitle;
    }

    /**
     * State 0 row: absence and attend buttons, each with a MyClickListener.
     */
    private class TypeHolder0 extends ViewHolder {
        View absenceBtn;
        View attendBtn;
    }

    private class TypeHolder1 extends ViewHolder {
        View sureAbsenceBtn;
    }

    /**
     * State 2 row: the edit-suggestion button is the one that gets a listener.
     */
    private class TypeHolder2 extends ViewHolder {
        View sureAttend;
        View editSuggestBtn;
    }

    private class TypeHolder3 extends ViewHolder {
        View sureAttend;
        View alreadySuggestBtn;
    }

    private class TypeHolder4 extends ViewHolder {
        View sureAasence;
        View editReasonBtn;
    }

    /**
     * One listener class serves every button by switching on the clicked view's id; pos is fixed
     * when getView binds the row.
     */
    private class MyClickListener implements View.OnClickListener {
        private int pos;

        public MyClickListener(int position) {
            pos = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.absence_layout:
                    showAbsenceDialog(pos);
                    break;
                case R.id.attend_layout:
                    showSureAttendsDialog(pos);
                    break;
                case R.id.edit_suggest_layout: {
                    Bundle data = new Bundle();
                    data.putSerializable("meeting", (Serializable) arrayList.get(pos));
                    data.putString("beforeTitle", "会议列表");
                    break;
                }
            }
        }
    }

    /**
     * The dialog is built once, with Yes and No buttons, and the cached instance is shown again on
     * later calls.
     */
    private void showSureAttendsDialog(int position) {
        if (sureAttendsDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(con);
            builder.setTitle("提示!");
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setMessage("确定出席本次会议?");
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            sureAttendsDialog = builder.create();
        }
        sureAttendsDialog.show();
    }

    /**
     * Built and cached the same way as the attend dialog, but it asks to confirm absence.
     */
    private void showAbsenceDialog(int position) {
        if (absenceDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(con);
            builder.setTitle("提示!");
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setMessage("确定缺席本次会议?");
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            absenceDialog = builder.create();
        }
        absenceDialog.show();
    }
}
