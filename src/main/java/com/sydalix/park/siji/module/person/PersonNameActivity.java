/*
 * Edits either the nickname (type 0) or company and job (type 1), chosen by the "type" extra that
 * createIntent sets. setupFields shows the matching fields, fills them from UserSession, focuses
 * the first one and raises the soft keyboard after a delay. The header's right button checks for
 * non-empty trimmed input and sends it with updateUserInfo. On success it stores the values in
 * UserSession and finishes with RESULT_OK, returning data1 (nickname or company) and, for type 1,
 * data2 (job).
 */
package com.sydalix.park.siji.module.person;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.base.BaseResponse;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.data.ApiClient;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.widget.HeaderBar;
import com.lorrivan.qcw.siji.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PersonNameActivity extends BaseActivity implements View.OnClickListener {

    private EditText nicknameEdit, companyEdit, occupationEdit;

    /**
     * 0 edits the nickname and 1 edits company and job. Any other value shows neither input in
     * setupFields, yet takes the company-job branch in onClick.
     */
    private int type = 0;

    /**
     * Order matters: the callback reads values by position, with index 0 holding the nickname or
     * company and index 1 the job.
     */
    private List<String> keys = new ArrayList<String>();
    private List<Object> values = new ArrayList<Object>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_name);
        initViews();
        // Must follow initViews, because it uses the EditText fields looked up there.
        setupFields();
    }

    private void initViews() {
        HeaderBar headerBar = HeaderBar.create(this).setRightText("完成", this).setTitle("昵称");
        headerBar.setRightTextColor(R.color.btn_person_text_selector);
        headerBar.setRightTextSize(15);
        nicknameEdit = (EditText) findViewById(R.id.et_ni_name);
        companyEdit = (EditText) findViewById(R.id.et_company_name);
        occupationEdit = (EditText) findViewById(R.id.et_occupation);
    }

    private void setupFields() {
        if (getIntent() == null) return;
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            nicknameEdit.setVisibility(View.VISIBLE);
            nicknameEdit.setText(UserSession.getNickname());
            // The cursor goes to the trimmed length, e.g. "Tom " has length 4 but trimmed length
            // 3, so the cursor lands before the trailing space.
            nicknameEdit.setSelection(nicknameEdit.getText().toString().trim().length());
            nicknameEdit.requestFocus();
            // Delays showSoftInput by 500 ms after focus is requested. The timer is cancelled
            // after its single run so its thread ends.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    InputMethodManager inputManager =
                            (InputMethodManager) nicknameEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(nicknameEdit, 0);
                    timer.cancel();
                }
            }, 500);
        } else if (type == 1) {
            ((TextView) findViewById(R.id.tv_title)).setText("公司职业");
            View container = findViewById(R.id.lyt_position);
            container.setVisibility(View.VISIBLE);
            companyEdit.setText(UserSession.getCompany());
            occupationEdit.setText(UserSession.getJob());
            companyEdit.setSelection(companyEdit.getText().toString().trim().length());
            companyEdit.requestFocus();
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    InputMethodManager inputManager =
                            (InputMethodManager) companyEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(companyEdit, 0);
                    timer.cancel();
                }
            }, 500);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_header_back: {
                finish();
                break;
            }
            case R.id.btn_header_right: {

                // Cleared on every tap so a retry after a failed save does not add duplicate
                // entries.
                keys.clear();
                values.clear();

                if (type == 0) {
                    if (TextUtils.isEmpty(nicknameEdit.getText().toString().trim())) {
                        App.showToast("请输入昵称");
                        return;
                    }
                } else {
                    if (TextUtils.isEmpty(companyEdit.getText().toString().trim())) {
                        App.showToast("请输入公司名称");
                        return;
                    }
                    if (TextUtils.isEmpty(occupationEdit.getText().toString().trim())) {
                        App.showToast("请输入从事工作");
                        return;
                    }
                }

                // Values are sent trimmed, the same strings the empty checks above tested.
                if (type == 0) {
                    keys.add("nickname");
                    values.add(nicknameEdit.getText().toString().trim());
                } else {
                    keys.add("company");
                    values.add(companyEdit.getText().toString().trim());
                    keys.add("job");
                    values.add(occupationEdit.getText().toString().trim());
                }
                showProgress(R.string.waiting);
                ApiClient.updateUserInfo(keys, values, new ResponseCallback() {
                    @Override
                    public void onResponse(BaseResponse response) {
                        dismissProgress();
                        if (response.isSuccess()) {
                            App.showToast("更新成功");
                            Intent returnIntent = new Intent();
                            // PersonInfoActivity reads these extra keys: data1 is the nickname or
                            // company, and data2 is the job. The session is updated only here,
                            // after the server accepted the change.
                            returnIntent.putExtra("data1", (String) values.get(0));
                            if (type == 1) {
                                returnIntent.putExtra("data2", (String) values.get(1));
                                UserSession.setJob((String) values.get(1));// 保存职业
                                UserSession.setCompany((String) values.get(0));// 保存公司名称
                            } else {
                                UserSession.setNickname((String) values.get(0));// 保存昵称
                            }
                            setResult(RESULT_OK, returnIntent);
                            finish();
                        } else {
                            App.showToast(response.getLocalMessage());
                        }
                    }
                });

                break;
            }
        }
    }

    /**
     * The type extra chooses the mode read in setupFields; PersonInfoActivity passes 0 for the
     * nickname and 1 for company and job.
     */
    public static Intent createIntent(Activity context, int type) {
        Intent intent = new Intent(context, PersonNameActivity.class);
        intent.putExtra("type", type);
        return intent;
    }
}
