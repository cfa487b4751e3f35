/*
 * Binds news rows through the shared BaseAdapter's convert hook, showing the title, the creation
 * date as "yyyy年MM月dd日", and the news image when it has a URL.
 */
package com.dorrolor.hokai.jiadingapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.bean.News;
import com.dorrolor.hokai.jiadingapplication.utils.ImageLoaderUtils;
import com.dorrolor.hokai.jiadingapplication.utils.TimeUtil;

import java.util.List;

public class DataListAdapter extends BaseAdapter<News>{

    private Context context;
    public DataListAdapter(Context context, List<News> list, int layout) {
        super(context, list, layout);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder holder, News data, int position) {

        TextView tv_left = holder.getView(R.id.tv_left);
        TextView tv_right = holder.getView(R.id.tv_right);
        ImageView imageview = holder.getView(R.id.iv_icon);

        String title = data.getTitle();
        String url = data.getImageUrl();
        long time = data.getCreateDate();
        // A null or empty URL hides the image view, so the row takes no space for it. Any URL
        // makes it visible again, which matters for recycled rows.
        if (!TextUtils.isEmpty(url)) {
            imageview.setVisibility(View.VISIBLE);
            // The logo resource is passed for both trailing image arguments.
            ImageLoaderUtils.load(context, url, imageview, R.mipmap.logo, R.mipmap.logo);
        }else{
            imageview.setVisibility(View.GONE);
        }
        // A creation date of 0 is treated as missing, and the date text is not set.
        if (time != 0) {
            tv_right.setText(TimeUtil.getDateFormatStr(time, "yyyy年MM月dd日"));
        }
        tv_left.setText(title);
    }
}
