package com.sydalix.park.siji.module.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.RequestHelper;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.net.FeedbackReq;
import com.sydalix.park.siji.widget.HeaderBar;
import com.lorrivan.qcw.siji.R;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private static final int MAX_LENGTH = 200;

    private EditText contentEdit;
    private TextView countText;

    public static Intent newIntent(Activity activity) {
        return new Intent(activity, FeedbackActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        HeaderBar.create(this).setTitle("意见反馈");

        contentEdit = (EditText) findViewById(R.id.edit_feed_back_content);
        countText = (TextView) findViewById(R.id.tv_current_count);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCount();
            }
        });
        showCount();
    }

    private void showCount() {
        countText.setText(contentEdit.getText().length() + "/" + MAX_LENGTH);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            String content = contentEdit.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                App.showToast("请输入反馈内容");
            } else if (content.length() > MAX_LENGTH) {
                App.showToast("反馈内容不能超过" + MAX_LENGTH + "字");
            } else {
                submit(content);
            }
        }
    }

    private void submit(String content) {
        showProgress(R.string.waiting);
        FeedbackReq req = new FeedbackReq();
        req.appType = req.getAppType();
        req.content = content;
        req.telephone = UserSession.getMobile();
        RequestHelper.request(req, new ResponseCallback() {
            @Override
            public void onResponse(BaseResponse response) {
                dismissProgress();
                if (response.isSuccess()) {
                    App.showToast("感谢您的反馈");
                    finish();
                } else {
                    App.showToast(response.getLocalMessage());
                }
            }
        });
    }
}
