/*
 * Shows the people passed in its arguments, which onCreate copies once into its own list, through
 * whatever adapter() returns. A subclass can override adapter() to show the same list with
 * different rows. The view is inflated once and kept in mView, and at that point the empty view is
 * shown or hidden according to whether the list is empty.
 */
package com.dorrolor.hokai.jiadingapplication.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.adapter.AttendTagAdapter;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 出席情况的“无法出席”标签页：人员、请假原因和拨号按钮。人员列表由宿主放在参数 R.string.list 里。
 */
public class AttendTagFragment extends BaseFragment {
    private ListView listView;
    private EmptyView mEmptyView;
    private List<UserInfo> list = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Unchecked cast: the host must store a List of UserInfo under this key. A missing
            // entry leaves the list empty.
            List<UserInfo> users = (List<UserInfo>) getArguments().getSerializable(getString(R.string.list));
            if (users != null) list.addAll(users);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing mView keeps the same adapter and list when the fragment's view is asked for
        // again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_attend_tag, container, false);
            listView = (ListView) mView.findViewById(R.id.listview);
            mEmptyView = (EmptyView) mView.findViewById(R.id.emptyView);
            listView.setAdapter(adapter(list));
            if (list.size() == 0) {
                mEmptyView.showEmptyView();
            } else {
                mEmptyView.hideView();
            }
        }
        return mView;
    }

    /** 本标签页的行：无法出席的人员带请假原因 */
    protected ListAdapter adapter(List<UserInfo> users) {
        return new AttendTagAdapter(users, context);
    }
}
