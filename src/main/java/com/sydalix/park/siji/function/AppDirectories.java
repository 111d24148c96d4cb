/*
 * Builds a fixed tree of app folders under external storage and creates it on demand through a
 * lazily made singleton. Callers get the instance, call ensureDirectories before writing files,
 * then read paths from the getters. The paths are static constants, so the getters hand back the
 * same strings as the constants.
 */
package com.sydalix.park.siji.function;

import android.os.Environment;

import java.io.File;

public class AppDirectories {
    /**
     * Set once by getInstance, which uses double-checked locking on the class.
     */
    private static AppDirectories instance = null;

    /**根目录**/
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory() + "/sydalix/ParkSiji";
    /** 图片目录 */
    public static final String IMAGES_DIR = ROOT_DIR + "/images";
    /** 缓存目录 */
    public static final String CACHE_DIR = ROOT_DIR + "/cache";
    /** 相机目录 */
    public static final String CAMERA_DIR = ROOT_DIR + "/camera";
    /** 日志目录 */
    public static final String LOG_DIR = ROOT_DIR + "/log";

    private AppDirectories() {
    }

    public static AppDirectories getInstance() {
        if (instance == null) {
            synchronized (AppDirectories.class) {
                if (instance == null) {
                    instance = new AppDirectories();
                }
            }
        }
        return instance;
    }

    /**
     * 确保必须的目录都是存在的
     */
    public void ensureDirectories() {
        createDirectories();
    }

    /**
     * 创建目录
     */
    private void createDirectories() {
        // mkdirs also creates missing parents, so each entry can be made even if the root did not
        // exist yet; the boolean results of mkdirs are not checked.
        ensureDirectory(ROOT_DIR);
        ensureDirectory(IMAGES_DIR);
        ensureDirectory(CACHE_DIR);
        ensureDirectory(CAMERA_DIR);
        ensureDirectory(LOG_DIR);
    }

    /**
     * 确保目录存在,如果不存在，则创建一个目录
     */
    private void ensureDirectory(String path) {
        File directory = new File(path);
        // A plain file sitting on a directory path is deleted first, because mkdirs cannot create
        // a directory where a file of that name exists.
        if (directory.exists() && directory.isFile()) {
            directory.delete();
        }
        directory.mkdirs();
    }

    public String getLogDir() {
        return LOG_DIR;
    }

    public String getCacheDir() {
        return CACHE_DIR;
    }

    public String getImagesDir() {
        return IMAGES_DIR;
    }
}
