/*
 * Shows one image in a zoomable PinchImageView under a title bar reading "大图", with a back button
 * that closes the screen. Loading follows the same path as BigImageActivity. The "type" extra
 * selects the source, and for SOURCE_URL the shared ImageLoader fetches the "url" extra. The
 * listener then hides the progress bar and shows the bitmap, or shows a toast on failure.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.widgets.PinchImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class BigImageActivity2 extends Activity {

    private ImageSourceType mImageSourceType;
    private ProgressBar loadBar;
    ImageLoader imageLoader;
    private View back;
    private TextView tvTitle;
    private View layout;

    private PinchImageView iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_image2);

        iv = (PinchImageView) findViewById(R.id.pic);
        back = findViewById(R.id.back);
        tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText("大图");
        layout = findViewById(R.id.layout);

        // ImageSourceType here is this class's own nested enum, separate from
        // BigImageActivity.ImageSourceType. Callers must pass this one, since the other fails the
        // cast, and a missing extra makes the switch throw NullPointerException.
        mImageSourceType =(ImageSourceType)getIntent().getSerializableExtra("type");
        loadBar = (ProgressBar) findViewById(R.id.pb_load_local);
        imageLoader = ImageLoader.getInstance();
        loadBar.setVisibility(View.VISIBLE);
        switch (mImageSourceType) {
            case SOURCE_URI:
                break;
            case SOURCE_URL:
                String url=getIntent().getStringExtra("url");

                // No target view is given, so the listener is the only route for the bitmap into
                // iv.
                imageLoader.loadImage(url, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        Toast.makeText(BigImageActivity2.this, "图片下载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        loadBar.setVisibility(View.GONE);
                        // A null bitmap leaves iv empty, though the progress bar is already
                        // hidden.
                        if (loadedImage != null) {
                            iv.setImageBitmap(loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
                break;
        }

        // The back button just finishes the activity, whether or not the image has finished
        // loading.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Tells onCreate where the image comes from; only SOURCE_URL starts a load there.
     */
    public enum ImageSourceType {
        SOURCE_URI,//加载本地图片
        SOURCE_URL,//网络URL加载图片
    }
}
