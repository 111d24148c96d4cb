/*
 * Shows the signed-in user's wallet (avatar, balance and voucher total) and links to transaction
 * history, recharge and the voucher list. Loading is driven by pull-to-refresh: onResume and
 * reload both put the scroll view into its refreshing state, and onRefresh redraws the avatar and
 * asks ApiClient for the wallet with a RefreshCallback holding this activity. loadTicketAmount is
 * a static hook that hands the activity to TicketAmountCallback for the voucher count.
 */
package com.sydalix.park.siji.module.wallet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sydalix.park.siji.UrlConfig;
import com.sydalix.park.siji.R;
import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.data.ApiClient;
import com.sydalix.park.siji.module.common.RechargeActivity;
import com.sydalix.park.siji.widget.CircleImageView;
import com.sydalix.park.siji.widget.RiseNumberTextView;
import com.sydalix.park.siji.widget.HeaderBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.handmark.pulltorefresh.widget.OnPtrRefreshListener;
import com.handmark.pulltorefresh.widget.PtrScrollView;

import java.util.Date;

/**
 * 钱包信息
 */
public class WalletActivity extends BaseActivity implements View.OnClickListener, OnPtrRefreshListener {

	private CircleImageView avatarView;

    /**
     * 账户余额
     */
    RiseNumberTextView balanceView;

    /** 代金卷总额 */
    TextView amountText;

    /**
     * Assigned in onCreate, and both onResume and reload call into it, so they rely on onCreate
     * having run first.
     */
    PtrScrollView refreshLayout;

    public static Intent newIntent(Activity activity) {
        return new Intent(activity, WalletActivity.class);
    }

    /**
     * Static, taking the activity as an argument; the callback gets only the reference passed in
     * and queries with the current session user id.
     */
    static void loadTicketAmount(WalletActivity activity) {
        ApiClient.countTicket(UserSession.getUserId(), new TicketAmountCallback(activity));
    }

	private void loadAvatar() {
        if (UserSession.isHeadPending()) {

            ImageLoader.getInstance().displayImage("file://" + UserSession.getLocalHeadPath(), avatarView);
        } else {

            String avatar = UserSession.getHeadUrl();
            // With no head URL the view keeps whatever it already shows and no placeholder is
            // applied.
            if (TextUtils.isEmpty(avatar))
                return;

            // Caches in memory and on disc, falls back to the default small avatar on empty URI or
            // load failure, and decodes as RGB_565, which uses 2 bytes per pixel against 4 for
            // ARGB_8888.
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().showImageForEmptyUri(R.drawable.icon_avatar_def_small).showImageOnFail(R.drawable.icon_avatar_def_small).bitmapConfig(Bitmap.Config.RGB_565).build();
            // The stored head value is relative and is appended to the image base URL.
            ImageLoader.getInstance().displayImage(UserSession.getImageBaseUrl() + avatar, avatarView, options);
        }
    }

    @Override
    public final void reload() {
        super.reload();
        // Same two-step trigger as onResume: set the refreshing state, then start the refresh.
        refreshLayout.setRefreshing();
        refreshLayout.refreshing();
    }

    @Override
	public void onClick(View v) {
		if (v.getId() == R.id.layout_history){
            // 交易明细
            startActivity(WalletHistoryListActivity.newIntent(this));
        } else if (v.getId() == R.id.btn_recharge) {

            // 充值
            startActivity(RechargeActivity.createIntent(this, UrlConfig.baseUrl + UrlConfig.rechargePath, "充值"));

        } else if (v.getId() == R.id.layout_ticket)
		{

            //代金卷
            startActivity(TicketListActivity.newIntent(this, false));
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet);
        HeaderBar.create(this).setTitle("我的钱包");

        avatarView = (CircleImageView)findViewById(R.id.img_avatar);
        balanceView = (RiseNumberTextView)findViewById(R.id.text_balance);
        amountText = (TextView)findViewById(R.id.text_amount);
        findViewById(R.id.layout_history).setOnClickListener(this);
        findViewById(R.id.btn_recharge).setOnClickListener(this);
        findViewById(R.id.layout_ticket).setOnClickListener(this);

        refreshLayout = (PtrScrollView)findViewById(R.id.layout_refresh);
        refreshLayout.setOnPtrRefreshListener(this);
        // Only pull-down refresh is used, with no load-more footer.
        refreshLayout.setLoadMoreLayout(false);

        loadAvatar();
	}

    @Override
    public void onRefresh() {
        // 刷新
        refreshLayout.setLastRefreshTime(new Date().getTime());
        // The refresh time is recorded before the avatar and wallet requests are issued.
        loadAvatar();
        ApiClient.getWallet(UserSession.getUserId(), new RefreshCallback(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from history, recharge or the voucher list shows
        // fresh data.
        refreshLayout.setRefreshing();
        refreshLayout.refreshing();
    }

}
