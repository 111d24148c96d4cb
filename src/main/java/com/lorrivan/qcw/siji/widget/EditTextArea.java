/*
 * Compound input box that inflates an EditText with a remaining-characters counter and keeps that
 * counter current through its own TextWatcher. The two-argument constructor takes size, limit and
 * hint from LorWidget attributes, and init then builds the views. Callers read the text with
 * getText and test the limit with isWithinLimit.
 */
package com.lorrivan.qcw.siji.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.util.ViewHelper;

public class EditTextArea extends RelativeLayout implements TextWatcher {
  private int minLines = 1;
  private View rootView;
  private EditText inputField;
  private TextView wordCountView;
  private int maxLength = 100;
  private int hintResId = -1;
  private String hint;
  
  public EditTextArea(Context context) {
    super(context);
    init(context);
  }
  
  public EditTextArea(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Attributes must be read before init, which applies minLines, hintResId and hint. The
    // one-argument constructor keeps the defaults.
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LorWidget);
    minLines = a.getInteger(R.styleable.LorWidget_minLines, minLines);
    maxLength = a.getInteger(R.styleable.LorWidget_maxLength, maxLength);
    hintResId = a.getResourceId(R.styleable.LorWidget_hintRes, hintResId);
    hint = a.getString(R.styleable.LorWidget_hint);
    a.recycle();
    init(context);
  }
  
  private void init(Context context) {
    LayoutInflater inflater = LayoutInflater.from(context);
    // The layout is inflated without a parent, so explicit WRAP_CONTENT parameters are set before
    // the view is added to this layout.
    rootView = inflater.inflate(R.layout.widget_edit_text_area, null);
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
    rootView.setLayoutParams(params);
    inputField = (EditText)rootView.findViewById(R.id.et_input);
    wordCountView = (TextView)rootView.findViewById(R.id.tv_leftWordNum);
    // -1 means no hintRes attribute was given.
    if(hintResId != -1) {
      ViewHelper.applyHint(rootView, hintResId);
    }
    inputField.setLines(minLines);
    updateWordCount();
    inputField.setHint(hint);
    inputField.addTextChangedListener(this);
    
    addView(rootView);
  }
  
  private void updateWordCount() {
    // The count is not clamped: maxLength 100 with 103 characters shows -3 in red, while exactly
    // 100 characters shows 0 in black.
    int leftWords = maxLength - inputField.getText().length();
    wordCountView.setText(String.valueOf(leftWords));
    if(leftWords >= 0) {
      wordCountView.setTextColor(Color.BLACK);
    } else {
      wordCountView.setTextColor(Color.parseColor("#FF0000"));
    }
  }
  
  public final String getText() {
    return inputField.getText().toString();
  }

  @Override
  public void afterTextChanged(Editable s) {
    updateWordCount();
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count,
      int after) {
    
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    
  }
  
  public final EditText getInputField() {
    return inputField;
  }
  
  public final int getMaxLength() {
    return maxLength;
  }
  
  public final boolean isWithinLimit() {
    // Same arithmetic as updateWordCount, so the limit counts as kept exactly when the counter is
    // not red.
    return maxLength - inputField.getText().length() >= 0;
  }
}
