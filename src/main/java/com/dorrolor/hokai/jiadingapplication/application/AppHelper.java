/*
 * Reads and writes app state in one private SharedPreferences file through static helpers, each of
 * which opens the file from the given Context. Writes use apply, so they are queued and return
 * before they reach disk. The user is stored as Gson JSON and parsed again on every getUserInfo
 * call. The login flag counts only while that user is also stored.
 */
package com.dorrolor.hokai.jiadingapplication.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.google.gson.Gson;

/**
 * Everything the app keeps between starts, in one SharedPreferences file: the logged-in user as JSON,
 * the login state and role (0 委员, 1 机关人员, -1 none), the push client id, the gesture password and
 * the unread counters.
 */
public class AppHelper {
    private static final String FILE = "app_config";
    private static final String USER = "user_info";
    private static final String LOGIN = "is_login";
    private static final String ROLE = "cur_role";
    private static final String MOBILE = "mobile";
    private static final String PASSWORD = "password";
    private static final String CLIENT_ID = "client_id";
    private static final String LOCK_PWD = "lock_pwd";
    private static final String NOTICE = "notice";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void saveUserInfo(Context context, UserInfo userInfo) {
        // Passing null stores a null string, which removes the key, so getUserInfo then returns
        // null and isLoginIn returns false.
        sp(context).edit().putString(USER, userInfo == null ? null : new Gson().toJson(userInfo)).apply();
    }

    public static UserInfo getUserInfo(Context context) {
        String json = sp(context).getString(USER, null);
        // Each call parses the JSON again and returns a new object, so changes made to it are not
        // kept until they are passed back to saveUserInfo.
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, UserInfo.class);
    }

    public static String getUserId(Context context) {
        UserInfo userInfo = getUserInfo(context);
        return userInfo == null ? null : userInfo.getId();
    }

    public static void setLoginState(Context context, boolean isLogin) {
        sp(context).edit().putBoolean(LOGIN, isLogin).apply();
    }

    /** 退出登录时同时清除角色 */
    public static void setLoginState(Context context, boolean isLogin, int role) {
        sp(context).edit().putBoolean(LOGIN, isLogin).putInt(ROLE, role).apply();
    }

    public static boolean isLoginIn(Context context) {
        // Both the flag and a stored user are required: a true flag with no user still reads as
        // logged out.
        return sp(context).getBoolean(LOGIN, false) && getUserInfo(context) != null;
    }

    public static int getCurRosr(Context context) {
        // Returns -1 when no role has been saved yet.
        return sp(context).getInt(ROLE, -1);
    }

    /** 保存登录的手机号、密码和角色 */
    public static void saveNumber(Context context, String mobile, String password, int role) {
        sp(context).edit().putString(MOBILE, mobile).putString(PASSWORD, password).putInt(ROLE, role).apply();
    }

    public static void saveClientId(Context context, String clientId) {
        sp(context).edit().putString(CLIENT_ID, clientId).apply();
    }

    public static String getClientId(Context context) {
        // Returns an empty string, not null, when no client id has been saved.
        return sp(context).getString(CLIENT_ID, "");
    }

    public static void setLockPwd(Context context, String pwd) {
        sp(context).edit().putString(LOCK_PWD, pwd).apply();
    }

    public static void saveNotice(Context context, String json) {
        sp(context).edit().putString(NOTICE, json).apply();
    }

    /** 未读数量，按类别保存 */
    public static int getWorkWeiDu(Context context, String key) {
        // Each category has its own key with the weidu_ prefix, so key "news" reads weidu_news; a
        // key never written reads 0.
        return sp(context).getInt("weidu_" + key, 0);
    }

    public static void setWorkWeiDu(Context context, int count, String key) {
        sp(context).edit().putInt("weidu_" + key, count).apply();
    }
}
