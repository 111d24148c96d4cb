package com.sydalix.park.siji.text;

import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Holds a map from string keys to soft references of drawables, which lets the garbage collector
 * reclaim cached images under memory pressure.
 */
public class DrawableCache {

    private HashMap<String, SoftReference<Drawable>> drawableCache;

    public DrawableCache() {
        drawableCache = new HashMap<String, SoftReference<Drawable>>();
    }


}
