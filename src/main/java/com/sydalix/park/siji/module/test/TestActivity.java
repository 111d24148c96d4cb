/*
 * Test screen that stacks four inflated cards in a frame layout and runs CardAnimation when one is
 * tapped. Each card is offset by index times the pixel spacing. Its clickable frame is tagged with
 * the index, and its root is tagged with a CardTag that the animation reads. While a run is in
 * progress or the stack is expanded, touches on the scroll view are consumed, and pull-to-refresh
 * is off while expanded.
 */
package com.sydalix.park.siji.module.test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.libs.util.DensityUtil;
import com.sydalix.park.siji.base.BaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.widget.PtrScrollView;
import com.lorrivan.qcw.siji.R;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends BaseActivity implements OnClickListener {
	private View titleFrame1;
	private View titleFrame2;
	private View centerFrame;
	private View bottomFrame;
	private FrameLayout cardContainer;
	private PtrScrollView scrollView;

	private CardAnimation cardAnimation;

	/**
	 * 卡片之间的间隔
	 */
	private int cardSpacing = 74;
	private List<View> cardViews = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);

		// initViews must run first: it finds the views and converts cardSpacing to pixels before
		// createCards uses it.
		initViews();
		createCards();
	}

	/**
	 * 创建卡片并绑定展开动画
	 */
	private void createCards() {
		for (int i = 0; i < 4; i++) {
			final View cardView = LayoutInflater.from(this).inflate(R.layout.item_card, null);
			TextView moneyText = (TextView) cardView.findViewById(R.id.tv_ticket_money);
			moneyText.setText("" + i);

			final CardTag cardTag = new CardTag(i, cardSpacing);

			cardView.setPadding(0, cardSpacing * i, 0, 0);
			View cardFrame = cardView.findViewById(R.id.rel_card);
			cardFrame.setTag(i);
			cardView.setTag(cardTag);

			cardFrame.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps during a run are ignored so the indices cannot change mid-animation.
					if (cardAnimation.isAnimating())
						return;

					// Collapsed: scroll to the top and set both indices to the tapped card so the
					// run expands; expanded: only the target changes, so tapping another card
					// swaps and tapping the selected one collapses.
					if (!cardAnimation.isExpanded()) {
						scrollView.getRefreshableView()
								.fullScroll(ScrollView.FOCUS_UP);

						cardAnimation.setSelectedIndex((Integer) v.getTag());
						cardAnimation.setTargetIndex((Integer) v.getTag());
					} else {
						cardAnimation.setTargetIndex((Integer) v.getTag());
					}

					// Read before the run flips state: collapsing re-enables pull in both
					// directions, expanding disables it, and a swap leaves it as is.
					if (cardAnimation.isExpanded()) {
						if (cardAnimation.getSelectedIndex() == cardAnimation.getTargetIndex()) {
							scrollView.setMode(PullToRefreshBase.Mode.BOTH);
						}
					} else {
						scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
					}

					// titleFrame1 only hosts the animation; the views it moves are the ones passed
					// to the constructor.
					titleFrame1.startAnimation(cardAnimation);
				}
			});

			cardContainer.addView(cardView, i);
			cardViews.add(cardView);
		}

		scrollView.getRefreshableView().setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (cardAnimation.isAnimating())
					return true;

				// Returning true consumes the event, so the scroll view stays still.
				return cardAnimation.isExpanded();
			}
		});

		cardAnimation = new CardAnimation(this, titleFrame2, centerFrame, bottomFrame, cardViews);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		titleFrame1 = findViewById(R.id.frame_title1);
		titleFrame2 = findViewById(R.id.frame_title2);
		bottomFrame = findViewById(R.id.frame_bottom);
		centerFrame = findViewById(R.id.frame_center);
		cardContainer = (FrameLayout) findViewById(R.id.cardView);
		cardSpacing = DensityUtil.dpToPx(this, cardSpacing);
		scrollView = (PtrScrollView) findViewById(R.id.scrollView);
		scrollView.setLoadMoreLayout(false);
	}

	@Override
	public void onClick(View v) {
	}
}
