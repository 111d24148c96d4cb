/*
 * Shows a swipeable banner carousel built from the banner list passed in the launching Intent,
 * with one dot indicator per banner. onCreate sizes the pager before initBanners fills it, so the
 * viewPager field is set before it is used. With more than one banner, a copy of the last banner
 * is placed in front and a copy of the first banner at the end. PageChangeListener jumps silently
 * from these copies to the matching real page, so swiping wraps around, and it keeps the dots and
 * image loading in step. Tapping a banner whose link passes PhoneUtils.isUrl opens it in
 * RechargeActivity.
 */
package com.sydalix.park.siji.module.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.libs.util.Display;
import com.android.libs.util.DensityUtil;
import com.sydalix.park.siji.UrlConfig;
import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.module.common.RechargeActivity;
import com.sydalix.park.siji.net.QueryHomeAdvRes;
import com.sydalix.park.siji.text.PhoneUtils;
import com.lorrivan.qcw.siji.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现界面
 */
public class FindActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager viewPager;
	private BannerPagerAdapter adapter;
	/**
	 * One dot per real banner, in banner order; the copy pages have no dot of their own.
	 */
	private List<ImageView> indicators = new ArrayList<ImageView>();
	/**
	 * Pages in pager order; with n > 1 banners this holds n + 2 items, the copies sitting at index
	 * 0 and n + 1.
	 */
	private List<BannerPagerAdapter.BannerItem> items = new ArrayList<>();
	/**
	 * Last page index reported by onPageSelected; read when scrolling stops to decide whether to
	 * jump off a copy page.
	 */
	private int currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		}
		setContentView(R.layout.activity_find);
		sizeViewPager();
		initBanners();
	}

	/**
	 * Reads the QueryHomeAdvRes stored under the "data" extra; with an empty banner list it
	 * returns before the adapter or dots are created, leaving the pager empty.
	 */
	private void initBanners() {
		if (getIntent() != null) {
			QueryHomeAdvRes data = (QueryHomeAdvRes) getIntent()
					.getSerializableExtra("data");
			if (data.banners.size() == 0) {
				return;
			}
			LayoutInflater inflater = LayoutInflater.from(this);

			for (int i = 0; i < data.banners.size(); i++) {
				BannerPagerAdapter.BannerItem item;
				// Real banners are numbered 1..n when copies will be added around them, and 0 when
				// there is only one banner.
				if (data.banners.size() > 1) {
					item = new BannerPagerAdapter.BannerItem(inflater.inflate(
							R.layout.find_item, null), i + 1);
				} else {
					item = new BannerPagerAdapter.BannerItem(inflater.inflate(
							R.layout.find_item, null), i);
				}
				item.imageUrl = UserSession.getImageBaseUrl()
						+ data.banners.get(i).imagePath;
				item.linkUrl = UrlConfig.baseUrl
						+ "/" + data.banners.get(i).linkPath;
				item.setClickListener(new BannerPagerAdapter.OnBannerClickListener() {
					@Override
					public void onItemClick(int position) {
						// position comes from the adapter's callback and is used as an index into
						// items, so it has to follow pager order, copies included.
						if (PhoneUtils.isUrl(items.get(position).linkUrl)) {
							startActivity(RechargeActivity.createIntent(FindActivity.this,
									items.get(position).linkUrl, "发现"));
						}
					}
				});
				items.add(item);
			}

			// Example with three banners A, B, C: items becomes [C copy, A, B, C, A copy], five
			// pages in all.
			if (data.banners.size() > 1) {
				BannerPagerAdapter.BannerItem lastItem = new BannerPagerAdapter.BannerItem(
						inflater.inflate(R.layout.find_item, null),
						data.banners.size() + 1);
				lastItem.imageUrl = UserSession.getImageBaseUrl()
						+ data.banners.get(data.banners.size() - 1).imagePath;
				lastItem.linkUrl = UrlConfig.baseUrl
						+ "/" + data.banners.get(data.banners.size() - 1).linkPath;
				lastItem.setClickListener(new BannerPagerAdapter.OnBannerClickListener() {
					@Override
					public void onItemClick(int position) {
						if (PhoneUtils.isUrl(items.get(position).linkUrl)) {
							startActivity(RechargeActivity.createIntent(FindActivity.this,
									items.get(position).linkUrl, "发现"));
						}
					}
				});
				// Inserting at index 0 shifts every real banner one place right, which is why real
				// pages start at 1.
				items.add(0, lastItem);
				BannerPagerAdapter.BannerItem firstItem = new BannerPagerAdapter.BannerItem(
						inflater.inflate(R.layout.find_item, null), 0);
				firstItem.imageUrl = UserSession.getImageBaseUrl()
						+ data.banners.get(0).imagePath;
				firstItem.linkUrl =UrlConfig.baseUrl
						+ "/" + data.banners.get(0).linkPath;
				firstItem.setClickListener(new BannerPagerAdapter.OnBannerClickListener() {
					@Override
					public void onItemClick(int position) {
						if (PhoneUtils.isUrl(items.get(position).linkUrl)) {
							startActivity(RechargeActivity.createIntent(FindActivity.this,
									items.get(position).linkUrl, "发现"));
						}
					}
				});
				items.add(firstItem);
			}
			adapter = new BannerPagerAdapter(items);
			viewPager.setAdapter(adapter);
			viewPager.setOnPageChangeListener(new PageChangeListener());
			if (data.banners.size() > 1) {
				// 显示第一页，从1开始
				viewPager.setCurrentItem(1, false);
				// 加载第一张图片
				adapter.loadImage(1);
			} else {
				adapter.loadImage(0);
			}

			View indicatorLayout = findViewById(R.id.indicator);
			for (int i = 0; i < data.banners.size(); i++) {
				ImageView imageView = new ImageView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Margins are in pixels, which is what LayoutParams take.
				params.setMargins(7, 5, 7, 5);
				imageView.setLayoutParams(params);
				indicators.add(imageView);
				// The first dot starts selected to match the starting page.
				if (i == 0) {
					indicators.get(i).setBackgroundResource(
							R.drawable.find_select);
				} else {
					indicators.get(i).setBackgroundResource(
							R.drawable.find_no_select);
				}
				((ViewGroup) indicatorLayout).addView(indicators.get(i));
			}
		}
	}

	/**
	 * Gives the pager a 300:427 width-to-height ratio that fits within 85% of the screen width and
	 * within the screen height less 100dp. Example: on a 1080×1920 screen where 100dp is 300px,
	 * width is 918 and height 1620. Because 1620×300 exceeds 918×427, height becomes 918×427/300,
	 * truncated to 1306.
	 */
	private void sizeViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vp_image);
		ViewGroup.LayoutParams lp = viewPager.getLayoutParams();

		// 假如宽度占满整个屏幕的85%,计算出对应的高度
		int correctHeight;
		int correctWidth = (int) (Display.getScreenWidth(this) * 0.85);

		// 计算图片高度
		correctHeight = Display.getScreenHeight(this) - DensityUtil.dpToPx(this, 100.0F);
		// Cross-multiplying compares the two ratios in integers. True means the height is too
		// large for the width, so the height is cut; otherwise the width is cut.
		if (correctHeight * 300 > correctWidth * 427) {
			correctHeight = (int) (correctWidth * (427.0 / 300.0));
		} else {
			correctWidth = (int) (correctHeight * (300.0 / 427.0));
		}
		lp.width = correctWidth;
		lp.height = correctHeight;
		viewPager.setLayoutParams(lp);
	}

	@Override
	public void onClick(View v) {
		// The "more" view opens the find page URL and then closes this screen; the close view only
		// closes it.
		switch (v.getId()) {
		case R.id.lyt_find_more:
			openUrl(UrlConfig.baseUrl + UrlConfig.findPagePath);
			finish();
			break;
		case R.id.iv_close:
			finish();
			break;
		default:
			break;
		}
	}

	/** 页面变化监听器 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
			// Jumps happen only once scrolling has stopped, so the copy page finishes its
			// animation before being replaced. With five pages, stopping on 4 (copy of the first
			// banner) goes to 1, and stopping on 0 (copy of the last) goes to 3. Passing false
			// turns off the jump animation.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// viewPager切换完毕
				if (currentPage == viewPager.getAdapter().getCount() - 1) {
					// 若切换到末尾page,将viewPager重置为第二张,保持左划效果
					viewPager.setCurrentItem(1, false);
				} else if (currentPage == 0) {
					// 若切换到最前端page,将viewPager重置为末尾page的前一张,保持右划效果
					viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 2, false);
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			currentPage = position;
			int seletedIndiactor = 0;
			// Skipped when there is a single dot, so one banner never changes the selection.
			if (indicators.size() > 1) {
				for(int i = 0; i < indicators.size(); i++) {
					indicators.get(i).setBackgroundResource(R.drawable.find_no_select);
				}
				// In the three-banner example, page 0 selects dot 2 and page 4 selects dot 0.
				// Pages 1 to 3 select dots 0 to 2 and load that page's image; copy pages load no
				// image here.
				if(position < 1) { // 当前页为虚拟页最后一页
					seletedIndiactor = indicators.size() - 1; // 选中最后一个指示器
				} else if (position > indicators.size()) { // 当前页为虚拟页第一页
					seletedIndiactor = 0; // 选中第一个指示器

				} else {
					adapter.loadImage(position);
					seletedIndiactor = position - 1; // 往后顺延一个指示器
				}
				indicators.get(seletedIndiactor)
						.setBackgroundResource(R.drawable.find_select);
			}
		}
	}

	/**
	 * 打开链接
	 */
	private void openUrl(String url) {
		startActivity(RechargeActivity.createIntent(this,
				url, "发现"));
	}

	/**
	 * Builds an Intent without extras; initBanners reads a QueryHomeAdvRes from the "data" extra,
	 * so the caller must add it.
	 */
	public static Intent newIntent(Activity activity) {
		return new Intent(activity, FindActivity.class);
	}
}
