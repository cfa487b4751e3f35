/*
 * Static helpers for Android runtime permissions: a version check, a check that requests a
 * permission when it is missing, an OK/Cancel prompt and a jump to this app's system settings
 * page. The methods share no state and can be called in any order.
 */
package com.dorrolor.hokai.jiadingapplication.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

/**
 * 运行时权限（6.0 起）的检查、申请、提示与跳转到应用设置
 */
public class PermissionsChecker {

    /**
     * 是否 6.0 及以上（需要运行时申请权限）
     */
    public static boolean isMarshmallow() {
        // Level M is API 23; below it, permissions are granted at install time, so no runtime
        // request is needed.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 没有该权限时向用户申请，结果回到 activity 的 onRequestPermissionsResult(requestCode, ...)；
     * 返回调用时是否已经有该权限
     */
    public static boolean insertDummyContactWrapper(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request is asynchronous: the system dialog is shown and the answer arrives later, so
        // the false returned below means not granted yet, not denied.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }

    /**
     * 提示框：确定执行 okListener，取消只关闭
     */
    public static void showMessageOKCancel(Context context, String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", okListener)
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    /**
     * 打开本应用的系统设置页，让用户手动打开权限
     */
    public static void startAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
