/*
 * A dialog list of SubmitUnit labels, each with a radio button. Only the row whose position equals
 * curPos is checked. The radio state is set only when a row is drawn, so after setCurPos the list
 * must be redrawn, for example with notifyDataSetChanged, for the new choice to show.
 */
package com.dorrolor.hokai.jiadingapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.bean.SubmitUnit;

import java.util.List;

public class DialogAdpter extends android.widget.BaseAdapter{
    private Context context;
    private List<SubmitUnit> list;
    /**
     * Position of the checked row; any value outside 0..count-1, such as -1, leaves every row
     * unchecked.
     */
    private int curPos;
    private LayoutInflater mInflater;


    public DialogAdpter(Context context, List<SubmitUnit> list,int curPos) {
        this.context = context;
        this.list = list;
        this.curPos=curPos;
        this.mInflater = LayoutInflater.from(context);
    }

    public int getCurPos() {
        return curPos;
    }

    public void setCurPos(int curPos) {
        this.curPos = curPos;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty rather than failing.
        return list==null?0:list.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView;
        MyViewHolder holder = null;
        if (convertView == null) {
            // Inflating against the parent without attaching gives the row the parent's layout
            // params; the list itself adds the view.
            convertView = mInflater.inflate(R.layout.spinner_item, parent, false);
            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);
        } else{
            holder = (MyViewHolder) convertView.getTag();
        }
        itemView = holder.itemView;
        holder.tvRadius.setText(list.get(position).getLabel());
        // Both branches set the state, so a recycled row never keeps the previous row's check.
        if(position == curPos){
            holder.rb.setChecked(true);
        }else{
            holder.rb.setChecked(false);
        }

        return itemView;
    }

    /**
     * Caches the row's label and radio button on the view's tag, so findViewById runs only when a
     * row is first inflated.
     */
    public static class MyViewHolder {
        View itemView;
        TextView tvRadius;
        public RadioButton rb;
        public MyViewHolder(View itemView) {
            this.itemView = itemView;
            tvRadius = (TextView) itemView.findViewById(R.id.tv_radius);
            rb= (RadioButton) itemView.findViewById(R.id.rb);
        }
    }
}
