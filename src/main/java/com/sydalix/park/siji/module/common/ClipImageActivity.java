/*
 * Shows an image from a content Uri in a ClipImageView and returns the square crop as a Bitmap
 * extra. createIntent puts the Uri in the intent. onCreate decodes it at reduced size and finishes
 * with a toast if that fails. The header's right button clips the image, sets RESULT_OK and
 * closes; the caller then reads the bitmap with getClipBitmap.
 */
package com.sydalix.park.siji.module.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.base.BaseActivity;
import com.sydalix.park.siji.widget.HeaderBar;
import com.lorrivan.qcw.siji.R;

import java.io.InputStream;

/**
 * 裁剪头像: 从拍照或相册得到的图片中裁出正方形区域,结果通过 getClipBitmap 取得
 */
public class ClipImageActivity extends BaseActivity implements View.OnClickListener {
	private static final String EXTRA_URI = "image_uri";
	private static final String EXTRA_BITMAP = "clip_bitmap";
	private static final int MAX_IMAGE_SIZE = 1280;

	private ClipImageView clipImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clip_image);

		HeaderBar.create(this).setTitle("裁剪头像").setRightText("确定", this);
		clipImageView = (ClipImageView) findViewById(R.id.clipImageView);

		Uri uri = getIntent().getParcelableExtra(EXTRA_URI);
		Bitmap bitmap = loadBitmap(uri);
		if (bitmap == null) {
			App.showToast("图片读取失败");
			finish();
			return;
		}
		clipImageView.setImageBitmap(bitmap);
	}

	private Bitmap loadBitmap(Uri uri) {
		if (uri == null) {
			return null;
		}
		InputStream in = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the image dimensions and consumes the stream, so the
			// stream is closed and reopened for the real decode.
			options.inJustDecodeBounds = true;
			in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int sampleSize = 1;
			// Doubles the sample size until both sides fit within MAX_IMAGE_SIZE. For example,
			// 4000x3000 tries 2 (2000 is still too wide), then 4, which gives 1000x750.
			while (options.outWidth / sampleSize > MAX_IMAGE_SIZE || options.outHeight / sampleSize > MAX_IMAGE_SIZE) {
				sampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;
			in = getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in, null, options);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_header_right) {
			Bitmap bitmap = clipImageView.clip();
			// If clip returns null the activity still finishes, but without RESULT_OK, so the
			// caller gets a cancelled result.
			if (bitmap != null) {
				Intent data = new Intent();
				data.putExtra(EXTRA_BITMAP, bitmap);
				setResult(RESULT_OK, data);
			}
			finish();
		}
	}

	/**
	 * Returns null when the intent carries no clipped bitmap.
	 */
	public static Bitmap getClipBitmap(Intent data) {
		return data.getParcelableExtra(EXTRA_BITMAP);
	}

	public static Intent createIntent(Activity activity, Uri uri) {
		Intent intent = new Intent(activity, ClipImageActivity.class);
		intent.putExtra(EXTRA_URI, uri);
		return intent;
	}
}
