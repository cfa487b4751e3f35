/*
 * Exposes a ContactFenZu list and a GroupBean list to a sticky-header list as one sequence, with
 * contacts first and groups after. The row and header views come back as null, and every row
 * reports header id 0.
 */
package com.dorrolor.hokai.jiadingapplication.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.bean.ContactFenZu;
import com.dorrolor.hokai.jiadingapplication.bean.GroupBean;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.util.List;

public class FenZuAdapter1 extends android.widget.BaseAdapter implements StickyListHeadersAdapter {
    private List<ContactFenZu> contacts;
    private List<GroupBean> list1;
    private Context context;

    public FenZuAdapter1(Context context, List<ContactFenZu> contacts, List<GroupBean> list1) {
        this.contacts = contacts;
        this.list1 = list1;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The row count is the sum of both lists. For example, 4 contacts and 2 groups give 6
        // rows.
        return contacts.size() + list1.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions below contacts.size() map to contacts, and later ones are shifted into list1.
        // With 4 contacts, position 5 returns list1.get(1).
        if (position < contacts.size())
            return contacts.get(position);
        return list1.get(position - contacts.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public long getHeaderId(int position) {
        return 0;
    }

    class HeaderViewHolder {
        TextView text;
    }

    private class ViewHolder {
        public TextView groupName;
        public TextView count;

    }
}
