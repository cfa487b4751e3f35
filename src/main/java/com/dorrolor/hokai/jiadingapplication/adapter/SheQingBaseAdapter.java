/*
 * Binds each Social item to a row with its title on the left, its photo as an optional icon, and
 * its createDate formatted as yy-MM-dd on the right.
 */
package com.dorrolor.hokai.jiadingapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.bean.Social;
import com.dorrolor.hokai.jiadingapplication.utils.ImageLoaderUtils;
import com.dorrolor.hokai.jiadingapplication.utils.TimeUtil;

import java.util.List;

public class SheQingBaseAdapter extends BaseAdapter<Social> {

    private Context context;

    public SheQingBaseAdapter(Context c, List<Social> data, int layoutId) {
        super(c, data, layoutId);
        this.context = c;
    }

    @Override
    public void convert(ViewHolder holder, Social item, int position) {
        TextView tv = holder.getView(R.id.tv_left);
        TextView tv_right = holder.getView(R.id.tv_right);
        ImageView iv_icon = holder.getView(R.id.iv_icon);
        // The photo value serves as the icon. A non-empty value loads it with the logo as
        // placeholder and error image, an empty one hides iv_icon, and both branches set
        // visibility for recycled rows.
        String icon = item.getPhoto();
        tv.setText(item.getTitle());
        if(!TextUtils.isEmpty(icon)){
            iv_icon.setVisibility(View.VISIBLE);
            ImageLoaderUtils.load(context,icon,iv_icon, R.mipmap.logo,R.mipmap.logo);
        }else{
            iv_icon.setVisibility(View.GONE);
        }
        // A null or empty createDate shows no date; a non-numeric createDate
        // throws NumberFormatException.
        if(TextUtils.isEmpty(item.getCreateDate())){
            tv_right.setText("");
        }else{
            tv_right.setText(TimeUtil.getDateFormatStr(Long.parseLong(item.getCreateDate()),"yy-MM-dd"));
        }
    }
}
