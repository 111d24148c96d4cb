/*
 * Enables a button only while every registered text field is non-blank and passes its optional
 * callback, and, if any checkboxes are registered, at least one of them is checked. Fields and
 * checkboxes are registered first. bind() then attaches this object as a text watcher and runs an
 * initial check. Each text edit re-validates everything, but checkbox changes only take effect
 * when the caller calls validate().
 */
package com.lorrivan.qcw.siji.form;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表单校验: 所有输入框都有内容(有勾选框时至少勾选一个)时按钮才可用
 */
public class FieldValidator implements TextWatcher {

    private final Button button;
    private final List<EditText> fields = new ArrayList<EditText>();
    private final List<CheckBox> checkBoxes = new ArrayList<CheckBox>();
    /**
     * Holds the optional extra check for each field. A field without an entry only needs non-blank
     * text.
     */
    private final Map<EditText, FieldCallback> callbacks = new HashMap<EditText, FieldCallback>();

    /** 输入框内容的校验 (有内容之外) */
    public interface FieldCallback {
        boolean isValid(EditText field);
    }

    public FieldValidator(Button button) {
        this.button = button;
    }

    public FieldValidator addField(EditText field) {
        fields.add(field);
        return this;
    }

    public FieldValidator addField(EditText field, FieldCallback callback) {
        callbacks.put(field, callback);
        return addField(field);
    }

    /** 勾选框: 勾选改变时由它的监听调用 validate() */
    public FieldValidator addCheckBox(CheckBox checkBox) {
        checkBoxes.add(checkBox);
        return this;
    }

    public void bind() {
        for (EditText field : fields) {
            // One watcher instance is shared by all fields, and afterTextChanged re-checks every
            // field regardless of which one changed.
            field.addTextChangedListener(this);
        }
        validate();
    }

    public boolean validate() {
        boolean valid = true;
        for (EditText field : fields) {
            // Text is trimmed first, so a field holding only spaces counts as blank.
            valid &= field.getText().toString().trim().length() > 0;
            // The callback runs even when the text is blank, because &= does not short-circuit.
            valid &= !callbacks.containsKey(field) || callbacks.get(field).isValid(field);
        }
        // With no checkboxes this starts out true, so the checkbox rule passes. Otherwise any
        // single checked box makes it true.
        boolean checked = checkBoxes.isEmpty();
        for (CheckBox checkBox : checkBoxes) {
            checked |= checkBox.isChecked();
        }
        valid &= checked;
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
