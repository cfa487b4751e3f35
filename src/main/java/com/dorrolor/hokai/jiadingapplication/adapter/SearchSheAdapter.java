/*
 * Binds Social items to search result rows showing title, author name, submitting department, a
 * feedback badge, an avatar and a publish date. The current role is read once in the constructor
 * and decides two things for every row. Role 1 shows a circular avatar and puts the author before
 * the date. Any other role hides the avatar and shows the block placeholder view instead.
 */
package com.dorrolor.hokai.jiadingapplication.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.bean.Social;
import com.dorrolor.hokai.jiadingapplication.utils.ImageLoaderUtils;
import com.dorrolor.hokai.jiadingapplication.utils.TimeUtil;

import java.util.List;

public class SearchSheAdapter extends BaseAdapter<Social> {

    private Context context;
    /**
     * The role is captured at construction, so only a newly created adapter sees a later role
     * change.
     */
    private int curRose;//当前角色

    public SearchSheAdapter(Context c, List<Social> data, int layoutId) {
        super(c, data, layoutId);
        this.context = c;
        curRose= AppHelper.getCurRosr(context);
    }

    @Override
    public void convert(ViewHolder holder, Social item, int position) {

        TextView tv_title = holder.getView(R.id.tv_title);
        TextView tv_content = holder.getView(R.id.tv_content);
        TextView tv_time = holder.getView(R.id.tv_time);
        TextView tv_feedback = holder.getView(R.id.tv_feedback);//是否反馈
        ImageView iv_photo = holder.getView(R.id.iv_photo);//头像
        TextView tv_name = holder.getView(R.id.tv_name);//姓名
        View block_view = holder.getView(R.id.block);//占位图

        Drawable comDra;
        // isFeedback "1" gives the tips-colored 暂无反馈 badge with the com icon, and "2" gives the
        // red 已反馈 badge with com_red. Any other value sets nothing, so the view keeps the text,
        // color and icon it showed before.
        if ("1".equals(item.getIsFeedback())) {
            tv_feedback.setText("暂无反馈");
            comDra = context.getResources().getDrawable(R.mipmap.com);
            // 这一步必须要做，否则不会显示。
            comDra.setBounds(0, 0, comDra.getMinimumWidth(), comDra.getMinimumHeight());
            tv_feedback.setCompoundDrawables(comDra, null, null, null);
            tv_feedback.setTextColor(context.getResources().getColor(R.color.tips));
        } else if ("2".equals(item.getIsFeedback())) {
            tv_feedback.setText("已反馈");
            tv_feedback.setTextColor(context.getResources().getColor(R.color.color_red));
            comDra = context.getResources().getDrawable(R.mipmap.com_red);
            // 这一步必须要做，否则不会显示。
            comDra.setBounds(0, 0, comDra.getMinimumWidth(), comDra.getMinimumHeight());
            tv_feedback.setCompoundDrawables(comDra, null, null, null);
        }
        // Title, author and department are set when present. An empty value clears the text a
        // recycled row showed before.
        if(!TextUtils.isEmpty(item.getTitle())){
            tv_title.setText(item.getTitle());
        }else{
            tv_title.setText("");
        }
        if(!TextUtils.isEmpty(item.getAuthor())){
            tv_name.setText(item.getAuthor());
        }else{
            tv_name.setText("");
        }

        if(!TextUtils.isEmpty(item.getSubmitDepartment())){
            tv_content.setText(item.getSubmitDepartment());
        }else{
            tv_content.setText("");
        }

        // Visibility is set in every branch because rows are recycled. With no photo, role 1 loads
        // the logo resource itself into the circular view.
        if(!TextUtils.isEmpty(item.getPhoto())){
            if(curRose==1){
                iv_photo.setVisibility(View.VISIBLE);
                block_view.setVisibility(View.GONE);
                ImageLoaderUtils.loadCircle(context,item.getPhoto(),iv_photo, R.mipmap.logo,R.mipmap.logo);
            }else{
                iv_photo.setVisibility(View.GONE);
                block_view.setVisibility(View.VISIBLE);
            }
        }else{
            if(curRose==1) {
                iv_photo.setVisibility(View.VISIBLE);
                block_view.setVisibility(View.GONE);
                ImageLoaderUtils.loadCircle(context, R.mipmap.logo,
                        iv_photo, R.mipmap.logo, R.mipmap.logo);
            }else{
                iv_photo.setVisibility(View.GONE);
                block_view.setVisibility(View.VISIBLE);
            }
        }


        // createDate must parse as a long, or Long.parseLong throws NumberFormatException. An
        // empty value leaves tv_time unchanged.
        if(!TextUtils.isEmpty(item.getCreateDate())){
           String dateFormatStr= TimeUtil.getDateFormatStr(Long.parseLong(item.getCreateDate()),"yy-MM-dd");
           // Role 1 shows the author, then 发表于, then the yy-MM-dd date. Other roles show only 发表于
           // and the date.
           if(curRose==1){
               tv_time.setText(item.getAuthor()+"发表于"+dateFormatStr);
           }else{
               tv_time.setText("发表于"+dateFormatStr);
           }

        }

    }
}
