package com.calromex.network;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class RestClientGet {


	private static String result = "";

	public static HttpClient hc = null;

	public static String parseJSON(final String url) {
		ResponseHandler<String> httpResponseHandler = new BasicResponseHandler();

		HttpGet request = null;

		try {
			hc = new DefaultHttpClient();
			System.out.println("URL:"+url);


			request = new HttpGet(url);
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
			System.out.println("Error is:"+e1.toString());
		}

		// an invalid URL leaves no request to execute
		if (request == null) {
			return null;
		}

		String response = null;
		try {
			response = hc.execute(request, httpResponseHandler);
		} catch (ClientProtocolException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}




}
