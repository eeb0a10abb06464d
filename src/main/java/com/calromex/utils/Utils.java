package com.calromex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Patterns;

import com.calromex.lazyload.FileCache;
import com.calromex.lazyload.LazyLoadUtils;
import com.calromex.network.JSONParser;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Utils {

	/**
	 * True when the active network is connected; screens pick their online or offline path by it.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isValidEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * Product images are served beside the API, for example ".../images/42/chicken.png".
	 */
	public static String getImageUrl(int productId, String imageName) {
		return JSONParser.mServerUrl + "/images/" + productId + "/" + Uri.encode(imageName);
	}

	/**
	 * Saves the file at url into ImageLoader's file cache, so the image shows offline.
	 */
	public static void downloadFile(Context context, String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(new FileCache(context).getFile(url));
			try {
				LazyLoadUtils.CopyStream(is, os);
			} finally {
				is.close();
				os.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
