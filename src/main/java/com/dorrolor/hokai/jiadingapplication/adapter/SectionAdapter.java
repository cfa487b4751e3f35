/*
 * Binds each TabModel to a row with its name in tv_left and an optional icon loaded from the icon
 * value, using the logo as placeholder and error image.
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

public class SectionAdapter extends BaseAdapter<TabModel> {
    private Context context;

    public SectionAdapter(Context c, List<TabModel> data, int layoutId) {
        super(c, data, layoutId);
        this.context = c;
    }

    @Override
    public void convert(ViewHolder holder, TabModel item, int position) {

        TextView tv_left = holder.getView(R.id.tv_left);
        TextView tv_right = holder.getView(R.id.tv_right);
        ImageView iv_icon = holder.getView(R.id.iv_icon);
        String icon = item.getIcon();

        tv_left.setText(item.getName());
        // A null or empty icon hides the image view. The other branch sets VISIBLE again because a
        // recycled row may have been hidden.
        if(!TextUtils.isEmpty(icon)){
            iv_icon.setVisibility(View.VISIBLE);
            ImageLoaderUtils.load(context,icon,iv_icon, R.mipmap.logo,R.mipmap.logo);
        }else{
            iv_icon.setVisibility(View.GONE);
        }

    }
}
