/*
 * Fills one row for a Social item inside convert: the title, the creation time formatted by
 * TimeUtil and the total-point score, with views fetched through the holder.
 */
package com.dorrolor.hokai.jiadingapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.bean.Social;
import com.dorrolor.hokai.jiadingapplication.utils.TimeUtil;

import java.util.List;

public class LvZhiSheQingAdapter extends BaseAdapter<Social> {


    public LvZhiSheQingAdapter(Context context, List<Social> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, Social item, int position) {
        TextView tv_title_content = (TextView) holder.getView(R.id.tv_title_content);
        TextView tv_time_content = (TextView) holder.getView(R.id.tv_time_content);
        TextView tv_score_content = (TextView) holder.getView(R.id.tv_score_content);

        String title = item.getTitle();
        String createDate = item.getCreateDate();
        // A non-empty createDate must be a decimal long or Long.parseLong throws
        // NumberFormatException; an empty value or 0 leaves the time view's text unchanged.
        if (!TextUtils.isEmpty(createDate)) {
            long time = Long.parseLong(createDate);
            if (time != 0) {
                tv_time_content.setText(TimeUtil.getDateToString(time));
            }
        }
        String score = item.getTotalPoint();

        tv_title_content.setText(title);

        // A null or empty score is displayed as "0".
        if (!TextUtils.isEmpty(score)) {
            tv_score_content.setText(score);
        } else {
            tv_score_content.setText("0");
        }

    }
}
