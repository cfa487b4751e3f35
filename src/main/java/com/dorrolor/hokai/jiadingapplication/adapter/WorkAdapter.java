/*
 * Backs a sticky-header contact list where rows are users and headers are groups, with optional
 * check boxes on both. Group start rows come from the group list, and each group's start row
 * serves as its header id, as its index into the header flags and as its key into the per-group
 * user lists. A row toggle updates its user and recomputes its group's header flag; a header
 * toggle flips its flag and pushes it onto the group's users. The group list must be set and
 * refresh called before headers are drawn, since the name-to-start map is built only then.
 */
package com.dorrolor.hokai.jiadingapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.bean.ZhuanBean;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * Rows shown by the list, in display order; each row's group name must match a key in map.
     */
    private List<UserInfo> contacts;
    private List<ZhuanBean> zhuanBeanList;
    /**
     * Start row position of each group, built by getSectionIndices from zhuanBeanList.
     */
    private int[] mSectionIndices;
    private String[] mSectionLetters;
    /**
     * Group key to its start row position; stays null until sections are built from a non-empty
     * group list.
     */
    private Map<String,Integer> map;
    /**
     * Group name to that group's users, read when a row box changes to decide whether the whole
     * group is checked.
     */
    private Map<String,List<UserInfo>> maps;
    /**
     * Group start position to that group's users, read by method to apply a header toggle.
     */
    private Map<Integer,List<UserInfo>> checkmap;
    /**
     * When true, row and header check boxes are shown, except for rows whose id is "-1".
     */
    private boolean isVisity;
    private boolean isDuty;
    boolean flag = false;
    private Context context;
    /**
     * Header check flags, indexed by group start row position rather than by group number, so the
     * array is sized to the row count.
     */
    private boolean[] checks;
    private boolean[] flags;
    /**
     * zhuanBeanList is still null here, so both section arrays come out empty and map stays unset
     * until setZhuanBeanList and refresh run; models must not be null.
     */
    public WorkAdapter(Context context, List<UserInfo> models) {
        super();
        this.contacts = models;
        this.context = context;
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        checks=new boolean[models.size()];
    }

    public boolean isVisity() {
        return isVisity;
    }

    public void setIsVisity(boolean isVisity) {
        this.isVisity = isVisity;
    }

    public boolean isDuty() {
        return isDuty;
    }

    public void setIsDuty(boolean isDuty) {
        this.isDuty = isDuty;
    }

    @Override
    public int getCount() {
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final UserInfo contact = contacts.get(position);
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.row_contact_with_checkbox, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.box = (CheckBox) view.findViewById(R.id.checkbox);
            holder.duty = (TextView) view.findViewById(R.id.duty);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

            if (isVisity) {
                if(contact.getId().equals("-1")) {
                    holder.box.setVisibility(View.GONE);
                }else{
                    holder.box.setVisibility(View.VISIBLE);
                }
                // The listener is set before setChecked, so a recycled box whose old state differs
                // fires it with this row's position; it writes the contact's own state back
                // unchanged and recomputes only that group's header flag.
                holder.box.setOnCheckedChangeListener(new MyCheckListener(position));
                if (contact.isCheck()) {
                    holder.box.setChecked(true);
                } else {
                    holder.box.setChecked(false);
                }

            } else {
                holder.box.setVisibility(View.GONE);

            }
            if(isDuty){
                holder.duty.setVisibility(View.VISIBLE);
                holder.duty.setText(contact.getDuty());
            }else{
                holder.duty.setVisibility(View.GONE);
            }


        holder.name.setText(contact.getName());

        return view;
    }

    /**
     * Row box listener bound to one row position.
     */
    private class MyCheckListener implements CompoundButton.OnCheckedChangeListener {
        int pos;

        public MyCheckListener(int pos) {
            this.pos = pos;
        }
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            // Copies the box state to the user, then sets the group's header flag to true only
            // when every user under the group name in maps is checked, and to false otherwise.
            if (compoundButton.isChecked()){
                contacts.get(pos).setIsCheck(true);
            }else{
                contacts.get(pos).setIsCheck(false);
            }
            String key= contacts.get(pos).getContactname();
            // posi is the group's start row position, the same index the header uses into checks.
            int posi=map.get(key);
            if(getSelectCountByKey(key)){
                if(map.containsKey(key)){
                    checks[posi] = true;
                }
            }else{
                checks[posi] = false;
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Returns true only if the key is in maps, its list is non-empty and every user in it is
     * checked; for example, 3 of 3 checked gives true, while 2 of 3 or an empty list gives false.
     */
    public boolean getSelectCountByKey(String key){
            if(maps.containsKey(key)){
                List<UserInfo> list=maps.get(key);
                int count=0;
                if(list.size()>0){
                    for(UserInfo userInfo:list){
                        if(userInfo.isCheck()){
                            count++;
                        }
                    }
                    if(count==list.size()){
                       return true;
                    }
                }

        }
        return false;
    }
    @Override
    public View getHeaderView(final int position, View view, ViewGroup viewGroup) {

        final HeaderViewHolder holder;
        if (view == null) {
            holder = new HeaderViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.header_constacts_layout, viewGroup, false);
            holder.text = (TextView) view.findViewById(R.id.header);
            holder.cb=(CheckBox)view.findViewById(R.id.cb);
            view.setTag(holder);
        } else {
            holder = (HeaderViewHolder) view.getTag();
        }

        // The header reads the row at its position, and a header whose row has id "-1" gets no
        // box.
        if(isVisity&&(!"-1".equals(contacts.get(position).getId()))){
            holder.cb.setVisibility(View.VISIBLE);
        }else{
            holder.cb.setVisibility(View.GONE);
        }
        final int section = (int) getHeaderId(position);
        // Unlike a checked-change listener, an OnClickListener isn't fired by the setChecked
        // below, so re-binding a recycled header doesn't flip the flag.
        holder.cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checks is indexed by the section's start position, and method() reads its index
                // as a checkmap key, so the two must use the same numbering.
                checks[section]=!checks[section];
                method();
            }
        });
        holder.cb.setChecked(checks[section]);
        // header text is the contact's group name
        if (mSectionLetters.length > 0) {
            holder.text.setText(contacts.get(position).getContactname());
        }
        return view;
    }

    /**
     * Walks every entry in checks and pushes its state onto the users in checkmap under the same
     * index, checking the whole group, or unchecking it only when all its users are checked.
     * Entries with no checkmap key are skipped.
     */
    private void method(){
        for (int i = 0; i < checks.length; i++) {
            //如果为true，变为全选
            if (checks[i]) {
                if(checkmap.containsKey(i)){
                    List<UserInfo> list=checkmap.get(i);
                    if(list.size()>0){
                        for(int j=0;j<list.size();j++){
                            list.get(j).setIsCheck(true);
                        }
                    }
                }
            } else {
                if (checkmap.containsKey(i)){
                    List<UserInfo> list=checkmap.get(i);
                    boolean allChecked=true;
                    for(UserInfo userInfo:list){
                        if(!userInfo.isCheck()){
                            allChecked=false;
                        }
                    }
                    if(list.size()>0&&allChecked){
                        for(int j=0;j<list.size();j++){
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
        // header id is the section index mapped from the contact's group name
        if(contacts!=null&&contacts.size()>0){
            String key= contacts.get(position).getContactname();
            return map.get(key);
        }
        return 0;
    }

    public List<ZhuanBean> getZhuanBeanList() {
        return zhuanBeanList;
    }

    /**
     * Copies the given groups into the adapter's own list, reusing it if present; the argument
     * must not be null, and sections stay as they were until refresh.
     */
    public void setZhuanBeanList(List<ZhuanBean> zhuanBeanList) {
        if(this.zhuanBeanList!=null){
            this.zhuanBeanList.clear();
        }else{
            this.zhuanBeanList = new ArrayList<>();
        }
        this.zhuanBeanList.addAll(zhuanBeanList);
    }

    /**
     * Copies the group-name map into a map the adapter owns, so later edits to the caller's map
     * don't reach it.
     */
    public void setMaps(Map<String,List<UserInfo>> maps) {
        if(this.maps!=null){
            this.maps.clear();
        }else{
            this.maps = new HashMap<>();
        }
        this.maps.putAll(maps);
    }
    /**
     * Copies the start-position map into a map the adapter owns; its keys must match the starts
     * built by getSectionIndices.
     */
    public void setCheckMaps(Map<Integer,List<UserInfo>> checkmap){
        if(this.checkmap!=null){
            this.checkmap.clear();
        }else{
            this.checkmap = new HashMap<>();
        }
        this.checkmap.putAll(checkmap);
    }
    class HeaderViewHolder {
        TextView text;
        CheckBox cb;
    }

    /**
     * The first group starts at 0, and each later start adds the previous group's size, or 1 when
     * that group is empty, so an empty group counts as one row. Group sizes 3, 0, 2 give starts 0,
     * 3, 4. The same pass rebuilds map from group key to start.
     */
    private int[] getSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        if(zhuanBeanList!=null&&zhuanBeanList.size()>0){
            map = new HashMap<>();
            int lastFirstChar =0;
            sectionIndices.add(lastFirstChar);
            map.put(zhuanBeanList.get(0).getKey(),lastFirstChar);
            for (int i = 1; i < zhuanBeanList.size(); i++) {
                String key = zhuanBeanList.get(i).getKey();
                if(zhuanBeanList.get(i-1).getList().size()==0){
                    lastFirstChar++;
                    sectionIndices.add(lastFirstChar);
                }else{
                    lastFirstChar=lastFirstChar+zhuanBeanList.get(i-1).getList().size();
                    sectionIndices.add(lastFirstChar);
                }
                map.put(key,lastFirstChar);
            }
        }
        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }
        return sections;
    }

    /**
     * Group keys in the same order as the starts; both arrays have one entry per group, since both
     * come from zhuanBeanList.
     */
    private String[] getSectionLetters() {
        String[] letters = new String[mSectionIndices.length];
        if(zhuanBeanList!=null&&zhuanBeanList.size()>0){
            for (int i = 0; i < zhuanBeanList.size(); i++) {
                letters[i] = zhuanBeanList.get(i).getKey();
            }
        }
        return letters;
    }
    /**
     * Rebuilds the sections from the current group list and resets every header flag to isCheck;
     * checks is resized to the row count because it is indexed by row position. Call it after the
     * group list or contacts change.
     */
    public void refresh(boolean isCheck) {
        this.mSectionIndices = getSectionIndices();
        this.mSectionLetters = getSectionLetters();
        this.checks = new boolean[contacts.size()];
        for(int i=0;i<checks.length;i++){
            checks[i] = isCheck;
            }
        notifyDataSetChanged();
    }
    private class ViewHolder {
        TextView name;
        CheckBox box;
        TextView duty;
    }

}
