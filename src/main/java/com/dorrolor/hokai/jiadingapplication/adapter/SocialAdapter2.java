/*
 * Binds a list of Social posts to a RecyclerView, where a null entry in the list stands for a
 * trailing load-more footer rather than a post. getItemViewType picks the row type from that null
 * check, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills either the
 * footer from the shared str text or a post row from the Social at that position. Callers change
 * the footer text with setText, toggle the count views with setVisivilty and receive row taps
 * through setOnItemClickListener; each change shows on the next bind.
 */
package com.dorrolor.hokai.jiadingapplication.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.bean.Social;
import com.dorrolor.hokai.jiadingapplication.utils.ImageLoaderUtils;
import com.dorrolor.hokai.jiadingapplication.utils.TimeUtil;

import java.util.List;

public class SocialAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_FOOTER = 1;
	private boolean isLoadMore = true;
	private Context context;
	private LayoutInflater mInflater;
	private List<Social> list;
	private MyItemClickListener mItemClickListener;
	/**
	 * When true, post rows show the read and comment counts and hide the praise count; when false
	 * all three count views are hidden.
	 */
	private boolean isVisivilty;

	public int getCurRose() {
		return curRose;
	}

	public void setCurRose(int curRose) {
		this.curRose = curRose;
	}

	private int curRose;

	public void setVisivilty(boolean visivilty) {
		isVisivilty = visivilty;
	}

	/**
	 * The list is kept by reference, so the caller's later edits to it, such as appending or
	 * removing the null footer entry, are what the adapter shows after a notify call.
	 */
	public SocialAdapter2(Context context, List<Social> list) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_ITEM) {
			View view = mInflater.inflate(R.layout.item_social, parent, false);
			return new MyViewHolder(view);
		} else if (viewType == TYPE_FOOTER) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footerview, parent, false);
			return new FooterViewHolder(view);
		}

		return null;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

		if (holder instanceof FooterViewHolder) {
			// An empty footer text leaves the footer views as they were last bound.
			if (!TextUtils.isEmpty(str)) {
				// The progress bar is hidden only for this exact end-of-list text; any other text,
				// including the default loading text, shows it.
				if ("没有更多了".equals(str)) {
					((FooterViewHolder) holder).progressBar.setVisibility(View.GONE);
				} else {
					((FooterViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
				}
				((FooterViewHolder) holder).tvMore.setText(str);
			}
		} else if (holder instanceof MyViewHolder) {
			MyViewHolder myHolder = ((MyViewHolder) holder);
			// position indexes the same list that getItemViewType checked, so the entry here is
			// non-null.
			Social social = list.get(position);
			if (!TextUtils.isEmpty(social.getTitle())) {
				myHolder.tvTitle.setText(social.getTitle());
			}
			if (!TextUtils.isEmpty(social.getAuthor())) {
				myHolder.tvName.setText(social.getAuthor());
			}
			if (isVisivilty) {
				myHolder.tvZan.setVisibility(View.GONE);
				myHolder.tvRead.setVisibility(View.VISIBLE);
				myHolder.tvCom.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(social.getPraise())) {
					myHolder.tvZan.setText(social.getPraise());
				}
				if (!TextUtils.isEmpty(social.getReplay())) {
					myHolder.tvCom.setText(social.getReplay());
				}
				if (!TextUtils.isEmpty(social.getReadNum())) {
					myHolder.tvRead.setText(social.getReadNum());
				}
			} else {
				myHolder.tvZan.setVisibility(View.GONE);
				myHolder.tvRead.setVisibility(View.GONE);
				myHolder.tvCom.setVisibility(View.GONE);
			}

			// Both branches load a circular image with the logo resource in the two trailing
			// slots; an empty photo URL loads the logo itself.
			if (!TextUtils.isEmpty(social.getPhoto())) {
				ImageLoaderUtils.loadCircle(context, social.getPhoto(), myHolder.ivPhoto, R.mipmap.logo, R.mipmap.logo);
			} else {
				ImageLoaderUtils.loadCircle(context, R.mipmap.logo, myHolder.ivPhoto, R.mipmap.logo, R.mipmap.logo);
			}
			if (!TextUtils.isEmpty(social.getCreateDate())) {
				// createDate must parse as a decimal long, or Long.parseLong throws
				// NumberFormatException and the bind fails.
				String date = TimeUtil.getDateFormatStr(Long.parseLong(social.getCreateDate()), "yy-MM-dd");
				myHolder.tvTime.setText(date);
			}
		}
	}

	@Override
	public int getItemCount() {
		// The null footer entry is counted too, since it occupies a list slot.
		return list == null ? 0 : list.size();
	}

	public void setText(String text) {
		str = text;
	}

	/**
	 * Footer text shared by every footer bind; it holds the loading text until setText replaces
	 * it.
	 */
	String str = "正在加载更多";

	@Override
	public int getItemViewType(int position) {
		if (list.get(position) == null) {                                  //空元素作为底部加载视图
			return TYPE_FOOTER;
		} else {                                               //否则就是正常的view
			return TYPE_ITEM;
		}
	}

	public interface MyItemClickListener {
		void onItemClick(View view, int postion);
	}

	public void setOnItemClickListener(MyItemClickListener listener) {
		this.mItemClickListener = listener;
	}

	class FooterViewHolder extends RecyclerView.ViewHolder {

		TextView tvMore;

		ProgressBar progressBar;

		public FooterViewHolder(View view) {
			super(view);
			tvMore = (TextView) view.findViewById(R.id.pull_to_refresh_loadmore_text);
			progressBar = (ProgressBar) view.findViewById(R.id.pull_to_refresh_load_progress);
		}
	}

	public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private TextView tvTitle;
		private TextView tvTime;
		private ImageView ivPhoto;
		private TextView tvName;
		private TextView tvCom;
		private TextView tvRead;
		private TextView tvZan;
		private View itemView;

		public MyViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			tvTitle = ((TextView) itemView.findViewById(R.id.tv_title));
			tvTime = (TextView) itemView.findViewById(R.id.tv_time);
			ivPhoto = ((ImageView) itemView.findViewById(R.id.iv_photo));
			tvName = (TextView) itemView.findViewById(R.id.tv_name);
			tvCom = ((TextView) itemView.findViewById(R.id.tv_com));
			tvRead = ((TextView) itemView.findViewById(R.id.tv_read));
			tvZan = ((TextView) itemView.findViewById(R.id.tv_zan));
			this.itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Taps are dropped when no listener is set; otherwise the listener gets the clicked
			// view and the holder's position.
			if (mItemClickListener != null) {
				mItemClickListener.onItemClick(v, getPosition());
			}
		}
	}
}
