/*
 * Shows a list of ScoreModel entries, each row a key label and a count followed by 分. Rows are
 * inflated from item_score once and reused through a ViewHolder kept as the view tag.
 */
package com.dorrolor.hokai.jiadingapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.bean.ScoreModel;

import java.util.List;

/**
 * 用于显示评分列表
 */
public class ScoreAdapter extends android.widget.BaseAdapter {
    private LayoutInflater mInflater;
    private List<ScoreModel> list;

    public ScoreAdapter(Context context, List<ScoreModel> list) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives a count of 0, so the list view shows no rows.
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
        ViewHolder holder = null;
        ScoreModel model = list.get(position);
        if (convertView == null) {
            // Passing parent with attachToRoot false gives the row layout parameters from parent
            // while leaving the list view to attach the row itself.
            convertView = mInflater.inflate(R.layout.item_score, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv);
            holder.tvScore = (TextView) convertView.findViewById(R.id.tv_score);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A count of 5 shows as "5 分".
        holder.tvScore.setText(model.getCount() + " 分");
        holder.tvName.setText(model.getKey());
        return convertView;
    }

    class ViewHolder {
        TextView tvName;//内容
        TextView tvScore;//分数
    }
}
