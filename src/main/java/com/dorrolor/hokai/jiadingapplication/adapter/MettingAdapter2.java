/*
 * Binds a list of meeting and activity notices to rows in a ListView, with one of five row layouts
 * chosen from each item's flag. Row buttons either open AbsenceReasonActivity or
 * MeetingSuggestActivity for a result, or show a yes/no dialog. A "yes" answer posts the new
 * attendance flag through setState. A successful reply with a non-empty list is handed to
 * OnStateChangeListener. The click handlers and the dialogs share the curPos field, so a handler
 * must set it before its dialog shows. setmListView must be called before updateView.
 */
package com.dorrolor.hokai.jiadingapplication.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.activityz.AbsenceReasonActivity;
import com.dorrolor.hokai.jiadingapplication.activityz.MeetingSuggestActivity;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.bean.NoticeDetailBean;
import com.dorrolor.hokai.jiadingapplication.bean.NoticeListBean;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.utils.ActivityUtils;
import com.dorrolor.hokai.jiadingapplication.utils.LogDebug;
import com.dorrolor.hokai.jiadingapplication.utils.TimeUtil;
import com.dorrolor.hokai.jiadingapplication.widgets.LoadingDialog;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.List;

public class MettingAdapter2 extends android.widget.BaseAdapter {
    private LayoutInflater layoutInflater;
    private Context con;
    /**
     * Held by reference from the constructor, not copied. getCount, getItem and every click
     * handler index into this list, so a position captured by a listener is looked up again when
     * the click happens.
     */
    private List<NoticeDetailBean> arrayList;
    /**
     * Index of the row whose confirmation dialog is pending. Each handler sets it just before
     * showing a dialog, and the dialog's "yes" button reads it rather than its own position
     * argument.
     */
    private int curPos;
    /**
     * Cached dialog that stays non-null until one of its buttons clears it. While it exists it is
     * shown again as built, with its original message.
     */
    private AlertDialog sureAttendsDialog;
    private final static String TAG = "MettingAdapter";

    private LoadingDialog mLoadDialog;
    /**
     * May be null. setState then simply skips the callback after a successful update.
     */
    private OnStateChangeListener mOnStateChangeListener;
    private AlertDialog absenceDialog;
    /**
     * Overwritten by every getView call, so outside getView it only reflects the row bound most
     * recently.
     */
    private NoticeDetailBean bean;
    /**
     * Not set by the constructor. It stays null until setmListView is called, and updateView
     * dereferences it.
     */
    private ListView mListView;
    /**
     * Must stay greater than every value getItemViewType can return, because ListView uses the
     * type as an index into its recycle pools. The five TYPE_ constants below run from 0 to 4.
     */
    private int TYPE_COUNT = 5;

    public MettingAdapter2(List<NoticeDetailBean> arrayList, Context con, OnStateChangeListener onStateChangeListener) {
        this.arrayList = arrayList;
        this.con = con;
        // One loading dialog is created here and reused by every setState request.
        mLoadDialog = new LoadingDialog(con, R.style.load_dialog_style);
        mOnStateChangeListener = onStateChangeListener;
    }

    public ListView getmListView() {
        return mListView;
    }

    public void setmListView(ListView mListView) {
        this.mListView = mListView;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public NoticeDetailBean getItem(int position) {
        return arrayList.get(position);
    }

    /**
     * Row view types. Their values must stay in the range 0 to TYPE_COUNT - 1.
     */
    public static final int TYPE_INIT = 0;//待出席
    public static final int TYPE_ABSENCE = 1;//无法出席
    public static final int TYPE_ATTEND_NO_SUGGEST = 2;//出席-未发送建议
    public static final int TYPE_ATTEND_WITH_SUGGEST = 3;//出席-已发送建议
    public static final int TYPE_ABSENCE_NO_REASON = 4;//无法出席-未选择原因


    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the flag is used to pick the type: "0" gives TYPE_INIT, "1" gives
        // TYPE_ATTEND_WITH_SUGGEST, "2" gives TYPE_ABSENCE. Any other value, including null, falls
        // back to TYPE_INIT. For example, flag "2" yields 1, so the absence layout is used.
        NoticeDetailBean bean = arrayList.get(position);
        String status = bean.getStatus();
        String flag = bean.getFlag();
        if ("0".equals(flag))
            return TYPE_INIT;
        if ("1".equals(flag))
            return TYPE_ATTEND_WITH_SUGGEST;
        if ("2".equals(flag))
            return TYPE_ABSENCE;
        return TYPE_INIT;
    }

    @Override
    public long getItemId(int position) {
        // The string id is parsed as a decimal int. An id such as "42" gives 42, while a
        // non-numeric or null id throws NumberFormatException.
        return Integer.parseInt(arrayList.get(position).getId());
    }

    /**
     * Builds or reuses a row for the item's view type. The adapter-level field bean is overwritten
     * on every call, so it describes the row bound most recently; labels and dialog texts are set
     * from each row's own type when it is bound.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TypeHolder0 holder = null;
        TypeHolder1 holder1 = null;
        TypeHolder2 holder2 = null;
        TypeHolder3 holder3 = null;
        TypeHolder4 holder4 = null;
        // The type is computed once and drives all three switches below. The holder variable
        // filled in must match the case that later uses it, otherwise that case hits a null
        // holder.
        int itemViewType = getItemViewType(position);
        bean = arrayList.get(position);
        final String curNoticeType = bean.getType();
        // A null convertView means no recycled row is available, so a layout is inflated and its
        // holder is stored as the view tag.
        if (convertView == null) {
            switch (itemViewType) {
                case TYPE_INIT:
                    // Inflated with a null parent, so the layout's root layout parameters are not
                    // applied from a parent.
                    convertView = LayoutInflater.from(con).inflate(R.layout.item_meeting_init_layout, null);
                    holder = new TypeHolder0();
                    holder.title = (TextView) convertView.findViewById(R.id.mainTitle);
                    holder.subtitle = (TextView) convertView.findViewById(R.id.subTitle);
                    holder.absenceBtn = convertView.findViewById(R.id.absence_layout);
                    holder.attendBtn = convertView.findViewById(R.id.attend_layout);
                    holder.tvNoAbsence = (TextView) convertView.findViewById(R.id.tv_no_absence);
                    holder.tvAttend = (TextView) convertView.findViewById(R.id.tv_attend);
                    holder.weidu = convertView.findViewById(R.id.weidu);
                    convertView.setTag(holder);
                    break;
                case TYPE_ABSENCE:
                    convertView = LayoutInflater.from(con).inflate(R.layout.item_meeting_absence_layout, null);
                    holder1 = new TypeHolder1();
                    holder1.title = (TextView) convertView.findViewById(R.id.mainTitle);
                    holder1.subtitle = (TextView) convertView.findViewById(R.id.subTitle);
                    holder1.sureAbsenceBtn = convertView.findViewById(R.id.sure_absence_layout);
                    holder1.tvNoAbsence = (TextView) convertView.findViewById(R.id.tv_repeat);
                    convertView.setTag(holder1);
                    break;
                case TYPE_ATTEND_NO_SUGGEST:
                    convertView = LayoutInflater.from(con).inflate(R.layout.item_meeting_attend_no_suggest_layout, null);
                    holder2 = new TypeHolder2();
                    holder2.title = (TextView) convertView.findViewById(R.id.mainTitle);
                    holder2.subtitle = (TextView) convertView.findViewById(R.id.subTitle);
                    holder2.sureAttend = convertView.findViewById(R.id.sure_attend_layout);
                    holder2.editSuggestBtn = convertView.findViewById(R.id.edit_suggest_layout);

                    convertView.setTag(holder2);
                    break;
                case TYPE_ATTEND_WITH_SUGGEST:
                    convertView = LayoutInflater.from(con).inflate(R.layout.item_meeting_attend, null);
                    holder3 = new TypeHolder3();
                    holder3.title = (TextView) convertView.findViewById(R.id.mainTitle);
                    holder3.subtitle = (TextView) convertView.findViewById(R.id.subTitle);
                    holder3.sureAttend = convertView.findViewById(R.id.absence_layout);
                    holder3.alreadySign = convertView.findViewById(R.id.sign_in_layout);
                    holder3.tvStatus = (TextView) convertView.findViewById(R.id.tv_no_absence);
                    convertView.setTag(holder3);
                    break;
                case TYPE_ABSENCE_NO_REASON:
                    convertView = LayoutInflater.from(con).inflate(R.layout.item_meeting_absence_no_reason_layout, null);
                    holder4 = new TypeHolder4();
                    holder4.title = (TextView) convertView.findViewById(R.id.mainTitle);
                    holder4.subtitle = (TextView) convertView.findViewById(R.id.subTitle);
                    holder4.editReasonBtn = convertView.findViewById(R.id.edit_reason_layout);
                    holder4.sureAasence = convertView.findViewById(R.id.sure_attend_layout);
                    convertView.setTag(holder4);
                    break;
            }
        } else {
            // ListView only recycles a view into a row of the same view type, so the tag can be
            // cast to the holder class that matches itemViewType.
            switch (itemViewType) {
                case TYPE_INIT:
                    holder = (TypeHolder0) convertView.getTag();
                    break;
                case TYPE_ABSENCE:
                    holder1 = (TypeHolder1) convertView.getTag();
                    break;
                case TYPE_ATTEND_NO_SUGGEST:
                    holder2 = (TypeHolder2) convertView.getTag();
                    break;
                case TYPE_ATTEND_WITH_SUGGEST:
                    holder3 = (TypeHolder3) convertView.getTag();
                    break;
                case TYPE_ABSENCE_NO_REASON:
                    holder4 = (TypeHolder4) convertView.getTag();
                    break;

            }
        }
        switch (itemViewType) {
            case TYPE_INIT:
                setView(holder, position);
                // Declared final so the click listener below can capture the dialog text chosen
                // for this row.
                final String infoStr;
                // A notice type of "1" marks an activity. It shows only a sign-up button and hides
                // the absence button, while other types offer both attend and cannot-attend.
                if ("1".equals(curNoticeType)) {//是活动
                    holder.tvAttend.setText("报名");
                    holder.absenceBtn.setVisibility(View.GONE);
                    infoStr = "您确定报名该活动吗？";
                } else {
                    holder.tvAttend.setText("确认参加");
                    holder.tvNoAbsence.setText("无法参加");
                    holder.absenceBtn.setVisibility(View.VISIBLE);
                    infoStr = "您确定参加该活动吗？";
                }
                // An isread value of "0" shows the unread marker. Any other value, including null,
                // hides it, which also resets a recycled row.
                if ("0".equals(bean.getIsread())) {
                    holder.weidu.setVisibility(View.VISIBLE);
                } else {
                    holder.weidu.setVisibility(View.GONE);
                }

                // Opens the absence-reason screen with request code 100, passing the notice id, a
                // fixed type of 0, the notice's own type as "type1" and the back-button title.
                holder.absenceBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", arrayList.get(position).getId());
                        bundle.putInt("type", 0);
                        bundle.putString("beforeTitle", "会议列表");
                        bundle.putString("type1", arrayList.get(position).getType());
                        ActivityUtils.toForResult(con, AbsenceReasonActivity.class, bundle, 100);
                    }
                });
                holder.attendBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // curPos must be set before the dialog shows, because the dialog's
                        // positive button reads curPos rather than the position argument.
                        curPos = position;
                        showSureAttendsDialog(position, infoStr);
                    }
                });
                break;
            case TYPE_ABSENCE:
                final String againStr;
                if ("1".equals(curNoticeType)) {//是活动
                    holder1.tvNoAbsence.setText("重新报名");
                    againStr = "您确定重新报名该活动吗？";
                } else {
                    holder1.tvNoAbsence.setText("重新确认参加");
                    againStr = "您确定重新参加该活动吗？";
                }
                Log.e("zmm", "无法出席--》" + holder1.tvNoAbsence.getText() + "--->" + bean.getTitle());
                holder1.sureAbsenceBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        curPos = position;
                        showSureAttendsDialog(position, againStr);

                    }
                });
                setView(holder1, position);
                break;
            case TYPE_ATTEND_NO_SUGGEST:
                setView(holder2, position);
                holder2.editSuggestBtn.setOnClickListener(new MyClickListener(position));
                break;
            case TYPE_ATTEND_WITH_SUGGEST:
                // An issignin value of "1" means the user has signed in. The signed-in marker then
                // replaces the cancel button, and the cancel text is only updated when that button
                // is visible.
                String is = bean.getIssignin();
                if ("1".equals(is)) {
                    holder3.alreadySign.setVisibility(View.VISIBLE);
                    holder3.sureAttend.setVisibility(View.GONE);
                } else {
                    holder3.alreadySign.setVisibility(View.GONE);
                    holder3.sureAttend.setVisibility((View.VISIBLE));
                    if ("1".equals(curNoticeType)) {
                        holder3.tvStatus.setText("取消报名");
                    } else {
                        holder3.tvStatus.setText("取消参加");
                    }
                }

                holder3.sureAttend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For activities, cancelling asks for confirmation and posts flag "2"
                        // directly. For other notices it opens the absence-reason screen with
                        // request code 100 instead.
                        if ("1".equals(curNoticeType)) {
                            curPos = position;
                            showAbsenceDialog(position, "您确定取消报名?");
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", arrayList.get(position).getId());
                            bundle.putInt("type", 0);
                            bundle.putString("beforeTitle", "会议列表");
                            bundle.putString("type1", arrayList.get(position).getType());
                            ActivityUtils.toForResult(con, AbsenceReasonActivity.class, bundle, 100);

                        }
                    }
                });
                setView(holder3, position);

                break;
            case TYPE_ABSENCE_NO_REASON:
                setView(holder4, position);
                holder4.sureAasence.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(con, "点击了重新参加" + position, Toast.LENGTH_SHORT).show();
                        curPos = position;
                        showSureAttendsDialog(position,"确定重新参加本次会议?");
                    }
                });
                holder4.editReasonBtn.setOnClickListener(new MyClickListener(position));
                break;
        }


        return convertView;
    }

    /**
     * Fills the title and the subtitle that every holder type shares. For example, place "Hall A"
     * gives "Hall A", a tab, then the start date formatted by TimeUtil with the pattern
     * "yyyy年MM月dd日".
     */
    private void setView(ViewHolder holder, int position) {
        NoticeDetailBean bean = arrayList.get(position);

        holder.title.setText(bean.getTitle());
        StringBuffer buffer = new StringBuffer();
        // An empty or null place is skipped along with its tab, so the subtitle holds only the
        // date.
        if (!TextUtils.isEmpty(bean.getPlace()))
            buffer.append(bean.getPlace()).append('\t');
        buffer.append(TimeUtil.getDateFormatStr(bean.getStartDate(), "yyyy年MM月dd日"));
        holder.subtitle.setText(buffer.toString());
    }

    /**
     * The message is applied only when the dialog is built. Both buttons clear the cached field,
     * so the next call builds a fresh dialog with the new text.
     */
    private void showSureAttendsDialog(final int position, String infoStr) {
        if (sureAttendsDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(con);
            builder.setTitle("提示!");
            builder.setIcon(R.mipmap.logo);
            builder.setMessage(infoStr);

            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    sureAttendsDialog = null;
                }
            });
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // A "yes" answer posts flag "1" (attend) for the item at curPos, along with
                    // that item's isread and type so the listener receives them later.
                    setState(arrayList.get(curPos).getId(), "1", arrayList.get(curPos).getIsread(), arrayList.get(curPos).getType());
                    sureAttendsDialog = null;
                }
            });
            sureAttendsDialog = builder.create();
        }
        sureAttendsDialog.show();
    }

    /**
     * Base holder that lets setView fill the title and subtitle for all five row layouts.
     */
    private class ViewHolder {
        public TextView title;
        public TextView subtitle;
    }

    private class TypeHolder0 extends ViewHolder {
        View absenceBtn;
        View attendBtn;
        public TextView tvNoAbsence;
        public TextView tvAttend;
        public View weidu;
    }

    private class TypeHolder1 extends ViewHolder {
        View sureAbsenceBtn;
        TextView tvNoAbsence;

    }

    /**
     * 确认参加-未提交建议
     */
    private class TypeHolder2 extends ViewHolder {
        View sureAttend;
        View editSuggestBtn;
    }
    /**
     * 确认参加-已提交建议
     */
    private class TypeHolder3 extends ViewHolder {
        View sureAttend;
        View alreadySign;
        public TextView tvStatus;
    }
    /**
     * 无法出席-未选择原因
     */
    private class TypeHolder4 extends ViewHolder {
        View editReasonBtn;
        View sureAasence;
    }

    /**
     * Keeps its row position so the handler can look up the item when clicked. It switches on the
     * clicked view's id, and views with other ids do nothing.
     */
    private class MyClickListener implements View.OnClickListener {
        private int pos;

        public MyClickListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View view) {
            // Request code 100 is used for the absence-reason screen and 101 for the suggestion
            // screen, so result handling can tell the two apart.
            switch (view.getId()) {
                case R.id.edit_reason_layout:
                    Bundle bundle = new Bundle();
                    bundle.putString("id", arrayList.get(pos).getId());
                    bundle.putInt("type", 0);
                    bundle.putString("type1", arrayList.get(pos).getType());
                    bundle.putString("beforeTitle", "会议列表");
                    ActivityUtils.toForResult(con, AbsenceReasonActivity.class, bundle, 100);
                    break;
                case R.id.edit_suggest_layout:
                    Bundle bundle1 = new Bundle();
                    // The whole notice bean is passed as a Serializable extra under the key
                    // "meeting", rather than just its id.
                    bundle1.putSerializable("meeting", (Serializable) arrayList.get(pos));
                    bundle1.putString("beforeTitle", "会议列表");
                    ActivityUtils.toForResult(con, MeetingSuggestActivity.class, bundle1, 101);
                    break;

            }
        }
    }

    /**
     * 更新已读或未读状态
     */
    public void updateView(int position) {
        //得到第一个可显示控件的位置，
        int visiblePosition = mListView.getFirstVisiblePosition();
        //只有当要更新的view在可见的位置时才更新，不可见时，跳过不更新
        if (position - visiblePosition >= 0) {
            //得到要更新的item的view
            View view = mListView.getChildAt(position - visiblePosition);
            //隐藏未读标记
            TypeHolder0 tag = (TypeHolder0) view.getTag();
            // Only a lower bound is checked above. position - visiblePosition is the child index
            // in the ListView, so position 7 with the first visible row at 5 updates child 2. The
            // view is looked up again here before the unread marker is hidden.
            tag.weidu = view.findViewById(R.id.weidu);
            tag.weidu.setVisibility(View.GONE);
        }
    }

    /**
     * flag 1 出席  2无法出席
     **/
    private void setState(String noticeId, final String flag, final String isread, final String type) {
        // Posts an attendance change to the server. Flag "1" means attend and "2" means cannot
        // attend. The loading dialog stays up until the error callback, the success callback or
        // the catch block dismisses it.
        mLoadDialog.show("请稍后...");
        Log.e("zmm", "adapter-->" + isread);
        UserInfo userInfo = AppHelper.getUserInfo(con);
        // The form carries the stored user's id and access token, the notice id and the flag.
        FormEncodingBuilder requestBody = new FormEncodingBuilder()
                .add("userId", userInfo.getId())
                .add("accessToken", userInfo.getAccessToken())
                .add("noticeid", noticeId)
                .add("flag", flag);
        OkHttpHelper.getInstance();
        // Every reply is parsed as a NoticeListBean. onError only dismisses the dialog and shows a
        // toast, and the listener is never called on that path.
        OkHttpHelper.post("attendUser/save?", requestBody, new MyCallback<NoticeListBean>() {
            @Override
            public void onError(Request request) {
                mLoadDialog.dismiss();
                Toast.makeText(con, "状态更新失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(NoticeListBean response) {
                try {
                    mLoadDialog.dismiss();
                    // Code 0 means success. The listener then gets the returned list together with
                    // the isread and type captured at call time, not values from the response.
                    if (response.getCode() == 0) {
                        NoticeListBean.NoticeList data = response.getData();
                        if (data != null) {
                            List<NoticeDetailBean> list = data.getList();
                            // A null or empty list is treated as success with nothing to report,
                            // so no callback is made.
                            if (list != null && list.size() > 0)
                                if (mOnStateChangeListener != null) {
                                    mOnStateChangeListener.stateChange(list, isread, type);
                                }
                        }
                    } else {
                        Toast.makeText(con, "状态更新失败:" + response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // An exception thrown while handling the response is only logged, and the
                    // loading dialog is dismissed so it cannot stay on screen.
                    LogDebug.e(TAG, "onError-->>" + e.toString());
                    mLoadDialog.dismiss();

                }

            }
        });
    }

    /**
     * Mirrors showSureAttendsDialog but uses its own cached field, so the two dialogs never share
     * a message.
     */
    private void showAbsenceDialog(final int position, String msg) {
        if (absenceDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(con);
            builder.setTitle("提示!");
            builder.setIcon(R.mipmap.logo);
            builder.setMessage(msg);
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    absenceDialog = null;
                }
            });
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Posts flag "2" (cannot attend) for the item at curPos, which the cancel
                    // handler sets just before showing this dialog.
                    setState(arrayList.get(curPos).getId(), "2", arrayList.get(curPos).getIsread(), arrayList.get(curPos).getType());
                    absenceDialog = null;
                }
            });
            absenceDialog = builder.create();

        }
        absenceDialog.show();
    }

    //自定义回调接口，状态更新后通知界面
    public interface OnStateChangeListener {
        /**
         * Receives the list returned by the server after a successful update, plus the isread and
         * type of the item whose state was changed.
         */
        public void stateChange(List<NoticeDetailBean> list, String isread, String type);
    }
}
