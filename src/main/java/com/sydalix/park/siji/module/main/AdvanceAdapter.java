/*
 * Supplies list rows that each show one ad image, backed by a list of
 * QueryMessagePageListRes.AdRows that addAds can extend. getView reuses a recycled row through the
 * AdViewHolder kept in its tag. It then shows either the bundled default banner or the ad's
 * relative image path, prefixed with the session image base URL and loaded through Universal Image
 * Loader.
 */
package com.sydalix.park.siji.module.main;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.net.QueryMessagePageListRes;
import com.sydalix.park.siji.text.PhoneUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorrivan.qcw.siji.R;

import java.util.ArrayList;

public class AdvanceAdapter extends BaseAdapter {
	private ArrayList<QueryMessagePageListRes.AdRows> ads;

	public AdvanceAdapter(ArrayList<QueryMessagePageListRes.AdRows> ads) {
		this.ads = ads;
	}

	/**
	 * Appends to the same list object passed to the constructor, so the caller's list grows too;
	 * BaseAdapter still needs notifyDataSetChanged before attached views refresh.
	 */
	public void addAds(ArrayList<QueryMessagePageListRes.AdRows> ads) {
		this.ads.addAll(ads);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows instead of throwing.
		return ads == null ? 0 : ads.size();
	}

	public QueryMessagePageListRes.AdRows getAd(int position) {
		return ads.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getAd(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_advance, null);
			holder = new AdViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (AdViewHolder) convertView.getTag();
		}

		QueryMessagePageListRes.AdRows ad = getAd(position);
		// An empty path, or one PhoneUtils.isImagePath rejects, skips the network load and shows
		// the bundled banner. Setting it also replaces any image left in a recycled row.
		if (TextUtils.isEmpty(ad.imagePath) || !PhoneUtils.isImagePath(ad.imagePath)) {
			holder.adImage.setImageResource(R.drawable.default_banner);
		} else {
			// Memory and disk caching keep scrolling from refetching the same ad, and RGB_565
			// stores two bytes per pixel instead of four; failures and empty URIs fall back to the
			// default banner as well.
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
					.showImageOnFail(R.drawable.default_banner)
					.showImageForEmptyUri(R.drawable.default_banner)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoader.getInstance().displayImage(UserSession.getImageBaseUrl() + ad.imagePath, holder.adImage, options);
		}
		return convertView;
	}

	class AdViewHolder {
		public ImageView adImage;

		public AdViewHolder(View view) {
			adImage = (ImageView) view.findViewById(R.id.iv_ad);
		}
	}
}
