/*
 * Fills a ListView with SocialCom comments, one row per list entry, showing avatar, name, content
 * and creation date. getView inflates a row only when no recycled view is offered and stores the
 * looked-up child views in a holder set as the row's tag, so recycled rows skip findViewById.
 */
package com.dorrolor.hokai.jiadingapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.bean.SocialCom;
import com.dorrolor.hokai.jiadingapplication.utils.ImageLoaderUtils;
import com.dorrolor.hokai.jiadingapplication.utils.TimeUtil;

import java.util.List;

/**
 * 评论adapter
 */
public class SocialComAdapter extends android.widget.BaseAdapter {

	private Context context;
	private List<SocialCom> list;
	private LayoutInflater mInflater;

	public SocialComAdapter(Context context, List<SocialCom> list) {
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list yields an empty list view instead of an exception.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MyViewHolder holder;
		SocialCom com = list.get(position);
		// A fresh row gets its holder attached as tag; a recycled row was created by this branch
		// earlier, so its tag is that holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.social_com_item, parent, false);
			holder = new MyViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MyViewHolder) convertView.getTag();
		}
		// An empty photo URL loads the logo resource instead, with the logo also passed in the two
		// trailing slots.
		if (!TextUtils.isEmpty(com.getPhoto())) {
			ImageLoaderUtils.loadCircle(context, com.getPhoto(), holder.ivPhoto, R.mipmap.logo, R.mipmap.logo);
		} else {
			ImageLoaderUtils.loadCircle(context, R.mipmap.logo, holder.ivPhoto, R.mipmap.logo, R.mipmap.logo);
		}
		if (!TextUtils.isEmpty(com.getName())) {
			holder.tvName.setText(com.getName());
		}
		if (!TextUtils.isEmpty(com.getContent())) {
			holder.tvCom.setText(com.getContent());
		}
		if (!TextUtils.isEmpty(com.getCreateDate())) {
			// The date text must parse as a decimal long or Long.parseLong throws
			// NumberFormatException; it is then formatted with year, month and day markers as
			// yy年MM月dd日.
			long date = Long.parseLong(com.getCreateDate());
			holder.tvTime.setText(TimeUtil.getDateFormatStr(date, "yy年MM月dd日"));
		}

		return convertView;
	}

	private static class MyViewHolder {
		public MyViewHolder(View view) {
			itemView = view;
			tvCom = ((TextView) itemView.findViewById(R.id.tv_com));
			tvName = ((TextView) itemView.findViewById(R.id.tv_name));
			tvTime = ((TextView) itemView.findViewById(R.id.tv_time));
			ivPhoto = ((ImageView) itemView.findViewById(R.id.iv_photo));
		}

		private TextView tvCom;
		private TextView tvName;
		private TextView tvTime;
		private ImageView ivPhoto;
		private View itemView;
	}
}
