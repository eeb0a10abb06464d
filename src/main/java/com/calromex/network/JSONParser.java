package com.calromex.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.calromex.CommonInfo;
import com.calromex.utils.Utils;

public class JSONParser {

	private  Context mContext = null;
	private  Handler mHandler = null;

	// The "calromex.server" system property points the app at another back end.
	public  final static String mServerUrl = System.getProperty("calromex.server", "http://203.0.113.10/Service/api");


	public JSONParser(Context mContext,Handler handler) {
		this.mContext = mContext;
		mHandler = handler;
	}

	public  void GetData(int requestCode,String queryString, boolean show)
	{

		String m_Url = null;
		switch (requestCode)
		{
		case CommonInfo.REQUEST_LOGIN:
			m_Url = mServerUrl + "/salesperson?";
			break;
		case CommonInfo.REQUEST_CATEOGY_LIST:
			m_Url = mServerUrl + "/categories";
			break;
		case CommonInfo.REQUEST_SUBCATEGORY_LIST:
			m_Url = mServerUrl + "/subcategories";
			break;
		case CommonInfo.REQUEST_PRODUCT_LIST:
			m_Url = mServerUrl + "/products";
			break;
		case CommonInfo.REQUEST_CUSTOMER_LIST:
			m_Url = mServerUrl + "/customers";
			break;
		case CommonInfo.REQUEST_PRODUCT_DETAIL:
			m_Url = mServerUrl + "/products";
			break;
		case CommonInfo.REQUEST_PLACE_NEW_ORDER:
			m_Url = mServerUrl + "/orders/NewOrder/create";
			break;
		case CommonInfo.REQUEST_VIEW_ORDERS:
			m_Url = mServerUrl + "/orders/sales";
			break;
		case CommonInfo.REQUEST_PRODUCT_LIST_ALL:
			m_Url = mServerUrl + "/products";
			break;	

		case CommonInfo.REQUEST_SUBCATEGORY_LIST_BY_CATEGORY_ID:
			m_Url = mServerUrl + "/SubCategories/Category/";
			break;
		default:
			break;
		}

		if(Utils.isNetworkAvailable(mContext))
		{
			new MultiPartAsync(requestCode,m_Url,queryString,show).execute();
		}else
		{
			Message msg = mHandler.obtainMessage();
			msg.what = requestCode;
			mHandler.sendMessage(msg);
		}


	}

	private class MultiPartAsync extends AsyncTask<Void, Void, Boolean> {
		private ProgressDialog progressDialog = null;
		private String response = null;
		private int requestCode = 0;
		private String queryString = null;
		private boolean showProgressbar = true;
		private String m_Url = null;


		public MultiPartAsync(int requestCode,String url,String queryString, boolean show) {
			this.requestCode = requestCode;
			this.queryString = queryString;
			this.showProgressbar = show;
			this.m_Url = url;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(showProgressbar)
			{
				this.progressDialog = ProgressDialog.show(mContext, "",
						"Please wait");
			}

		}

		@Override
		protected Boolean doInBackground(Void... params) {

			response = RestClientGet.parseJSON(m_Url+queryString);
			System.out.println("response got is :"+response);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(showProgressbar)
			{
				progressDialog.dismiss();
			}
			Message msg = mHandler.obtainMessage();
			msg.what = requestCode;
			msg.obj = response;
			msg.arg1 = CommonInfo.RESULT_SUCESS;
			mHandler.sendMessage(msg);
		}
	}


}
