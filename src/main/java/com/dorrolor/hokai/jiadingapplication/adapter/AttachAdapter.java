/*
 * Lists Attachment items in item_attach rows; the superclass is given the list and the layout, and
 * convert only sets each row's name text.
 */
package com.dorrolor.hokai.jiadingapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.bean.Attachment;

import java.util.List;

/**
 * 通知/会议详情里的附件列表：每行一个附件名，点击由调用方打开附件详情。
 */
public class AttachAdapter extends BaseAdapter<Attachment> {

    public AttachAdapter(Context context, List<Attachment> datas) {
        super(context, datas, R.layout.item_attach);
    }

    @Override
    public void convert(ViewHolder holder, Attachment item, int position) {
        TextView name = holder.getView(R.id.tv_attach_name);
        // An attachment without a name is listed as "附件N", N counting from 1.
        if (!TextUtils.isEmpty(item.getName())) {
            name.setText(item.getName());
        } else {
            // For example, the third row, if unnamed, reads 附件3.
            name.setText("附件" + (position + 1));
        }
    }
}
