/*
 * Wraps one ImageView, inflated from a map overlay layout, so callers can set its icon from a
 * resource or bitmap and pass the view to a map.
 */
package com.sydalix.park.siji.module.park;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lorrivan.qcw.siji.R;

public class MarkerOverlay{

	private ImageView overlayView;

	public MarkerOverlay(Context context){
		initView(context);
	}

	private void initView(Context context){
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent, so the layout's root must itself be an ImageView or this cast
		// fails.
		overlayView = (ImageView) inflater.inflate(R.layout.map_overlay_for_park,null);
	}

	public void setIconResource(int resId){
		overlayView.setImageResource(resId);
	}

	public void setIconBitmap(Bitmap bitmap){
		overlayView.setImageBitmap(bitmap);
	}

	public View getView(){
		return overlayView;
	}
}
