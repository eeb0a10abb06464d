/*
 * Shows orders as rows of order ID, customer ID, formatted date, price and item count, and filters
 * them by an exact ID match. The adapter keeps the full order list and a filtered list that starts
 * as the same reference. getCount, getItem and getView read only the filtered list. ItemFilter
 * computes a new list from the full one, and publishResults swaps it in and redraws. Order dates
 * arrive as text in the first pattern and are shown in the second.
 */
package com.calromex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.calromex.R;
import com.calromex.model.Order;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderListAdapter extends BaseAdapter implements Filterable {

	private LayoutInflater m_Inflater = null;
	/**
	 * Parses the stored order-date text: year-month-day, a literal T, then the time. mNewFormat
	 * renders the parsed date as an abbreviated month, the day and the year. Both formatters are
	 * used only inside getView.
	 */
	SimpleDateFormat mDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd'T'hh:mm:ss");
	SimpleDateFormat mNewFormat = new SimpleDateFormat("MMM dd, yyyy");

	private ArrayList<Order> mOrderList;
	private ArrayList<Order> mFilteredOrderList;
	private ItemFilter mFilter = new ItemFilter();

	public OrderListAdapter(Context context, int textViewResourceId,
			ArrayList<Order> mOrderList) {
		m_Inflater = LayoutInflater.from(context);
		this.mOrderList = mOrderList;
		this.mFilteredOrderList = mOrderList;
	}

	public class ViewHolder {
		public TextView tv_OrderId = null;
		public TextView tv_CustomerId = null;
		public TextView tv_OrderDate = null;
		public TextView tv_price = null;
		public TextView tv_Items = null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View m_View = convertView;

		ViewHolder mViewHolder;
		if (m_View == null) {
			mViewHolder = new ViewHolder();

			m_View = m_Inflater.inflate(R.layout.list_item_order, null);

			mViewHolder.tv_OrderId = (TextView) m_View
					.findViewById(R.id.tv_order_id);

			mViewHolder.tv_CustomerId = (TextView) m_View
					.findViewById(R.id.tv_customer_id);

			mViewHolder.tv_OrderDate = (TextView) m_View
					.findViewById(R.id.tv_order_date);

			mViewHolder.tv_price = (TextView) m_View.findViewById(R.id.tv_price);

			mViewHolder.tv_Items = (TextView) m_View.findViewById(R.id.tv_items);

			m_View.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) m_View.getTag();
		}

		Order mOrder = getItem(position);

		mViewHolder.tv_OrderId.setText("Order Id:" + mOrder.getID());
		mViewHolder.tv_CustomerId.setText("Customer Id:"
				+ mOrder.getCustomerId());

		// If the date text does not match the pattern, the ParseException is printed and the date
		// TextView's text is left unchanged. The remaining fields are still set.
		try {
			Date mDate = mDateFormat.parse(mOrder.getOrderDate());
			mViewHolder.tv_OrderDate.setText("Order Date:"
					+ mNewFormat.format(mDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		mViewHolder.tv_price.setText("Price: $" + mOrder.getPrice());
		mViewHolder.tv_Items.setText("Items(s): " + mOrder.getItem());

		return m_View;
	}

	@Override
	public int getCount() {
		return mFilteredOrderList.size();
	}

	@Override
	public Order getItem(int position) {
		return mFilteredOrderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public Filter getFilter() {
		return mFilter;
	}

	/**
	 * Filter class to execute filter on the base of constraints
	 */
	private class ItemFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			FilterResults results = new FilterResults();

			// A non-empty constraint keeps orders whose order ID or customer ID, written as
			// decimal text, equals the lowercased constraint exactly. For example, "12" matches ID
			// 12 but not ID 112. An empty constraint returns the full list reference.
			if (!constraint.equals("")) {

				String filterString = constraint.toString().toLowerCase();

				final List<Order> list = mOrderList;

				int count = list.size();
				final ArrayList<Order> nlist = new ArrayList<Order>(count);

				for (int i = 0; i < count; i++) {
					final Order mOrder = list.get(i);

					if (String.valueOf(mOrder.getID()).equals(filterString)
							|| String.valueOf(mOrder.getCustomerId()).equals(
									filterString)) {
						nlist.add(mOrder);
					}
				}

				results.values = nlist;
				results.count = nlist.size();

				return results;
			} else {
				results.values = mOrderList;
				results.count = mOrderList.size();
			}

			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Runs on the UI thread. It replaces the filtered list, so getCount and getItem read
			// the results when notifyDataSetChanged triggers the redraw.
			mFilteredOrderList = (ArrayList<Order>) results.values;
			notifyDataSetChanged();
		}
	}
}
