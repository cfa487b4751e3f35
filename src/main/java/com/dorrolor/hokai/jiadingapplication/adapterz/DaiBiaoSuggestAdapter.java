/*
 * Binds a list of DaiBiaoSuggest items to rows of a list view: getCount sizes the list, and
 * getView inflates item_dai_biao_suggest only when no recycled row is offered, caches its two
 * TextViews in a ViewHolder stored as the row's tag, then fills the title and content from the
 * item at that position.
 */
package com.dorrolor.hokai.jiadingapplication.adapterz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.beanz.DaiBiaoSuggest;

import java.util.List;

/**
 * 代表建议列表：每行显示建议标题和内容摘要，点击由调用方打开详情。
 */
public class DaiBiaoSuggestAdapter extends BaseAdapter {
    /**
     * Kept as the caller's own list, not copied, so a caller that changes it must call
     * notifyDataSetChanged; a null list makes getCount report 0.
     */
    private List<DaiBiaoSuggest> arrayList;
    private Context con;

    public DaiBiaoSuggestAdapter(List<DaiBiaoSuggest> arrayList, Context con) {
        this.arrayList = arrayList;
        this.con = con;
    }

    @Override
    public int getCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    public DaiBiaoSuggest getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Reusing convertView together with its tagged ViewHolder means findViewById runs once per
        // row view, not on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(con).inflate(R.layout.item_dai_biao_suggest, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DaiBiaoSuggest suggest = arrayList.get(position);
        holder.title.setText(suggest.getTitle());
        // The layout limits the summary to two lines; the full text is on the detail screen.
        holder.content.setText(suggest.getContent());
        return convertView;
    }

    private class ViewHolder {
        TextView title;
        TextView content;
    }
}
