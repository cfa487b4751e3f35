/*
 * Binds each TabModel to a row with its name in tv_left. When its icon is non-empty, that icon is
 * loaded into iv_icon with the logo as placeholder and error image.
 */
package com.dorrolor.hokai.jiadingapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.bean.TabModel;
import com.dorrolor.hokai.jiadingapplication.utils.ImageLoaderUtils;

import java.util.List;

public class SheQingAdapter2 extends BaseAdapter<TabModel> {

    private Context context;

    public SheQingAdapter2(Context c, List<TabModel> data, int layoutId) {
        super(c, data, layoutId);
        this.context = c;
    }

    @Override
    public void convert(ViewHolder holder, TabModel item, int position) {

        TextView tv = holder.getView(R.id.tv_left);
        ImageView iv_icon = holder.getView(R.id.iv_icon);
        tv.setText(item.getName());
        String icon = item.getIcon();
        // Both branches set visibility. A recycled row that hid the icon shows it again, and one
        // that showed it hides it for an empty icon.
        if(!TextUtils.isEmpty(icon)){
            iv_icon.setVisibility(View.VISIBLE);
            ImageLoaderUtils.load(context,icon,iv_icon, R.mipmap.logo,R.mipmap.logo);
        }else{
            iv_icon.setVisibility(View.GONE);
        }
    }
}
