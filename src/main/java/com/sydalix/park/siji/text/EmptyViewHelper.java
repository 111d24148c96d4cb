/*
 * Groups small view chores: attaching an empty view to a list, showing and hiding the soft
 * keyboard, and setting a background resource. Each method acts at once on the views passed in and
 * keeps no state.
 */
package com.sydalix.park.siji.text;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;

import com.handmark.pulltorefresh.widget.PtrListView;

/**
 * 列表空视图、软键盘、背景的小工具
 */
public class EmptyViewHelper {

    /**
     * 列表没有数据时显示emptyView
     */
    public static void setEmptyView(PtrListView listView, View emptyView) {
        listView.setEmptyView(emptyView);
    }

    /**
     * 列表没有数据时显示emptyView, emptyView放在列表所在的位置
     */
    public static void setEmptyView(AdapterView<?> listView, View emptyView) {
        // The empty view is inserted right after the list in the list's parent, with the list's
        // layout params, so it takes the same slot. If it already has a parent, or the list's
        // parent is not a ViewGroup, only setEmptyView runs.
        if (emptyView.getParent() == null && listView.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) listView.getParent();
            parent.addView(emptyView, parent.indexOfChild(listView) + 1, listView.getLayoutParams());
        }
        listView.setEmptyView(emptyView);
    }

    /**
     * 输入框获得焦点并弹出软键盘
     */
    public static void showKeyboard(EditText editText, Activity activity) {
        // Focus is requested first so that showSoftInput has a focused target view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 收起软键盘
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        // When no view has focus, the decor view supplies the window token, so the keyboard still
        // closes.
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void setBackground(View view, int resId) {
        view.setBackgroundResource(resId);
    }
}
