/*
 * Handles a wallet refresh and always stops the pull spinner first. A success animates the balance
 * from the shown value to the new one, then loads the coupon count. A network error shows the
 * load-failed state, and other failures show a toast.
 */
package com.sydalix.park.siji.module.wallet;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.net.GetWalletRes;

/**
 * 钱包刷新: 余额滚动到新值, 再加载代金卷总额
 */
class RefreshCallback implements ResponseCallback {
	private final WalletActivity activity;

	RefreshCallback(WalletActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(BaseResponse response) {
		activity.refreshLayout.onRefreshComplete();
		GetWalletRes res = (GetWalletRes) response;
		if (res.isSuccess()) {
			float oldBalance = 0;
			float newBalance = 0;
			// If the shown text does not parse, neither value is set and both stay 0, so no
			// animation runs. With shown text "12.5" and a new balance of "20", the counter runs
			// from 12.5 to 20. Equal values skip the animation.
			try {
				oldBalance = Float.parseFloat(activity.balanceView.getText().toString().trim());
				newBalance = Float.parseFloat(res.balance);
			} catch (Exception e) {
			}
			if (oldBalance != newBalance) {
				activity.balanceView.setRange(oldBalance, newBalance);
				activity.balanceView.setDuration(500);
				activity.balanceView.start();
			}
			WalletActivity.loadTicketAmount(activity);
		} else if (res.isNetworkError()) {
			activity.showLoadFailed();
		} else {
			App.showToast(res.getLocalMessage());
		}
	}
}
