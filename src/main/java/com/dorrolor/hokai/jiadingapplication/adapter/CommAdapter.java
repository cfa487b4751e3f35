/*
 * Read-only comment list: each row shows avatar, nickname, like count, content and a formatted
 * creation time, with no click handling. Views are found once per inflated row through
 * MyViewHolder and reused from the tag on later binds.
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
import com.dorrolor.hokai.jiadingapplication.bean.Comments;
import com.dorrolor.hokai.jiadingapplication.utils.ImageLoaderUtils;
import com.dorrolor.hokai.jiadingapplication.utils.TimeUtil;

import java.util.List;

public class CommAdapter extends android.widget.BaseAdapter {

    private Context context;
    /**
     * Comments shown, held by reference; null gives zero rows.
     */
    private List<Comments> mDatas;
    private LayoutInflater mInflater;

    public CommAdapter(Context context, List<Comments> datas) {
        this.context = context;
        this.mDatas = datas;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return null == mDatas ? 0 : mDatas.size();
    }

    @Override
    public Comments getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        MyViewHolder holder;
        if (null == view) {
            // Inflated with the parent but not attached, so the parent's layout parameters apply.
            view = mInflater.inflate(R.layout.item_com, viewGroup, false);
            holder = new MyViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (MyViewHolder) view.getTag();
        }
        Comments item = getItem(i);
        // Fields left empty are reset so a recycled row shows no old picture or text.
        if (!TextUtils.isEmpty(item.getPicurl()))
            ImageLoaderUtils.loadCircle(context, item.getPicurl(), holder.ivHeader, R.mipmap.logo, R.mipmap.logo);
        else
            holder.ivHeader.setImageResource(R.mipmap.logo);
        if (!TextUtils.isEmpty(item.getNickname()))
            holder.tvName.setText(item.getNickname());
        else
            holder.tvName.setText("");
        // The like count is shown as a bare number, 0 included.
        holder.tvZan.setText("" + item.getPraise());
        if (!TextUtils.isEmpty(item.getContent()))
            holder.tvContent.setText(item.getContent());
        else
            holder.tvContent.setText("");
        if (!TextUtils.isEmpty(item.getCreateDate()))
            holder.tvTime.setText(TimeUtil.getStandardDate(item.getCreateDate()));
        else
            holder.tvTime.setText("");


        return view;
    }

    private static class MyViewHolder {
        ImageView ivHeader;
        TextView tvName;
        TextView tvContent;
        TextView tvTime;
        TextView tvZan;

        /**
         * All lookups happen here once, so each bind only sets values.
         */
        public MyViewHolder(View view) {
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvContent = (TextView) view.findViewById(R.id.tv_com);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvZan = (TextView) view.findViewById(R.id.tv_zan);
            ivHeader = (ImageView) view.findViewById(R.id.iv_header);
        }

    }
}
