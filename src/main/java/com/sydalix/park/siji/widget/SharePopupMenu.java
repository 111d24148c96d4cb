/*
 * Shows a three-row drop-down list (WeChat friend, timeline, QQ friend) in a PopupWindow anchored
 * under a view. While the menu is open, the activity window is dimmed to 0.7 alpha, and it is
 * restored on dismiss. Callers set share data with setShareData or setShareDataWithImage before
 * calling showAt. onItemClick reads those fields to pick a ShareUtil call and then closes the
 * menu. For the WeChat targets with an image URL, a worker thread converts the URL and hands the
 * bytes to the handler, which finishes the share. labels and icons are parallel lists indexed by
 * row position, shared by MenuAdapter and onItemClick.
 */
package com.sydalix.park.siji.widget;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.libs.util.DensityUtil;
import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.config.AppConfig;
import com.sydalix.park.siji.util.Base64Util;
import com.sydalix.park.siji.data.ShareUtil;
import com.sydalix.park.siji.text.PhoneUtils;
import com.lorrivan.qcw.siji.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出分享对话框
 */
public class SharePopupMenu implements AdapterView.OnItemClickListener {

	private BaseActivity activity;

	private PopupWindow popupWindow;

	/**
	 * Index i here and in icons describes row i; the case numbers in onItemClick depend on this
	 * order.
	 */
	private List<String> labels;

	private List<Integer> icons;

	private String link;

	private String title;

	private String content;

	private String imageUrl;

	/**
	 * Runs on the looper of the thread that created this menu. what 1 shares to a WeChat friend
	 * and what 2 shares to the timeline, matching the worker threads.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				ShareUtil.shareToWeixin(activity, title, content, link, (byte[]) msg.obj);
				break;
			case 2:
				ShareUtil.shareToTimeline(activity, title, content, link, (byte[]) msg.obj);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	public SharePopupMenu(BaseActivity activity) {

		this.activity = activity;

		// Must run before the adapter is attached, because getCount reads labels.
		initItems();

		View contentView = LayoutInflater.from(activity).inflate(
				R.layout.dialog_setting_popmenu, null);

		ListView listView = (ListView) contentView
				.findViewById(R.id.popup_listView);

		listView.setAdapter(new MenuAdapter());

		listView.setOnItemClickListener(this);

		this.popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// A transparent background, so only the inflated layout is visible.
		this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));

		// Restores full opacity on every dismissal, including outside taps, undoing the 0.7 set in
		// showAt.
		this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(1f);
			}
		});

	}

	public void setShareData(String link, String title, String content) {
		this.link = link;
		this.title = title;
		this.content = content;
		// Resetting imageUrl to empty makes the WeChat shares take the text-only branch until
		// setShareDataWithImage supplies a URL.
		this.imageUrl = "";
	}

	public void setShareDataWithImage(String link, String title,
			String content, String url) {
		setShareData(link, title, content);
		this.imageUrl = url;
	}

	private void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = alpha;
		activity.getWindow().setAttributes(lp);
	}

	private void initItems() {

		this.labels = new ArrayList<String>(2);

		this.labels.add("微信好友");

		this.labels.add("朋友圈");

		this.labels.add("QQ好友");

		this.icons = new ArrayList<Integer>(2);

		this.icons.add(R.drawable.ic_share_to_weixin);

		this.icons.add(R.drawable.ic_share_to_friends);

		this.icons.add(R.drawable.ic_share_to_qqfriends);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		switch (position) {
		case 0:
			// The WeChat friend share is gated by AppConfig and the timeline share by
			// ShareUtil.canShareToTimeline, while the QQ share has no check. If a check fails,
			// nothing is shared but the menu still closes.
			if (AppConfig.getInstance(activity).canShareToWeixin()) {
				shareToWeixin();
			}
			break;
		case 1:
			if (ShareUtil.canShareToTimeline(activity)) {
				shareToFriends();
			}
			break;
		case 2:
			shareToQq();
			break;
		default:
			break;
		}
		dismissMenu();
	}

	private void shareToWeixin() {
		// An empty or non-URL imageUrl shares text only, right away; otherwise the image is
		// converted on a worker thread.
		if (TextUtils.isEmpty(imageUrl) || !PhoneUtils.isUrl(imageUrl)) {
			ShareUtil.shareToWeixin(activity, title, content, link);
		} else {
			activity.showProgress(R.string.waiting);
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Converted off the main thread; the result is posted with what 1, and the
					// handler completes the share.
					byte[] imageData = Base64Util.toBytes(imageUrl);
					Message message = handler.obtainMessage();
					message.obj = imageData;
					message.what = 1;
					activity.dismissProgress();
					handler.sendMessage(message);
				}
			}).start();
		}
	}

	private void shareToFriends() {
		if (TextUtils.isEmpty(imageUrl) || !PhoneUtils.isUrl(imageUrl)) {
			ShareUtil.shareToTimeline(activity, title, content, link);
		} else {
			activity.showProgress(R.string.waiting);
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Same as the WeChat friend path, but posted with what 2 so the handler calls
					// shareToTimeline.
					byte[] imageData = Base64Util.toBytes(imageUrl);
					Message message = handler.obtainMessage();
					message.obj = imageData;
					message.what = 2;
					activity.dismissProgress();
					handler.sendMessage(message);
				}
			}).start();
		}
	}

	private void shareToQq() {
		// imageUrl is the empty string here when only setShareData was used, and it is passed on
		// unchanged.
		ShareUtil.shareToQqFriend(activity, title, content, link, imageUrl);
	}

	public void showAt(View view) {
		// Dims the window before showing; the dismiss listener restores it.
		setWindowAlpha(0.7f);
		int pixel = DensityUtil.dpToPx(view.getContext(), 8);
		int yOffset = 0;
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// yOffset is the view's bottom (in parent coordinates) minus its baseline (in its own
			// coordinates). For example, with top 0, height 48 and baseline 34, the menu is lifted
			// 14px plus 8dp.
			yOffset = view.getBottom() - tv.getBaseline();
		}
		
		// Assumes the menu is 150dp wide. At density 2 with a 100px-wide anchor, xOffset is 200,
		// so the menu starts 200px left of the anchor and its right edge lines up with the
		// anchor's right edge.
		int xOffset = DensityUtil.dpToPx(view.getContext(), 150) - view.getWidth();
		this.popupWindow.showAsDropDown(view, -xOffset, -yOffset - pixel);
		// Focus and outside touch are set after showing, and update() applies them to the window
		// already on screen.
		this.popupWindow.setFocusable(true);
		this.popupWindow.setOutsideTouchable(true);
		this.popupWindow.update();
	}

	public void dismissMenu() {
		this.popupWindow.dismiss();
	}

	private final class MenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count comes from labels, so icons must hold at least as many entries.
			return labels.size();
		}

		@Override
		public Object getItem(int position) {
			return labels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			MenuViewHolder holder = null;

			if (null == convertView) {

				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.dialog_setting_pomenu_item, null);

				holder = new MenuViewHolder();

				convertView.setTag(holder);

				holder.iconView = (ImageView) convertView
						.findViewById(R.id.setting_item_iamge);

				holder.labelView = (TextView) convertView
						.findViewById(R.id.popup_list_textView);

			} else {
				// A recycled row reuses the holder stored as its tag, so only the icon and label
				// are rebound below.
				holder = (MenuViewHolder) convertView.getTag();
			}

			holder.iconView.setImageDrawable(parent.getContext().getResources()
					.getDrawable(icons.get(position)));

			holder.labelView.setText(labels.get(position));
			return convertView;
		}

		private final class MenuViewHolder {

			TextView labelView;

			ImageView iconView;
		}
	}

}
