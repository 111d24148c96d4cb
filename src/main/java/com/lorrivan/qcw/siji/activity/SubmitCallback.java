/*
 * Handles the reply to the city request form. The loading dialog is dismissed first; success opens
 * the thank-you screen and finishes the form, while failure toasts the reply's message and keeps
 * the form open for another try.
 */
package com.lorrivan.qcw.siji.activity;

import com.lorrivan.qcw.siji.util.ToastUtil;
import com.lorrivan.qcw.siji.widget.dialog.LoadingDialog;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;

/**
 * 城市需求的提交: 成功后打开感谢页并关闭表单, 失败时提示
 */
class SubmitCallback implements ResponseCallback {

    private final CityTellUsActivity activity;
    private final LoadingDialog loadingDialog;

    SubmitCallback(CityTellUsActivity activity, LoadingDialog loadingDialog) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onResponse(BaseResponse response) {
        loadingDialog.dismiss();
        if (response.isSuccess()) {
            // The thank-you screen starts before the form finishes, so the user lands on it rather
            // than on the screen beneath the form.
            CityTellUsSuccessActivity.start(activity);
            activity.finish();
        } else {
            ToastUtil.show(activity, response.getLocalMessage());
        }
    }
}
