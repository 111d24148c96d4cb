/*
 * Positions the children at indices 0 through 5 by fixed dp heights, and moves some of them as a
 * card expands or collapses. onCardSlide and onCardStateChanged update offsetY, offsetBottom and
 * progress; onLayout then reads those fields to shift the title up, push the bottom bar down, and
 * fade in the fifth child. Focus changes go to an OnCardChangeListener: onCardSettled calls it
 * directly, while onCardStateChanged posts the call through the view's Handler. All heights are
 * converted from dp once in init, and totalHeight is the screen height, not the height this view
 * is given.
 */
package com.sydalix.park.siji.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.android.libs.util.DensityUtil;
import com.android.libs.util.Display;

public class MyViewGroup extends ViewGroup {

	/**
	 * These dp values are replaced by pixel values in init, so they must be converted only once.
	 */
	private int headerHeight = 60;
	private int titleHeight = 57;
	private int bottomHeight = 74 + 7;
	/**
	 * The screen height from Display, so children are sized to the full screen even if this view
	 * is shorter.
	 */
	private int totalHeight;

	/**
	 * Ranges from 0 when collapsed to -titleHeight when expanded. It shifts the title (child 0)
	 * and child 3 together.
	 */
	private int offsetY = 0;
	/**
	 * Ranges from 0 to bottomHeight and pushes child 5 down off the bottom.
	 */
	private int offsetBottom = 0;

	private int cardHeight = 192;
	private int cardMargin = 10;
	private int bottomMargin = 25;
	private int footerHeight;

	private Handler handler = new Handler();

	/**
	 * Expansion amount from 0 to 1. At 0, children 2 and 4 are hidden; it is also child 4's alpha.
	 */
	private float progress = 0.0f;

	public MyViewGroup(Context context) {
		super(context);

		init(context);
	}

	public MyViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public MyViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context);
	}

	public MyViewGroup(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);

		init(context);
	}

	private OnCardChangeListener cardChangeListener;

	public void setOnCardChangeListener(
			OnCardChangeListener cardChangeListener) {
		this.cardChangeListener = cardChangeListener;
	}

	private void init(Context context) {
		totalHeight = Display.getScreenHeight(context);
		headerHeight = DensityUtil.dp2px(context, headerHeight);
		titleHeight = DensityUtil.dp2px(context, titleHeight);
		bottomHeight = DensityUtil.dp2px(context, bottomHeight);
		cardHeight = DensityUtil.dp2px(context, cardHeight);
		bottomMargin = DensityUtil.dp2px(context, bottomMargin);
		cardMargin = DensityUtil.dp2px(context, cardMargin);
		footerHeight = DensityUtil.dp2px(context, 74);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// 子控件数量不少于三个才做处理
		int count = getChildCount();
		// Children are placed in this view's own coordinates, from 0 to w across; t is not used
		// for vertical positions.
		int w = r - l;
		if (count >= 3) {
			// 第1个View（title）随offsetY移动
			getChildAt(0).layout(0, headerHeight + offsetY, w, headerHeight
					+ titleHeight + offsetY);
			// 第2个View（header）全部显示出来，无需管它
			getChildAt(1).layout(0, 0, w, headerHeight);
			// 第3个View根据总高度布局
			View childTwo = getChildAt(2);
			childTwo.layout(0, 0, w, totalHeight);
			if (progress == 0) {
				childTwo.setVisibility(View.INVISIBLE);
			} else
				childTwo.setVisibility(View.VISIBLE);

			// The top of child 3 follows the bottom of the title, so it moves up by the same
			// offsetY.
			getChildAt(3).layout(0, headerHeight + titleHeight + offsetY, w,
					totalHeight);

			View childFour = getChildAt(4);
			// Child 4 stays fixed between the card area and the footer area. Its span, totalHeight
			// - headerHeight - cardHeight - 2·cardMargin - footerHeight - bottomMargin, equals the
			// height onMeasure gives it.
			childFour
					.layout(0, headerHeight + cardHeight + cardMargin, w,
							totalHeight - cardMargin - footerHeight
									- bottomMargin);
			childFour.setAlpha(progress);
			if (progress==0) {
				childFour.setVisibility(View.INVISIBLE);
			} else
				childFour.setVisibility(View.VISIBLE);
			// 第6个View随offsetBottom移动
			getChildAt(5).layout(0, totalHeight - bottomHeight + offsetBottom
					- bottomMargin, w, totalHeight + offsetBottom);

		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super.onMeasure sets this view's own size. Each child then gets an exact height and
		// reuses the parent's width spec unchanged.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (getChildCount() >= 3) {
			getChildAt(0).measure(
					widthMeasureSpec,
					MeasureSpec.makeMeasureSpec(titleHeight,
							MeasureSpec.EXACTLY));
			getChildAt(1).measure(
					widthMeasureSpec,
					MeasureSpec.makeMeasureSpec(headerHeight,
							MeasureSpec.EXACTLY));
			getChildAt(2).measure(
					widthMeasureSpec,
					MeasureSpec.makeMeasureSpec(totalHeight,
							MeasureSpec.EXACTLY));
			getChildAt(3).measure(
					widthMeasureSpec,
					MeasureSpec.makeMeasureSpec(totalHeight - headerHeight,
							MeasureSpec.EXACTLY));
			getChildAt(4)
					.measure(widthMeasureSpec,
							MeasureSpec.makeMeasureSpec(
									totalHeight - headerHeight - cardHeight
											- footerHeight - cardMargin
											- cardMargin - bottomMargin,
									MeasureSpec.EXACTLY));
			getChildAt(5).measure(
					widthMeasureSpec,
					MeasureSpec.makeMeasureSpec(bottomHeight
							- bottomMargin, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * Example with titleHeight 171 px while expanding at 0.5: offsetY = (int) -85.5 = -85. When
	 * collapsing, the input is inverted: 0.25 gives offsetY = -128 and a stored progress of 0.75,
	 * so the stored fields always describe how expanded the card is.
	 */
	public void onCardSlide(float progress, CardView.CardItem cardItem) {
		if (cardItem.state == CardView.CardItem.expanding) {
			offsetY = (int) -(progress * titleHeight);
			offsetBottom = (int) (progress * bottomHeight);
			this.progress = progress;
		} else {
			offsetY = (int) -(titleHeight - progress * titleHeight);
			offsetBottom = (int) (bottomHeight - progress * bottomHeight);
			this.progress = 1 - progress;
		}
		// Runs onLayout again with the new offsets; no children are measured differently.
		requestLayout();
	}

	/**
	 * The end states snap the offsets to exact values, removing the truncation left by
	 * onCardSlide. There is no requestLayout here, so the positions apply on the next layout pass.
	 * The posted callback runs after this method returns.
	 */
	public void onCardStateChanged(final CardView.CardItem cardItem) {
		if (cardItem.state == CardView.CardItem.expanded) {
			offsetY = -titleHeight;
			offsetBottom = bottomHeight;
			progress = 1.0f;
			if (cardChangeListener != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						cardChangeListener.onCardUnfocused(cardItem.getIndex(),
								true);
					}
				});
			}
		} else if (cardItem.state == CardView.CardItem.collapsed) {
			offsetY = 0;
			offsetBottom = 0;
			progress = 0.0f;
			if (cardChangeListener != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						cardChangeListener.onCardUnfocused(cardItem.getIndex(),
								false);
					}
				});
			}
		}
	}

	/**
	 * Here the state still names the direction of motion. Expanding reports true and collapsing
	 * reports false, synchronously; any other state is ignored.
	 */
	public void onCardSettled(CardView.CardItem cardItem) {
		if (cardItem.state == CardView.CardItem.collapsing) {
			if (cardChangeListener != null) {
				cardChangeListener.onCardFocused(cardItem.getIndex(), false);
			}
		} else if (cardItem.state == CardView.CardItem.expanding) {
			if (cardChangeListener != null) {
				cardChangeListener.onCardFocused(cardItem.getIndex(), true);
			}
		}

	}

	public interface OnCardChangeListener {
		void onCardFocused(int position, boolean isUnFold);

		void onCardUnfocused(int position, boolean isUnFold);
	}

}
