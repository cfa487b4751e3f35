/*
 * Shows a single image full-screen in a PhotoView, downloaded from a URL passed in the launching
 * intent. onCreate reads the "type" extra, shows the progress bar and, for SOURCE_URL, asks the
 * shared ImageLoader to fetch the "url" extra. The listener then puts the bitmap into the view and
 * hides the bar, or shows a toast on failure.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.widgets.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 *         Description:放大图片
 */

public class BigImageActivity extends Activity {

    private ImageSourceType mImageSourceType;
    private PhotoView photoView;
    private ProgressBar loadBar;
    ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_image);
        // The "type" extra must hold this class's own ImageSourceType. Without it, the switch
        // below throws NullPointerException, and a constant of another enum class fails this cast.
        mImageSourceType =(ImageSourceType)getIntent().getSerializableExtra("type");
        photoView= (PhotoView) findViewById(R.id.photoView);
        loadBar = (ProgressBar) findViewById(R.id.pb_load_local);
        imageLoader = ImageLoader.getInstance();
        loadBar.setVisibility(View.VISIBLE);
        photoView.enable();
        switch (mImageSourceType) {
            case SOURCE_URI:
                break;
            case SOURCE_URL:
                String url=getIntent().getStringExtra("url");

                // loadImage is given no view, so this listener's onLoadingComplete is the only
                // route for the bitmap into photoView.
                imageLoader.loadImage(url, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        Toast.makeText(BigImageActivity.this, "图片下载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        loadBar.setVisibility(View.GONE);
                        // A null bitmap leaves the view empty, though the progress bar is still
                        // hidden.
                        if (loadedImage != null) {
                            photoView.setImageBitmap(loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
                break;
        }
    }
    /**
     * Tells onCreate where the image comes from; only SOURCE_URL starts a load there.
     */
    public enum ImageSourceType {
        SOURCE_URI,//加载本地图片
        SOURCE_URL,//网络URL加载图片
    }
}
