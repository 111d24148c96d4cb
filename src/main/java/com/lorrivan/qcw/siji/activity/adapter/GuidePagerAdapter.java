/*
 * Pages a guide as centre-cropped images, one new ImageView per resource id in images. Only the
 * last page gets the enter listener. setImages swaps the array and notifies the pager. The
 * listener is read when the last page is instantiated, so setOnEnterListener must be called before
 * that happens.
 */
package com.lorrivan.qcw.siji.activity.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 引导页: 每页一张图片, 点击最后一页进入
 */
public class GuidePagerAdapter extends PagerAdapter {

    private final Context context;

    /**
     * Starts empty so getCount returns 0 until setImages is called.
     */
    private int[] images = new int[0];

    private View.OnClickListener enterListener;

    public GuidePagerAdapter(Context context) {
        this.context = context;
    }

    public void setImages(int[] images) {
        this.images = images;
        notifyDataSetChanged();
    }

    public void setOnEnterListener(View.OnClickListener enterListener) {
        this.enterListener = enterListener;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the ImageView itself, because instantiateItem returns the view it adds.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(images[position]);
        // With three images only position 2 is clickable; with a single image that one page is
        // also the last.
        if (position == images.length - 1) {
            image.setOnClickListener(enterListener);
        }
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
