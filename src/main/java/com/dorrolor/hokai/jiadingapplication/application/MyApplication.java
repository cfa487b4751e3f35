package com.dorrolor.hokai.jiadingapplication.application;

import android.app.Application;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * The application: a static context, the stack of open activities (held by weak reference), this
 * year and last year for the yearly lists, and the image loader.
 */
public class MyApplication extends Application {
    private static Context context;
    /**
     * Weak references let activities be collected even if they never call removeTask. removeTask
     * drops such cleared entries as it goes.
     */
    private static final List<WeakReference<AppCompatActivity>> activityStack = new ArrayList<>();
    /** 今年 */
    public static String curYear;
    /** 去年 */
    public static String before;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // Both years are fixed when the process starts, and they stay the same until it restarts.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        curYear = String.valueOf(year);
        before = String.valueOf(year - 1);
        // ImageLoader is a process-wide singleton and may be initialised only once.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
    }

    public static Context getContext() {
        return context;
    }

    public static void pushTask(WeakReference<AppCompatActivity> task) {
        activityStack.add(task);
    }

    /**
     * Removes the entry whose activity is the referent of the given reference (callers pass a new
     * reference, so the references themselves never match), and entries already cleared.
     */
    public static void removeTask(WeakReference<AppCompatActivity> task) {
        AppCompatActivity activity = task.get();
        Iterator<WeakReference<AppCompatActivity>> it = activityStack.iterator();
        while (it.hasNext()) {
            AppCompatActivity a = it.next().get();
            if (a == null || a == activity) {
                it.remove();
            }
        }
    }

    /** 关闭所有页面 */
    public static void removeAll() {
        // The loop runs over a copy, so the stack may change while activities are finished.
        for (WeakReference<AppCompatActivity> ref : new ArrayList<>(activityStack)) {
            AppCompatActivity a = ref.get();
            // Skips activities already collected or already finishing.
            if (a != null && !a.isFinishing()) {
                a.finish();
            }
        }
        // Cleared after the loop, so no entry survives, cleared or not.
        activityStack.clear();
    }
}
