package com.dorrolor.hokai.jiadingapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.bean.TiAnData;
import com.dorrolor.hokai.jiadingapplication.utils.TimeUtil;

import java.util.List;

/**
 * 履职积分明细（提案、社情民意、档案条目）：每行显示名称、时间和所得分数。
 */
public class TianAdapter extends BaseAdapter<TiAnData> {

    public TianAdapter(Context context, List<TiAnData> datas) {
        // Every row inflates R.layout.item_tian, and convert fills it in.
        super(context, datas, R.layout.item_tian);
    }

    @Override
    public void convert(ViewHolder holder, TiAnData item, int position) {
        // Rows are recycled, so convert sets all three views on every bind. No field is left
        // showing a previous item.
        TextView tvTitle = holder.getView(R.id.tv_title);
        TextView tvTime = holder.getView(R.id.tv_time);
        TextView tvPoint = holder.getView(R.id.tv_point);

        tvTitle.setText(item.getTitle());
        // createDate is epoch milliseconds sent as a string; an empty or zero value clears the
        // time, so a recycled row never keeps another item's date.
        String createDate = item.getCreateDate();
        long time = 0;
        if (!TextUtils.isEmpty(createDate)) {
            try {
                time = Long.parseLong(createDate);
            } catch (NumberFormatException e) {
                // A createDate that is not a number is treated like a missing one, and the row
                // still shows its title and points.
                time = 0;
            }
        }
        tvTime.setText(time != 0 ? TimeUtil.getDateFormatStr(time, "yyyy年MM月dd日") : "");
        // An empty point is shown as "0 分".
        String point = item.getPoint();
        tvPoint.setText((TextUtils.isEmpty(point) ? "0" : point) + " 分");
    }
}
