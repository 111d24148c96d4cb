// Stand-in for com.android.libs.util.Storage (library not served): external storage location and state.
package com.android.libs.util;

import android.os.Environment;

import java.io.File;

public class Storage {

	public static File getExternalStorageDirectory() {
		return Environment.getExternalStorageDirectory();
	}

	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
