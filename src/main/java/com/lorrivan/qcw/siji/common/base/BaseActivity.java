/*
 * Base activity that holds Releasable objects and releases each non-null one in finish. It also
 * passes the back key to the current content view when that view implements BackPressAware. The
 * current view is recorded only by setContentView(View) or setCurrentView.
 */
package com.lorrivan.qcw.siji.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lorrivan.qcw.siji.common.callback.ReleasableHolder;
import com.lorrivan.qcw.siji.common.callback.Releasable;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends com.sydalix.park.siji.base.BaseActivity implements ReleasableHolder {

    private View currentView;
    /**
     * Created lazily by the first addListener and stays null until then, so finish has nothing to
     * release.
     */
    private List listeners;

    @Override
    public final void addListener(Releasable listener) {
        if (listeners == null) {
            listeners = new ArrayList<Releasable>();
        }
        listeners.add(listener);
    }

    @Override
    public final void removeListener(Releasable listener) {
        // Releases the given listener before dropping it, even if it was never added; does nothing
        // while no listener has ever been added.
        if (listeners != null) // 释放资源
        {
            listener.release();
            listeners.remove(listener);
        }
    }

    /**
     * 放回view
     */
    public void backToView(View view) {
        setContentView(view);
    }

    @Override
    public void finish() {
        // Each entry is released but left in the list, and null entries are skipped, all before
        // super.finish runs.
        if (listeners != null)//释放资源
        {
            for (Releasable listener : (List<Releasable>) listeners) {
                if (listener != null) {
                    listener.release();
                }
            }
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {

        // The view handles the key in place of super.onBackPressed, so the activity is not
        // finished by this press.
        if (currentView instanceof BackPressAware) {
            ((BackPressAware) currentView).handleBack();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void setContentView(View view) {
        // Recorded first, so onBackPressed always checks the view most recently passed here.
        setCurrentView(view);
        super.setContentView(view);
    }

    public void setCurrentView(View currentView) {
        this.currentView = currentView;
    }

}
