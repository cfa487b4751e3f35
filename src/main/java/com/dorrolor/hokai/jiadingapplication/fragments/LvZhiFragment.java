package com.dorrolor.hokai.jiadingapplication.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.activitys.SearchActivity;
import com.dorrolor.hokai.jiadingapplication.application.MyApplication;
import com.dorrolor.hokai.jiadingapplication.widgets.ClearEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link LvZhiFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link LvZhiFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LvZhiFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private MyViewPagerAdapter adapter;
    private List<String> titles;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<LvZhiListFragment> fragmentList;
    private TextView tvSearch;
    private ClearEditText mClearEditText;

    private OnFragmentInteractionListener mListener;

    private LvZhiListFragment lvZhiListFragment;

    public LvZhiFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment LvZhiFragment.
     */
    // TODO: Rename and change types and number of parameters
    public static LvZhiFragment newInstance(String param1, String param2) {
        LvZhiFragment fragment = new LvZhiFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //判断是否已经存在
        if (mView==null) {
            mView = inflater.inflate(R.layout.fragment_lv_zhi, container, false);
            init(mView);
        }

        return mView;
    }

    private void init(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tvSearch = (TextView) view.findViewById(R.id.tv_search);
        mClearEditText = (ClearEditText) view.findViewById(R.id.filter_edit);

        // The pager adapter reads fragmentList and titles live, so both lists must be filled
        // before setAdapter is called below.
        fragmentList = new ArrayList<LvZhiListFragment>();
        titles = new ArrayList<>() ;
        // Tab 0 is the current year and tab 1 the previous one; the index passed as the second
        // argument is how each list page picks its year.
        titles.add(MyApplication.curYear + "年");
        titles.add(MyApplication.before + "年");
        // The child fragment manager ties the year pages to this fragment's lifecycle rather than
        // to the activity's.
        adapter = new MyViewPagerAdapter(getChildFragmentManager());

        for (int i = 0; i < titles.size(); i++) {
            // The position is passed as a string ("0" or "1"); LvZhiListFragment compares it to
            // those exact strings to choose MyApplication.curYear or MyApplication.before.
            lvZhiListFragment = LvZhiListFragment.newInstance(titles.get(i),i+"");
            fragmentList.add(lvZhiListFragment);
        }
        // MODE_FIXED spreads the two year tabs evenly across the width instead of letting them
        // scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from getPageTitle, so it has to run after the adapter
        // is set or the tab strip stays empty.
        tabLayout.setupWithViewPager(viewPager);
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SearchActivity.class);
                // The search screen is told which list to search by passing the lvzhi string under
                // the type key.
                intent.putExtra(getString(R.string.type),getString(R.string.lvzhi));
                startActivity(intent);
            }
        });
    }


    // TODO: Rename method, update argument and hook method into UI event
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    class MyViewPagerAdapter extends FragmentPagerAdapter {

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it has no cached fragment for the
            // position, so the same list instance is handed back each time.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            // Guards against the pager asking for a count before init has created the list.
            return fragmentList == null ? 0 : fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

    }
    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p/>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnFragmentInteractionListener {
        // TODO: Update argument type and name
        void onFragmentInteraction(Uri uri);
    }
}
