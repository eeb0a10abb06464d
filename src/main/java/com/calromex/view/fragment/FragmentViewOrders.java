/*
 * Builds the order list from the server's orders when online and saves that reply locally, or uses
 * the saved copy when offline. In either case it then appends the orders queued in the database.
 * The filter field narrows the adapter as the user types, and a tapped row opens
 * OrderDetailsActivity with that order's stored JSON string.
 */
package com.calromex.view.fragment;

import android.content.Intent;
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
import com.calromex.OrderDetailsActivity;
import com.calromex.R;
import com.calromex.adapter.OrderListAdapter;
import com.calromex.database.CalromexDatabaseHandler;
import com.calromex.model.Order;
import com.calromex.network.JSONParser;
import com.calromex.parser.OrderListJsonParser;
import com.calromex.utils.Utils;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Lists the sales person's orders and the orders queued offline, filtered by order id or customer
 * id. Tapping an order opens its details.
 */
public class FragmentViewOrders extends Fragment {

	private ListView listViewOrders = null;
	private OrderListAdapter mOrderListAdapter = null;
	/**
	 * Shared with the adapter; the parser fills it in place on each display.
	 */
	ArrayList<Order> mOrderList = null;
	private CalromexDatabaseHandler mDBHandler = null;

	public FragmentViewOrders() {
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
		mDBHandler = new CalromexDatabaseHandler(getActivity());
		mOrderList = new ArrayList<Order>();
		mOrderListAdapter = new OrderListAdapter(getActivity(),
				R.layout.list_item_order, mOrderList);
		listViewOrders = (ListView) view.findViewById(R.id.listview);
		listViewOrders.setAdapter(mOrderListAdapter);
		listViewOrders.setOnItemClickListener(mOnItemClickListener);
		((EditText) view.findViewById(R.id.et_filter))
				.addTextChangedListener(mWatcher);
		((TextView) getActivity().findViewById(R.id.toolbar_title))
				.setText("View Orders");
		if (Utils.isNetworkAvailable(getActivity())) {
			requestViewOrders();
		} else {
			// Offline, the last saved reply is shown instead of a request.
			displayOrders(mDBHandler.selectOrderData());
		}
	}

	private void requestViewOrders() {
		JSONParser mJsonParser = new JSONParser(getActivity(), mHandler);
		// Unlike the customer request, the user id is the only path segment here.
		String queryString = "/" + CalroMexApp.m_sharedHelper.getUserId();
		mJsonParser.GetData(CommonInfo.REQUEST_VIEW_ORDERS, queryString, true);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CommonInfo.REQUEST_VIEW_ORDERS:
				// Saving the reply first lets the next offline visit show the same orders.
				mDBHandler.insertOrderData((String) msg.obj);
				displayOrders((String) msg.obj);
				break;
			}
		}
	};

	/**
	 * The orders queued offline are listed after the others until a sync uploads them.
	 */
	private void displayOrders(String jsonData) {
		OrderListJsonParser mParser = new OrderListJsonParser();
		mParser.parse(jsonData, mOrderList);
		try {
			// Parsing the queued orders into the same list after the server's puts them at the
			// end. If this step throws a JSONException, it is logged and the orders already parsed
			// are still shown.
			mParser.parse(mDBHandler.selectUnsyncOrderData(), mOrderList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Called once after both parses, so the list redraws with the combined rows.
		mOrderListAdapter.notifyDataSetChanged();
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row's Order is taken from the list's adapter at the tapped position.
			Order mOrder = (Order) parent.getItemAtPosition(position);
			Intent intent = new Intent(getActivity(),
					OrderDetailsActivity.class);
			// Only the order's JSON string goes to the details screen, under the key detaildata.
			intent.putExtra("detaildata", mOrder.data);
			startActivity(intent);
			// Has to follow startActivity to apply to the transition it starts; the new screen
			// slides in from the right.
			getActivity().overridePendingTransition(R.anim.enter_from_right,
					R.anim.exit_to_left);
		}
	};

	TextWatcher mWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Each change refilters the adapter with the field's whole text.
			mOrderListAdapter.getFilter().filter(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
}
