package com.dorrolor.hokai.jiadingapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.activitys.QRCodeActivity;
import com.dorrolor.hokai.jiadingapplication.bean.NoticeDetailBean;
import com.dorrolor.hokai.jiadingapplication.utils.TimeUtil;

import java.io.Serializable;
import java.util.List;

public class GroupAdapter extends android.widget.BaseAdapter {
    private List<NoticeDetailBean> arrayList;
    private Context con;
    private String curNoticeType;
    private ListView mListView;

    public GroupAdapter(List<NoticeDetailBean> arrayList, Context con) {
        this.arrayList = arrayList;
        this.con = con;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public NoticeDetailBean getItem(int i) {
        return arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public ListView getmListView() {
        return mListView;
    }

    public void setmListView(ListView mListView) {
        this.mListView = mListView;
    }

    public String getCurNoticeType() {
        return curNoticeType;
    }

    public void setCurNoticeType(String curNoticeType) {
        this.curNoticeType = curNoticeType;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        NoticeDetailBean bean = arrayList.get(i);
        if (convertView == null) {
            convertView = LayoutInflater.from(con).inflate(R.layout.row_notice_layout, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.tag = (TextView) convertView.findViewById(R.id.tag);
            holder.QRCode = (View) convertView.findViewById(R.id.layout_qrcode);
            holder.author = (TextView) convertView.findViewById(R.id.tv_author);
            holder.weidu = (View) convertView.findViewById(R.id.weidu);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (("0").equals(curNoticeType)) {
            holder.QRCode.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(bean.getTitle())) {
            holder.title.setText(bean.getTitle());
        }
        if (!TextUtils.isEmpty(bean.getPlace())) {
            holder.subtitle.setText(bean.getPlace());
        }
        if (!TextUtils.isEmpty(bean.getPublistname())) {
            holder.author.setText("由" + bean.getPublistname() + "创建");
        }
        StringBuffer timeBufferStr = new StringBuffer();
        if (bean.getStartDate() != 0 && bean.getEndDate() != 0) {
            timeBufferStr.append(TimeUtil.getDateFormatStr(bean.getStartDate(), "yyyy年MM月dd日 HH:mm"));
            timeBufferStr.append('\t');
            timeBufferStr.append("至");
            timeBufferStr.append('\t');
            timeBufferStr.append(TimeUtil.getDateFormatStr(bean.getEndDate(), "yyyy年MM月dd日 HH:mm"));
        }
        holder.time.setText(timeBufferStr.toString());
        if (!TextUtils.isEmpty(bean.getContactsname())) {
            holder.tag.setText(bean.getContactsname());
        }
        holder.QRCode.setOnClickListener(new MyClickListener(i));

        if ("0".equals(bean.getIsread())) {
            holder.weidu.setVisibility(View.VISIBLE);
        } else {
            holder.weidu.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void updateView(int position) {
        int visiblePosition = mListView.getFirstVisiblePosition();
        int index = position - visiblePosition;
        if (index >= 0) {
            View convertView = mListView.getChildAt(index);
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.weidu = (View) convertView.findViewById(R.id.weidu);
            holder.weidu.setVisibility(View.GONE);
        }
    }

    class MyClickListener implements View.OnClickListener {
        int curPos;

        public MyClickListener(int curPos) {
            this.curPos = curPos;
        }

        @Override
        public void onClick(View view) {
            if (arrayList.get(curPos).getRegisterimage() != null) {
                Intent intent = new Intent(con, QRCodeActivity.class);
                intent.putExtra("noticeBean", (Serializable) arrayList.get(curPos));
                con.startActivity(intent);
            } else {
                Toast.makeText(con, "暂无二维码", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class ViewHolder {
        private TextView title;
        private TextView subtitle;
        private TextView time;
        private TextView tag;
        private View QRCode;
        private TextView author;
        private View weidu;
    }
}
