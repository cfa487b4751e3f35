/*
 * Builds one login tab from the title and role that newInstance stores, and passes the typed
 * credentials to the host through OnFragmentInteractionListener. Creating the fragment through
 * newInstance is what lets onCreate find title and role in the arguments. onAttach takes a
 * listener only when the host implements the interface, and onDetach drops it, so clicks reach the
 * host only in between.
 */
package com.dorrolor.hokai.jiadingapplication.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dorrolor.hokai.jiadingapplication.R;

/**
 * The login form of one role tab: mobile and password; the login button hands them, with the tab's
 * role, to the host activity.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {
    private static final String ARG_TITLE = "title";
    private static final String ARG_ROLE = "role";

    private String title;
    private int role;
    private EditText etPhone;
    private EditText etPwd;
    private Button btnLogin;
    private OnFragmentInteractionListener mListener;

    /**
     * The system restores fragment arguments when it recreates the fragment, unlike constructor
     * fields, so title and role survive a restart.
     */
    public static LoginFragment newInstance(String title, int role) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putInt(ARG_ROLE, role);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString(ARG_TITLE);
            // A missing role reads as 0.
            role = getArguments().getInt(ARG_ROLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_login, container, false);
        etPhone = (EditText) mView.findViewById(R.id.et_phone);
        etPwd = (EditText) mView.findViewById(R.id.et_pwd);
        btnLogin = (Button) mView.findViewById(R.id.btn_login);
        etPhone.setHint(title + "手机号码");
        btnLogin.setOnClickListener(this);
        return mView;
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

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // The phone is trimmed but the password is passed exactly as typed; this form always
            // sends noticeId as null.
            mListener.login(etPhone.getText().toString().trim(), etPwd.getText().toString(), null, role);
        }
    }

    public interface OnFragmentInteractionListener {
        /**
         * curRose carries the role of the tab the user logged in from.
         */
        void login(String phone, String pwd, String noticeId, int curRose);
    }
}
