/*
 * Binds comments into rows built by the generic adapter and lets the user like or unlike each one.
 * A tap on the like count sends a praise request with the comment id and its current status. Only
 * after the server answers with code 0 does setView swap the icon, show the new count and write
 * status and count back into the comment. A failed call or a non-zero code shows a toast and
 * leaves the row unchanged.
 */
package com.dorrolor.hokai.jiadingapplication.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.bean.Comments;
import com.dorrolor.hokai.jiadingapplication.bean.RootBean;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.MyParams;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.utils.ImageLoaderUtils;
import com.dorrolor.hokai.jiadingapplication.utils.TimeUtil;
import com.squareup.okhttp.Request;

import java.util.List;

public class ComAdapter extends BaseAdapter<Comments> {

    /**
     * Same context the base class stores, kept here for resources, toasts and image loading.
     */
    private Context context;

    public ComAdapter(Context context, List<Comments> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder viewHolder, Comments item, int position) {
        ImageView iv_header = (ImageView) viewHolder.getView(R.id.iv_header);
        TextView tv_name = (TextView) viewHolder.getView(R.id.tv_name);
        TextView tv_zan = (TextView) viewHolder.getView(R.id.tv_zan);
        TextView tv_com = (TextView) viewHolder.getView(R.id.tv_com);
        TextView tv_time = (TextView) viewHolder.getView(R.id.tv_time);
        if (!TextUtils.isEmpty(item.getPicurl())) {
            // Loads the avatar cropped round, with the logo as placeholder and error image;
            // without a URL the logo is set directly.
            ImageLoaderUtils.loadCircle(context, item.getPicurl(), iv_header, R.mipmap.logo, R.mipmap.logo);
        } else {
            iv_header.setImageResource(R.mipmap.logo);
        }
        if (!TextUtils.isEmpty(item.getNickname()))
            tv_name.setText(item.getNickname());
        else
            tv_name.setText("");
        // Binding through setView also writes status and count back into the item, which leaves
        // them unchanged here since both come from the item.
        setView(item.getPraiseStatus(), tv_zan, "" + item.getPraise(), item);
        // A new listener per bind ties the count to the row's current position, so a recycled view
        // acts on the comment it now shows.
        tv_zan.setOnClickListener(new MyClickListener(position, tv_zan));
        if (!TextUtils.isEmpty(item.getContent()))
            tv_com.setText(item.getContent());
        else
            tv_com.setText("");
        if (!TextUtils.isEmpty(item.getCreateDate()))
            tv_time.setText(TimeUtil.getStandardDate(item.getCreateDate()));
        else
            tv_time.setText("");
    }

    private void setView(String isZan, TextView tv_zan, String zan, Comments item) {
        // Status "1" means liked and shows the filled icon; any other value, null included, shows
        // the off icon.
        Drawable drawable = "1".equals(isZan) ? context.getResources().getDrawable(R.mipmap.dianzan) : context.getResources().getDrawable(R.mipmap.dianzanoff);
        tv_zan.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        tv_zan.setCompoundDrawablePadding(4);
        tv_zan.setText("" + zan);
        item.setPraiseStatus(isZan);
        // zan is built from an int in each call here, so parsing it back succeeds.
        item.setPraise(Integer.parseInt(zan));
    }

    private class MyClickListener implements View.OnClickListener {
        private int pos;
        private TextView tvZan;
        /**
         * Status and count computed on the latest tap, read back when the response arrives.
         */
        private String curStatus;
        private int curNum;

        public MyClickListener(int pos, TextView tv_zan) {
            this.pos = pos;
            this.tvZan = tv_zan;
        }

        @Override
        public void onClick(View v) {
            // The item is read at tap time, so its status reflects earlier likes on this row.
            final Comments item = getItem(pos);
            int preNum = item.getPraise();
            MyParams params = OkHttpHelper.getPublicParams();
            params.addFormDataPart("businessType", "2");
            params.addFormDataPart("commentsId", item.getId());
            // The request carries the status before the tap. Example: liked with 5 likes sends "1"
            // and expects 4; not liked with 0 likes sends "0" and expects 1.
            if ("1".equals(item.getPraiseStatus())) {
                curStatus = "1";
                curNum = preNum - 1;
            } else {
                curStatus = "0";
                curNum = preNum + 1;
            }
            params.addFormDataPart("praiseFlag", curStatus);
            OkHttpHelper.getInstance().post("praise/save?", params, new MyCallback<RootBean>() {
                @Override
                public void onSuccess(RootBean o) {
                    if (o.getCode() == 0) {
                        // Keeps the shown count from going below zero.
                        if (curNum < 0) {
                            curNum = 0;
                        }
                        // The new status is the opposite of the one sent.
                        if ("1".equals(curStatus)) {
                            setView("0", tvZan, curNum + "", item);
                        } else {
                            setView("1", tvZan, curNum + "", item);
                        }
                    } else {
                        Toast.makeText(context, "操作失败" + o.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Request request) {
                    // The toast shows the request's text form, since no error detail reaches this
                    // method.
                    Toast.makeText(context, "操作失败" + request.toString(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
