/*
 * Base fragment whose root is a FrameLayout wrapping the subclass's content view, which gives
 * overlays a layer to stack on. The progress dialog works as in the activity base: it is built on
 * the first showProgress and reused after that. The load-failed view is inflated on the first
 * showLoadFailed() and added over the content inside that FrameLayout. reload(), fired by its
 * button, hides it, and subclasses override reload() to fetch data again. Each load-failed method
 * first checks that getView() is a FrameLayout; if it is not, it logs a warning and does nothing.
 */
package com.sydalix.park.siji.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.libs.util.Logger;
import com.handmark.pulltorefresh.widget.Page;
import com.lorrivan.qcw.siji.R;

public class BaseFragment extends Fragment {

	private boolean active = false;

	protected Page page = new Page(20);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The subclass's view is wrapped at full size so overlays added later sit on top of it.
		View contentView = createContentView(inflater, container, savedInstanceState);
		FrameLayout frameLayout = new FrameLayout(getActivity());
		frameLayout.addView(contentView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return frameLayout;
	}
	
	/**
	 * 由子类提供内容视图, 会被包在一个FrameLayout中
	 */
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * getView() is null before onCreateView and after the view is destroyed, so this also returns
	 * false, with the warning, at those times.
	 */
	private boolean isRootFrameLayout() {
		boolean result = getView() instanceof FrameLayout;
		if (!result) {
			Logger.warn("The root view of fragment must be FrameLayout");
		}
		return result;
	}

	/**
	 * Reached only after isRootFrameLayout() has passed, so the cast holds.
	 */
	private void addContentView(View contentView, FrameLayout.LayoutParams layoutParams) {
		((FrameLayout) getView()).addView(contentView, layoutParams);
	}

	// --------------------------------------------------------------------------------------------------
	// progress dialog
	private Dialog progressDialog;
	private View progressView;

	protected void showProgress(int messageResID) {
		showProgress(getResources().getString(messageResID));
	}

	protected void showProgress(String message) {
		if (progressDialog == null) {
			// Uses getActivity(), so the fragment must be attached; the dialog is built once and
			// reused.
			progressDialog = new Dialog(getActivity(), R.style.DialogTheme);
			progressDialog.setCanceledOnTouchOutside(false);

			progressView = LayoutInflater.from(getActivity()).inflate(R.layout.common_progress, null);
			progressDialog.setContentView(progressView);
		}

		TextView tvMessage = (TextView) progressView.findViewById(R.id.message);
		tvMessage.setText(message);
		// A null or empty message hides the text view, leaving the rest of the progress layout.
		if (TextUtils.isEmpty(message)) {
			tvMessage.setVisibility(View.GONE);
		} else {
			tvMessage.setVisibility(View.VISIBLE);
		}

		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	protected void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	// --------------------------------------------------------------------------------------------------
	// reload data
	private View loadFailedView;

	private void createLoadFailedView() {
		// The failed view fills the root and is centered over the content.
		if (isRootFrameLayout()) {
			loadFailedView = LayoutInflater.from(getActivity()).inflate(R.layout.common_load_failed, null);
			loadFailedView.findViewById(R.id.reload).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					reload();
				}
			});

			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			layoutParams.gravity = Gravity.CENTER;
			addContentView(loadFailedView, layoutParams);
		}
	}

	protected void showLoadFailed() {
		// If the root check fails, nothing is built or shown.
		if (isRootFrameLayout()) {
			if (loadFailedView == null) {
				createLoadFailedView();
			}
			// bringToFront keeps the failed view above content added after it.
			loadFailedView.bringToFront();
			loadFailedView.setVisibility(View.VISIBLE);
		}
	}

	private void hideLoadFailed() {
		if (isRootFrameLayout() && loadFailedView != null) {
			loadFailedView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Being public, this can also be triggered from outside subclasses; the base version only
	 * hides the failed view.
	 */
	public void reload() {
		hideLoadFailed();
	}
}
