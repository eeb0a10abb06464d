/*
 * Shows customers as rows of ID, first name and last name, with an optional selection marker, and
 * narrows them by a text search. The adapter keeps a full list and a filtered list. getCount,
 * getItem and getView read only the filtered list, which starts as the same reference as the full
 * list. ItemFilter builds its result from the full list, and publishResults swaps that result in
 * and redraws. setSelectionMode and setSelectedPosition only store values, so they show on the
 * next redraw.
 */
package com.calromex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.calromex.R;
import com.calromex.model.Customer;

import java.util.ArrayList;
import java.util.List;

public class CustomerListAdapter extends BaseAdapter implements Filterable {

	private ViewHolder m_ViewHolder = null;
	private LayoutInflater m_Inflater = null;

	private ArrayList<Customer> mCustomerList = null;
	private ArrayList<Customer> mFilteredCustomerList = null;

	private boolean mSelectionStatus = false;
	/**
	 * Compared with the position passed to getView, so it indexes the filtered list as it is
	 * displayed, not the full list.
	 */
	private int selectedPosition = 0;

	private ItemFilter mFilter = new ItemFilter();

	public CustomerListAdapter(Context context, int textViewResourceId,
			ArrayList<Customer> mCustomerList) {

		m_Inflater = LayoutInflater.from(context);
		this.mCustomerList = mCustomerList;
		this.mFilteredCustomerList = mCustomerList;
	}

	public void setSelectionMode(boolean selectionState) {
		mSelectionStatus = selectionState;
	}
	
	public void setSelectedPosition(int selectedPosition){
		this.selectedPosition = selectedPosition;
	}

	public class ViewHolder {
		public TextView tv_CustomerId = null;
		public TextView tv_firstName = null;
		public TextView tv_lastName = null;
		public ImageView iv_SelectionStatus = null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View m_View = convertView;

		ViewHolder mViewHolder;
		if (m_View == null) {
			mViewHolder = new ViewHolder();

			m_View = m_Inflater.inflate(R.layout.list_customers, null);

			mViewHolder.iv_SelectionStatus = (ImageView) m_View
					.findViewById(R.id.iv_selection_status);

			mViewHolder.tv_CustomerId = (TextView) m_View
					.findViewById(R.id.tv_customer_id);

			mViewHolder.tv_firstName = (TextView) m_View
					.findViewById(R.id.tv_firstname);

			mViewHolder.tv_lastName = (TextView) m_View
					.findViewById(R.id.tv_lastname);

			m_View.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) m_View.getTag();
		}

		// When selection mode is off, the marker is set to GONE so it takes no space. When it is
		// on, only the row whose position equals selectedPosition gets the true icon. The icon is
		// set on every call because rows are recycled.
		if (mSelectionStatus) {
			mViewHolder.iv_SelectionStatus.setVisibility(View.VISIBLE);

			if (selectedPosition == position) {
				mViewHolder.iv_SelectionStatus
						.setImageResource(R.drawable.iv_selected_true);
			} else {
				mViewHolder.iv_SelectionStatus
						.setImageResource(R.drawable.iv_selected_false);
			}
		} else {
			mViewHolder.iv_SelectionStatus.setVisibility(View.GONE);
		}

		// Reads from the filtered list through getItem, so the fields match the row that is
		// displayed.
		Customer mCustomer = getItem(position);
		mViewHolder.tv_firstName.setText(mCustomer.getFirstName());
		mViewHolder.tv_lastName.setText(mCustomer.getLastName());
		mViewHolder.tv_CustomerId.setText(String.valueOf(mCustomer.getID()));

		return m_View;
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

			// A non-empty constraint keeps customers whose lowercased first or last name contains
			// the lowercased text. For "an", "Joan" matches on the first name. An empty constraint
			// returns the full list reference itself, not a copy.
			if (!constraint.equals("")) {

				String filterString = constraint.toString().toLowerCase();

				final List<Customer> list = mCustomerList;

				int count = list.size();
				final ArrayList<Customer> nlist = new ArrayList<Customer>(
						count);

				for (int i = 0; i < count; i++) {
					final Customer mCustomer = list.get(i);

					if (mCustomer.getFirstName().toLowerCase()
							.contains(filterString)
							|| mCustomer.getLastName().toLowerCase()
									.contains(filterString)) {
						nlist.add(mCustomer);
					}
				}

				results.values = nlist;
				results.count = nlist.size();

				return results;
			} else {
				results.values = mCustomerList;
				results.count = mCustomerList.size();
			}

			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Runs on the UI thread after performFiltering. Replacing the reference before
			// notifyDataSetChanged makes getCount and getItem use the new results on the redraw.
			mFilteredCustomerList = (ArrayList<Customer>) results.values;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mFilteredCustomerList.size();
	}

	@Override
	public Customer getItem(int position) {
		return mFilteredCustomerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
