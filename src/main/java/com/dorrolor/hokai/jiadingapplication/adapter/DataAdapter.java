/*
 * Binds document-directory rows through the shared BaseAdapter's convert hook. Each row shows the
 * directory's name and an icon chosen by its type: "0" gets the folder icon and "1" gets the pdf
 * icon.
 */
package com.dorrolor.hokai.jiadingapplication.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.bean.DataBean;
import com.dorrolor.hokai.jiadingapplication.bean.DocDir;

import java.util.List;

public class DataAdapter extends BaseAdapter<DataBean>{

    private Context context;
    public DataAdapter(Context context, List<DataBean> list, int layout) {
        super(context, list, layout);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder holder, DataBean data, int position) {

        TextView tv_left = holder.getView(R.id.tv_left);
        TextView tv_right = holder.getView(R.id.tv_right);
        ImageView imageview = holder.getView(R.id.imageview);

        DocDir docDir = data.getDocDir();
        // A DataBean without a DocDir leaves this row's views as they are.
        if (docDir != null) {
            String type = docDir.getType();
            // A type other than "0" or "1" sets no icon at all.
            if ("0".equals(type)) {
                imageview.setImageResource(R.mipmap.folder);
            } else if ("1".equals(type)) {
                imageview.setImageResource(R.mipmap.pdf);
            }
            tv_left.setText(docDir.getName());
        }
    }
}
