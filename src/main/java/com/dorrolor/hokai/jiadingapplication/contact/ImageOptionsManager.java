/*
 * Builds the avatar display options lazily on the first call and hands back that same instance on
 * every later call.
 */
package com.dorrolor.hokai.jiadingapplication.contact;

import android.graphics.Bitmap;

import com.dorrolor.hokai.jiadingapplication.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 通讯录/个人资料头像的 Universal-Image-Loader 显示选项
 */
public class ImageOptionsManager {
    private static DisplayImageOptions listOptions;

    /**
     * 列表头像：加载中/无地址/失败都显示默认头像，内存和磁盘缓存
     */
    public static DisplayImageOptions getListOptions() {
        if (listOptions == null) {
            // RGB_565 stores two bytes per pixel with no alpha, half of ARGB_8888, which keeps the
            // cached avatars small. considerExifParams turns photos by their EXIF orientation.
            listOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.logo)
                    .showImageForEmptyUri(R.mipmap.logo)
                    .showImageOnFail(R.mipmap.logo)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return listOptions;
    }
}
