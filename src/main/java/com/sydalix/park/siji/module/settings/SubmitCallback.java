/*
 * Tracks a feedback submission. The loading dialog is shown as soon as this callback is
 * constructed, so building it is what starts the spinner. The reply always dismisses the dialog; a
 * success thanks the user and closes the page, and a failure shows the server's message.
 */
package com.sydalix.park.siji.module.settings;

import com.lorrivan.qcw.siji.util.ToastUtil;
import com.lorrivan.qcw.siji.widget.dialog.LoadingDialog;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;

/**
 * 意见反馈的提交: 提交时显示加载框, 成功后感谢并关闭界面, 失败时提示
 */
class SubmitCallback implements ResponseCallback {

    private final SettingsFeedbackActivity activity;
    private final LoadingDialog loadingDialog;

    SubmitCallback(SettingsFeedbackActivity activity, LoadingDialog loadingDialog) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
        loadingDialog.show();
    }

    @Override
    public void onResponse(BaseResponse response) {
        loadingDialog.dismiss();
        if (response.isSuccess()) {
            ToastUtil.show(activity, "感谢您的反馈");
            activity.finish();
        } else {
            ToastUtil.show(activity, response.getLocalMessage());
        }
    }
}
