/*
 * Shows a contact list grouped by the upper-cased first character of each name's spelling from
 * CharacterParser, with sticky letter headers, fast-scroll sections and checkboxes on both rows
 * and headers. getSectionIndices, getSectionLetters and sortNames run in that order whenever the
 * list is set or refreshed. Together they turn the users list, which they expect to be grouped by
 * letter, into section start positions, letters and per-section member lists. A row checkbox
 * updates that user's isCheck flag and its section's header state in checks. A header checkbox
 * toggles checks, and method() then applies that state to the section's members. The getSelect*
 * methods read the isCheck flags back out for the caller.
 */
package com.dorrolor.hokai.jiadingapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.contact.CharacterParser;
import com.dorrolor.hokai.jiadingapplication.contact.ImageOptionsManager;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactAdapter1 extends android.widget.BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {

    private Context context;
    private List<UserInfo> users;
    private CharacterParser characterParser;

    /**
     * Parallel arrays: mSectionIndices[i] is the position of the first user in section i, and
     * mSectionLetters[i] is that section's upper-cased letter.
     */
    private Character[] mSectionLetters;
    private int[] mSectionIndices;
    /**
     * One of the MODE_ constants; it decides checkbox visibility and behaviour in getView and
     * getHeaderView.
     */
    private int mode;
    public static final int MODE_ENABLE_CHECK = 0;// 所有checkbox可选择的,非禁用

    public static final int MODE_UNENABLE_CHECK = 1;// 所有checkbox不可选择,如果显示checkbox,则禁用

    public static final int MODE_ENABLE_CHECK1 = 2;// flag = 1,禁用，flag = 0,可以选择列表

    /**
     * Indexed by list position, but only entries at section start positions are read, each as the
     * checked state of that section's header checkbox.
     */
    private boolean[] checks;
    /**
     * Maps a section's start position to its users; maps holds the same list objects keyed by
     * letter, so a flag changed through one is seen through the other.
     */
    private Map<Integer, List<UserInfo>> checkmap;

    private Map<Character, List<UserInfo>> maps;
    private ImageLoader imageLoader;

    /**
     * Maps a letter to the start position of its section; if a letter shows up again after another
     * letter, the later start overwrites the earlier one.
     */
    private Map<Character, Integer> map;


    private Map<Integer, List<Integer>> listMap = new HashMap<>();
    /**
     * When 1, getView shows score rows with photo, number and points instead of checkbox rows.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public interface OnSelectCountChangeListener {
        void onCountChange(int totalCount, int checkedCount);
    }

    private OnSelectCountChangeListener mOnSelectCountChangeListener;

    /**
     * Order matters here: characterParser must exist before getSectionIndices runs, the section
     * arrays before sortNames, and both maps before sortNames clears and fills them. checks starts
     * with one false entry per user.
     */
    public ContactAdapter1(Context context, List<UserInfo> users, int mode, OnSelectCountChangeListener mOnSelectCountChangeListener) {
        this.context = context;
        this.users = users;
        this.mode = mode;
        if (mOnSelectCountChangeListener != null) {
            this.mOnSelectCountChangeListener = mOnSelectCountChangeListener;
        }
        characterParser = CharacterParser.getInstance();
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        checks = new boolean[users.size()];
        checkmap = new HashMap<>();
        maps = new HashMap<>();
        imageLoader = ImageLoader.getInstance();
        sortNames();
    }

    public ContactAdapter1(Context context, List<UserInfo> users, int mode) {
        this(context, users, mode, null);
    }

    /**
     * Cuts users into consecutive runs between section starts. For example, starts [0, 3, 5] over
     * 7 users give runs 0-2, 3-4 and 5-6, where the last run ends at users.size(). An empty list
     * has no sections and leaves both maps empty.
     */
    private void sortNames() {
        checkmap.clear();
        maps.clear();
        if (this.mSectionIndices.length > 0) {
            if (mSectionIndices.length == 1) {
                List<UserInfo> list1 = new ArrayList<>();
                for (int i = 0; i < users.size(); i++) {
                    list1.add(users.get(i));
                }
                checkmap.put(mSectionIndices[0], list1);
                maps.put(mSectionLetters[0], list1);
            } else {
                int first = mSectionIndices[0];
                for (int i = 1; i <= mSectionIndices.length; i++) {
                    int lastElement;
                    if (i == mSectionIndices.length) {
                        lastElement = users.size();
                    } else {
                        lastElement = mSectionIndices[i];
                    }
                    List<UserInfo> list = new ArrayList<>();
                    for (int j = first; j < lastElement; j++) {
                        list.add(users.get(j));
                    }
                    checkmap.put(mSectionIndices[i - 1], list);
                    maps.put(mSectionLetters[i - 1], list);
                    first = lastElement;
                }
            }
        }
    }

    /**
     * Walks users once and records each position where the upper-cased first character of the
     * spelling differs from the previous row's, filling map as it goes. For example, spellings an,
     * ai, bo, chen give [0, 2, 3]. For a null or empty list, map keeps its previous contents.
     */
    private int[] getSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        if (users != null && users.size() > 0) {
            map = new HashMap<Character, Integer>();
            char lastFirstChar = characterParser.getSelling(users.get(0).getName()).toUpperCase().charAt(0);
            sectionIndices.add(0);
            map.put(lastFirstChar, 0);
            for (int i = 1; i < users.size(); i++) {
                String s = characterParser.getSelling(users.get(i).getName());
                if (s.toUpperCase().charAt(0) != lastFirstChar) {
                    lastFirstChar = s.toUpperCase().charAt(0);
                    sectionIndices.add(i);
                    map.put(lastFirstChar, i);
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
     * Reads each letter back from the user at a section start, so mSectionIndices must already be
     * computed for the current list.
     */
    private Character[] getSectionLetters() {
        Character[] letters = new Character[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++) {
            letters[i] = characterParser.getSelling(users.get(mSectionIndices[i]).getName()).toUpperCase().charAt(0);
        }
        return letters;
    }

    /**
     * This is the only path that swaps the list. checks is grown here when the new list is longer,
     * so header and check handlers stay within it.
     */
    public void updateListView(List<UserInfo> list) {
        this.users = list;
        if (list != null && list.size() > checks.length) {
            checks = Arrays.copyOf(checks, list.size());
        }
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        sortNames();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    /*
    全选或全不选，刷新adapter
     */
    public void refresh(boolean isAllChecked) {
        // Only the header states in checks change here; users' isCheck flags stay as they are,
        // because method() is not called.
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        sortNames();
        // Rebuilt at the current list size, which replaces any length that updateListView grew it
        // to.
        checks = new boolean[users.size()];
        for (int i = 0; i < checks.length; i++) {
            checks[i] = isAllChecked;
        }
        notifyDataSetChanged();
    }

    @Override
    public UserInfo getItem(int position) {
        // An empty list yields null; any other out-of-range position throws from the list.
        if (users.size() > 0) {
            return users.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder holder = null;
        UserInfo info = users.get(position);
        StringBuilder sb = new StringBuilder();
        View view1 = view;
        // Type 1 builds score rows, with a checkbox row for ids of "-1"; every other type builds
        // only checkbox rows, set up according to mode.
        if (type == 1) {
            // Both layouts can come back as a recycled view, so fitsRow checks that the view holds
            // the widgets this row needs, and a fresh view is inflated when it does not.
            if (view == null || !fitsRow(view, info)) {
                holder = new ViewHolder();
                // Rows whose id is "-1" use the checkbox layout with the box hidden and show only
                // the name.
                if ("-1".equals(info.getId())) {
                    view1 = LayoutInflater.from(context).inflate(R.layout.row_contact_with_checkbox1, null);
                    holder = new ViewHolder();
                    holder.name = (TextView) view1.findViewById(R.id.name);
                    holder.box = (CheckBox) view1.findViewById(R.id.checkbox);
                    view1.setTag(holder);
                } else {
                    view1 = LayoutInflater.from(context).inflate(R.layout.item_all_zhuan, arg2, false);
                    holder.ivPhoto = (ImageView) view1.findViewById(R.id.iv_photo);
                    holder.name = (TextView) view1.findViewById(R.id.tv_name);
                    holder.tvBian = (TextView) view1.findViewById(R.id.tv_bian);
                    holder.tvScore = (TextView) view1.findViewById(R.id.tv_score);
                }
                view1.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            if ("-1".equals(info.getId())) {
                if (!TextUtils.isEmpty(info.getName())) {
                    sb.append(info.getName());
                    // A two-character name gets a full-width space inserted after its first
                    // character, so it spans three characters.
                    if (info.getName().length() == 2) {
                        sb.insert(1, "　");
                    }
                }
                holder.name.setText(sb.toString());
                holder.box.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(info.getName())) {
                    sb.append(info.getName());
                    if (info.getName().length() == 2) {
                        sb.insert(1, "　");
                    }
                }
                holder.name.setText(sb.toString());
                if (!TextUtils.isEmpty(info.getNo())) {
                    holder.tvBian.setText("第" + info.getNo() + "号");
                }
                if (!TextUtils.isEmpty(info.getPoint())) {
                    holder.tvScore.setText(info.getPoint() + "分");
                }
                imageLoader.displayImage(info.getPhoto(), holder.ivPhoto, ImageOptionsManager.getListOptions());
            }
        } else {
            // This branch uses only the checkbox layout, so any recycled view is reused as it is.
            if (view == null) {
                view1 = LayoutInflater.from(context).inflate(R.layout.row_contact_with_checkbox1, null);
                holder = new ViewHolder();
                holder.name = (TextView) view1.findViewById(R.id.name);
                holder.box = (CheckBox) view1.findViewById(R.id.checkbox);
                view1.setTag(holder);
            } else {
                holder = (ViewHolder) view1.getTag();
            }
            if (!TextUtils.isEmpty(info.getName())) {
                sb.append(info.getName());
                if (info.getName().length() == 2) {
                    sb.insert(1, "　");
                }
            }
            holder.name.setText(sb.toString());
            switch (mode) {
                case MODE_ENABLE_CHECK:
                    holder.box.setVisibility(View.VISIBLE);

                    // A locked row (e.g. a present group member) shows checked and cannot change.
                    if (isUnChecked(info)) {
                        // The listener is detached first, so that setChecked does not fire a
                        // MyCheckListener left over from the row this view showed before; that
                        // listener would otherwise mark the other position.
                        holder.box.setOnCheckedChangeListener(null);
                        holder.box.setChecked(true);
                        holder.box.setEnabled(false);
                    } else {
                        holder.box.setEnabled(true);
                        // The new listener carries this row's position. setChecked below fires it
                        // only when the box's state actually changes, and it then writes back the
                        // same value.
                        holder.box.setOnCheckedChangeListener(new MyCheckListener(position));
                        if (info.isCheck()) {
                            holder.box.setChecked(true);
                        } else {
                            holder.box.setChecked(false);
                        }
                    }
                    break;
                case MODE_UNENABLE_CHECK:
                    holder.box.setVisibility(View.GONE);
                    break;
                case MODE_ENABLE_CHECK1:
                    holder.box.setVisibility(View.VISIBLE);
                    // flag = 1 时禁用并视为已选中
                    if ("1".equals(info.getFlag())) {
                        holder.box.setEnabled(false);
                        // Marking the user checked in the data makes it count in getSelectCount
                        // and in the getSelect* results.
                        info.setIsCheck(true);
                    } else {
                        holder.box.setEnabled(true);
                        holder.box.setOnCheckedChangeListener(new MyCheckListener(position));
                        if (info.isCheck()) {
                            holder.box.setChecked(true);
                        } else {
                            holder.box.setChecked(false);
                        }
                    }
                    break;
            }
        }
        return view1;
    }

    /**
     * Tells the two layouts apart by which holder fields were filled. A recycled view fits a "-1"
     * row when it has a checkbox, and fits any other row when it has a score field.
     */
    private boolean fitsRow(View view, UserInfo info) {
        ViewHolder h = (ViewHolder) view.getTag();
        return "-1".equals(info.getId()) ? h.box != null : h.tvScore != null;
    }

    /**
     * 判断这个联系人的checkbox是否被禁用
     */
    public boolean isUnChecked(UserInfo bean) {
        return (bean.getChecked() == 1);//1为禁用
    }

    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < mSectionLetters.length; i++) {
            if (section == mSectionLetters[i].toString().charAt(0)) {
                section = i;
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

    @Override
    public int getSectionForPosition(int position) {
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    /**
     * A header's checkbox toggles checks at its section's start position and then method() checks
     * every section whose start position has checks set, or unchecks it when all its members are
     * checked.
     */
    @Override
    public View getHeaderView(final int position, View view, ViewGroup arg2) {
        HeaderViewHolder holder = null;
        if (view == null) {
            holder = new HeaderViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.header_constacts_layout, arg2, false);
            holder.text = (TextView) view.findViewById(R.id.header);
            holder.cb = (CheckBox) view.findViewById(R.id.cb);
            view.setTag(holder);
        } else {
            holder = (HeaderViewHolder) view.getTag();
        }
        // The header shows the upper-cased first character of the spelling of the section's row.
        String head = characterParser.getSelling(users.get(position).getName());
        holder.text.setText(head.toUpperCase().substring(0, 1));

        //0 所有checkbox可选择的
        switch (mode) {
            case MODE_ENABLE_CHECK:
                holder.cb.setVisibility(View.VISIBLE);
                break;
            case MODE_UNENABLE_CHECK:
                holder.cb.setVisibility(View.GONE);
                break;
            case MODE_ENABLE_CHECK1:
                holder.cb.setVisibility(View.VISIBLE);
                break;
        }
        // start is the section's first position, found through map by the header letter; the
        // header's checked state lives in checks[start].
        final int start = map.get(head.toUpperCase().charAt(0));
        // This is a click listener rather than a checked-change listener, so setChecked below does
        // not toggle the state while the header is being bound.
        holder.cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checks[start] = !checks[start];
                method();
            }
        });
        holder.cb.setChecked(checks[start]);
        return view;
    }

    /**
     * Visits every section start. A set checks entry checks all of its section's members. A
     * cleared entry unchecks the members only when every one of them is checked, so users picked
     * one by one stay picked. Example: clicking header A at 0 twice first sets checks[0] and
     * checks all A members, then clears it and unchecks them all.
     */
    private void method() {
        for (int i = 0; i < checks.length; i++) {
            if (checks[i]) {
                if (checkmap.containsKey(i)) {
                    List<UserInfo> list = checkmap.get(i);
                    if (list.size() > 0) {
                        for (int j = 0; j < list.size(); j++) {
                            list.get(j).setIsCheck(true);
                        }
                    }
                }
            } else {
                if (checkmap.containsKey(i)) {
                    List<UserInfo> list = checkmap.get(i);
                    boolean allChecked = true;
                    for (UserInfo userInfo : list) {
                        if (!userInfo.isCheck()) {
                            allChecked = false;
                        }
                    }
                    if (list.size() > 0 && allChecked) {
                        for (int j = 0; j < list.size(); j++) {
                            list.get(j).setIsCheck(false);
                        }
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public long getHeaderId(int position) {
        String head = characterParser.getSelling(users.get(position).getName());
        return head.subSequence(0, 1).charAt(0);
    }

    class HeaderViewHolder {
        TextView text;
        CheckBox cb;
    }

    private class ViewHolder {
        TextView name, tvBian, tvScore;
        CheckBox box;
        ImageView ivPhoto;
    }

    private class MyCheckListener1 implements CompoundButton.OnCheckedChangeListener {
        int pos;

        public MyCheckListener1(int pos) {
            this.pos = pos;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                if (listMap.size() > 0) {
                    List<Integer> list = listMap.get(pos);
                    if (list != null) {
                        if (list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                users.get(list.get(i)).setIsCheck(true);
                            }
                        }
                    }
                }
            } else {
                if (listMap.size() > 0) {
                    List<Integer> list = listMap.get(pos);
                    if (list != null) {
                        if (list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                users.get(list.get(i)).setIsCheck(false);
                            }
                        }
                    }
                }
            }
            notifyDataSetChanged();
            if (mOnSelectCountChangeListener != null) {
                mOnSelectCountChangeListener.onCountChange(getCount(), getSelectCount());
            }
        }
    }

    private class MyCheckListener implements CompoundButton.OnCheckedChangeListener {
        int pos;

        public MyCheckListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                users.get(pos).setIsCheck(true);
            } else {
                users.get(pos).setIsCheck(false);
            }

            // After the row changes, the section's header state checks[checkpos] is set to whether
            // every member of that letter's section is now checked. Example: in section A at 0-2
            // with rows 0 and 1 checked, checking row 2 sets checks[0] true, and unchecking any
            // row sets it false.
            Character c = characterParser.getSelling(users.get(pos).getName()).toUpperCase().charAt(0);
            int checkpos = map.get(c);
            boolean isAllCheck = getSelectCountByKey(c);
            if (isAllCheck) {
                if (map.containsKey(c)) {
                    checks[checkpos] = true;
                }
            } else {
                checks[checkpos] = false;
            }
            notifyDataSetChanged();
            // Reports the total row count and the current selected count to the listener given to
            // the constructor, if there is one.
            if (mOnSelectCountChangeListener != null) {
                mOnSelectCountChangeListener.onCountChange(getCount(), getSelectCount());
            }
        }
    }

    /**
     * Returns true only when the letter has a section, that section is not empty, and every member
     * is checked.
     */
    public boolean getSelectCountByKey(Character c) {
        if (maps.containsKey(c)) {
            List<UserInfo> list = maps.get(c);
            if (list.size() > 0) {
                int sum = 0;
                for (UserInfo users : list) {
                    if (users.isCheck()) {
                        sum++;
                    }
                }
                if (sum == list.size()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Ids of checked users, each followed by a comma, e.g. "12,15,"; returns an empty string when
     * none are checked.
     */
    public String getSelectUserId() {
        StringBuffer pId = new StringBuffer();
        for (UserInfo user : users) {
            if (user.isCheck()) {
                pId.append(user.getId());
                pId.append(',');
            }
        }
        return TextUtils.isEmpty(pId.toString()) ? "" : pId.toString();
    }

    /**
     * Names of checked users, each followed by a '/'; returns an empty string when none are
     * checked.
     */
    public String getSelectUserName() {
        StringBuffer pNames = new StringBuffer();
        for (UserInfo user : users) {
            if (user.isCheck()) {
                pNames.append(user.getName());
                pNames.append('/');
            }
        }
        return TextUtils.isEmpty(pNames.toString()) ? "" : pNames.toString();
    }

    public ArrayList<UserInfo> getSelectUserList() {
        ArrayList<UserInfo> list = new ArrayList<>();
        for (UserInfo user : users) {
            if (user.isCheck()) {
                list.add(user);
            }
        }
        return list;
    }

    public int getSelectCount() {
        int pCheckCount = 0;
        for (UserInfo user : users) {
            if (user.isCheck()) {
                pCheckCount++;
            }
        }
        return pCheckCount;
    }

}
