/*
 * Backs a sticky-header list of two sections, contact groups first and custom groups after them,
 * addressed by one flat position split at contacts.size(). mSectionIndices holds the start of each
 * section as {0, contacts.size()}, and mSectionLetters holds the two fixed titles sized from it.
 * The constructor, refresh() and updateListView() rebuild them in that order, while clear()
 * empties them. getHeaderId, getHeaderView and the SectionIndexer methods all rely on that split.
 * Contact rows count their sub-list entries when present, and group rows are styled by their id.
 */
package com.dorrolor.hokai.jiadingapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.bean.ContactBean;
import com.dorrolor.hokai.jiadingapplication.bean.ContactFenZu;
import com.dorrolor.hokai.jiadingapplication.bean.GroupBean;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

public class LianXiRenFenZuAdapter2 extends android.widget.BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
    /**
     * First-section rows; their size separates the two sections in every lookup.
     */
    private List<ContactFenZu> contacts;
    /**
     * Second-section rows, placed after the contacts.
     */
    private List<GroupBean> list1;
    /**
     * Section start positions, {0, contacts.size()} when built and empty after clear().
     */
    private int[] mSectionIndices;
    /**
     * Section titles aligned with mSectionIndices and exposed through getSections().
     */
    private String[] mSectionLetters;
    private Context context;

    public LianXiRenFenZuAdapter2(Context context, List<ContactFenZu> contacts, List<GroupBean> list) {
        this.contacts = contacts;
        this.list1 = list;
        this.context = context;
        // Order matters: getSectionLetters allocates one title per entry already in
        // mSectionIndices.
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
    }

    /**
     * Produces exactly two starts; 4 contacts give {0, 4}, and an empty contact list gives {0, 0},
     * putting both sections at position 0.
     */
    private int[] getSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        sectionIndices.add(0);
        sectionIndices.add(contacts.size());
        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i).intValue();
        }
        return sections;
    }

    /**
     * Puts the contacts title in slot 0 and the groups title in slot 1, one per start from
     * getSectionIndices.
     */
    private String[] getSectionLetters() {
        String[] letters = new String[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (i == 0) {
                if (i < mSectionIndices.length) {
                    letters[i] = "通讯录";
                }
            } else if (i == 1) {
                if (i < mSectionIndices.length) {
                    letters[i] = "自定义讨论群组";
                }
            }

        }
        return letters;
    }


    /**
     * Rows before contacts.size() share header 0 and the rest header 1; with 4 contacts, position
     * 4 opens the second header.
     */
    @Override
    public long getHeaderId(int position) {
        if (position < contacts.size()) {
            return 0l;
        } else {
            return 1l;
        }
    }

    /**
     * The count covers both lists, the range that getItem maps from.
     */
    @Override
    public int getCount() {
        return contacts.size() + list1.size();
    }

    /**
     * With 4 contacts and 3 groups, position 5 returns list1.get(1); positions 0 to 3 come from
     * contacts.
     */
    @Override
    public Object getItem(int position) {
        if (position < contacts.size()) {
            return contacts.get(position);
        } else {
            return list1.get(position - contacts.size());
        }

    }

    /**
     * Ids equal positions, so they do not stay with an item when the lists change.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * One layout and holder serve both kinds of row; the branch depends on whether getItem
     * returned a ContactFenZu or a GroupBean.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Object object = getItem(position);
        // New views are inflated only when nothing is recycled, and the holder rides on the tag
        // for reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lian_xi_ren_fen_zu_layout, null);
            holder = new ViewHolder();
            holder.groupName = (TextView) convertView.findViewById(R.id.name);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            holder.ivArr = (ImageView) convertView.findViewById(R.id.arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        if (object instanceof ContactFenZu) {
            ContactFenZu contactFenZu = (ContactFenZu) object;
            ContactBean bean = contactFenZu.getContacts();
            String par = bean.getParentId();
            // A parent id of "0" replaces the name with 所有; the literal-first equals also handles
            // a null parent id.
            if ("0".equals(par)) {
                holder.groupName.setText("所有");
            } else {
                holder.groupName.setText(bean.getName());
            }
            // A non-empty sub-list shows its size with 个, so 4 entries read 4个; an empty sub-list
            // falls back to the bean's amount with 人. getList() must not return null.
            if (contactFenZu.getList().size() > 0) {
                holder.count.setText(contactFenZu.getList().size() + "个");
            } else {
                holder.count.setText(bean.getAmount() + "人");
            }


        } else {
            GroupBean bean = (GroupBean) object;
            // Id "0" gets the top-bar colour, no arrow and an empty count; "-1" counts in 个; other
            // ids count in 人. A null id would throw here.
            if (bean.getId().equals("0")) {
                holder.groupName.setTextColor(context.getResources().getColor(R.color.topbarColor));
                holder.ivArr.setVisibility(View.GONE);
                holder.count.setText("");
            } else if (bean.getId().equals("-1")) {
                holder.groupName.setTextColor(context.getResources().getColor(R.color.colorBlack));
                holder.ivArr.setVisibility(View.VISIBLE);
                holder.count.setText(bean.getAmount() + "个");
            } else {
                holder.groupName.setTextColor(context.getResources().getColor(R.color.colorBlack));
                holder.ivArr.setVisibility(View.VISIBLE);
                holder.count.setText(bean.getAmount() + "人");
            }
            // The name is set after styling, for every group row.
            holder.groupName.setText(bean.getName());


        }

        return convertView;
    }

    private class ViewHolder {
        public TextView groupName;
        public TextView count;
        public ImageView ivArr;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.header, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.header);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // Indexes mSectionLetters directly; after clear() the header text stays empty until the
        // arrays are rebuilt.
        if (mSectionLetters.length == 0) {
            holder.text.setText("");
        } else if (position < contacts.size()) {
            holder.text.setText(mSectionLetters[0]);
        } else {
            holder.text.setText(mSectionLetters[1]);
        }

        return convertView;
    }

    /**
     * 重新计算分组索引并刷新ListView,传入的列表不被使用
     */
    public void updateListView(List<UserInfo> list) {

        // Rebuilds the section arrays from the current contacts size, indices first, then redraws.
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        notifyDataSetChanged();
    }

    /**
     * Out-of-range sections are clamped: with {0, 4}, section 9 gives 4 and section -2 gives 0;
     * after clear() it returns 0.
     */
    @Override
    public int getPositionForSection(int section) {
        if (mSectionIndices.length == 0) {
            return 0;
        }


        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mSectionIndices[section];
    }

    /**
     * Scans for the first start greater than the position and returns the section before it: with
     * {0, 4}, position 1 gives 0 and position 6 gives 1. After clear() it returns -1.
     */
    @Override
    public int getSectionForPosition(int position) {
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    /**
     * Drops the section data but keeps both lists, so rows remain while section lookups return
     * their empty-array values.
     */
    public void clear() {
        mSectionIndices = new int[0];
        mSectionLetters = new String[0];
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the section arrays from the current contacts and notifies the list, restoring
     * headers after clear().
     */
    public void refresh() {
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        notifyDataSetChanged();
    }

    /**
     * Returns the current array itself; later rebuilds replace it instead of changing it.
     */
    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    class HeaderViewHolder {
        TextView text;
    }
}
