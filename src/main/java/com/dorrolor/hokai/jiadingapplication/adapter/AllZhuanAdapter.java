/*
 * Shows a list of people in a sticky-header list, where each row is a UserInfo and each header is
 * the contact name of the row at its position. Rows whose id is "-1" use a plain name-only layout,
 * and all other rows show photo, number, score and name. Section starts are computed from the
 * ZhuanBean groups handed to setZhuanBeanList: each group takes as many rows as it has members, or
 * one row if it is empty, and map links each group key to its first row. The constructor runs
 * before any groups exist, so callers must call setZhuanBeanList and then refresh before
 * getHeaderId can look up map.
 */
package com.dorrolor.hokai.jiadingapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.bean.ZhuanBean;
import com.dorrolor.hokai.jiadingapplication.contact.ImageOptionsManager;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllZhuanAdapter extends android.widget.BaseAdapter implements StickyListHeadersAdapter {

    /**
     * Shared ImageLoader singleton that loads each row's photo with the list display options.
     */
    private ImageLoader imageLoader;
    private LayoutInflater mInflater;
    /**
     * Rows shown, held by reference, so changes the caller makes appear after
     * notifyDataSetChanged; null gives an empty list.
     */
    private List<UserInfo> list;
    private List<ZhuanBean> zhuanBeanList;
    /**
     * Own copy of the map passed to setMaps, kept separate from the caller's map.
     */
    private Map<String, List<UserInfo>> maps;
    /**
     * First row position of each group, in group order, rebuilt by refresh.
     */
    private int[] mSectionIndices;
    /**
     * Group keys in the same order as mSectionIndices.
     */
    private String[] mSectionLetters;
    private Context context;
    /**
     * Group key to first row position; stays null until refresh runs with a non-empty group list.
     */
    private Map<String, Integer> map;

    public AllZhuanAdapter(Context context, List<UserInfo> list) {
        this.context = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        imageLoader = ImageLoader.getInstance();
    }


    @Override
    public int getCount() {
        return null == list ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // The two layouts are recycled separately, so a convertView handed back always matches the
        // row's type and its holder has the views that branch filled in.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // An id of exactly "-1" selects the name-only layout; a null id compares false and gets
        // the full layout.
        if ("-1".equals(list.get(position).getId())) {
            return 1;
        } else {
            return 0;
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int viewType = getItemViewType(position);
        ViewHolder holder;
        // Views are looked up once per inflated row and kept in the tag, and later binds reuse
        // them.
        if (convertView == null) {
            holder = new ViewHolder();
            if (viewType == 0) {
                convertView = mInflater.inflate(R.layout.item_all_zhuan, parent, false);
                holder.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_photo);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvBian = (TextView) convertView.findViewById(R.id.tv_bian);
                holder.tvScore = (TextView) convertView.findViewById(R.id.tv_score);
            } else {
                convertView = mInflater.inflate(R.layout.row_contact_with_checkbox, parent, false);
                holder.tvName = (TextView) convertView.findViewById(R.id.name);
                holder.tvBian = (TextView) convertView.findViewById(R.id.duty);
                holder.cb = (CheckBox) convertView.findViewById(R.id.checkbox);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserInfo userInfo = list.get(position);
        if (viewType == 0) {
            // Empty fields clear the view, so a recycled row does not show a previous
            // person's name, number or score.
            if (!TextUtils.isEmpty(userInfo.getName())) {
                holder.tvName.setText(userInfo.getName());
            } else {
                holder.tvName.setText("");
            }
            if (!TextUtils.isEmpty(userInfo.getNo())) {
                // The number is shown wrapped in fixed text on both sides, and the score gets a
                // unit suffix; an empty value leaves the view blank.
                holder.tvBian.setText("第" + userInfo.getNo() + "号");
            } else {
                holder.tvBian.setText("");
            }
            if (!TextUtils.isEmpty(userInfo.getPoint())) {
                holder.tvScore.setText(userInfo.getPoint() + "分");
            } else {
                holder.tvScore.setText("");
            }
            // The photo is requested on every bind with the shared list display options, whatever
            // the URL holds.
            imageLoader.displayImage(userInfo.getPhoto(), holder.ivPhoto, ImageOptionsManager.getListOptions());
        } else {
            holder.tvName.setText(userInfo.getName());
            // Name-only rows hide the checkbox and duty line that their layout contains.
            holder.cb.setVisibility(View.GONE);
            holder.tvBian.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View headerView, ViewGroup parent) {
        //header view holder pattern
        HeaderViewHolder headersHolder;
        if (headerView == null) {
            headersHolder = new HeaderViewHolder();
            headerView = LayoutInflater.from(context).inflate(R.layout.header_constacts_layout, parent, false);
            headersHolder.tvDuty = (TextView) headerView.findViewById(R.id.header);
            headersHolder.cb = (CheckBox) headerView.findViewById(R.id.cb);
            headerView.setTag(headersHolder);
        } else
            headersHolder = (HeaderViewHolder) headerView.getTag();
        // The header checkbox is always hidden, and only the title is used.
        headersHolder.cb.setVisibility(View.GONE);
        //set sections text
        if (mSectionLetters.length > 0)
            headersHolder.tvDuty.setText(list.get(position).getContactname());
        return headerView;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows with the same contact name get the same id, the first row of their group, so the
        // list draws one header per group; Map.get returns an Integer that is unboxed to long.
        if (null != list && list.size() > 0) {
            String headerName = list.get(position).getContactname();
            return map.get(headerName);
        } else return 0;
    }

    /**
     * builds the array with the start positions of the sections in the list
     */
    private int[] getSectionIndices() {
        // Example: group sizes 3, 0 and 2 give starts 0, 3 and 4, because the empty group still
        // takes one row.
        ArrayList<Integer> sectionIndices = new ArrayList<>();
        if (null != zhuanBeanList && zhuanBeanList.size() > 0) {
            map = new HashMap<>();
            sectionIndices.add(0);
            map.put(zhuanBeanList.get(0).getKey(), 0);
            int index = 0;
            for (int i = 1; i < zhuanBeanList.size(); i++) {
                String duty = zhuanBeanList.get(i).getKey();
                // Each start is the previous start plus the previous group's size, with an empty
                // group counted as one row.
                if (zhuanBeanList.get(i - 1).getList().size() == 0) {
                    index += 1;
                    sectionIndices.add(index);
                } else {
                    index += zhuanBeanList.get(i - 1).getList().size();
                    sectionIndices.add(index);
                }
                // A key seen again overwrites its earlier start, so the map keeps the last group
                // with that key.
                map.put(duty, index);
            }
        }
        // Without groups this returns an empty array.
        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }
        return sections;
    }

    private String[] getSectionLetters() {
        //Letters will be used for sections text
        String[] letters = new String[mSectionIndices.length];
        if (null != zhuanBeanList && zhuanBeanList.size() > 0) {
            for (int i = 0; i < zhuanBeanList.size(); i++) {
                letters[i] = zhuanBeanList.get(i).getKey();
            }
        }
        return letters;
    }

    class HeaderViewHolder {

        TextView tvDuty;
        CheckBox cb;

    }

    class ViewHolder {
        ImageView ivPhoto;
        TextView tvName;
        TextView tvBian;
        TextView tvScore;
        CheckBox cb;

    }

    /**
     * Copies the groups into the adapter's own list, so the caller may change its list afterwards;
     * section data is not rebuilt until refresh.
     */
    public void setZhuanBeanList(List<ZhuanBean> list) {
        if (zhuanBeanList != null) {
            zhuanBeanList.clear();
        } else {
            zhuanBeanList = new ArrayList<>();
        }
        zhuanBeanList.addAll(list);
    }

    public void setMaps(Map<String, List<UserInfo>> maps) {
        if (this.maps != null) {
            this.maps.clear();
        } else {
            this.maps = new HashMap<>();
        }
        this.maps.putAll(maps);
    }

    /**
     * Rebuilds starts before keys, because getSectionLetters sizes its array from mSectionIndices,
     * then redraws rows and headers.
     */
    public void refresh() {
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        notifyDataSetChanged();
    }
}
