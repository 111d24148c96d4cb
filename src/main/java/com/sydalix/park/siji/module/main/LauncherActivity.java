/*
 * Launch screen that resolves server hosts, may show a weighted-random startup ad with a
 * countdown, then moves to the home or welcome screen. Control runs as a callback chain:
 * loadHostConfig, then loadFileHost, then dispatchAdFlow, which either shows a cached ad or
 * fetches ads before showRandomAd. A failure in either host lookup shows a retry dialog that
 * restarts the chain. The ad image is shown from a local file, which is downloaded on a background
 * thread when absent, and the clicked and skipped flags decide when enterNextScreen runs.
 */
package com.sydalix.park.siji.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.data.ApiClient;
import com.sydalix.park.siji.data.DataCache;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.function.AppDirectories;
import com.sydalix.park.siji.function.NetService;
import com.sydalix.park.siji.module.common.RechargeActivity;
import com.sydalix.park.siji.net.GetHostRes;
import com.sydalix.park.siji.net.QueryAdvRes;
import com.sydalix.park.siji.text.FileUtil;
import com.sydalix.park.siji.text.PhoneUtils;
import com.sydalix.park.siji.widget.NoTitleConfirmDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorrivan.qcw.siji.R;

import java.io.File;
import java.util.Random;

/**
 * 启动页
 */
public class LauncherActivity extends BaseActivity {

	private NoTitleConfirmDialog dialog;
	private ImageView adImage;
	/**
	 * Set once the ad image is on screen; taps on the image before that are ignored.
	 */
	private boolean adReady = false;
	private String adFilePath = "";
	private String adRemotePath = "";
	private String adLink;
	/**
	 * Set when the ad link is opened; it stops the countdown and makes onResume move on when the
	 * user comes back.
	 */
	private boolean clicked = false;
	private boolean skipped = false;
	/**
	 * Seconds left, taken from the chosen ad's duration.
	 */
	private long countdown;
	private Handler handler = new Handler();
	/**
	 * Ticks once a second while neither flag is set. Example with duration 5: the label shows 5
	 * when the ad appears, then 4, 3, 2 and 1 at one-second steps. On the tick that shows 1 the
	 * screen moves on, about four seconds after the ad was shown.
	 */
	private Runnable countdownTask = new Runnable() {
		@Override
		public void run() {
			if (!clicked && !skipped) {
				countdown--;
				((TextView) findViewById(R.id.tv_go)).setText("跳过 (" + countdown + ")");
				if (countdown > 1) {
					handler.postDelayed(this, 1000);
				} else {
					enterNextScreen();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		App.finishAllActivities();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launcher);
		App.getInstance().bindLocationService(false);
		initViews();
		// Cleared before loadHostConfig stores a fresh value, so a host from an earlier run is not
		// reused.
		clearServerUrl();
		loadHostConfig();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (clicked) {
			enterNextScreen();
		}
	}

	private void initViews() {
		adImage = (ImageView) findViewById(R.id.imageView);
		adImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Requires a non-empty link that PhoneUtils accepts, an ad already on screen, and
				// no skip.
				if (!TextUtils.isEmpty(adLink) && PhoneUtils.isUrl(adLink)
						&& adReady && !skipped) {
					clicked = true;
					startActivity(RechargeActivity.createIntent(LauncherActivity.this, adLink, ""));
				}
			}
		});
		findViewById(R.id.tv_go).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				skipped = true;
				enterNextScreen();
			}
		});
	}

	private void clearServerUrl() {
		// 每次进入软件，清除本地缓存的Host
		UserSession.setServerUrl("");
	}

	private void loadHostConfig(){
		ApiClient.getHost("ownercar", new ResponseCallback() {
			@Override
			public void onResponse(BaseResponse response) {
				GetHostRes data = (GetHostRes) response;
				if(data.isSuccess()){
					UserSession.setServerUrl(data.ipUrl);
					loadFileHost();
				}else{
					App.showToast(data.getLocalMessage());
					showRetryDialog();
				}
			}
		});
	}

	private void showRetryDialog(){
		// The dialog is built once and reused, so repeated failures show the same non-cancelable
		// dialog. Retry re-runs the host lookups from the start.
		if(dialog==null){
			dialog=new NoTitleConfirmDialog(this);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("网络错误,请重试");
			dialog.setLeftButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			dialog.setRightButton("重试", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadHostConfig();
				}
			});
		}

		dialog.show();
	}

	private void loadFileHost(){
		ApiClient.getHost("file", new ResponseCallback() {
			@Override
			public void onResponse(BaseResponse response) {
				GetHostRes data = (GetHostRes) response;
				if(data.isSuccess()){
					UserSession.setImageBaseUrl(data.ipUrl);
					// The image host is stored first because downloadAd builds its download URL
					// from it.
					ApiClient.queryPageUrls();
					dispatchAdFlow();
				}else{
					App.showToast(data.getLocalMessage());
					showRetryDialog();
				}
			}
		});
	}
	private void dispatchAdFlow() {
		if (UserSession.isAdCached()) {
			// A cached list with any expired row is discarded. Its local images are deleted on a
			// background thread while a new list is fetched.
			if (hasValidAds()) {
				showRandomAd();
			} else {
				deleteExpiredAds(DataCache.loadAdv());
				fetchAds();
			}
		} else {
			fetchAds();
		}
	}

	/**
	 * 校验广告列表是否存在失效广告
	 */
	private boolean hasValidAds() {
		// Returns true only if the cache holds at least one row and no row's expireTime is earlier
		// than the current time in milliseconds.
		boolean result = false;
		QueryAdvRes advRes = DataCache.loadAdv();
		if (advRes == null || advRes.rows.size() == 0) {
			return false;
		}
		long currentTime = System.currentTimeMillis();
		if (advRes != null && advRes.rows.size() > 0) {
			for (int i = 0; i < advRes.rows.size(); i++) {
				if (advRes.rows.get(i).expireTime < currentTime) {
					return false;
				}
			}
			result = true;
		}
		return result;
	}

	private void fetchAds() {
		ApiClient.queryAdv(new ResponseCallback() {
			@Override
			public void onResponse(BaseResponse response) {
				QueryAdvRes advRes = (QueryAdvRes) response;
				// A failed or empty response skips the ad and moves straight on.
				if (advRes.isSuccess() && advRes.rows.size() > 0) {
					DataCache.saveAdv(advRes);
					UserSession.setAdCached(true);
					showRandomAd();
				} else {
					enterNextScreen();
				}
			}
		});
	}

	/**
	 * Picks one cached ad with probability proportional to its weight. randomInt is uniform in
	 * 1..totalWeight, and the loop takes the first row whose running weight sum reaches it.
	 * Example: weights 2, 3, 5 with randomInt 4 give sums 2 then 5, so index 1 is chosen. nextInt
	 * needs totalWeight to be positive.
	 */
	private void showRandomAd() {
		QueryAdvRes advRes = DataCache.loadAdv();
		int totalWeight = 0;
		// 获取总和权重值数
		if (advRes.totalWeight > 0) {
			totalWeight = advRes.totalWeight;
		} else {
			// 自己查找总权重值
			for (int i = 0; i < advRes.rows.size(); i++) {
				totalWeight += advRes.rows.get(i).weight;
			}
			advRes.totalWeight = totalWeight;
		}
		Random random = new Random();
		int randomInt = random.nextInt(totalWeight) + 1;
		int index = 0;
		int rate = 0;
		// 按权重随机选取广告
		for (int i = 0; i < advRes.rows.size(); i++) {
			rate += advRes.rows.get(i).weight;
			if (rate >= randomInt) {
				index = i;
				break;
			}
		}
		adLink = advRes.rows.get(index).link;
		adRemotePath = advRes.rows.get(index).remotePath;
		countdown = advRes.rows.get(index).duration;
		// A row without a local path gets a timestamped file name, saved back to the cache so
		// later launches reuse the same file.
		if (TextUtils.isEmpty(advRes.rows.get(index).localPath)) {
			adFilePath = AppDirectories.getInstance().getImagesDir()
					+ "/startup_ads" + System.currentTimeMillis() + ".jpg";
			advRes.rows.get(index).localPath = adFilePath;
			DataCache.saveAdv(advRes);
		} else {
			adFilePath = advRes.rows.get(index).localPath;
		}
		File file = new File(adFilePath);
		if (!file.exists()) {
			downloadAd();
		} else {
			showAdImage(adFilePath);
		}
	}

	private void downloadAd() {
		// Runs off the main thread because the download blocks; success is judged only by whether
		// the file exists afterwards.
		new Thread( new Runnable() {
			@Override
			public void run() {
				FileUtil.downloadFile(UserSession.getImageBaseUrl() + adRemotePath, adFilePath);
				File file = new File(adFilePath);
				if (!file.exists()) {
					enterNextScreen();
				} else {
					showAdImage(adFilePath);
				}
			}
		}).start();
	}

	private void deleteExpiredAds(final QueryAdvRes advRes) {
		new Thread( new Runnable() {
			@Override
			public void run() {
				// Deletes the stored image of every row in row2s and rows, not only the expired
				// ones. Does nothing if the images directory is missing.
				File file = new File(AppDirectories.getInstance().getImagesDir());
				if (!file.exists() || !file.isDirectory()) {
					return;
				}
				if (advRes == null) {
					return;
				}
				for (QueryAdvRes.Row2s row : advRes.row2s) {
					if (!TextUtils.isEmpty(row.localPath)) {
						File image = new File(row.localPath);
						if (image.exists() && image.isFile()) {
							image.delete();
						}
					}
				}
				for (QueryAdvRes.Rows row : advRes.rows) {
					if (!TextUtils.isEmpty(row.localPath)) {
						File image = new File(row.localPath);
						if (image.exists() && image.isFile()) {
							image.delete();
						}
					}
				}
			}
		}).start();
	}

	private void showAdImage(final String localPath) {
		// Posts to the UI thread because downloadAd calls this from its worker thread. The first
		// countdown tick is scheduled one second after the label first shows the full duration.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ImageLoader.getInstance().displayImage("file://" + localPath, adImage);
				showAdView();
				adReady = true;
				((TextView) findViewById(R.id.tv_go)).setText("跳过 (" + countdown + ")");
				handler.postDelayed(countdownTask, 1000);
			}
		});
	}

	private void showAdView() {
		adImage.setVisibility(View.VISIBLE);
		findViewById(R.id.lyt_content).setVisibility(View.GONE);
		findViewById(R.id.tv_go).setVisibility(View.VISIBLE);
	}

	private void enterNextScreen() {
		// Also posted to the UI thread, since downloadAd may call it from its worker. A logged-in
		// user goes to Home1Activity, and the push client id is sent to NetService when one is
		// stored; other users go to WelcomeActivity. This screen finishes in both cases.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (UserSession.isLoggedIn()) {
					startActivity(Home1Activity.newIntent(LauncherActivity.this));
					if(!TextUtils.isEmpty(UserSession.getPushClientId())){
						Intent intent = new Intent(LauncherActivity.this, NetService.class);
						intent.setAction("com.sydalix.park.siji.action.UPDATE_PUSH_CLIENTID");
						startService(intent);
					}
				} else {
					startActivity(WelcomeActivity.createIntent(LauncherActivity.this));
				}
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending countdown ticks so they cannot run after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}
}
