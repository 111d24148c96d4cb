/*
 * Stores serialised objects in a cache folder for each user under the app's cache directory. The
 * logged-in user's id names the folder, or "anonymous" when nobody is logged in. getCacheFile
 * creates that folder if needed and is used by both saveCache and loadCache, so reads and writes
 * target the current session's user.
 */
package com.sydalix.park.siji.base;

import com.android.libs.io.ObjectFileUtil;
import com.sydalix.park.siji.data.UserSession;
import com.sydalix.park.siji.function.AppDirectories;

import java.io.File;
import java.io.Serializable;

/**
 * 每个用户一个缓存目录
 */
public class UserCache {

    public static File getCacheFile(String name) {
        // For example, user 42 maps to <cacheDir>/42/name, and after logout the same name maps to
        // <cacheDir>/anonymous/name.
        String userDir = UserSession.isLoggedIn() ? ("/" + UserSession.getUserId()) : "/anonymous";
        File file = new File(AppDirectories.getInstance().getCacheDir() + userDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return new File(file, name);
    }

    /**
     * Unlike getCacheFile, this only checks for the file and never creates the folder.
     */
    public static boolean hasCacheFile(String name) {
        String userDir = UserSession.isLoggedIn() ? ("/" + UserSession.getUserId()) : "/anonymous";
        File file = new File(AppDirectories.getInstance().getCacheDir() + userDir, name);
        return file.exists();
    }

    public static void saveCache(String name, Serializable cache) {
        ObjectFileUtil.write(getCacheFile(name), cache);
    }

    /**
     * Returns whatever ObjectFileUtil.read gives back; the caller casts it to the type that was
     * saved.
     */
    public static Object loadCache(String name) {
		return ObjectFileUtil.read(getCacheFile(name));
    }
}
