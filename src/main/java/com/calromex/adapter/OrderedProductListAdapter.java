/*
 * Lists the products of an order from JSON objects, showing each product's name and quantity. The
 * ArrayAdapter base holds the list and supplies getItem and the count. getView reads the keys
 * "p_name" and "p_qty" from each object, using the common pattern of inflating a row once and
 * reusing it through a tagged holder.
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

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderedProductListAdapter extends ArrayAdapter<JSONObject> {

	private LayoutInflater m_Inflater = null;
	private ImageLoader m_ThumbnailImageLoader = null;

	public OrderedProductListAdapter(Context context, int textViewResourceId,
			ArrayList<JSONObject> mOrderList) {
		super(context, textViewResourceId, mOrderList);
		m_Inflater = LayoutInflater.from(context);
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

			m_View = m_Inflater.inflate(R.layout.list_item_ordered_product,
					null);

			mViewHolder.tv_ProductName = (TextView) m_View
					.findViewById(R.id.tv_product_name);

			mViewHolder.tv_Quantity = (TextView) m_View
					.findViewById(R.id.tv_quantity);

			m_View.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) m_View.getTag();
		}

		JSONObject mJsonObject = getItem(position);

		// getString and getInt throw JSONException if a key is missing or the value cannot be
		// converted. The exception is only printed and the row is still returned. If "p_qty"
		// fails, the name is already set but the quantity text keeps its earlier value.
		try {

			mViewHolder.tv_ProductName.setText(mJsonObject.getString("p_name"));
			mViewHolder.tv_Quantity
					.setText("Qty: " + mJsonObject.getInt("p_qty"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return m_View;
	}

}
