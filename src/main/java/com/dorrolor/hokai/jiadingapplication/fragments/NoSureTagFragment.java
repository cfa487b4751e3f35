/*
 * Reuses AttendTagFragment and overrides only adapter, wrapping the given users and this
 * fragment's context in a SureTagAdapter.
 */
package com.dorrolor.hokai.jiadingapplication.fragments;

import android.widget.ListAdapter;

import com.dorrolor.hokai.jiadingapplication.adapter.SureTagAdapter;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;

import java.util.List;

/**
 * 出席情况的“未确认 / 确认出席 / 已签到”标签页：人员和拨号按钮。人员列表由宿主放在参数 R.string.list 里。
 */
public class NoSureTagFragment extends AttendTagFragment {

    @Override
    protected ListAdapter adapter(List<UserInfo> users) {
        return new SureTagAdapter(users, context);
    }
}
