/*
 * Shows a sectioned list of UserInfo rows with sticky group headers, and lets the user select rows
 * and whole groups with checkboxes. Group boundaries come from a ZhuanBean list: each group key
 * maps to the position of its first row. That position is the header id, the section index target,
 * and the index into the checks array of group flags. Callers must supply groups with
 * setZhuanBeanList, setMaps and setCheckMaps, then call refresh or updateListView, because section
 * lookups are rebuilt only there. Row boxes write isCheck on the user and recompute the group
 * flag, header boxes flip the flag and method() pushes it to the group, and the getSelect methods
 * read users' isCheck back.
 */
package com.dorrolor.hokai.jiadingapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.bean.ZhuanBean;
import com.dorrolor.hokai.jiadingapplication.contact.ImageOptionsManager;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZhuanAdapter extends BaseAdapter implements SectionIndexer,
        StickyListHeadersAdapter {
    private Context context;
    /**
     * Maps a group key to the position of the group's first row. Only getSectionIndices builds it,
     * and only when zhuanBeanList is non-empty, so it stays null until then.
     */
    private Map<String, Integer> map;
    /**
     * Maps a group key to that group's users. It is supplied by setMaps and read by
     * getSelectCountByKey and getSelectCountByKey1.
     */
    private Map<String, List<UserInfo>> maps;
    private List<UserInfo> users;
    private List<ZhuanBean> zhuanBeanList;
    private int[] mSectionIndices;
    private String[] mSectionLetters;
    /**
     * Maps a section start position to that section's users; method() uses it to apply a header
     * flag to every member.
     */
    private Map<Integer, List<UserInfo>> checkmap;
    /**
     * Holds one flag per row position, but only entries at section starts are read or written.
     * Each such entry means the group's header box is on.
     */
    private boolean[] checks;
    /**
     * When true, rows and headers show checkboxes, except for users whose id is "-1".
     */
    private boolean isVisity;
    private OnSelectCountChangeListener mOnSelectCountChangeListener;
    public static final int MODE_ENABLE_CHECK = 0;
    public static final int MODE_UNENABLE_CHECK = 1;
    /**
     * Picks the row layout in getView: 0 gives a name with a checkbox, 1 gives photo, number and
     * score rows, and any other value binds nothing.
     */
    private int type;
    private ImageLoader imageLoader;

    public ZhuanAdapter(Context context, List<UserInfo> users) {
        this(context, users, null);
    }

    public ZhuanAdapter(Context context, List<UserInfo> users,
                        OnSelectCountChangeListener onSelectCountChangeListener) {
        this.context = context;
        this.users = users;
        // checks is sized to users. getHeaderView and MyCheckListener both index it by the section
        // start position held in map, which must stay within users.size().
        checks = new boolean[users.size()];
        if (null != onSelectCountChangeListener) {
            mOnSelectCountChangeListener = onSelectCountChangeListener;
        }
        // zhuanBeanList is always null during construction, so these give empty arrays and leave
        // map null. Section data appear only after setZhuanBeanList followed by refresh or
        // updateListView.
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        imageLoader = ImageLoader.getInstance();
    }

    public boolean isVisity() {
        return isVisity;
    }

    public void setIsVisity(boolean isVisity) {
        this.isVisity = isVisity;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Each start is the previous start plus the previous group's list size, with an empty group
     * counted as one row. For example, sizes 3,0,2 give starts 0,3,4, and map records each key
     * with its start.
     */
    private int[] getSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        if (zhuanBeanList != null) {
            if (zhuanBeanList.size() > 0) {
                map = new HashMap<>();
                int index = 0;
                sectionIndices.add(index);
                String key = zhuanBeanList.get(0).getKey();
                map.put(key, index);
                for (int i = 1; i < zhuanBeanList.size(); i++) {
                    String key1 = zhuanBeanList.get(i).getKey();
                    if (zhuanBeanList.get(i - 1).getList().size() == 0) {
                        index = index + 1;
                        sectionIndices.add(index);
                    } else {
                        index = index + zhuanBeanList.get(i - 1).getList().size();
                        sectionIndices.add(index);
                    }
                    map.put(key1, index);
                }
            }
        }
        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }
        return sections;
    }

    /**
     * Letters are the group keys in the same order as mSectionIndices, so letter i names the
     * section starting at mSectionIndices[i].
     */
    private String[] getSectionLetters() {
        String[] letters = new String[mSectionIndices.length];
        if (zhuanBeanList != null) {
            if (zhuanBeanList.size() > 0) {
                for (int i = 0; i < zhuanBeanList.size(); i++) {
                    letters[i] = zhuanBeanList.get(i).getKey();
                }
            }
        }
        return letters;
    }

    /**
     * Unlike refresh, this keeps the old check states, resizing checks to the new list length.
     */
    public void updateListView(List<UserInfo> list) {
        this.users = list;
        checks = Arrays.copyOf(checks, list.size());
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        notifyDataSetChanged();
    }

    public int getCount() {
        return users == null ? 0 : users.size();
    }

    /**
     * Rebuilds sections and sets every flag to isCheck, but leaves each user's own isCheck value
     * unchanged. The flags reach users only when method() runs after a header click.
     */
    public void refresh(boolean isCheck) {
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        checks = new boolean[users.size()];
        for (int i = 0; i < checks.length; i++) {
            checks[i] = isCheck;
        }
        notifyDataSetChanged();
    }

    /**
     * Returns null for an empty list; a position past the end of a non-empty list still throws
     * from List.get.
     */
    public UserInfo getItem(int position) {
        if (users.size() > 0) {
            return users.get(position);
        } else {
            return null;
        }
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        final UserInfo user = users.get(position);
        // In type 1, a recycled view is reused only when its ViewHolder holds the fields of the
        // layout needed; otherwise a new view is inflated.
        if (type == 0) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.row_contact_with_checkbox1, null);
                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.box = (CheckBox) convertView.findViewById(R.id.checkbox);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.name.setText(user.getName());
            // A user whose getChecked() is 1 gets a disabled box, and that box keeps the checked
            // state and listener left on the recycled view.
            if (isVisity&&!"-1".equals(user.getId())){
                viewHolder.box.setVisibility(View.VISIBLE);
                if (user.getChecked() == 1) {
                    viewHolder.box.setEnabled(false);
                } else {
                    viewHolder.box.setEnabled(true);
                    // The listener is attached before setChecked. So when a recycled box changes
                    // state here, MyCheckListener fires, rewrites the same isCheck value,
                    // recomputes the group flag and reports counts.
                    viewHolder.box.setOnCheckedChangeListener(new MyCheckListener(position));
                    if (user.isCheck()) {
                        viewHolder.box.setChecked(true);
                    } else {
                        viewHolder.box.setChecked(false);
                    }
                }
            }else {
                viewHolder.box.setVisibility(View.GONE);
            }

        } else if (type == 1) {
            // In type 1, rows with id "-1" use the checkbox layout with the box hidden, and all
            // other users get the photo layout.
            if ("-1".equals(user.getId())){
                if (convertView == null || ((ViewHolder) convertView.getTag()).box == null) {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.row_contact_with_checkbox1, null);
                    viewHolder = new ViewHolder();
                    viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                    viewHolder.box = (CheckBox) convertView.findViewById(R.id.checkbox);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                viewHolder.name.setText(user.getName());
                viewHolder.box.setVisibility(View.GONE);

            }else {
                if (convertView == null || ((ViewHolder) convertView.getTag()).ivPhoto == null) {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_all_zhuan, parent,
                            false);
                    viewHolder.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_photo);
                    viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
                    viewHolder.tvBian = (TextView) convertView.findViewById(R.id.tv_bian);
                    viewHolder.tvScore = (TextView) convertView.findViewById(R.id.tv_score);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // An empty name, number or score skips setText, so the view keeps whatever text it
                // held. A number 12 shows as 第12号 and a score 80 as 80分.
                if (TextUtils.isEmpty(user.getName())) {
                } else {
                    viewHolder.name.setText(user.getName());
                }
                if (TextUtils.isEmpty(user.getNo())) {
                } else {
                    viewHolder.tvBian.setText("第" + user.getNo() + "号");
                }
                if (TextUtils.isEmpty(user.getPoint())) {

                } else {
                    viewHolder.tvScore.setText(user.getPoint() + "分");
                }
                // ImageLoader loads the photo URI into ivPhoto using the shared list display
                // options.
                imageLoader.displayImage(user.getPhoto(), viewHolder.ivPhoto, ImageOptionsManager.getListOptions());
            }
        }


        // For a type other than 0 or 1, convertView is returned as given, without any binding.
        return convertView;
    }

    /**
     * Returns true for users whose getChecked() is 1, the same users whose box getView disables.
     */
    public boolean isUnChecked(UserInfo user) {
        return user.getChecked() == 1;
    }

    private class ViewHolder {
        ImageView ivPhoto;
        TextView name;
        CheckBox box;
        TextView tvName, tvBian, tvScore;
    }

    class HeaderViewHolder {
        CheckBox cb;
        TextView text;
    }

    /**
     * Accepts either a section index or a character code: if section equals the first char of a
     * letter, it becomes that letter's index. With letters A,B and starts 0,3, passing 'B' (66)
     * gives index 1 and returns 3. No sections returns 0, and an out-of-range index returns -1.
     */
    public int getPositionForSection(int section) {
        for (int index = 0; index < mSectionLetters.length; index++) {
            if (section == mSectionLetters[index].toString().charAt(0)) {
                section = index;
                break;
            }
        }

        if (mSectionIndices.length == 0) {
            return 0;
        }
        if (section >= mSectionIndices.length) {
            return -1;
        } else if (section < 0) {
            return -1;
        }
        return mSectionIndices[section];
    }

    /**
     * Returns the last section whose start is at or before position. With starts 0,3,4, position 3
     * first meets 4 and gives 1, while position 5 passes every start and gives 2. With no sections
     * the result is -1.
     */
    public int getSectionForPosition(int position) {
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    public Object[] getSections() {
        return mSectionLetters;
    }

    /**
     * The header checkbox state is read from checks at the section start position, and clicks
     * toggle that same entry before reapplying the selection rules.
     */
    public View getHeaderView(final int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.header_constacts_layout,
                    parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.header);
            holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
// The header's box follows the row it is requested for: it shows only when isVisity is set and
// that user's id is not "-1".
if (isVisity&&!"-1".equals(users.get(position).getId())){
    holder.cb.setVisibility(View.VISIBLE);
}else {
    holder.cb.setVisibility(View.GONE);
}
        // The click listener is replaced on every bind, so a recycled header always toggles its
        // current section.
        final int start = (int) getHeaderId(position);
        // An OnClickListener does not fire on the setChecked call below, so binding a header never
        // changes checks.
        holder.cb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                checks[start] = !checks[start];
                method();
            }
        });
        holder.cb.setChecked(checks[start]);
        if (mSectionLetters.length > 0) {
            // The header text is the row's contactname, the same string getHeaderId resolves to a
            // section start.
            holder.text.setText(users.get(position).getContactname());
        }
        return convertView;
    }


    /**
     * 选中规则
     */
    private void method() {
        // A set flag checks every user in the section's checkmap list. A cleared flag unchecks the
        // group only when all its users are checked, so a partly checked group keeps its picks;
        // for example, 2 of 3 checked stays 2. setCheckMaps must have run first, because checkmap
        // is used directly.
        for (int i = 0; i < checks.length; i++) {
            if (checks[i]) {
                if (checkmap.containsKey(i)) {
                    List<UserInfo> users = checkmap.get(i);
                    if (users.size() > 0) {
                        for (int j = 0; j < users.size(); j++) {
                            UserInfo userInfo = users.get(j);
                            userInfo.setIsCheck(true);
                        }
                    }
                }
            } else {
                if (checkmap.containsKey(i)) {
                    List<UserInfo> users = checkmap.get(i);
                    boolean allChecked = true;
                    for (UserInfo userInfo : users) {
                        if (!userInfo.isCheck()) {
                            allChecked = false;
                        }
                    }
                    if (users.size() > 0 && allChecked) {
                        for (int j = 0; j < users.size(); j++) {
                            UserInfo userInfo = users.get(j);
                            userInfo.setIsCheck(false);
                        }
                    }
                }
            }
        }
        // Rebinding calls getView, which copies the new isCheck values into row boxes; those
        // setChecked calls can fire MyCheckListener and report counts.
        notifyDataSetChanged();


    }


    /**
     * Ensure your adapter has stable ids. What this means is that the return value of getHeaderId(int) will not change.
     */
    public long getHeaderId(int paramInt) {
        // The id is the section start looked up in map by the row's contactname, so all rows of a
        // group share one header. Every contactname must be a key in map, because the Integer is
        // unboxed to long.
        if (users!=null){
            if (users.size() > 0) {
            String firstLetter = users.get(paramInt).getContactname();
            return map.get(firstLetter);
        } else {
            return 0;
        }
        }else {
            return 0;
        }

    }


    /**
     * Copies the entries into a map the adapter owns, so later edits to the caller's map are not
     * seen, although the user lists inside are shared.
     */
    public void setMaps(Map<String, List<UserInfo>> maps) {
        if (this.maps != null) {
            this.maps.clear();
        } else {
            this.maps = new HashMap<>();
        }
        this.maps.putAll(maps);
    }

    /**
     * Keys must be section start positions, the same indices that method() reads from checks.
     */
    public void setCheckMaps(Map<Integer, List<UserInfo>> maps) {
        if (this.checkmap != null) {
            this.checkmap.clear();
        } else {
            this.checkmap = new HashMap<>();
        }
        this.checkmap.putAll(maps);
    }


    /**
     * Joins the ids of checked users with a trailing comma, for example "3,7,", and returns ""
     * when none are checked.
     */
    public String getSelectUserId() {
        StringBuffer sBuffer = new StringBuffer();
        for (UserInfo u : this.users) {
            if (u.isCheck()) {
                sBuffer.append(u.getId());
                sBuffer.append(',');
            }
        }
        return TextUtils.isEmpty(sBuffer.toString()) ? "" : sBuffer.toString();
    }

    /**
     * Copies the groups but does not rebuild sections; call refresh or updateListView afterwards.
     */
    public void setZhuanBeanList(List<ZhuanBean> zhuanBeanList) {
        if (this.zhuanBeanList != null) {
            this.zhuanBeanList.clear();
        } else {
            this.zhuanBeanList = new ArrayList<>();
        }
        this.zhuanBeanList.addAll(zhuanBeanList);
    }

    /**
     * Joins checked users' names with a trailing '/', for example "a/b/", and returns "" when none
     * are checked.
     */
    public String getSelectUserName() {
        StringBuffer sBuffer = new StringBuffer();
        for (UserInfo u : users) {
            if (u.isCheck()) {
                sBuffer.append(u.getName());
                sBuffer.append('/');
            }
        }
        return TextUtils.isEmpty(sBuffer.toString()) ? "" : sBuffer.toString();
    }

    public ArrayList<UserInfo> getSelectUserList() {
        ArrayList<UserInfo> tmpList = new ArrayList<UserInfo>();
        for (UserInfo u : users) {
            if (u.isCheck()) {
                tmpList.add(u);
            }
        }
        return tmpList;
    }

    /**
     * Counts checked users across the whole list; MyCheckListener passes this as the selected
     * count to onCountChange.
     */
    public int getSelectCount() {
        int count = 0;
        for (UserInfo userInfo : users) {
            if (userInfo.isCheck()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns true only when the key's group in maps is non-empty and every user in it is checked.
     * An unknown key or an empty group gives false.
     */
    public boolean getSelectCountByKey(String key) {
        int count = 0;
        if (maps.containsKey(key)) {
            List<UserInfo> list = maps.get(key);
            if (list.size() > 0) {
                for (UserInfo userInfo : list) {
                    if (userInfo.isCheck()) {
                        count++;
                    }
                }
                Log.e("zmm", "key222-->" + key + "22-->" + count);
                if (count == list.size()) {
                    return true;
                } else {
                    Log.e("zmm", "key-->" + key + "-->" + count);
                    return false;
                }
            }
        }
        Log.e("zmm", "key-->" + key + "-->" + count);
        return false;
    }

    /**
     * Returns true when exactly one fewer user than the group size is checked, for example 3 of 4.
     * A fully checked group gives false.
     */
    public boolean getSelectCountByKey1(String key) {
        int count = 0;
        if (maps.containsKey(key)) {
            List<UserInfo> list = maps.get(key);
            if (list.size() > 0) {
                for (UserInfo userInfo : list) {
                    if (userInfo.isCheck()) {
                        count++;
                    }
                }
                Log.e("zmm","list:"+(list.size()-1)+"count"+count);
                if (count == list.size() - 1) {
                    return true;
                } else {
                    Log.e("zmm", "key1-->" + key + "-->" + count);
                    return false;
                }
            }
        }
        Log.e("zmm", "key1-->" + key + "-->" + count);
        return false;
    }

    /**
     * Receives the total row count and the checked row count after each row checkbox change.
     */
    public interface OnSelectCountChangeListener {
        public void onCountChange(int total, int seleted);
    }

    /**
     * Holds the row position fixed at bind time and reads users only when it fires, so it acts on
     * whatever user is at that position then.
     */
    private class MyCheckListener implements CompoundButton.OnCheckedChangeListener {
        int pos;

        public MyCheckListener(int position) {
            pos = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                users.get(pos).setIsCheck(true);
                Log.e("zmm", "选择了--》" + users.get(pos).getName());
            } else {
                users.get(pos).setIsCheck(false);
            }
            // After updating the user, sets the group's flag at its section start, true only when
            // getSelectCountByKey finds the whole group checked in maps. map.get is unboxed before
            // the containsKey test, so the contactname must already be a key.
            String contactname = users.get(pos).getContactname();
            int position = map.get(contactname);
            if (getSelectCountByKey(contactname)) {
                if (map.containsKey(contactname)) {
                    checks[position] = true;
                }

            } else {
                checks[position] = false;
            }

            // No notifyDataSetChanged runs here, so the header box shows the new flag the next
            // time it is bound.
            if (null != mOnSelectCountChangeListener) {
                mOnSelectCountChangeListener.onCountChange(getCount(), getSelectCount());
            }

        }

    }


}
