/*
 * Maps each URL to a file named by its hashCode in an images folder under the app cache. Two URLs
 * with equal hash codes therefore share one file.
 */
package com.calromex.lazyload;

import android.content.Context;

import java.io.File;

/**
 * One file per URL in the app's image cache folder.
 */
public class FileCache {

	private File m_CacheDir;

	public FileCache(Context context) {
		m_CacheDir = new File(context.getCacheDir(), "images");
		m_CacheDir.mkdirs();
	}

	public File getFile(String url) {
		return new File(m_CacheDir, String.valueOf(url.hashCode()));
	}

	public void clear() {
		File[] files = m_CacheDir.listFiles();
		if (files == null)
			return;
		for (File f : files)
			f.delete();
	}
}
