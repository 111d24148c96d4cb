/*
 * Pages a fixed set of pre-built banner views in a ViewPager, each wrapped in a BannerItem that
 * carries its image URL, link, click listener and load state. instantiateItem starts or repeats
 * the image load for the page and then attaches the item's own view, so no views are inflated
 * here; destroyItem only detaches them. Each item's loadState is shared between loadImage and the
 * loader callbacks, which move it between the three values listed on that field.
 */
package com.sydalix.park.siji.module.main;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.sydalix.park.siji.widget.RoundAngleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lorrivan.qcw.siji.R;

import java.util.List;

class BannerPagerAdapter extends PagerAdapter {
    private List<BannerItem> items;

    public BannerPagerAdapter(List<BannerItem> items) {
    	this.items = items;
    }

    @Override
    public int getCount() {
    	return items.size();
    }

	@Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
    
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so it
        // destroys and re-instantiates all pages instead of keeping stale ones.
        return POSITION_NONE;
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        loadImage(position);
        // The same view object is handed out again on every instantiate; removing it from the
        // container first lets addView succeed when it is still attached here from an earlier
        // pass.
        container.removeView(items.get(position).view);
        container.addView(items.get(position).view);
        return items.get(position).view;
    }

    /**
     * Starts a load when the item is unloaded or failed (-1) or already loaded (1), marking it 0
     * so a repeat call while the request is pending does nothing. Both branches issue the same
     * request; for a loaded item this redisplays it, normally from the memory or disk cache. The
     * callbacks write the state back through the captured position: 1 on completion, -1 on failure
     * so that the next instantiate tries again. synchronized covers the check and set of loadState
     * across calls to this method.
     */
    public synchronized void loadImage(final int position) {
        if (items.get(position).loadState == -1) {
            items.get(position).loadState = 0;
            RoundAngleImageView image = (RoundAngleImageView) items.get(position).view.findViewById(R.id.image);
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            ImageLoader.getInstance().displayImage(items.get(position).imageUrl, image, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    items.get(position).loadState = 1;
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    items.get(position).loadState = -1;
                }
            });
        } else if (items.get(position).loadState == 1) {
            items.get(position).loadState = 0;
            RoundAngleImageView image = (RoundAngleImageView) items.get(position).view.findViewById(R.id.image);
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            ImageLoader.getInstance().displayImage(items.get(position).imageUrl, image, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    items.get(position).loadState = 1;
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    items.get(position).loadState = -1;
                }
            });
        }
    }

    public interface OnBannerClickListener {
        void onItemClick(int index);
    }

    public static class BannerItem {
        public OnBannerClickListener clickListener;
        // -1: not loaded or failed, 0: loading, 1: loaded
        public int loadState = -1;
        public String imageUrl;
        public String linkUrl;
        public int position;
        public View view;

        public void setClickListener(OnBannerClickListener listener) {
            clickListener = listener;
        }

        /**
         * The click handler reads clickListener and position only when tapped, so setClickListener
         * may be called after construction; while it is null, taps do nothing.
         */
        public BannerItem(View view, int position) {
            this.view = view;
            this.position = position;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onItemClick(BannerItem.this.position);
                    }
                }
            });
        }
    }
}
