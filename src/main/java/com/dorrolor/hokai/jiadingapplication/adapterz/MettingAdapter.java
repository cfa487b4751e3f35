/*
 * Shows meeting notices as list rows whose layout and buttons depend on each notice's flag and
 * status, and lets the user confirm or decline attendance. Tapping the decline or attend button on
 * an undecided row stores that row in curPos and opens a shared confirm dialog. The dialog's "是"
 * button posts the choice to attendUser/save through OkHttpHelper while a loading dialog is shown.
 * On a successful reply with a non-empty list, the OnStateChangeListener given to the constructor
 * receives that list plus the tapped row's isread and type, so the caller can refresh. Other
 * buttons open the absence-reason or suggestion screens for a result, and updateView hides the
 * unread marker on one visible row, which needs setmListView to have been called first.
 */
package com.dorrolor.hokai.jiadingapplication.adapterz;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

/**
 * 会议
 */
public class MettingAdapter extends BaseAdapter{
	
	private static final String TAG = "MettingAdapter";
	/**
	 * These are the row view types. getView uses each one to pick a layout and a holder class, and
	 * TYPE_COUNT must stay larger than the highest value.
	 */
	public static final int TYPE_INIT = 0;			
	public static final int TYPE_ABSENCE = 1;		
	public static final int TYPE_ATTEND_NO_SUGGEST = 2;	
	public static final int TYPE_ATTEND_WITH_SUGGEST = 3;	
	public static final int TYPE_ABSENCE_NO_REASON = 4;
	private int TYPE_COUNT = 5;
	private List<NoticeDetailBean> arrayList;
	private Context con;
	private LayoutInflater layoutInflater;
	private AlertDialog absenceDialog;
	private AlertDialog sureAttendsDialog;
	/**
	 * Holds the row whose button was tapped last. The confirm dialogs are built only once, so
	 * their buttons read this field instead of a position captured when they were first created.
	 */
	private int curPos;
	/**
	 * Holds the notice bound by the most recent getView call, and is read again later in that same
	 * call.
	 */
	private NoticeDetailBean bean;
	private LoadingDialog mLoadDialog;
	private OnStateChangeListener mOnStateChangeListener;
	/**
	 * Null until setmListView is called, and updateView dereferences it.
	 */
	private ListView mListView;
	
	public MettingAdapter(List<NoticeDetailBean> arrayList, Context con, OnStateChangeListener onStateChangeListener) {
		this.arrayList = arrayList;
		this.con = con;
		mLoadDialog = new LoadingDialog(con, R.style.load_dialog_style);
		this.mOnStateChangeListener = onStateChangeListener;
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

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		NoticeDetailBean bean = arrayList.get(position);
		String status = bean.getStatus();
		String flag = bean.getFlag();
		
		// The mapping is: flag "0" gives TYPE_INIT, "1" gives TYPE_ATTEND_WITH_SUGGEST, and "2"
		// with status "0" gives TYPE_ABSENCE_NO_REASON. Flag "2" with any other status, including
		// null, gives TYPE_ABSENCE. Any other flag, including null, falls back to TYPE_INIT.
		if("0".equals(flag)){
			return TYPE_INIT;
		}else if("1".equals(flag)){
			return TYPE_ATTEND_WITH_SUGGEST;
		}else if("2".equals(flag)){
			if("0".equals(status)){
				return TYPE_ABSENCE_NO_REASON;
			}else if("1".equals(status)){
				//没用
			}
				return TYPE_ABSENCE;
		}
		return TYPE_INIT;
	}

	@Override
	public long getItemId(int position) {
		// Integer.parseInt throws NumberFormatException unless the id string is a decimal int. For
		// example, "42" gives 42.
		return Integer.parseInt(arrayList.get(position).getId());
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		TypeHolder0 typeHolder0 = null;
		TypeHolder1 typeHolder1 = null;
		TypeHolder2 typeHolder2 = null;
		TypeHolder3 typeHolder3 = null;
		TypeHolder4 typeHolder4 = null;
		bean = arrayList.get(position);
		// A null convertView is inflated with the layout for its type, and a holder is stored as
		// its tag. A recycled view already matches the type, because getViewTypeCount keeps types
		// apart, so only its tag is cast.
		if(convertView == null){
			switch (type) {
			case TYPE_INIT:
				convertView = LayoutInflater.from(con).inflate(R.layout.item_meeting_init_layout , null);
				typeHolder0 = new TypeHolder0();
				typeHolder0.title = (TextView) convertView.findViewById(R.id.mainTitle);
				typeHolder0.subtitle = (TextView) convertView.findViewById(R.id.subTitle);
				typeHolder0.absenceBtn = convertView.findViewById(R.id.absence_layout);
				typeHolder0.attendBtn = convertView.findViewById(R.id.attend_layout);
				typeHolder0.tvNoAbsence = (TextView) convertView.findViewById(R.id.tv_no_absence);
				typeHolder0.tvAttend = (TextView) convertView.findViewById(R.id.tv_attend);
				typeHolder0.weidu = convertView.findViewById(R.id.weidu);
				typeHolder0.tvAttend.setText("确认参加");
				typeHolder0.tvNoAbsence.setText("无法参加");
				convertView.setTag(typeHolder0);
				break;
			case TYPE_ABSENCE:
				convertView = LayoutInflater.from(con).inflate(R.layout.item_meeting_absence_layout , null);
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
				typeHolder3.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
				convertView.setTag(typeHolder3);
				break;
			case TYPE_ABSENCE_NO_REASON:
				convertView = LayoutInflater.from(con).inflate(R.layout.item_meeting_absence_no_reason_layout, null);
				typeHolder4 = new TypeHolder4();
				typeHolder4.title = (TextView) convertView.findViewById(R.id.mainTitle);
				typeHolder4.subtitle = (TextView) convertView.findViewById(R.id.subTitle);
				typeHolder4.editReasonBtn = convertView.findViewById(R.id.edit_reason_layout);
				typeHolder4.sureAasence = convertView.findViewById(R.id.sure_attend_layout);
				convertView.setTag(typeHolder4);
				break;
			}
		}else{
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
			case TYPE_ABSENCE_NO_REASON:
				typeHolder4 = (TypeHolder4) convertView.getTag();
				break;
			}
		}
		
		
		
		// Binding runs on every call, for new and recycled rows alike. Click listeners are
		// therefore reattached with this call's position, replacing any stale position a recycled
		// row carried.
		switch (type) {
		case TYPE_INIT:
			setView(typeHolder0, position);
			if("0".equals(bean.getIsread())){
				//未读消息
				typeHolder0.weidu.setVisibility(View.VISIBLE);
			}else{
				typeHolder0.weidu.setVisibility(View.GONE);
			}
			//无法参加
			typeHolder0.absenceBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// This must be set before the dialog is shown, because the dialog's positive
					// button reads curPos and not this callback's position.
					curPos = position;
					showAbsenceDialog(position);
				}
			});
			//确定参加
			typeHolder0.attendBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					curPos = position;
					showSureAttendsDialog(position);
				}
			});
			break;
		case TYPE_ABSENCE:
			setView(typeHolder1, position);
			break;
		case TYPE_ATTEND_NO_SUGGEST:
			setView(typeHolder2, position);
			typeHolder2.editSuggestBtn.setOnClickListener(new MyClickListener(position));
			break;
		case TYPE_ATTEND_WITH_SUGGEST:
			if("1".equals(bean.getIssignin())){
				//已签到
				typeHolder3.tvStatus.setText("已签到");
			}else{
				typeHolder3.tvStatus.setText("已确认参加");
			}
			setView(typeHolder3, position);
			break;
		case TYPE_ABSENCE_NO_REASON:
			setView(typeHolder4, position);
			typeHolder4.editReasonBtn.setOnClickListener(new MyClickListener(position));
			break;
		}
		
		return convertView;
	}
	
	/**
	 * Fills the title and time line that every holder type shares. The text always starts with
	 * "会议时间:", and the range is appended only when both start and end are non-zero. For example, a
	 * notice whose start is 0 shows only the prefix.
	 */
	private void setView(ViewHolder holder , int position){
		NoticeDetailBean bean = arrayList.get(position);
		holder.title.setText(bean.getTitle());
		StringBuffer sb = new StringBuffer();
		sb.append("会议时间:");
		if(bean.getStartDate() != 0 && bean.getEndDate() != 0){
			// Both ends use the pattern yyyy年MM月dd日 HH:mm and are joined as tab, 至, tab.
			sb.append(TimeUtil.getDateFormatStr(bean.getStartDate(), "yyyy年MM月dd日 HH:mm"));
			sb.append('\t');
			sb.append("至");
			sb.append('\t');
			sb.append(TimeUtil.getDateFormatStr(bean.getEndDate(), "yyyy年MM月dd日 HH:mm"));
		}
		holder.subtitle.setText(sb.toString());
	}
	
	private class ViewHolder{
		public TextView title;
		public TextView subtitle;
	}
	
	/**
	 * Holder for undecided rows: the two action buttons with their labels, and the unread marker
	 * weidu that updateView hides.
	 */
	private class TypeHolder0 extends ViewHolder{
		View absenceBtn;
		View attendBtn;
		TextView tvNoAbsence;
		TextView tvAttend;
		View weidu;
	}
	
	private class TypeHolder1 extends ViewHolder{
		View sureAbsenceBtn;
	}
	
	private class TypeHolder2 extends ViewHolder{
		View editSuggestBtn;
		View sureAttend;
	}
	
	private class TypeHolder3 extends ViewHolder{
		View sureAttend;
		View alreadySuggestBtn;
		TextView tvStatus;
	}
	
	private class TypeHolder4 extends ViewHolder{
		View editReasonBtn;
		View sureAasence;
	}

	/**
	 * 发送状态给服务器，成功后通知列表页面更新状态
	 */
	private void setState(String id , final String flag , final String isread , final String type){
		
		// The request sends userId, accessToken, noticeid and flag. The flag is "1" from the
		// attend dialog and "2" from the absence dialog. isread and type are not sent; they are
		// only handed back to the listener on success.
		mLoadDialog.show("请稍后...");
		Log.e("zmm", "adapter-->"+isread);
		UserInfo userInfo = AppHelper.getUserInfo(con);
		FormEncodingBuilder builder = new FormEncodingBuilder()
		.add("userId", userInfo.getId())
		.add("accessToken", userInfo.getAccessToken())
		.add("noticeid", id)
		.add("flag", flag);
		
		String url = "attendUser/save?";
		
		OkHttpHelper.getInstance();
		OkHttpHelper.post(url, builder, new MyCallback<NoticeListBean>() {

			@Override
			public void onError(Request request) {
				// The loading dialog is dismissed on both the error and success paths, so it does
				// not stay on screen after a reply.
				mLoadDialog.dismiss();
				Toast.makeText(con, "状态更新失败", 0).show();
			}

			@Override
			public void onSuccess(NoticeListBean bean) {
				try {
					mLoadDialog.dismiss();
					// A code of 0 means success. The listener is called only when data and a
					// non-empty list came back, so an empty list leaves the rows unchanged and
					// shows no message. A non-zero code shows the server's msg in a toast.
					if(bean.getCode() == 0){
						NoticeListBean.NoticeList data = bean.getData();
						if(data != null){
							List<NoticeDetailBean> list = data.getList();
							if(list != null && list.size() > 0){
								//更新列表数据
								if(mOnStateChangeListener != null){
									mOnStateChangeListener.stateChange(list , isread , type);
								}
							}
						}
					}else{
						Toast.makeText(con, "状态更新失败:"+bean.getMsg(), 0).show();
					}
				} catch (Exception e) {
					// Any exception while handling the reply, including one thrown by the
					// listener, is logged and not rethrown. The loading dialog has already been
					// dismissed by then.
					LogDebug.e(TAG, "onError-->>"+e.toString());
				}
			}
		});
		
	}
	
	/**
	 * Captures the row position at bind time and switches on the clicked view's id. This lets the
	 * same class serve both the edit-reason and edit-suggestion buttons.
	 */
	private class MyClickListener implements View.OnClickListener{
		
		private int pos;
		
		public MyClickListener(int pos) {
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.edit_reason_layout:
				Bundle bundle1 = new Bundle();
				// Passes the notice id, type 0 and the back-button label "返回" to
				// AbsenceReasonActivity. Its request code of 100 differs from the suggestion
				// screen's 101, so the two results stay distinct.
				bundle1.putString("id", arrayList.get(pos).getId());
				bundle1.putInt("type", 0);
				bundle1.putString("beforeTitle", "返回");
				ActivityUtils.toForResult(con, AbsenceReasonActivity.class, bundle1, 100);
				break;
			case R.id.edit_suggest_layout:
				Bundle bundle2 = new Bundle();
				// The whole notice is passed to MeetingSuggestActivity, rather than only its id.
				bundle2.putSerializable("meeting", (Serializable) arrayList.get(pos));
				bundle2.putString("beforeTitle", "返回");
				ActivityUtils.toForResult(con, MeetingSuggestActivity.class, bundle2, 101);
				break;
			}
		}
		
	}
	
	private void showAbsenceDialog(final int position){
		// The dialog is built lazily once and then reused for every row. This works because the
		// positive button acts on curPos at click time. The negative button does nothing beyond
		// the dialog's default dismissal.
		if(absenceDialog == null){
			AlertDialog.Builder builder = new AlertDialog.Builder(con);
			builder.setTitle("提示!");
			builder.setIcon(R.mipmap.logo);
			builder.setMessage("您确认无法参加本次活动吗?");
			builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			
			builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Sends flag "2", which records that the user cannot attend.
					setState(arrayList.get(curPos).getId(), "2" , arrayList.get(curPos).getIsread() , arrayList.get(curPos).getType());
				}
			});
			absenceDialog = builder.create();
		}
		absenceDialog.show();
	}
	
	private void showSureAttendsDialog(final int position){
		if(sureAttendsDialog == null){
			AlertDialog.Builder builder = new AlertDialog.Builder(con);
			builder.setTitle("提示!");
			builder.setIcon(R.mipmap.logo);
			builder.setMessage("确定参加本次会议?");
			builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			
			builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Sends flag "1", which records that the user will attend.
					setState(arrayList.get(curPos).getId(), "1" , arrayList.get(curPos).getIsread() , arrayList.get(curPos).getType());
				}
			});
			sureAttendsDialog = builder.create();
		}
		sureAttendsDialog.show();
	}

	public void updateView(int position) {
		// The child index is the adapter position minus the first visible position. For example,
		// position 7 with first visible 5 gives child 2. A negative result means the row is
		// scrolled above the screen, and nothing is changed. The child's tag is cast to
		// TypeHolder0, so the row must be an undecided row.
		int visibleFirstPosi = mListView.getFirstVisiblePosition();
		int lastPosi = position - visibleFirstPosi;
		if(lastPosi >= 0){
			View view = mListView.getChildAt(lastPosi);
			TypeHolder0 holder = (TypeHolder0) view.getTag();
			// The marker is looked up again on the child view before it is hidden.
			holder.weidu = view.findViewById(R.id.weidu);
			holder.weidu.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Implemented by the caller of the constructor. It receives the server's refreshed notice list
	 * plus the isread and type of the row whose state was just saved.
	 */
	public interface OnStateChangeListener{
		public void stateChange(List<NoticeDetailBean> list, String isread, String type);
	}
	
}
