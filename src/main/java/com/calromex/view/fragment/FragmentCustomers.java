/*
 * Shows customers from the server when a network is up and stores the reply in the local database,
 * or reads them from that database when offline. Both paths parse the same JSON into one list that
 * the adapter shares. Typing in the filter field narrows the adapter through its Filter. In
 * selection mode a row tap records its position, and getCustomerId and getCustomerName read the
 * customer at that position back from the adapter, giving -1 or null until a valid row is marked.
 */
package com.calromex.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calromex.CalroMexApp;
import com.calromex.CommonInfo;
import com.calromex.R;
import com.calromex.adapter.CustomerListAdapter;
import com.calromex.database.CalromexDatabaseHandler;
import com.calromex.model.Customer;
import com.calromex.network.JSONParser;
import com.calromex.parser.CustomerListJsonParser;
import com.calromex.utils.Utils;

import java.util.ArrayList;

/**
 * Lists the sales person's customers, filtered by first or last name. With the argument
 * selection=true a tapped row is marked, and CustomerListActivity reads the marked customer.
 */
public class FragmentCustomers extends Fragment {

	private ListView listViewCustomers = null;
	private CustomerListAdapter mCustomerListAdapter = null;
	/**
	 * This is the list handed to the adapter, and the parser fills it in place. It must stay the
	 * same instance, or notifyDataSetChanged would not show the new data.
	 */
	ArrayList<Customer> mCustomerList = null;
	private CalromexDatabaseHandler mDBHandler = null;
	private boolean isSelection = false;

	/**
	 * Position of the marked row in the filtered list, as the adapter marks it; -1 while none is.
	 */
	private int mSelectedPosition = -1;

	public FragmentCustomers() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_list_fragment, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Created before the network check, so that both the online reply handler and the offline
		// path can use it.
		mDBHandler = new CalromexDatabaseHandler(getActivity());
		Bundle mBundle = getArguments();
		if (mBundle != null) {
			// getBoolean gives false when the key is absent, so the fragment defaults to plain
			// browsing.
			isSelection = mBundle.getBoolean("selection");
		}
		mCustomerList = new ArrayList<Customer>();
		mCustomerListAdapter = new CustomerListAdapter(getActivity(),
				R.layout.list_customers, mCustomerList);
		mCustomerListAdapter.setSelectionMode(isSelection);
		// Reapplies the stored position, which is -1 unless a row was tapped earlier in this
		// fragment's life.
		mCustomerListAdapter.setSelectedPosition(mSelectedPosition);
		listViewCustomers = (ListView) view.findViewById(R.id.listview);
		listViewCustomers.setAdapter(mCustomerListAdapter);
		listViewCustomers.setOnItemClickListener(mOnItemClickListener);
		((EditText) view.findViewById(R.id.et_filter))
				.addTextChangedListener(mWatcher);
		// CustomerListActivity sets its own title for the selection mode.
		if (!isSelection) {
			((TextView) getActivity().findViewById(R.id.toolbar_title))
					.setText("Customers");
		}
		// Online, the reply arrives later through mHandler. Offline, the last stored reply is
		// parsed straight away.
		if (Utils.isNetworkAvailable(getActivity())) {
			requestCustomers();
		} else {
			displayCustomers(mDBHandler.selectCustomerData());
		}
	}

	private void requestCustomers() {
		JSONParser mJsonParser = new JSONParser(getActivity(), mHandler);
		// The sales user's id is sent as a path segment, as HomeActivity's sync asks.
		String queryString = "/SaleId/"
				+ CalroMexApp.m_sharedHelper.getUserId();
		mJsonParser.GetData(CommonInfo.REQUEST_CUSTOMER_LIST, queryString,
				true);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CommonInfo.REQUEST_CUSTOMER_LIST:
				// The reply is stored before it is shown, so a later offline visit can list the
				// same customers.
				mDBHandler.insertCustomersData((String) msg.obj);
				displayCustomers((String) msg.obj);
				break;
			}
		}
	};

	private void displayCustomers(String jsonData) {
		CustomerListJsonParser mParser = new CustomerListJsonParser();
		mParser.parse(jsonData, mCustomerList);
		// Needed because the adapter holds the very list the parser has just changed.
		mCustomerListAdapter.notifyDataSetChanged();
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (isSelection) {
				// Taps outside selection mode are ignored, and the mark is stored both here and in
				// the adapter.
				mSelectedPosition = position;
				mCustomerListAdapter.setSelectedPosition(position);
				mCustomerListAdapter.notifyDataSetChanged();
			}
		}
	};

	TextWatcher mWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The filter runs on the field's whole current text on each change, not on the changed
			// characters alone.
			mCustomerListAdapter.getFilter().filter(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	public int getCustomerId() {
		Customer mCustomer = getSelectedCustomer();
		// -1 means no valid marked customer. For example, tap row 2 and then filter down to two
		// rows: position 2 is not below the count of 2, so -1 comes back.
		return mCustomer != null ? mCustomer.getID() : -1;
	}

	public String getCustomerName() {
		Customer mCustomer = getSelectedCustomer();
		return mCustomer != null ? mCustomer.getFirstName() + " "
				+ mCustomer.getLastName() : null;
	}

	private Customer getSelectedCustomer() {
		// Guards both against no tap yet and against a position left beyond the end after
		// filtering shrank the list.
		if (mCustomerListAdapter == null || mSelectedPosition < 0
				|| mSelectedPosition >= mCustomerListAdapter.getCount()) {
			return null;
		}
		return mCustomerListAdapter.getItem(mSelectedPosition);
	}
}
