/*
 * Builds the side menu, which shows the account name, the avatar, the wallet balance, the ticket
 * count, the navigation entries and one advert image. For the advert, refreshAd either reuses the
 * cached list or deletes old files and fetches a new list. showRandomAd picks an entry by weight
 * and gives it a local file path, then either downloads the image on a worker thread or shows it
 * straight away; showAdImage sets adLoaded on the UI thread, and advert clicks check that flag.
 * For the avatar, a pending local file is uploaded once an upload host is known, its returned URL
 * is then saved, and only then is the pending flag cleared; until then the local file is shown.
 * Each onResume restarts the ring animation and reloads user info and the wallet, and the ticket
 * count loads after the wallet succeeds.
 */
package com.sydalix.park.siji.module.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.libs.util.DensityUtil;
import com.android.libs.util.Display;
import com.android.libs.util.Logger;
import com.sydalix.park.siji.App;
import com.sydalix.park.siji.UrlConfig;
import com.sydalix.park.siji.base.BaseFragment;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.UploadResponse;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.base.UploadCallback;
import com.sydalix.park.siji.data.ApiClient;
import com.sydalix.park.siji.data.DataCache;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.function.AppDirectories;
import com.sydalix.park.siji.function.EventReporter;
import com.sydalix.park.siji.module.common.RechargeActivity;
import com.sydalix.park.siji.module.invite.InviteActivity;
import com.sydalix.park.siji.module.person.PersonInfoActivity;
import com.sydalix.park.siji.module.settings.AboutActivity;
import com.sydalix.park.siji.module.settings.SettingsActivity;
import com.sydalix.park.siji.module.user.PayListActivity;
import com.sydalix.park.siji.module.wallet.TicketListActivity;
import com.sydalix.park.siji.module.wallet.WalletHistoryListActivity;
import com.sydalix.park.siji.net.CountTicketRes;
import com.sydalix.park.siji.net.GetHostRes;
import com.sydalix.park.siji.net.GetUserInfoRes;
import com.sydalix.park.siji.net.GetWalletRes;
import com.sydalix.park.siji.net.QueryAdvRes;
import com.sydalix.park.siji.net.UploadUserHeadFileRes;
import com.sydalix.park.siji.net.UploadUserHeadUrlRes;
import com.sydalix.park.siji.text.FileUtil;
import com.sydalix.park.siji.text.TextUtil;
import com.sydalix.park.siji.widget.CircleImageView;
import com.sydalix.park.siji.widget.RoundAngleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorrivan.qcw.siji.R;

import java.io.File;
import java.util.Random;

public class MenuFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private TextView walletDescText;
    private ImageView headerBorderImage;
    private CircleImageView headerImage;
    private TextView ticketNumText;
    private Animation rotateAnimation;
    private RoundAngleImageView menuAdImage;
    /**
     * Set true only on the UI thread once the image has been handed to ImageLoader, and reset by
     * refreshAd. A click opens the advert only when this is true and adLink is non-empty.
     */
    private boolean adLoaded = false;
    private String adLink = "";
    /**
     * Written by showRandomAd and read later by the download thread and by showAdImage, so those
     * calls see whichever advert was picked last.
     */
    private String adLocalPath = "", adRemotePath = "";
    private boolean menuVisible = true;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_menu, null);
        headerBorderImage = (ImageView) rootView.findViewById(R.id.iv_user_header_border);
        headerImage = (CircleImageView) rootView.findViewById(R.id.iv_user_header);
        menuAdImage = (RoundAngleImageView) rootView.findViewById(R.id.iv_menuadv);
        ViewGroup.LayoutParams params = menuAdImage.getLayoutParams();
        // The advert is 80% of the screen width minus 40dp, with height one third of width. For
        // example, a 1080px screen at density 3 gives 864 − 120 = 744px wide and 248px high.
        int width = (int) (0.8 * Display.getScreenWidth(getActivity())) - DensityUtil.dpToPx(getActivity(), 40.0F);
        params.width = width;
        params.height = (int) (width * 0.3333333333333333);
        menuAdImage.setLayoutParams(params);
        menuAdImage.setOnClickListener(this);
        setupMenuItem(R.id.inc_order, R.drawable.ic_menu_pay, "支付订单");
        setupMenuItem(R.id.inc_invite, R.drawable.ic_menu_invite, "邀请好友");
        setupMenuItem(R.id.inc_system_info, R.drawable.system_info, "消息中心");
        setupMenuItem(R.id.inc_use_info, R.drawable.ic_about_us, "关于我们");
        setupMenuItem(R.id.inc_settings, R.drawable.ic_menu_settings, "设置");
        walletDescText = (TextView) rootView.findViewById(R.id.tv_wallet_desc);
        ticketNumText = (TextView) rootView.findViewById(R.id.tv_ticket_num);
        rootView.findViewById(R.id.inc_wallet).setOnClickListener(this);
        rootView.findViewById(R.id.header).setOnClickListener(this);
        rootView.findViewById(R.id.lyt_recharge).setOnClickListener(this);
        rootView.findViewById(R.id.lyt_ticket).setOnClickListener(this);
        return rootView;
    }

    /**
     * When the cache is stale, the old local files are removed before the new list replaces them.
     * When there is no cache, the list is fetched directly.
     */
    public void refreshAd() {
        adLoaded = false;
        if (UserSession.isAdCached()) {
            if (!isAdCacheValid()) {
                // The stale cache is loaded here, before loadAdList's reply overwrites it, so
                // deleteOldAdFiles still gets the old file paths.
                deleteOldAdFiles(DataCache.loadAdv());
                loadAdList();
            } else {
                showRandomAd();
            }
        } else {
            loadAdList();
        }
    }

    /**
     * Checks expireTime only on the rows list, not on row2s, which is what showRandomAd draws
     * from. It returns false on the first entry that has expired, and counts a missing cache or
     * empty rows as valid.
     */
    private boolean isAdCacheValid() {
        QueryAdvRes res = DataCache.loadAdv();
        if (res != null && res.rows.size()>0) {
            long nowTime = System.currentTimeMillis();
            for (int i = 0; i < res.rows.size(); i++) {
                if (res.rows.get(i).expireTime < nowTime)
                    return false;
            }
        } else {
            return true;
        }
        return true;
    }

    private void loadAdList() {
        ApiClient.queryAdv(new ResponseCallback() {
            @Override
            public void onResponse(BaseResponse response) {
                QueryAdvRes res = (QueryAdvRes) response;
                // Nothing is cached or shown unless the reply succeeds with at least one row2s
                // entry. Otherwise adLoaded stays false and advert clicks do nothing.
                if (res.isSuccess() && res.row2s.size() > 0) {
                    DataCache.saveAdv(res);
                    UserSession.setAdCached(true);
                    showRandomAd();//加载图片
                }
            }
        });
    }

    private void showRandomAd() {
        QueryAdvRes res = DataCache.loadAdv();
        if (res == null || res.row2s.size() == 0) {
            return;
        }
        int weightSum = 0;
        // A positive stored totalWeight is reused. Otherwise the weights are summed and the total
        // is written back into res, which is saved to the cache only if the branch below saves it.
        if (res.totalWeight > 0) {
            weightSum = res.totalWeight;
        } else {
            for (int i = 0; i < res.row2s.size(); i++) {
                weightSum += res.row2s.get(i).weight;
            }
            res.totalWeight = weightSum;
        }
        // rd falls in 1..weightSum inclusive.
        int rd = new Random().nextInt(weightSum) + 1;
        Logger.info("选择随机数(" + weightSum + ")", rd+"");
        // 根据随机值计算该次轮训的中奖位置
        int index = 0;
        // Walks the running total of weights until it reaches rd. With weights 2, 3 and 5 (sum
        // 10), rd 1–2 picks index 0, rd 3–5 picks index 1 and rd 6–10 picks index 2.
        for (int j = 0, weightCount = 0; j < res.row2s.size(); j++) {
            weightCount += res.row2s.get(j).weight;
            if (weightCount >= rd) {
                index = j;
                break;
            }
        }
        Logger.info("选择随机数" , "index = " + index);
        adLink = res.row2s.get(index).linkPath;
        adRemotePath = res.row2s.get(index).imagePath;
        // The first time an entry is shown, it gets a time-stamped path under the images
        // directory. That path is saved into the cache so later picks of the same entry reuse the
        // same file.
        if (TextUtils.isEmpty(res.row2s.get(index).localPath)) {
            adLocalPath = AppDirectories.getInstance().getImagesDir() + "/menu_ads"
                    + System.currentTimeMillis() + ".jpg";
            res.row2s.get(index).localPath = adLocalPath;
            DataCache.saveAdv(res);
        } else {
            adLocalPath = res.row2s.get(index).localPath;
        }
        File file = new File(adLocalPath);
        // If the file is missing, the image is downloaded and shown from the worker thread instead
        // of here.
        if (!file.exists()) {
            downloadAdImage();
            return;
        }
        showAdImage();
    }

    private void downloadAdImage() {
        // Each call starts a new thread so the network transfer stays off the main thread. The
        // image is shown only if the file exists after the download.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtil.downloadFile(UserSession.getImageBaseUrl() + adRemotePath, adLocalPath);
                File file = new File(adLocalPath);
                if (file.exists()) showAdImage();
            }
        }).start();
    }

    /**
     * Deletes the local image files named in both row2s and rows, skipping blank paths. It stops
     * early if the images directory is absent or res is null.
     */
    private void deleteOldAdFiles(final QueryAdvRes res) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(AppDirectories.getInstance().getImagesDir());
                if (!file.exists() || !file.isDirectory() || res == null) return;
                for (QueryAdvRes.Row2s ad : res.row2s) {
                    if (TextUtils.isEmpty(ad.localPath)) continue;
                    file = new File(ad.localPath);
                    if (file.exists() && file.isFile()) file.delete();
                }
                for (QueryAdvRes.Rows row : res.rows) {
                    if (TextUtils.isEmpty(row.localPath)) continue;
                    file = new File(row.localPath);
                    if (file.exists() && file.isFile()) file.delete();
                }
            }
        }).start();
    }

    private void showAdImage() {
        Activity activity = getActivity();
        // getActivity returns null once the fragment is detached, and then the download result is
        // dropped and adLoaded stays false.
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageLoader.getInstance().displayImage("file://" + adLocalPath, menuAdImage);
                adLoaded = true;
            }
        });
    }

    private void setupMenuItem(int resId, int imageResId, String title) {
        setupMenuItemWithDesc(resId, imageResId, title, null);
    }

    private void setupMenuItemWithDesc(int resId, int imageResId,
                                       String title, String desc) {
        // Passing a null desc clears the description text on the item.
        View item = rootView.findViewById(resId);
        ((ImageView) item.findViewById(R.id.iv_left)).setImageResource(imageResId);
        ((TextView) item.findViewById(R.id.tv_title)).setText(title);
        ((TextView) item.findViewById(R.id.tv_desc)).setText(desc);
        item.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init member
        rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);

        // 侧滑菜单控制上传头像，执行一次
        if (UserSession.isHeadPending()) {
            // The upload is tried only when a head upload is pending and its local file still
            // exists.
            final File file = new File(UserSession.getLocalHeadPath());
            if (file.exists()) uploadHeadIfNeeded(file);
        }
    }

    private void uploadHeadIfNeeded(final File file) {
        // An upload host is fetched only when none is stored yet, and it is saved before the
        // upload so later uploads skip this request.
        if (TextUtils.isEmpty(UserSession.getUploadHost())) {
            ApiClient.getHost("upload", new ResponseCallback() {
                @Override
                public void onResponse(BaseResponse response) {
                    GetHostRes res = (GetHostRes) response;
                    if (res.isSuccess()) {
                        UserSession.setUploadHost(res.ipUrl);
                        uploadHeadFile(file);
                    } else {
                        App.showToast(res.getLocalMessage());
                    }
                }
            });
        } else {
            uploadHeadFile(file);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        headerBorderImage.startAnimation(rotateAnimation);
        // While an upload is pending, the local file is shown in place of the server avatar.
        if (UserSession.isHeadPending() && new File(UserSession.getLocalHeadPath()).exists()) {
            showHeaderFile(UserSession.getLocalHeadPath());
        }
        refreshUserInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        headerBorderImage.clearAnimation();
    }

    private void refreshUserInfo() {
        String nickname = UserSession.getNickname();
        // Falls back to the masked mobile number when no nickname is set.
        if (TextUtils.isEmpty(nickname))
            nickname = TextUtil.maskPhone(UserSession.getMobile());
        ((TextView) rootView.findViewById(R.id.tv_account)).setText(nickname);
        loadUserInfo();
        loadWallet();
    }

    private void loadWallet() {
        ApiClient.getWallet(UserSession.getUserId(),
                new ResponseCallback() {
                    @Override
                    public void onResponse(BaseResponse response) {
                        GetWalletRes res = (GetWalletRes) response;
                        if (res.isSuccess()) {
                            walletDescText.setText("余额 " + res.balance + "元");
                            // The ticket count is requested only after the wallet loads
                            // successfully, so a failed wallet request leaves the ticket text
                            // unchanged.
                            loadTicketCount();
                        } else if (res.isNetworkError()) {
                            showLoadFailed();
                        } else {
                            App.showToast(res.getLocalMessage());
                        }
                    }
                });
    }

    private void loadTicketCount() {
        ApiClient.countTicket(UserSession.getUserId(),
                new ResponseCallback() {
                    @Override
                    public void onResponse(BaseResponse response) {
                        CountTicketRes res = (CountTicketRes) response;
                        if (res.isSuccess()) {
                            ticketNumText.setText(res.total + "张");
                        } else if (res.isNetworkError()) {
                            showLoadFailed();
                        } else {
                            App.showToast(res.getLocalMessage());
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header:
                if (UserSession.isLoggedIn())
                    startActivity(PersonInfoActivity.createIntent(getActivity()));
                break;
            case R.id.iv_menuadv:
                // Both a link and a displayed image are needed, so a tap before the image loads
                // does nothing.
                if (!TextUtils.isEmpty(adLink) && adLoaded) {
                    startActivity(RechargeActivity.createIntent(getActivity(),
                            UrlConfig.baseUrl + adLink, ""));
                }
                break;
            case R.id.inc_wallet:
                startActivity(WalletHistoryListActivity.newIntent(getActivity()));
                break;
            case R.id.lyt_recharge:
                startActivity(RechargeActivity.createIntent(getActivity(),
                        UrlConfig.baseUrl + UrlConfig.rechargePath, "充值"));
                break;
            case R.id.lyt_ticket:
                startActivity(TicketListActivity.newIntent(getActivity(), false));
                break;
            case R.id.inc_order:
                startActivity(PayListActivity.newIntent(getActivity()));
                EventReporter.onEvent(getActivity(), "order");
                break;
            case R.id.inc_invite:
                startActivity(InviteActivity.newIntent(getActivity()));
                EventReporter.onEvent(getActivity(), "invitation");
                break;
            case R.id.inc_system_info:
                // Hides the unread marker that showMessageTip turns on, before opening the message
                // list.
                View inc_system_info = getActivity().findViewById(R.id.inc_system_info);
                inc_system_info.findViewById(R.id.iv_tip).setVisibility(View.GONE);
                startActivity(MessageListActivity.createIntent(getActivity()));
                break;
            case R.id.inc_use_info:
                startActivity(AboutActivity.newIntent(getActivity()));
                break;
            case R.id.inc_settings:
                startActivity(SettingsActivity.newIntent(getActivity()));
                EventReporter.onEvent(getActivity(), "setting");
                break;
        }
    }

    private void loadUserInfo() {
        ApiClient.getUserInfo(UserSession.getUserId(), new ResponseCallback() {
            @Override
            public void onResponse(BaseResponse response) {
                GetUserInfoRes res = (GetUserInfoRes) response;
                if (res.isSuccess()) {
                    // The user info is marked as loaded only on success. A failed reply is ignored
                    // with no toast.
                    App.getInstance().userInfoLoaded = true;
                    showHeaderImage(res.headUrl);
                    UserSession.setHeadUrl(res.headUrl);
                }
            }
        });
    }

    private void showHeaderFile(String path) {
        ImageLoader.getInstance().displayImage("file://" + path, headerImage);
    }

    private void showHeaderImage(String filePath) {
        // A pending local avatar takes priority, so the server URL passed in is not used until the
        // upload has been confirmed.
        if (UserSession.isHeadPending()) {
            showHeaderFile(UserSession.getLocalHeadPath());
        } else {
            // The cache options store images in memory and on disk, and fall back to the default
            // avatar when the URL is empty or loading fails.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true).showImageOnFail(R.drawable.ic_header_default)
                    .showImageForEmptyUri(R.drawable.ic_header_default).bitmapConfig(Bitmap.Config.RGB_565).build();
            ImageLoader.getInstance().displayImage(UserSession.getImageBaseUrl() + filePath, headerImage, options);
        }
    }

    private void uploadHeadFile(final File file) {
        // The pending flag and the path are set before the request. If the upload or the URL save
        // fails, they stay set, and the next onActivityCreated tries again.
        UserSession.setHeadPending(true);
        UserSession.setLocalHeadPath(file.getPath());
        ApiClient.uploadUserHeadFile(UserSession.getUserId(), file, new UploadCallback() {
            @Override
            public void onResponse(UploadResponse response) {
                UploadUserHeadFileRes res = (UploadUserHeadFileRes) response;
                if (res.isSuccess()) {
                    String headUrl = res.content;
                    saveHeadUrl(headUrl);
                } else {
                    App.showToast(res.getLocalMessage());
                }
            }
        });
    }

    /**
     * This is the second step of the avatar upload. Only when it succeeds does it store the new
     * URL and clear the pending flag and the local path.
     */
    private void saveHeadUrl(final String headUrl) {
        ApiClient.uploadUserHeadUrl(UserSession.getUserId(), headUrl, new ResponseCallback() {
            @Override
            public void onResponse(BaseResponse response) {
                UploadUserHeadUrlRes res = (UploadUserHeadUrlRes) response;
                if (res.isSuccess()) {
                    UserSession.setHeadUrl(headUrl);
                    UserSession.setHeadPending(false);
                    UserSession.setLocalHeadPath("");
                } else {
                    App.showToast(res.getLocalMessage());
                }
            }
        });

    }

    public void showMessageTip() {
        // Looks the entry up through the activity, so this needs the fragment to be attached and
        // its view to be in the activity.
        View inc_system_info = getActivity().findViewById(R.id.inc_system_info);
        inc_system_info.findViewById(R.id.iv_tip).setVisibility(View.VISIBLE);
    }

}
