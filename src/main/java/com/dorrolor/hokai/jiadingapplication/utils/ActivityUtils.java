/*
 * Builds intents for other screens and starts them, copying a non-null bundle's extras into the
 * intent. Every for-result variant ends in the four-argument toForResult. The contact helpers
 * first fill a common bundle through contactBundle and pass their type argument as the request
 * code too. All bundle keys are string resources, so the receiving screen must read them with the
 * same resources.
 */
package com.dorrolor.hokai.jiadingapplication.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.activitys.ContactActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.ContactActivity1;
import com.dorrolor.hokai.jiadingapplication.activitys.ContactActivity2;

/**
 * Starting screens, with or without a bundle, and for a result. A result is asked of the activity
 * that the context is; fragments pass their activity, which hands the result on to them.
 */
public class ActivityUtils {

    /**
     * Starts the screen with no extras and no result.
     */
    public static void to(Context context, Class<?> cls) {
        to(context, cls, null);
    }

    public static void to(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        // A null bundle leaves the intent without extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * Same as the bundle variant with no extras.
     */
    public static void toForResult(Context context, Class<?> cls, int requestCode) {
        toForResult(context, cls, null, requestCode);
    }

    /** 带通知类型打开页面 */
    public static void toForResult(Context context, Class<?> cls, int requestCode, String noticeType) {
        // The notice type is the only extra, stored under the R.string.noticeType key.
        Bundle bundle = new Bundle();
        bundle.putString(context.getString(R.string.noticeType), noticeType);
        toForResult(context, cls, bundle, requestCode);
    }

    public static void toForResult(Context context, Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Only an Activity can receive a result; any other context starts the screen in a new
        // task, ignores requestCode and gets nothing back.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** 通讯录分组成员（A-Z） */
    public static void toContactActivity(Context context, int type, String beforeTitle, String title,
                                         String contactId, String groupId, String workflag) {
        // type is both a bundle value and the request code, so the caller's onActivityResult sees
        // the same number it passed in.
        toForResult(context, ContactActivity1.class, contactBundle(context, type, beforeTitle, title, contactId, groupId, workflag), type);
    }

    /** 分组成员（含积分） */
    public static void toContactActivity1(Context context, int type, String beforeTitle, String title,
                                          String contactId, String groupId, String workflag) {
        toForResult(context, ContactActivity.class, contactBundle(context, type, beforeTitle, title, contactId, groupId, workflag), type);
    }

    /** 某年度分组成员的履职积分 */
    public static void toContactActivity2(Context context, int type, String beforeTitle, String title,
                                          String contactId, String groupId, String workflag, String year) {
        // Starts from the common contact keys and adds the year on top.
        Bundle bundle = contactBundle(context, type, beforeTitle, title, contactId, groupId, workflag);
        bundle.putString(context.getString(R.string.year), year);
        toForResult(context, ContactActivity2.class, bundle, type);
    }

    private static Bundle contactBundle(Context context, int type, String beforeTitle, String title,
                                        String contactId, String groupId, String workflag) {
        // One int under the type key and five strings; null arguments are stored as null values.
        Bundle bundle = new Bundle();
        bundle.putInt(context.getString(R.string.type), type);
        bundle.putString(context.getString(R.string.beforeTitle), beforeTitle);
        bundle.putString(context.getString(R.string.title), title);
        bundle.putString(context.getString(R.string.contactId), contactId);
        bundle.putString(context.getString(R.string.groupId), groupId);
        bundle.putString(context.getString(R.string.workflag), workflag);
        return bundle;
    }
}
