/*
 * Stacks its children as overlapping cards, each offset by a title strip, and animates one card at
 * a time between that stack and an expanded top position. Each child's tag holds a CardItem with
 * its collapsed, expanded and shifted tops. invalidate rebuilds the tags, CardAnimation and
 * applyOffsetFraction move currentTop on each frame, and onLayout places the children there. A
 * red-packet view fades out as a card expands, and an optional MyViewGroup parent is told of each
 * start, frame and end.
 */
package com.sydalix.park.siji.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.android.libs.util.Display;
import com.android.libs.util.DensityUtil;
import com.lorrivan.qcw.siji.R;

public class CardView extends ViewGroup {

	private static final String TAG = CardView.class.getSimpleName();

	private int titleHeight;
	private int itemHeight;
	private int lastItemHeight;
	private int headerHeight;
	private int availableHeight;
	private int itemOffset = 95;
	private boolean animating = false;
	private int expandedIndex = -1;
	private int expandHeight = 0;
	private int leftGap = 60;
	private int rightGap = 57;
	private int titleGap = 81;
	private int bottomGap = 25;
	private View redPacketView;
	private float animProgress = 0f;
	private MyViewGroup parentView;

	public CardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDimensions(context);
	}

	public CardView(Context context) {
		super(context);
		initDimensions(context);
	}

	private void initDimensions(Context context) {
		int screenHeight = Display.getScreenHeight(context);
		titleHeight = DensityUtil.toPixels(context, 74);
		itemHeight = DensityUtil.toPixels(context, 192);
		lastItemHeight = DensityUtil.toPixels(context, 262);
		headerHeight = DensityUtil.toPixels(context, 0);
		leftGap = DensityUtil.toPixels(context, leftGap);
		rightGap = DensityUtil.toPixels(context, rightGap);
		titleGap = DensityUtil.toPixels(context, titleGap);
		bottomGap = DensityUtil.toPixels(context, bottomGap);
		// Room for an expanded card: the screen height less the title strip, leftGap and
		// bottomGap. Cards after an expanded one are pushed to start here.
		availableHeight = screenHeight - titleHeight - leftGap - bottomGap;
		expandHeight = availableHeight;
		itemOffset = DensityUtil.toPixels(context, 95);
	}

	public int getExpandHeight() {
		return expandHeight;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * Each call builds fresh CardItem tags and resets every card to collapsed at its stack top.
	 * onLayout casts these tags, so this must run before layout. Card i sits at headerHeight +
	 * titleHeight·i, e.g. 0 + 148·2 = 296 px for the third card with 148 px titles.
	 */
	@Override
	public void invalidate() {
		int count = getChildCount();
		if (count < 0) {
			Log.e(TAG,
					"error : this view need one header view, one footer view and one or more itemView at least.");
			return;
		}

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// Only the last child gets lastItemHeight, which matches the exact height onMeasure
			// gives it.
			if (i == count - 1) {
				CardItem tag = new CardItem(0, headerHeight + titleHeight * i,
						availableHeight, lastItemHeight, i);
				child.setTag(tag);
			} else {
				CardItem tag = new CardItem(0, headerHeight + titleHeight * i,
						availableHeight, itemHeight, i);
				child.setTag(tag);
			}
		}

		super.invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int count = getChildCount();
		if (count < 0) {
			Log.e(TAG,
					"error : this view need one header view, one footer view and one or more itemView at least.");
			return;
		}

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (i == count - 1) {
				child.measure(
						widthMeasureSpec,
						MeasureSpec.makeMeasureSpec(lastItemHeight,
								MeasureSpec.EXACTLY));
			} else {
				child.measure(widthMeasureSpec,
						MeasureSpec.makeMeasureSpec(itemHeight,
								MeasureSpec.EXACTLY));
			}
		}

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		if (count < 0) {
			Log.e(TAG,
					"error : this view need one header view, one footer view and one or more itemView at least.");
			return;
		}

		int w = r - l;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			CardItem tag = (CardItem) child.getTag();
			child.layout(0, tag.currentTop, w, tag.currentTop + tag.itemHeight);
		}
	}

	public boolean isAnimating() {
		return animating;
	}

	public int getHeaderHeight() {
		return headerHeight;
	}

	public int getCardItemTitleHeight() {
		return titleHeight;
	}

	public int getCardItemHeight() {
		return itemHeight;
	}

	public int getCurrentExpandIndex() {
		return expandedIndex;
	}

	/**
	 * Calls made during an animation are dropped. If a card is already expanded, it is collapsed
	 * and pos is ignored, so opening another card takes a second call once that ends. A pos that
	 * matches no index does nothing.
	 */
	public void expandItem(int pos) {
		int count = getChildCount();
		if (count < 0) {
			return;
		}

		if (animating) {
			return;
		}

		View tagChild = null;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			CardItem tag = (CardItem) child.getTag();
			// an already expanded card is animated back first
			if (tag.state == CardItem.expanded) {
				CardAnimation anim = new CardAnimation(tag);
				child.startAnimation(anim);
				return;
			}
			if (tag.getIndex() == pos) {
				tagChild = child;
			}
		}

		if (tagChild != null) {
			CardItem tag = (CardItem) tagChild.getTag();
			CardAnimation anim = new CardAnimation(tag);
			tagChild.startAnimation(anim);
		}
	}

	public void setParentView(MyViewGroup parent) {
		parentView = parent;
	}

	/**
	 * Moves one card's top over 400 ms on an accelerate-decelerate curve, calling requestLayout on
	 * every step so onLayout picks up the new tops.
	 */
	class CardAnimation extends Animation {

		private CardItem cardItem;
		public CardAnimation(CardItem card) {
			cardItem = card;
			setDuration(400);
			setInterpolator(getContext(),
					android.R.anim.accelerate_decelerate_interpolator);
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {

			// At time 0, before the animation reports started, the card's state flips, and for an
			// expansion the later cards get shifted tops. At time 1, once ended, the state settles
			// and every card snaps to its final top.
			if (interpolatedTime == 0 && !hasStarted()) {
				// start state
				cardItem.startTransition();
				computeOffsets(cardItem);
				if (parentView != null) {
					parentView.onCardSettled(cardItem);
				}
				Log.d(TAG, "animation start");
			} else if (interpolatedTime >= 1.0f && hasEnded()) {
				// end state
				cardItem.endTransition();
				updateItemPositions(cardItem);
				if (parentView != null) {
					parentView.onCardStateChanged(cardItem);
				}
				Log.d(TAG, "animation end");
			} else {
				float val = 0;
				// Expanding moves the card from collapsedTop up to expandedTop: with 296 and 0 at
				// time 0.5, val is 148 and currentTop is 148. redPacketView must be set through
				// setRedPacket before any such frame.
				if (cardItem.state == CardItem.expanding) {
					val = (cardItem.collapsedTop - cardItem.expandedTop)
							* interpolatedTime;
					cardItem.currentTop = cardItem.collapsedTop - (int) val;
					redPacketView.setAlpha(1 - interpolatedTime);
					// Only the last card cross-fades its two bottom views: card_bottom1 fades in
					// and card_bottom2 out while expanding, and the reverse happens while
					// collapsing.
					if (cardItem.index == getChildCount() - 1) {
						getChildAt(cardItem.index).findViewById(
								R.id.card_bottom1).setAlpha(interpolatedTime);
						getChildAt(cardItem.index).findViewById(
								R.id.card_bottom2).setAlpha(
								1 - interpolatedTime);
					}
				} else {
					val = (cardItem.collapsedTop - cardItem.expandedTop)
							* interpolatedTime;
					// Collapsing scales the distance from 0, so it reaches collapsedTop at time 1
					// when expandedTop is 0.
					cardItem.currentTop = (int) val;
					redPacketView.setAlpha(interpolatedTime);
					if (cardItem.index == getChildCount() - 1) {
						getChildAt(cardItem.index).findViewById(
								R.id.card_bottom1).setAlpha(
								1 - interpolatedTime);
						getChildAt(cardItem.index).findViewById(
								R.id.card_bottom2).setAlpha(interpolatedTime);
					}
				}
				applyOffsetFraction(interpolatedTime, cardItem);
				if (parentView != null) {
					parentView.onCardSlide(interpolatedTime, cardItem);
				}
			}
			requestLayout();
		}
	}

	/**
	 * Returns early for a collapse, which reuses the shiftedTop values left by the expansion.
	 * Later cards stack from availableHeight in steps of the itemOffset field, which the local
	 * variable shadows: with 1000 and 190 px they get 1000, 1190 and 1380.
	 */
	private void computeOffsets(CardItem expandCard) {

		if (expandCard.state == CardItem.collapsing) {
			return;
		}

		int count = getChildCount();
		int itemOffset = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			CardItem tag = (CardItem) child.getTag();
			// cards after the animated one are stacked below the available area
			if (i > expandCard.index) {
				tag.shiftedTop = itemOffset + availableHeight;
				itemOffset += this.itemOffset;
			}
		}
	}

	/**
	 * After a transition, snaps the other cards to their end tops: later ones go to shiftedTop or
	 * collapsedTop, and earlier ones to expandedBelowTop or collapsedTop. The animated card's own
	 * top is set by endTransition.
	 */
	private void updateItemPositions(CardItem expandCard) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			CardItem tag = (CardItem) child.getTag();
			if (i > expandCard.index) {
				if (expandCard.state == CardItem.expanded) {
					tag.currentTop = tag.shiftedTop;
				} else if (expandCard.state == CardItem.collapsed) {
					tag.currentTop = tag.collapsedTop;
				}
			} else if (i < expandCard.index) {
				if (expandCard.state == CardItem.expanded) {
					tag.currentTop = tag.expandedBelowTop;
				} else if (expandCard.state == CardItem.collapsed) {
					tag.currentTop = tag.collapsedTop;
				}
			}
		}
	}

	/**
	 * Moves every card but the animated one by the same fraction. Later cards move between
	 * collapsedTop and shiftedTop, and earlier ones between collapsedTop and expandedBelowTop.
	 */
	private void applyOffsetFraction(float offsetFraction, CardItem expandCard) {

		int count = getChildCount();
		for (int i = 0; i < count; i++) {

			View child = getChildAt(i);
			CardItem tag = (CardItem) child.getTag();
			if (i > expandCard.index) {
				if (expandCard.state == CardItem.expanding) {
					tag.currentTop = tag.collapsedTop
							+ (int) ((tag.shiftedTop - tag.collapsedTop) * offsetFraction);
				} else {
					float val = (tag.shiftedTop - tag.collapsedTop)
							* offsetFraction;
					tag.currentTop = tag.shiftedTop - (int) val;
				}
			} else if (i < expandCard.index) {
				if (expandCard.state == CardItem.expanding) {
					float val = (tag.collapsedTop - tag.expandedBelowTop)
							* offsetFraction;
					tag.currentTop = tag.collapsedTop - (int) val;
				} else {
					// At fraction 1 this gives collapsedTop − expandedBelowTop, which equals
					// collapsedTop while expandedBelowTop keeps its default of 0.
					tag.currentTop = (int) ((tag.collapsedTop - tag.expandedBelowTop) * offsetFraction);
				}
			}
		}
	}

	/**
	 * Layout state kept in each child's tag. A card goes from collapsed (1) to expanding (4) to
	 * expanded (2) to collapsing (3) and back to collapsed. The transition methods also set the
	 * outer view's animating flag and expandedIndex.
	 */
	public class CardItem {

		public static final int expanded = 2;
		public static final int collapsing = 3;
		public static final int collapsed = 1;
		public static final int expanding = 4;

		public int expandedTop;
		public int collapsedTop;
		public int shiftedTop;
		public int currentTop;
		public int itemHeight;
		public int extraOffset = 0;
		public int expandedBelowTop = 0;
		private int index;
		public int state = collapsed;

		public CardItem(int expTop, int colTop, int shiftTop, int itemHeight,
				int index) {
			expandedTop = expTop;
			collapsedTop = colTop;
			shiftedTop = shiftTop;
			this.itemHeight = itemHeight;
			this.index = index;
			state = collapsed;
			currentTop = colTop;
		}

		public int getIndex() {
			return index;
		}

		public void startTransition() {
			if (state == collapsed) {
				state = expanding;
				currentTop = collapsedTop;
			} else if (state == expanded) {
				state = collapsing;
				currentTop = expandedTop;
			}
			CardView.this.animating = true;
		}

		public void endTransition() {
			if (state == collapsing) {
				state = collapsed;
				currentTop = collapsedTop;
				expandedIndex = -1;
			} else if (state == expanding) {
				state = expanded;
				currentTop = expandedTop;
				expandedIndex = index;
			}
			CardView.this.animating = false;
		}
	}

	public void setRedPacket(View redPacket) {
		redPacketView = redPacket;
	}
}
