/*
 * Animates a stack of overlapping cards between a collapsed stack and an expanded view, where one
 * card sits at the top and the others drop to the bottom of the screen; while expanded it can also
 * swap which card is on top. The caller sets selectedIndex and targetIndex before each start. At
 * the end of a run, equal indices toggle expanded, and different ones make the target the new
 * selection. Each frame moves the title by a direct layout call and moves the frames and cards by
 * top padding, reading each card's CardTag offset as its resting position.
 */
package com.sydalix.park.siji.module.test;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.android.libs.util.Display;
import com.android.libs.util.DensityUtil;
import com.lorrivan.qcw.siji.R;

import java.util.ArrayList;
import java.util.List;

class CardAnimation extends Animation {
	/**
	 * Set during a run and read by the activity to ignore taps and touches until the run ends.
	 */
	private boolean animating = false;
	private boolean expanded = false;
	private int selectedIndex = 0;
	private int targetIndex = 0;

	/**
	 * 布局要扩展的距离
	 */
	private int expandDistance = 0;
	private int baseY = 0;
	private int centerPadding = 0;
	private int bottomPadding = 0;
	/**
	 * 卡片之间的间隔
	 */
	private int cardSpacing = 74;
	private int scrollRange = 0;

	private int screenWidth = 0;

	private View titleLayout;
	private View centerFrame;
	private View bottomFrame;
	private List<View> cardViews = new ArrayList<View>();

	public CardAnimation(Context context, View titleFrame, View centerFrame, View bottomFrame, List<View> cardViews) {
		int screenHeight = Display.getScreenHeight(context);
		screenWidth = Display.getScreenWidth(context);

		expandDistance = DensityUtil.dpToPx(context, 57.0F);
		baseY = DensityUtil.dpToPx(context, 60.0F);
		centerPadding = DensityUtil.dpToPx(context, 106.0F);
		bottomPadding = DensityUtil.dpToPx(context, 81.0F);
		cardSpacing = DensityUtil.dpToPx(context, cardSpacing);

		// Cards pushed below the selected one end at this padding; e.g. an 800px screen at density
		// 1 gives 800-60-25=715.
		scrollRange = screenHeight - baseY - DensityUtil.dpToPx(context, 25.0F);

		titleLayout = titleFrame.findViewById(R.id.lyt_title2);
		this.centerFrame = centerFrame;
		this.bottomFrame = bottomFrame;

		this.cardViews = cardViews;

		// Each run lasts 300 ms with ease-in-out timing.
		super.setInterpolator(context, android.R.anim.accelerate_decelerate_interpolator);
		super.setDuration(300);
	}

	public boolean isAnimating() {
		return animating;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public void setTargetIndex(int targetIndex) {
		this.targetIndex = targetIndex;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public int getTargetIndex() {
		return targetIndex;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// The first and last frames only flip state and move no view; the in-between frames do all
		// the motion.
		if (interpolatedTime == 0 && !hasStarted()) {
			animating = true;
		} else if (interpolatedTime >= 1 && hasEnded()) {
			animating = false;

			// Same index means the selected card was tapped, so the stack toggles; otherwise the
			// run was a swap and stays expanded.
			if (selectedIndex == targetIndex) {
				expanded = !expanded;
			} else {
				selectedIndex = targetIndex;
			}
		} else {
			if (!expanded) // 展开
			{
				// Title slides up by expandDistance: its top goes from baseY to
				// baseY-expandDistance over the run.
				titleLayout.layout(0, (int) (baseY - expandDistance * interpolatedTime), screenWidth,
						(int) (baseY + expandDistance * (1 - interpolatedTime)));
				centerFrame.setPadding(0, (int) (baseY + expandDistance - expandDistance * interpolatedTime), 0,
						(int) (bottomPadding - bottomPadding * interpolatedTime));
				bottomFrame.setPadding(0, (int) (centerPadding * interpolatedTime), 0, 0);

				for (int i = 0; i < cardViews.size(); i++) {
					View cardView = cardViews.get(i);

					CardTag cardTag = (CardTag) cardView.getTag();

					// Example at density 1 with target 1: card 0 stays at 0, card 1 goes 74->0,
					// card 2 goes 148->scrollRange-74 and card 3 goes 222->scrollRange, so the
					// card after the target peeks one spacing above the rest.
					if (i <= targetIndex) {
						cardView.setPadding(0, (int) (cardTag.offsetY - cardTag.offsetY * interpolatedTime), 0, 0);
					} else if (i == targetIndex + 1) {
						cardView.setPadding(0,
								(int) (cardTag.offsetY + (scrollRange - cardTag.offsetY - cardSpacing) * interpolatedTime),
								0, 0);
					} else {
						cardView.setPadding(0, (int) (cardTag.offsetY + (scrollRange - cardTag.offsetY)
								* interpolatedTime), 0, 0);
					}
				}
			} else // 收缩
			{
				// Collapsing runs every value backwards, so cards return to their CardTag offsets.
				if (selectedIndex == targetIndex) {
					for (int i = 0; i < cardViews.size(); i++) {
						View cardView = cardViews.get(i);

						CardTag cardTag = (CardTag) cardView.getTag();

						if (i <= targetIndex) {
							cardView.setPadding(0, (int) (cardTag.offsetY * interpolatedTime), 0, 0);
						} else {
							cardView.setPadding(0, (int) (cardTag.offsetY + scrollRange - scrollRange * interpolatedTime),
									0, 0);
						}
					}

					titleLayout.layout(0, (int) (baseY - expandDistance + expandDistance * interpolatedTime),
							screenWidth, (int) (baseY + expandDistance * interpolatedTime));
					centerFrame.setPadding(0, (int) (baseY + expandDistance * interpolatedTime), 0,
							(int) (bottomPadding * interpolatedTime));
					bottomFrame.setPadding(0, (int) (centerPadding - centerPadding * interpolatedTime), 0, 0);
				} else {
					// Swap: the loop starts at targetIndex, so earlier cards keep their padding;
					// the new card rises from scrollRange-cardSpacing to 0 while the next one
					// slides from scrollRange up by one spacing.
					for (int i = targetIndex; i < cardViews.size(); i++) {
						View cardView = cardViews.get(i);

						if (i == targetIndex) {
							cardView.setPadding(0, (int) ((scrollRange - cardSpacing) * (1 - interpolatedTime)), 0, 0);
						} else if (i == targetIndex + 1) {
							cardView.setPadding(0, (int) (scrollRange - cardSpacing * interpolatedTime), 0, 0);
						}
					}
				}
			}
		}
	}
}
