/*
 * Screen where the user writes feedback and sends it. start opens it from another activity.
 * onCreate sets up the layout, title bar, text area and submit button. onClick checks the text
 * length, then hands the content to CityFeedbackRequest together with a SubmitCallback that holds
 * a loading dialog.
 */
package com.sydalix.park.siji.module.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.activity.view.TitleBar;
import com.lorrivan.qcw.siji.common.base.BaseActivity;
import com.lorrivan.qcw.siji.form.FieldValidator;
import com.lorrivan.qcw.siji.net.api.CityFeedbackRequest;
import com.lorrivan.qcw.siji.util.ToastUtil;
import com.lorrivan.qcw.siji.widget.EditTextArea;
import com.lorrivan.qcw.siji.widget.dialog.LoadingDialog;

public class SettingsFeedbackActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private EditTextArea feedbackInput; 
    private Button submitButton;

    /**
     * Opens this screen from the given activity with an explicit intent that carries no extras.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SettingsFeedbackActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_feedback);

        titleBar = new TitleBar(this);
        titleBar.setTitle(R.string.settings_feedback);

        feedbackInput = (EditTextArea) findViewById(R.id.editText);
        submitButton = (Button) findViewById(R.id.btn_submit);
        // Clicks go to onClick below, which acts only on the button's id.
        submitButton.setOnClickListener(this);

        // Registers the text area's inner input field with a validator built on the submit button;
        // bind comes after the field is added.
        new FieldValidator(submitButton).addField(feedbackInput.getInputField()).bind();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            // Over-long text stops here with a toast naming the maximum length, so no request is
            // sent.
            if (!feedbackInput.isWithinLimit()) {
                String text = getResources().getString(R.string.settings_feedback_length_too_long, Integer.valueOf(feedbackInput.getMaxLength()));
                ToastUtil.show(this, text);
                return;
            }

            final LoadingDialog loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage(R.string.waiting);
            
            // The dialog goes to the callback, not the request, so the callback holds it for the
            // reply.
            SubmitCallback submitCallback = new SubmitCallback(this, loadingDialog);
            String content = feedbackInput.getText();
            CityFeedbackRequest request = new CityFeedbackRequest(this);
            request.submitFeedback(this, content, submitCallback);
        }
    }
}
