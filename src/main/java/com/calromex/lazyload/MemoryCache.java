/*
 * Holds decoded bitmaps keyed by URL in a synchronized map with no size limit. Entries stay until
 * clear is called, and get returns null for an unknown URL.
 */
package com.calromex.lazyload;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Bitmaps by URL, shared by the loader's threads.
 */
public class MemoryCache {

	private Map<String, Bitmap> m_Cache = Collections
			.synchronizedMap(new HashMap<String, Bitmap>());

	public Bitmap get(String url) {
		return m_Cache.get(url);
	}

	public void put(String url, Bitmap bitmap) {
		m_Cache.put(url, bitmap);
	}

	public void clear() {
		m_Cache.clear();
	}
}
