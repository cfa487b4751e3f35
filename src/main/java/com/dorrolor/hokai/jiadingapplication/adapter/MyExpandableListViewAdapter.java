/*
 * Shows people grouped under contact groups for one attendance tab and lets the host pick people
 * and type points for them. The selection is stored on the UserInfo objects themselves (isCheck),
 * so getSelectCount, getSb and getSbPoint walk childList to read it back, while typed points live
 * in the points map keyed by person id. getChildView decides for each row whether the check box
 * and the point box show. Row taps and PointWatcher both report count changes through notifyCount.
 * setShow and setVisibity only set a flag, so the host must call refresh or notifyDataSetChanged
 * afterwards for rows to change.
 */
package com.dorrolor.hokai.jiadingapplication.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.bean.ContactBean;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 出席情况的分组列表：一级为通讯录分组（ContactBean），二级为该组人员（UserInfo）。
 * <p>
 * type 是所在标签页：0 未确认，1 确认出席，2 无法出席（显示请假原因），3 已签到（显示积分），4 未签到。
 * 选择模式下（isShow：补签 / 调分；isVisibity：修签；或分组本身被标为勾选）每人前出现勾选框，点击一行即勾选或取消，
 * 人数变化通过 OnSelectPersonListner 告知宿主。已签到页的调分模式下每人另有分数输入框，填了分数的人自动被勾选。
 * getSb() 给出所选人员的 id（"id1,id2,"），getSbPoint() 给出 "id1:分数,id2:分数,"（未填写的用原有积分）。
 */
public class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Compared only with "2" and "3" in getChildView; any other tab value shows an empty info
     * line.
     */
    private String type;
    private List<ContactBean> parentList;
    private List<List<UserInfo>> childList;
    /**
     * 勾选模式：补签，或已签到页的调分
     */
    private boolean isShow;
    /**
     * 修签模式
     */
    private boolean isVisibity;
    /**
     * 调分时输入的分数，按人员 id 保存，直到选择被清空
     */
    private Map<String, String> points = new HashMap<>();
    private OnSelectPersonListner onSelectPersonListner;

    /**
     * parentList and childList are kept by reference and must stay index-aligned: childList.get(i)
     * holds the people of parentList.get(i). maps is the caller's own group index and is not read
     * here.
     */
    public MyExpandableListViewAdapter(Context context, String type, List<ContactBean> parentList,
                                       List<List<UserInfo>> childList, Map<ContactBean, List<UserInfo>> maps) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.type = type;
        this.parentList = parentList;
        this.childList = childList;
    }

    public void setOnSelectPersonListner(OnSelectPersonListner onSelectPersonListner) {
        this.onSelectPersonListner = onSelectPersonListner;
    }

    public List<ContactBean> getParentList() {
        return parentList;
    }

    public List<List<UserInfo>> getChildList() {
        return childList;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public boolean isVisibity() {
        return isVisibity;
    }

    public void setVisibity(boolean visibity) {
        isVisibity = visibity;
    }

    /**
     * 替换显示的数据（搜索、过滤后），两个列表须按下标对应
     */
    public void updateListView(List<ContactBean> parentList, List<List<UserInfo>> childList) {
        // The lists are stored without copying, so selections made on the UserInfo objects survive
        // a filter as long as the same objects are passed in; points is not cleared here, so typed
        // points stay with their person id.
        this.parentList = parentList;
        this.childList = childList;
        notifyDataSetChanged();
    }

    /**
     * Redraws the rows after a mode or selection change. With nobody selected, the typed points
     * are dropped too.
     */
    public void refresh() {
        if (getSelectCount() == 0) {
            points.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * 当前列表中被勾选的人数
     */
    public int getSelectCount() {
        int count = 0;
        // Null sublists are skipped and count as zero; e.g. [[A checked, B], [C checked]] gives 2.
        if (childList == null) return 0;
        for (List<UserInfo> users : childList) {
            if (users == null) continue;
            for (UserInfo userInfo : users) {
                if (userInfo.isCheck()) count++;
            }
        }
        return count;
    }

    /**
     * 所选人员的 id，以逗号结尾，如 "12,15,"
     */
    public StringBuilder getSb() {
        StringBuilder sb = new StringBuilder();
        if (childList == null) return sb;
        for (List<UserInfo> users : childList) {
            if (users == null) continue;
            for (UserInfo userInfo : users) {
                if (userInfo.isCheck()) {
                    sb.append(userInfo.getId()).append(',');
                }
            }
        }
        return sb;
    }

    /**
     * 所选人员的 id 与分数，如 "12:3,15:2,"；没有输入分数的人用其原有积分（没有则为 0）
     */
    public StringBuilder getSbPoint() {
        StringBuilder sb = new StringBuilder();
        if (childList == null) return sb;
        for (List<UserInfo> users : childList) {
            if (users == null) continue;
            for (UserInfo userInfo : users) {
                if (userInfo.isCheck()) {
                    // Trace: id 12 with 3 typed gives "12:3"; id 15 with nothing typed and point 2
                    // gives "15:2"; id 20 with neither gives "20:0".
                    String point = points.get(userInfo.getId());
                    if (TextUtils.isEmpty(point)) point = userInfo.getPoint();
                    if (TextUtils.isEmpty(point)) point = "0";
                    sb.append(userInfo.getId()).append(':').append(point).append(',');
                }
            }
        }
        return sb;
    }

    @Override
    public int getGroupCount() {
        return parentList == null ? 0 : parentList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A groupPosition beyond childList gives 0, so a childList shorter than parentList shows
        // empty groups instead of throwing.
        if (childList == null || groupPosition >= childList.size()) return 0;
        List<UserInfo> users = childList.get(groupPosition);
        return users == null ? 0 : users.size();
    }

    @Override
    public ContactBean getGroup(int groupPosition) {
        return parentList.get(groupPosition);
    }

    @Override
    public UserInfo getChild(int groupPosition, int childPosition) {
        return childList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are plain positions and not stable, so after each data change the list matches rows by
     * position only.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_expand_group, parent, false);
            holder = new GroupHolder();
            holder.name = (TextView) convertView.findViewById(R.id.group_name);
            holder.count = (TextView) convertView.findViewById(R.id.group_count);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // A null group shows a blank name, while its count still comes from childList, e.g. "3人".
        ContactBean group = parentList.get(groupPosition);
        holder.name.setText(group == null ? "" : group.getName());
        holder.count.setText(getChildrenCount(groupPosition) + "人");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // final so the row click listener can update this row's check box.
        final ChildHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_expand_child, parent, false);
            holder = new ChildHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_select);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.info = (TextView) convertView.findViewById(R.id.tv_info);
            holder.edPoint = (EditText) convertView.findViewById(R.id.ed_point);
            holder.watcher = new PointWatcher();
            holder.edPoint.addTextChangedListener(holder.watcher);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        final UserInfo userInfo = childList.get(groupPosition).get(childPosition);
        // The watcher is detached from the recycled row while its text is reset, so filling the
        // box does not count as typing.
        holder.watcher.userInfo = null;

        // Two-character names get two spaces after the first character, to line up with
        // three-character names.
        StringBuilder name = new StringBuilder();
        if (!TextUtils.isEmpty(userInfo.getName())) {
            name.append(userInfo.getName());
            if (userInfo.getName().length() == 2) name.insert(1, "  ");
        }
        holder.name.setText(name);

        // 无法出席 shows the reason given; 已签到 shows the points.
        if ("2".equals(type)) {
            holder.info.setText(TextUtils.isEmpty(userInfo.getReasion()) ? "" : userInfo.getReasion());
        } else if ("3".equals(type)) {
            holder.info.setText((TextUtils.isEmpty(userInfo.getPoint()) ? "0" : userInfo.getPoint()) + "分");
        } else {
            holder.info.setText("");
        }

        ContactBean group = parentList.get(groupPosition);
        // A group marked as checked puts only its own people into selection mode, even when both
        // flags are off.
        boolean selecting = isShow || isVisibity || (group != null && group.isCheck());
        if (selecting) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(userInfo.isCheck());
            // In selection mode a tap on the row toggles the person; outside it the row is left to
            // the list's own child click.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is written to the UserInfo, not the view, so it survives row
                    // recycling and is what getSb reads.
                    userInfo.setIsCheck(!userInfo.isCheck());
                    holder.checkBox.setChecked(userInfo.isCheck());
                    notifyCount();
                }
            });
        } else {
            holder.checkBox.setVisibility(View.GONE);
            // setOnClickListener(null) leaves the view clickable, so setClickable(false) is needed
            // for the tap to reach the list's child click.
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }

        // The point box shows only in selection mode on the 已签到 tab; its text restores a typed
        // point from points, and its hint shows the stored point, e.g. 2 when nothing was typed.
        if (isShow && "3".equals(type)) {
            holder.edPoint.setVisibility(View.VISIBLE);
            String typed = points.get(userInfo.getId());
            holder.edPoint.setText(typed == null ? "" : typed);
            holder.edPoint.setHint(TextUtils.isEmpty(userInfo.getPoint()) ? "0" : userInfo.getPoint());
            holder.watcher.userInfo = userInfo;
            // The watcher is given this row's check box so it can tick the row when a point is
            // typed.
            holder.watcher.checkBox = holder.checkBox;
        } else {
            holder.edPoint.setVisibility(View.GONE);
            // The watcher's userInfo is still null here, so clearing the text leaves the person's
            // entry in points.
            holder.edPoint.setText("");
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so the list's child click fires for rows that have no
        // listener of their own.
        return true;
    }

    private void notifyCount() {
        if (onSelectPersonListner != null) {
            onSelectPersonListner.onCountChange(getSelectCount());
        }
    }

    /**
     * Keeps the typed point of the row's person; typing a point selects that person.
     */
    private class PointWatcher implements TextWatcher {
        UserInfo userInfo;
        CheckBox checkBox;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Null while a row is being bound or when the row is not in point mode; text changes
            // then are ignored.
            if (userInfo == null) return;
            String point = s.toString().trim();
            // Clearing the box drops the typed point but keeps the person selected, so getSbPoint
            // falls back to the stored point.
            if (TextUtils.isEmpty(point)) {
                points.remove(userInfo.getId());
            } else {
                points.put(userInfo.getId(), point);
                // Only input that arrives while the person is unselected ticks them and notifies;
                // later edits just update the stored point.
                if (!userInfo.isCheck()) {
                    userInfo.setIsCheck(true);
                    checkBox.setChecked(true);
                    notifyCount();
                }
            }
        }
    }

    private class GroupHolder {
        TextView name;
        TextView count;
    }

    private class ChildHolder {
        CheckBox checkBox;
        TextView name;
        TextView info;
        EditText edPoint;
        PointWatcher watcher;
    }

    /**
     * 勾选人数变化的回调
     */
    public interface OnSelectPersonListner {
        void onCountChange(int count);
    }
}
