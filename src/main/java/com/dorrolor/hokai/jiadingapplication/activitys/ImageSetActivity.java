/*
 * Shows a list of images in a ViewPager with one ShowImageFragment per page and a "current/total"
 * counter that follows page changes. init reads the image list, the source type, the isBig flag
 * and the start index from the intent, then builds the adapter and moves to that index.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.fragments.ShowImageFragment;

import java.util.ArrayList;

/**
 * 
 * 图片预览展示
 */
public class ImageSetActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "ImageSetActivity";
    private ViewPager viewpager;
    private ArrayList<String> imageSources;// 多张图片
    private ImageView back;
    private TextView count;
    private boolean isBig;
    private ShowImageFragment.ImageSourceType mImageSourceType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_set_layout);
        findView();
        setListener();
        // init runs after setListener, but imageSources is set in init before the adapter and
        // index are set, so the counter listener has the list by the time pages change.
        init();
    }

    @Override
    public void findView() {
        back=(ImageView)findViewById(R.id.iv_back);
        count=(TextView)findViewById(R.id.count);
        viewpager=(ViewPager)findViewById(R.id.viewpager);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                count.setText(String.format("%d/%d",position+1,imageSources.size()));
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            	
            }
        });
    }

    @Override
    public void init() {
        Intent intent=getIntent();
        // The type is passed on unchanged to every fragment; getItem switches on it, so it must be
        // present in the intent.
        mImageSourceType = (ShowImageFragment.ImageSourceType) intent.getSerializableExtra("type");
        imageSources=intent.getStringArrayListExtra("imageSources");
        isBig = intent.getBooleanExtra("isBig", false);
        viewpager.setAdapter(new MyAdapter(getSupportFragmentManager()));

        int index=intent.getIntExtra("index",0);
        // The counter is 1-based: an index of 2 in a list of 5 shows "3/5".
        count.setText(String.format("%d/%d",index+1,imageSources.size()));
        viewpager.setCurrentItem(index);
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.iv_back) {
            finish();
        }
    }

    private class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // All three branches build the fragment with the same arguments, so every source type
            // currently gives the same page.
            switch (mImageSourceType) {
                case SOURCE_URI:
                    return ShowImageFragment.newInstance(imageSources.get(position), mImageSourceType, isBig);
                case SOURCE_URL:
                    return ShowImageFragment.newInstance(imageSources.get(position), mImageSourceType, isBig);
                default:
                    return ShowImageFragment.newInstance(imageSources.get(position), mImageSourceType, isBig);
            }
        }
        @Override
        public int getCount() {
            // The page count is the list size, so the index extra must lie within 0 to size minus
            // 1 to show a real page.
            return imageSources.size();
        }

    }

}
