package com.dorrolor.hokai.jiadingapplication.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * 用 Universal-Image-Loader 把图片显示到 ImageView：placeholder 为加载中的图，error 为失败/地址为空时的图。
 */
public class ImageLoaderUtils {

    /**
     * 加载网络图片
     */
    public static void load(Context context, String url, ImageView imageView, int placeholder, int error) {
        getLoader(context).displayImage(url, imageView, buildOptions(placeholder, error, false));
    }

    /**
     * 加载网络图片，裁成圆形（头像）
     */
    public static void loadCircle(Context context, String url, ImageView imageView, int placeholder, int error) {
        getLoader(context).displayImage(url, imageView, buildOptions(placeholder, error, true));
    }

    /**
     * 加载资源图片，裁成圆形
     */
    public static void loadCircle(Context context, int resId, ImageView imageView, int placeholder, int error) {
        loadCircle(context, "drawable://" + resId, imageView, placeholder, error);
    }

    private static ImageLoader getLoader(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        // Set up only once per process, with the application context so no activity is held by the
        // singleton.
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return loader;
    }

    private static DisplayImageOptions buildOptions(int placeholder, int error, boolean circle) {
        // Images are cached in memory and on disk and turned by their EXIF data; RGB_565 takes 2
        // bytes per pixel instead of 4, e.g. 20,000 bytes for 100x100 instead of 40,000.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(error)
                .showImageOnFail(error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
        // The circle crop is applied only when the image is drawn, so cached bitmaps stay
        // unclipped.
        if (circle) {
            builder.displayer(new CircleBitmapDisplayer());
        }
        return builder.build();
    }
}
