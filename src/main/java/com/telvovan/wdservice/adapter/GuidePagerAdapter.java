/*
 * Gives the pager one page per drawable. Each page is a fresh full-size ImageView added to the
 * container when the pager asks for it and removed when it drops the page. The view itself serves
 * as the page key.
 */
package com.telvovan.wdservice.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 引导页：每页一张图片，点击交给listener
 */
public class GuidePagerAdapter extends PagerAdapter {
    private Context mContext;
    private ArrayList<Drawable> mImages;
    private View.OnClickListener mListener;

    public GuidePagerAdapter(Context context, ArrayList<Drawable> images, View.OnClickListener listener) {
        mContext = context;
        // The list is kept by reference, so changes to it alter getCount. The pager must be told
        // with notifyDataSetChanged.
        mImages = images;
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the view itself, so identity is the whole
        // test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        // FIT_XY stretches each image to fill the page, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageDrawable(mImages.get(position));
        // All pages share one listener, which receives only the clicked view, not its position.
        imageView.setOnClickListener(mListener);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
