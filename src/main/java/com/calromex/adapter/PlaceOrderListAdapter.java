/*
 * Lists products being placed in an order from JSON objects, showing name, quantity and a product
 * image. The ArrayAdapter base supplies the items and the count. getView reads "p_name", "p_qty",
 * "ProcutId" and "prodimage" from each object, builds the image address with Utils.getImageUrl,
 * and hands it to an ImageLoader to draw into the row's ImageView.
 */
package com.calromex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calromex.R;
import com.calromex.lazyload.ImageLoader;
import com.calromex.utils.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceOrderListAdapter extends ArrayAdapter<JSONObject> {

	private LayoutInflater m_Inflater = null;
	private ImageLoader m_ThumbnailImageLoader = null;

	public PlaceOrderListAdapter(Context context, int textViewResourceId,
			ArrayList<JSONObject> mOrderList) {
		super(context, textViewResourceId, mOrderList);
		m_Inflater = LayoutInflater.from(context);
		// One ImageLoader is created per adapter and shared by every row it draws.
		m_ThumbnailImageLoader = new ImageLoader(context);
	}

	public class ViewHolder {
		public TextView tv_ProductName = null;
		public TextView tv_Quantity = null;
		public ImageView mIvProductImage = null;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View m_View = convertView;

		ViewHolder mViewHolder;
		if (m_View == null) {
			mViewHolder = new ViewHolder();

			m_View = m_Inflater.inflate(R.layout.list_item_place_order, null);

			mViewHolder.tv_ProductName = (TextView) m_View
					.findViewById(R.id.tv_product_name);

			mViewHolder.tv_Quantity = (TextView) m_View
					.findViewById(R.id.tv_quantity);

			// The ImageView is cached with the text views so a recycled row can receive a new
			// image without another lookup.
			mViewHolder.mIvProductImage = (ImageView) m_View
					.findViewById(R.id.iv_prodcut_image);
			m_View.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) m_View.getTag();
		}

		JSONObject mJsonObject = getItem(position);

		try {

			mViewHolder.tv_ProductName.setText(mJsonObject.getString("p_name"));
			mViewHolder.tv_Quantity
					.setText("Qty: " + mJsonObject.getInt("p_qty"));

			// Runs after the name and quantity are set. If "ProcutId" or "prodimage" is missing,
			// the JSONException skips only the image call, and both texts are already filled.
			String imageUrl = Utils.getImageUrl(
					mJsonObject.getInt("ProcutId"),
					mJsonObject.getString("prodimage"));

			m_ThumbnailImageLoader.DisplayImage(imageUrl,
					mViewHolder.mIvProductImage, null, R.drawable.iv_smaple_product);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return m_View;
	}

}
