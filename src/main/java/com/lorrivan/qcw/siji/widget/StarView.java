/*
 * Row of star images that shows a rating, which can optionally be changed by tapping. The
 * constructor reads LorWidget attributes, buildStars adds one tagged ImageView per star and sets
 * the rating to initialValue, and refreshStars repaints every star from currentStar.
 */
package com.lorrivan.qcw.siji.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorrivan.qcw.siji.R;

public class StarView extends LinearLayout implements View.OnClickListener {
  private int emptyIcon = R.drawable.star_null;
  private int goodIcon = R.drawable.star_good;
  private int badIcon = R.drawable.star_bad;
  private int currentStar;
  private int starCount = 5;
  private int threshold = 3;
  /**
   * This is set from the default starCount before attributes are read, so a starCount of 3 without
   * initialValue still starts at 5 and fills all three stars.
   */
  private int initialValue = starCount;
  private float starMargin = 0;
  private boolean clickable = false;
  
  public StarView(Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LorWidget);
    emptyIcon = a.getResourceId(R.styleable.LorWidget_emptyIcon, emptyIcon);
    goodIcon = a.getResourceId(R.styleable.LorWidget_goodIcon, goodIcon);
    badIcon = a.getResourceId(R.styleable.LorWidget_badIcon, badIcon);
    starCount = a.getInt(R.styleable.LorWidget_starCount, starCount);
    threshold = a.getInt(R.styleable.LorWidget_threshold, threshold);
    initialValue = a.getInt(R.styleable.LorWidget_initialValue, initialValue);
    starMargin = a.getDimension(R.styleable.LorWidget_starMargin, starMargin);
    clickable = a.getBoolean(R.styleable.LorWidget_starClickable, clickable);
    a.recycle();
    buildStars(context);
    refreshStars();
  }
  
  private void refreshStars() {
    for(int i = 0; i < starCount; i ++) {
      // Tags are boxed Integers, so the autoboxed i matches them by equals.
      ImageView star = (ImageView)findViewWithTag(i);
      if(currentStar > i) {
        // The filled icon depends on the whole rating: with threshold 3, a rating of 2 shows two
        // bad icons and three empty ones.
        star.setImageResource(currentStar >= threshold ? goodIcon : badIcon);
      } else {
        star.setImageResource(emptyIcon);
      }
    }
  }
  
  private void buildStars(Context context) {
    currentStar = initialValue;
    for(int i = 0; i < starCount; i ++) {
      ImageView star = new ImageView(context);
      LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      if(i > 0) {
        params.leftMargin = (int)starMargin;
      }
      star.setLayoutParams(params);
      star.setTag(Integer.valueOf(i));
      if(clickable) {
        star.setOnClickListener(this);
      }
      addView(star);
    }
  }

  @Override
  public void onClick(View v) {
    int index = ((Integer)v.getTag()).intValue();
    int star = index + 1;
    // Tapping a star at or below the rating lowers it to just below that star, e.g. rating 3 and
    // tapping the third gives 2. Tapping above the rating raises it to that star.
    if(currentStar >= star) {
      currentStar = star - 1;
    } else {
      currentStar = star;
    }
    refreshStars();
  }
}
