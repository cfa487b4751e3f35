/*
 * Fills meeting or activity rows from NoticeDetailBean items. getView reuses row views through a
 * ViewHolder tag and writes the title, the place-and-date subtitle and the sign-in status. It then
 * shows or hides the two action buttons by the role stored in AppHelper.getCurRosr and by the
 * item's sign-in flag. The buttons call the MyClickListener given to setmClickListener, which may
 * be set after the rows are drawn, because each click reads the field at click time.
 */
package com.dorrolor.hokai.jiadingapplication.adapterz;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.bean.NoticeDetailBean;
import com.dorrolor.hokai.jiadingapplication.utils.TimeUtil;

import java.util.List;

/**
 * 履职档案里的会议/活动列表：标题、地点与时间、签到情况。机关人员（角色 1）查看委员档案时，
 * 每行另有“加分”，未签到的行还有“补签”，点击交给 MyClickListener。
 */
public class QuDaiBiaoMettingAdapter extends BaseAdapter {
    private List<NoticeDetailBean> arrayList;
    private Context con;
    /**
     * Optional: while it is null, the button clicks do nothing.
     */
    private MyClickListener mClickListener;

    public QuDaiBiaoMettingAdapter(List<NoticeDetailBean> arrayList, Context con) {
        this.arrayList = arrayList;
        this.con = con;
    }

    public void setmClickListener(MyClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    @Override
    public int getCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    public NoticeDetailBean getItem(int position) {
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
            convertView = LayoutInflater.from(con).inflate(R.layout.item_qu_dai_biao_metting, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.mainTitle);
            holder.subtitle = (TextView) convertView.findViewById(R.id.subTitle);
            holder.status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.addScore = (TextView) convertView.findViewById(R.id.tv_add_score);
            holder.repairSign = (TextView) convertView.findViewById(R.id.tv_repair_sign);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Kept final so the click listeners built below capture this row's item; every bind
        // replaces the listeners, so a recycled row never acts on the item it showed before.
        final NoticeDetailBean bean = arrayList.get(position);
        holder.title.setText(bean.getTitle());
        // Subtitle: the place, a tab, then the start date, e.g. "礼堂\t2020年01月05日".
        StringBuffer buffer = new StringBuffer();
        // An empty place adds nothing, so the subtitle never starts with a tab; a start date of 0
        // counts as unset and adds no date.
        if (!TextUtils.isEmpty(bean.getPlace()))
            buffer.append(bean.getPlace()).append('\t');
        if (bean.getStartDate() != 0)
            buffer.append(TimeUtil.getDateFormatStr(bean.getStartDate(), "yyyy年MM月dd日"));
        holder.subtitle.setText(buffer.toString());

        // Only the exact string "1" counts as signed; null or any other value shows 未签到 and, for
        // staff, offers 补签.
        boolean signed = "1".equals(bean.getIssignin());
        holder.status.setText(signed ? "已签到" : "未签到");

        // The buttons are for staff only; a member looking at their own archive sees none.
        boolean staff = AppHelper.getCurRosr(con) == 1;
        // Both branches set visibility and listener, because a recycled view may still carry the
        // other state from a row bound earlier.
        if (staff) {
            holder.addScore.setVisibility(View.VISIBLE);
            holder.addScore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.addScore(bean);
                    }
                }
            });
        } else {
            holder.addScore.setVisibility(View.GONE);
            holder.addScore.setOnClickListener(null);
        }
        // For example, role 1 with issignin "0" shows both buttons, role 1 with "1" shows only 加分,
        // and role 0 or -1 shows neither.
        if (staff && !signed) {
            holder.repairSign.setVisibility(View.VISIBLE);
            holder.repairSign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        // The button itself is handed over, so the screen can hide it once the
                        // re-sign succeeds.
                        mClickListener.committeeRepairSign(bean, v);
                    }
                }
            });
        } else {
            holder.repairSign.setVisibility(View.GONE);
            holder.repairSign.setOnClickListener(null);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView title;
        TextView subtitle;
        TextView status;
        TextView addScore;
        TextView repairSign;
    }

    /**
     * 行内按钮的回调：加分、补签
     */
    public interface MyClickListener {
        /**
         * Called only from the 加分 button, which is shown only when the stored role is 1.
         */
        void addScore(NoticeDetailBean item);

        void committeeRepairSign(NoticeDetailBean item, View view);
    }
}
