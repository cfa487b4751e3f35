/*
 * Shows users in two row layouts: score rows with photo, number and points, and name-only rows for
 * users whose id is "-1". getItemViewType and getViewTypeCount tell the ListView which layout each
 * position uses, so getView can reuse a recycled view of the same type. updateView rewrites one
 * visible row's score text in place, and it needs setmListView to have been called first.
 */
package com.dorrolor.hokai.jiadingapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.contact.ImageOptionsManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ContactAdapter2 extends android.widget.BaseAdapter {
    private Context context;
    private List<UserInfo> list;
    private LayoutInflater mInflater;
    private ImageLoader imageLoader;
    /**
     * Set through setmListView; updateView reads the list's visible children from it.
     */
    private ListView mListView;

    public ContactAdapter2(Context context, List<UserInfo> list) {
        this.context = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
    }

    public ListView getmListView() {
        return mListView;
    }

    public void setmListView(ListView mListView) {
        this.mListView = mListView;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns type 1 for a row whose id is "-1" and 0 for any other row; an empty list also
        // gives 0.
        if (list != null && list.size() > 0) {
            if ("-1".equals(list.get(position).getId())) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two values getItemViewType returns, so the ListView hands getView only views
        // of the position's own layout.
        return 2;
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
        View view = null;
        ViewHolder holder = null;
        int type = getItemViewType(position);
        // A recycled convertView already has this position's layout and holder, because of the
        // view-type methods above.
        if (convertView == null) {
            holder = new ViewHolder();
            if (type == 0) {
                view = mInflater.inflate(R.layout.item_all_zhuan, parent, false);
                holder.ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);
                holder.tvName = (TextView) view.findViewById(R.id.tv_name);
                holder.tvBian = (TextView) view.findViewById(R.id.tv_bian);
                holder.tvScore = (TextView) view.findViewById(R.id.tv_score);
            } else {
                view = mInflater.inflate(R.layout.row_contact_with_checkbox, parent, false);
                holder.tvName = (TextView) view.findViewById(R.id.name);
                holder.tvBian = (TextView) view.findViewById(R.id.duty);
                holder.cb = (CheckBox) view.findViewById(R.id.checkbox);
            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        UserInfo info = list.get(position);
        StringBuilder sb = new StringBuilder();
        // Empty fields are cleared so a recycled view does not keep the previous row's text.
        if (type == 0) {
            if (!TextUtils.isEmpty(info.getName())) {
                sb.append(info.getName());
                if (info.getName().length() == 2) {
                    sb.insert(1, "　");
                }
                holder.tvName.setText(sb);
            } else {
                holder.tvName.setText("");
            }
            if (!TextUtils.isEmpty(info.getNo())) {
                holder.tvBian.setText("第" + info.getNo() + "号");
            } else {
                holder.tvBian.setText("");
            }
            if (!TextUtils.isEmpty(info.getPoint())) {
                holder.tvScore.setText(info.getPoint() + "分");
            } else {
                holder.tvScore.setText("");
            }
            imageLoader.displayImage(info.getPhoto(), holder.ivPhoto, ImageOptionsManager.getListOptions());
        } else {
            // Name-only row: the checkbox and the second text line are hidden.
            sb.append(info.getName());
            if (info.getName().length() == 2) {
                sb.insert(1, "　");
            }
            holder.tvName.setText(sb);
            holder.cb.setVisibility(View.GONE);
            holder.tvBian.setVisibility(View.GONE);
        }
        return view;
    }

    public void updateView(int position, String text) {
        // Turns the list position into a child index by subtracting the first visible position;
        // for example, first visible 10 and position 12 give child 2.
        int visiblePos = position - mListView.getFirstVisiblePosition();
        // 只更新当前可见的条目
        if (visiblePos >= 0 && visiblePos < mListView.getChildCount()) {
            View currentView = mListView.getChildAt(visiblePos);
            ViewHolder holder = (ViewHolder) currentView.getTag();
            // Looks up the score layout's ids, so the target row must be a type 0 row. Only the
            // view changes, and the next full redraw shows info.getPoint() again.
            holder.ivPhoto = (ImageView) currentView.findViewById(R.id.iv_photo);
            holder.tvName = (TextView) currentView.findViewById(R.id.tv_name);
            holder.tvBian = (TextView) currentView.findViewById(R.id.tv_bian);
            holder.tvScore = (TextView) currentView.findViewById(R.id.tv_score);
            holder.tvScore.setText(text + "分");
        }
    }

    class ViewHolder {
        TextView tvName, tvBian, tvScore;
        ImageView ivPhoto;
        CheckBox cb;
    }
}
