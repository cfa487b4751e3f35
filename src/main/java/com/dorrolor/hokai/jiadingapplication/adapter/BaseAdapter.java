/*
 * Generic list adapter that keeps the data list and one row layout, while subclasses only
 * implement convert to fill a row. getView fetches a ViewHolder, which inflates the layout for a
 * new row or takes the holder from a recycled view's tag, then calls convert with the row's item.
 * The holder caches child views by id, so each lookup runs findViewById only once per row.
 */
package com.dorrolor.hokai.jiadingapplication.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> datas;
    /**
     * Every row uses this layout, so any recycled view carries a holder built for it.
     */
    protected final int mItemLayoutId;

    public BaseAdapter(Context context, List<T> datas, int itemLayoutId) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.datas = datas;
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return null == datas ? 0 : datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder = getViewHolder(position, convertView,
                parent);
        convert(viewHolder, getItem(position), position);
        return viewHolder.getConvertView();
    }

    private ViewHolder getViewHolder(int position, View convertView,
                                     ViewGroup parent) {
        return ViewHolder.get(mContext, convertView, parent, mItemLayoutId,
                position);
    }

    /**
     * Called on every bind, for new and recycled rows, so it must set every view it uses.
     */
    public abstract void convert(ViewHolder viewHolder, T item, int position);

    static class ViewHolder {
        /**
         * Child views keyed by view id.
         */
        private final SparseArray<View> mViews;
        private View mConvertView;

        private ViewHolder(Context context, ViewGroup parent, int layoutId,
                           int position) {
            this.mViews = new SparseArray<>();
            mConvertView = LayoutInflater.from(context).inflate(layoutId,
                    parent, false);
            // setTag
            mConvertView.setTag(this);
        }

        /**
         * 拿到一个ViewHolder对象
         */
        public static ViewHolder get(Context context, View convertView,
                                     ViewGroup parent, int layoutId, int position) {
            if (convertView == null) {
                return new ViewHolder(context, parent, layoutId, position);
            }
            // A recycled view is taken to carry a holder in its tag, which holds as long as rows
            // come from this class.
            return (ViewHolder) convertView.getTag();
        }

        /**
         * 通过控件的Id获取对于的控件，如果没有则加入views
         */
        public <T extends View> T getView(int viewId) {
            View view = mViews.get(viewId);
            if (view == null) {
                view = mConvertView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            // Unchecked cast: asking for the wrong view type fails only where the result is
            // assigned. An id not in the layout returns null, and the lookup then repeats on each
            // call.
            return (T) view;
        }

        public View getConvertView() {
            return mConvertView;
        }


    }
}
