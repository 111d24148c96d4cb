/*
 * Side menu of the home screen that shows the current account. onCreateView finds the account text
 * and fills it. refresh can be called again later to show the logged-in mobile number or a
 * not-logged-in string.
 */
package com.lorrivan.qcw.siji.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.data.UserSession;

/**
 * 首页的侧滑菜单: 当前账户
 */
public class HomeMenuFragment extends Fragment {

    private TextView accountText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_park_menu, container, false);
        accountText = (TextView) view.findViewById(R.id.tv_account);
        refresh();
        return view;
    }

    /** 菜单打开或收到通知时: 显示登录的手机号 */
    public void refresh() {
        // refresh may run before onCreateView has found the view; in that case the null check
        // makes the call do nothing.
        if (accountText != null) {
            if (UserSession.isLoggedIn()) {
                accountText.setText(UserSession.getMobile());
            } else {
                accountText.setText(R.string.menu_not_logged_in);
            }
        }
    }
}
