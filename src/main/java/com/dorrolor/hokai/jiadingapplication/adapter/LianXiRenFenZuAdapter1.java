/*
 * Feeds a sticky-header list with two sections: first the ContactFenZu rows, then the GroupBean
 * rows, addressed by one flat position where positions below contacts.size() read from contacts
 * and the rest read from list1 offset by that size. The constructor and refresh() build
 * mSectionIndices as {0, contacts.size()} and mSectionLetters as the two fixed titles.
 * getHeaderView and the SectionIndexer methods read those arrays, so they must be rebuilt when the
 * contact count changes. clear() empties both arrays until refresh() runs again, and both kinds of
 * row share one layout through a tag-held ViewHolder.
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
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

public class LianXiRenFenZuAdapter1 extends android.widget.BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
    /**
     * First-section rows; their count is the boundary that every position lookup in this class
     * compares against.
     */
    private List<ContactFenZu> contacts;
    /**
     * Second-section rows, shown after all contacts.
     */
    private List<GroupBean> list1;
    /**
     * Start position of each section: {0, contacts.size()} once built, empty after clear().
     */
    private int[] mSectionIndices;
    /**
     * Header titles, one per entry of mSectionIndices, also returned by getSections().
     */
    private String[] mSectionLetters;
    private Context context;

    public LianXiRenFenZuAdapter1(Context context, List<ContactFenZu> contacts, List<GroupBean> list) {
        this.contacts = contacts;
        this.list1 = list;
        this.context = context;
        // Indices must be built before letters, because getSectionLetters sizes its array from
        // mSectionIndices.
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
    }

    /**
     * Always yields two starts. For 3 contacts it returns {0, 3}, so section 1 begins at the first
     * group even when list1 is empty; with no contacts it returns {0, 0}.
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
     * Gives slot 0 the contacts title and slot 1 the groups title, matching the two starts from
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
     * Header id 0 for contact rows and 1 for group rows, so the sticky list draws one header per
     * section; with 3 contacts, position 3 is the first row with id 1.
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
     * Row count spans both lists; getItem expects positions below this total.
     */
    @Override
    public int getCount() {
        return contacts.size() + list1.size();
    }

    /**
     * Maps the flat position into the right list: with 3 contacts and 2 groups, position 4 returns
     * list1.get(4 - 3), the second group.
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
     * The position doubles as the id, so ids follow row order rather than the item.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Chooses the binding by the runtime type returned from getItem; both kinds of row use the
     * same layout and ViewHolder.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Object obj = getItem(position);
        // Inflates only when no recycled view is offered; the holder stored as the tag saves
        // repeated findViewById calls.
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


        // Contact rows are ContactFenZu; every other item is cast to GroupBean, which holds
        // because list1 supplies all positions past the contacts.
        if (obj instanceof ContactFenZu) {
            ContactFenZu contactFenZu = (ContactFenZu) obj;
            ContactBean bean = contactFenZu.getContacts();
            String par = bean.getParentId();
            // A group whose parent id is "0" is labelled 所有 instead of its own name; calling
            // equals on the literal also accepts a null parent id.
            if ("0".equals(par)) {
                holder.groupName.setText("所有");
            } else {
                holder.groupName.setText(bean.getName());
            }

            // The count ends in 组 only for the entry named 所有代表小组 and in 人 otherwise; an amount of
            // 5 shows as 5人.
            if ("所有代表小组".equals(bean.getName())) {
                holder.count.setText(bean.getAmount() + "组");
            } else {
                holder.count.setText(bean.getAmount() + "人");
            }


        } else {
            GroupBean bean = (GroupBean) obj;
            // Group id "0" gets the top-bar colour, a hidden arrow and a blank count; "-1" counts
            // in 组; any other id counts in 人. getId() must not return null here.
            if (bean.getId().equals("0")) {
                holder.groupName.setTextColor(context.getResources().getColor(R.color.topbarColor));
                holder.ivArr.setVisibility(View.GONE);
                holder.count.setText("");
            } else if (bean.getId().equals("-1")) {
                holder.groupName.setTextColor(context.getResources().getColor(R.color.colorBlack));
                holder.ivArr.setVisibility(View.VISIBLE);
                holder.count.setText(bean.getAmount() + "组");
            } else {
                holder.groupName.setTextColor(context.getResources().getColor(R.color.colorBlack));
                holder.ivArr.setVisibility(View.VISIBLE);
                holder.count.setText(bean.getAmount() + "人");
            }
            holder.groupName.setText(bean.getName());


        }


        return convertView;
    }

    private class ViewHolder {
        public TextView groupName;
        public TextView count;
        public ImageView ivArr;
    }

    /**
     * Header views are recycled like rows, and the title follows the same contacts.size() boundary
     * as getHeaderId.
     */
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
        // Reads mSectionLetters[0] or [1]; after clear() has emptied the arrays the header shows no
        // text until refresh() runs.
        if (position < contacts.size()) {
            holder.text.setText(mSectionLetters.length > 0 ? mSectionLetters[0] : "");
        } else {
            holder.text.setText(mSectionLetters.length > 1 ? mSectionLetters[1] : "");
        }

        return convertView;
    }


    /**
     * Clamps the section into range before indexing: with {0, 3}, section 5 gives 3 and section -1
     * gives 0; after clear() the empty array gives 0.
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
     * Returns one less than the first section whose start lies past the position. With {0, 3},
     * position 2 stops at i = 1 and gives 0, while position 3 passes both entries and gives 1.
     * After clear() the loop never runs and the result is -1.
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
     * Empties only the section arrays, not the lists, so rows still show while section lookups
     * fall back to their empty-array results.
     */
    public void clear() {
        mSectionIndices = new int[0];
        mSectionLetters = new String[0];
        notifyDataSetChanged();
    }

    /**
     * Rebuilds indices, then letters, from the current contact count and redraws; needed after
     * contacts change size or after clear().
     */
    public void refresh() {
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        notifyDataSetChanged();
    }

    /**
     * Hands out the live array, so a later refresh() or clear() swaps in a new one rather than
     * changing the one already returned.
     */
    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    class HeaderViewHolder {
        TextView text;
    }
}
