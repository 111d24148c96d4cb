package com.lorrivan.qcw.siji.form;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 表单校验: 所有输入框都有内容时按钮才可用
 */
public class FieldValidator implements TextWatcher {

    private final Button button;
    private final List<EditText> fields = new ArrayList<EditText>();

    public FieldValidator(Button button) {
        this.button = button;
    }

    public FieldValidator addField(EditText field) {
        fields.add(field);
        return this;
    }

    public void bind() {
        for (EditText field : fields) {
            field.addTextChangedListener(this);
        }
        validate();
    }

    public boolean validate() {
        boolean valid = true;
        for (EditText field : fields) {
            valid &= field.getText().toString().trim().length() > 0;
        }
        button.setEnabled(valid);
        return valid;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        validate();
    }
}
