/*
 * Shows one zoomable image in a SubsamplingScaleImageView. The newInstance overloads store either
 * a Uri or a URL, with a source type and an isBig flag, in the arguments; onViewCreated finds the
 * views and initData reads the arguments back. A local Uri is shown directly. A URL is either
 * downloaded to a file by Glide and opened with custom scale limits when isBig is set, or decoded
 * to a bitmap by Universal Image Loader otherwise. The progress bar shown at the start is hidden
 * once an image source is set.
 */
package com.dorrolor.hokai.jiadingapplication.fragments;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.utils.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class ShowImageFragment extends BaseFragment {
    private static final String TAG = "ShowImageFragment";
    private SubsamplingScaleImageView photoView;
    /**
     * Assigned the Universal Image Loader singleton in initData.
     */
    ImageLoader imageLoader;
    private ProgressBar loadBar;
    private ImageSourceType mImageSourceType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is cached, and findView reads from mView, so onViewCreated depends on this
        // assignment.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_show_image_layout,container,false);
        }
        return mView;
    }

    /**
     * Pair with SOURCE_URI, since initData reads "image_uri" only for that type and "image_url"
     * only for SOURCE_URL.
     */
    public static ShowImageFragment newInstance(Uri uri,ImageSourceType type,boolean isBig){
        ShowImageFragment fragment = new ShowImageFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("image_uri",uri);
        bundle.putSerializable("type",type);
        bundle.putBoolean("isBig",isBig);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static ShowImageFragment newInstance(String url,ImageSourceType type,boolean isBig){
        ShowImageFragment fragment = new ShowImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("image_url",url);
        bundle.putSerializable("type",type);
        bundle.putBoolean("isBig",isBig);
        fragment.setArguments(bundle);
        return fragment;
    }



    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findView();
        setListener();
        initData();
    }

    public void findView(){
        photoView = (SubsamplingScaleImageView) mView.findViewById(R.id.image);
        loadBar = (ProgressBar) mView.findViewById(R.id.pb_load_local);
    }
    public void setListener(){

    }

    public void initData(){
        imageLoader = ImageLoader.getInstance();
        loadBar.setVisibility(View.VISIBLE);
        Bundle bundle = getArguments();
        // The type must be in the arguments; a switch on a null enum value throws
        // NullPointerException.
        mImageSourceType = (ImageSourceType) bundle.getSerializable("type");
        switch (mImageSourceType) {
            case SOURCE_URI:
                LogUtil.e(TAG,"SOURCE_URI");
                loadBar.setVisibility(View.GONE);
                Uri imageUri = (Uri) bundle.getParcelable("image_uri");
                photoView.setImage(ImageSource.uri(imageUri));
                break;
            case SOURCE_URL:
                String url = bundle.getString("image_url");
                boolean isBig = bundle.getBoolean("isBig");
                // Large images use a custom minimum scale, so zoom is held between 0.5 and 10.
                if (isBig){
                    photoView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
                    photoView.setMinScale(0.5f);
                    photoView.setMaxScale(10.0f);
                    Glide.with(this).load(url)
                            .downloadOnly(new SimpleTarget<File>() {
                                @Override
                                public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                                    Log.e("zmm","--->" + resource.getAbsolutePath() + resource.getPath());
                                    // Opens the downloaded file at scale 2.0 with center point (0,
                                    // 0) and orientation 0.
                                    photoView.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(2.0f, new PointF(0, 0), 0));
                                    loadBar.setVisibility(View.GONE);
                                }
                            });
                }else {
                    imageLoader.loadImage(url, new ImageLoadingListener() {


                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // Failure only shows a toast; the image view is left without a source.
                            Toast.makeText(context, "图片下载失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            loadBar.setVisibility(View.GONE);
                            // The bar is hidden even when no bitmap arrives, and the view is left
                            // empty in that case.
                            if (loadedImage != null) {
                                photoView.setImage(ImageSource.bitmap(loadedImage));
                            }

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                }
                break;
            default:
                break;
        }

    }

    public enum ImageSourceType {
        SOURCE_URI, SOURCE_URL;
    }
}
