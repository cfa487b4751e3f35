/*
 * Shows TagData entries as rows of tag names with a per-row select text that getView always
 * clears. updateView writes a new select text into one row in place by finding that row's
 * on-screen child in the ListView given through setmListView, without a full notifyDataSetChanged.
 * The mark lasts until getView next rebinds that row.
 */
package com.dorrolor.hokai.jiadingapplication.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.bean.Tag;
import com.dorrolor.hokai.jiadingapplication.bean.TagData;

import java.util.List;

/**
 * 标签列表适配器
 */
public class TuiSongTagAdapter extends android.widget.BaseAdapter {

    private List<TagData> arrayList;
    private Context con;
    /**
     * Must be set before updateView, which reads it without a null check.
     */
    private ListView mListView;

    public TuiSongTagAdapter(List<TagData> arrayList, Context con) {
        this.arrayList = arrayList;
        this.con = con;
    }


    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public TagData getItem(int i) {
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

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        TagData article = arrayList.get(i);
        if (view == null) {
            view = LayoutInflater.from(con).inflate(R.layout.row_tag, null);
            viewHolder = new ViewHolder();
            viewHolder.name = ((TextView) view.findViewById(R.id.name));
            viewHolder.select = ((TextView) view.findViewById(R.id.tv_select));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Clearing here wipes any text that updateView wrote once the row is rebound or recycled.
        viewHolder.select.setText("");
        Tag tag = article.getArchive();
        if (tag != null) {
            viewHolder.name.setText(tag.getName());
        }

        return view;
    }

    private class ViewHolder {
        public TextView name;
        public TextView select;
    }

    // 只刷新单个可见条目
    public void updateView(int annoucementPosition, String currentProgress) {
        // 得到第一个可显示控件的位置，
        int visiblePosition = mListView.getFirstVisiblePosition();
        // 只有当要更新的view在可见的位置时才更新，不可见时，跳过不更新
        if (annoucementPosition >= visiblePosition) {
            // 得到要更新的item的view
            int updateNotificationItemIndex = annoucementPosition - visiblePosition;
            // ListView children are only the rows currently laid out, so the child index is the
            // offset from the first visible position, e.g. item 7 with first visible 5 is child 2;
            // past the last laid-out row getChildAt returns null and nothing is updated.
            View view = mListView.getChildAt(updateNotificationItemIndex);
            if (view == null) {
                return;
            }
            //从view中取得holder
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.name = ((TextView) view.findViewById(R.id.name));
            TagData article = arrayList.get(annoucementPosition);
            Log.e("zmm", "选择了--->" + annoucementPosition);
            // Like getView, only sets the name when the archive is non-null.
            Tag tag = article.getArchive();
            if (tag != null) {
                holder.name.setText(tag.getName());
            }
            // The given text is shown as is in this row's select view.
            holder.select.setText(currentProgress);


        }
    }
}
