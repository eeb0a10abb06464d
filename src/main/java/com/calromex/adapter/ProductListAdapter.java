/*
 * Lists products by name and highlights one selected row. The adapter reads each Product by
 * position from the list passed to the constructor, which is also the ArrayAdapter's backing list.
 * setSelection records an index, and getView gives that row's root layout the primary-light colour
 * and every other row white.
 */
package com.calromex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calromex.R;
import com.calromex.model.Product;

import java.util.ArrayList;

public class ProductListAdapter extends ArrayAdapter<Product> {

	private ViewHolder m_ViewHolder = null;
	private LayoutInflater m_Inflater = null;

	private ArrayList<Product> mProductList = null;
	private Context mContext = null;
	/**
	 * Defaults to 0, so the first row is highlighted until setSelection is called. setSelection
	 * does not redraw, so the change shows on the list's next redraw.
	 */
	private int selectionPosition = 0;

	public ProductListAdapter(Context context, int textViewResourceId,
			ArrayList<Product> mProductList) {
		super(context, textViewResourceId, mProductList);
		m_Inflater = LayoutInflater.from(context);
		this.mProductList = mProductList;
		mContext = context;
	}

	public void setSelection(int position) {
		selectionPosition = position;
	}

	public class ViewHolder {
		public TextView tv_ProductName = null;
		public ViewGroup mMainLayout = null;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View m_View = convertView;

		ViewHolder mViewHolder;
		if (m_View == null) {
			mViewHolder = new ViewHolder();

			m_View = m_Inflater.inflate(R.layout.list_item_product, null);

			mViewHolder.tv_ProductName = (TextView) m_View
					.findViewById(R.id.tv_productname);
			// The inflated root is kept as the layout to colour, which relies on the row layout's
			// root being a ViewGroup.
			mViewHolder.mMainLayout = (ViewGroup) m_View;
			m_View.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) m_View.getTag();
		}

		Product mProduct = mProductList.get(position);
		mViewHolder.tv_ProductName.setText(mProduct.getName());

		// Both branches set a colour because a recycled row may still carry the highlight from the
		// position it showed before.
		if (selectionPosition == position) {
			mViewHolder.mMainLayout.setBackgroundColor(mContext.getResources()
					.getColor(R.color.color_primary_light));
		} else {
			mViewHolder.mMainLayout.setBackgroundColor(Color.WHITE);
		}

		return m_View;
	}
}
