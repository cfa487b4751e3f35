/*
 * Serves a list of MettingBean items as rows built from the item_mine_dang_an_layout0 layout. A
 * new layout is inflated only when no recycled view is passed. getView then returns that view as
 * inflated or recycled.
 */
package com.dorrolor.hokai.jiadingapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.bean.MettingBean;

import java.util.List;

public class QuDaiBiaoMettingAdapter extends android.widget.BaseAdapter {
    private List<MettingBean> arrayList;
    private Context con;
    private LayoutInflater layoutInflater;

    public QuDaiBiaoMettingAdapter(List<MettingBean> arrayList, Context con) {
        this.arrayList = arrayList;
        this.con = con;
    }

    @Override
    public int getCount() {
        // This is the size of the list given to the constructor. The reference is stored without
        // copying, so later changes to the caller's list change the count.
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

    static class ViewHolder {
        ImageView TV_icon;
        TextView TV_name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(con).inflate(R.layout.item_mine_dang_an_layout0, null);

            // Each newly inflated row carries a holder as its tag, which the recycled path reads
            // back with getTag.
            convertView.setTag(new ViewHolder());
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        MettingBean bean = arrayList.get(position);
        return convertView;
    }
}
