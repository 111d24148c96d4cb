/*
 * Presents a share menu in an AnimatedPopup that slides in from the bottom. Its buttons route to
 * ShareUtil for WeChat friend, WeChat timeline, QQ friend and QQ Zone sharing. show stores the
 * share data in fields that the click paths and the handler read later, and it builds the popup
 * only on the first call. For the two WeChat targets with a valid image URL, a worker thread
 * converts the URL with Base64Util and posts the bytes to the handler, which then performs the
 * share using the fields current at that moment. After any button press, clickListener (if set) is
 * notified and the popup is dismissed. When the popup's hide animation ends, a WaitPayActivity
 * host is finished.
 */
package com.sydalix.park.siji.widget;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.util.Base64Util;
import com.sydalix.park.siji.data.ShareUtil;
import com.sydalix.park.siji.module.pay.WaitPayActivity;
import com.sydalix.park.siji.text.PhoneUtils;
import com.lorrivan.qcw.siji.R;

/**
 * 分享控制
 */
public class ShareController implements View.OnClickListener {

	private AnimatedPopup sharePopup;
	private BaseActivity activity;
	private String link;
	private String title;
	private String content;
	private String imageUrl;
	private View.OnClickListener clickListener;

	/**
	 * Created without a Looper argument, so the handler runs on the thread that builds this
	 * controller. Its what codes match the worker threads: 1 is a WeChat friend share and 2 is a
	 * timeline share.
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

	public ShareController(BaseActivity activity) {
		this.activity = activity;
	}

	/**
     * 显示分享菜单
     * 
     */
	public void show(String link, String title, String content, String imageUrl) {
		this.link = link;
		this.title = title;
		this.content = content;
		this.imageUrl = imageUrl;

		// The popup and its listeners are built once; later show calls only refresh the fields and
		// redisplay the popup.
		if (null == sharePopup) {
			sharePopup = new AnimatedPopup(activity);
			View menuLayout = LayoutInflater.from(activity).inflate(R.layout.ppw_hb_share, null);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			menuLayout.setLayoutParams(layoutParams);

			menuLayout.findViewById(R.id.btn_share_to_weixin)
				.setOnClickListener(this);
			menuLayout.findViewById(R.id.btn_share_to_friends)
				.setOnClickListener(this);
			menuLayout.findViewById(R.id.btn_share_to_qq_qzone)
				.setOnClickListener(this);
			menuLayout.findViewById(R.id.btn_share_to_qq_friend)
				.setOnClickListener(this);
			menuLayout.findViewById(R.id.tv_cancel_share)
				.setOnClickListener(this);

			sharePopup.setContent(menuLayout);
			sharePopup.setShowAnimationRes(R.anim.in_from_bottom);
			sharePopup.setHideAnimationRes(R.anim.out_to_bottom);
			sharePopup.setDismissListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// When the hide animation ends, a WaitPayActivity host is finished; any other
					// host stays open.
					if (activity instanceof WaitPayActivity) {
						activity.finish();
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
		}
		sharePopup.show(activity);
	}

	/**
     * 分享到微信好友
     * 
     */
	private void shareToWeixin() {
		// An empty or non-URL imageUrl shares text only, right away on the calling thread.
		if (TextUtils.isEmpty(imageUrl) || !PhoneUtils.isUrl(imageUrl)) {
			ShareUtil.shareToWeixin(activity, title, content, link);
		} else {
			activity.showProgress(R.string.waiting);
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The conversion runs off the main thread; dismissProgress is called from this
					// worker thread before the message is posted.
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

	/**
     * 分享给微信朋友圈
     * 
     */
	private void shareToFriends() {
		if (TextUtils.isEmpty(imageUrl) || !PhoneUtils.isUrl(imageUrl)) {
			ShareUtil.shareToTimeline(activity, title, content, link);
		} else {
			activity.showProgress(R.string.waiting);
			new Thread(new Runnable() {

				@Override
				public void run() {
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

	/**
     * 分享到QQ空间
     * 
     */
	private void shareToQzone() {
		// The QQ paths pass imageUrl straight through, with no conversion and no thread.
		ShareUtil.shareToQzone(activity, title, content, link, imageUrl);
	}

	/**
     * 分享到QQ朋友
     * 
     */
	private void shareToQqFriend() {
		ShareUtil.shareToQqFriend(activity, title, content, link, imageUrl);
	}

	@Override
	public void onClick(View v) {
		// The cancel button falls through to default, so nothing is shared, but it still reaches
		// clickListener and the dismiss below.
		switch (v.getId()) {
		case R.id.btn_share_to_weixin:
			shareToWeixin();
			break;
		case R.id.btn_share_to_friends:
			shareToFriends();
			break;
		case R.id.btn_share_to_qq_friend:
			shareToQqFriend();
			break;
		case R.id.btn_share_to_qq_qzone:
			shareToQzone();
			break;

		default:
			break;
		}
		if (clickListener != null) {
			clickListener.onClick(v);
		}
		// Dismisses after the share has been started; on the WeChat image path the conversion may
		// still be running when the popup closes.
		sharePopup.dismiss();
	}
}
