/*
 * Lists the sub categories of one category and opens the product list for the one the user taps.
 * onViewCreated reads the category id and name from the arguments. Online, it requests that
 * category's sub categories; mHandler stores the reply in the database and parses it into
 * mSubCategoryList. Offline, it parses the stored data and keeps only the entries of this
 * category. The product list is started for a result, and an add-more or finished result is passed
 * up so that this screen closes too.
 */
package com.calromex.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calromex.ProductListingActivity;
import com.calromex.CommonInfo;
import com.calromex.R;
import com.calromex.adapter.SubCategoryListAdapter;
import com.calromex.database.CalromexDatabaseHandler;
import com.calromex.model.SubCategory;
import com.calromex.network.JSONParser;
import com.calromex.parser.SubCategoryListJsonParser;
import com.calromex.utils.Utils;

import java.util.ArrayList;

public class FragmentSubCategory extends Fragment {

	public static final String TAG = FragmentSubCategory.class.getSimpleName();
	private ListView listViewProduct = null;
	private SubCategoryListAdapter mSubCategoryListAdapter = null;
	private Menu menu = null;
	private Toolbar mToolbar = null;
	private TextView m_tvTitle = null;
	private String strPersist = null;
	private final String[] sub_cateory = new String[] { "WHOLE BLACK CHICKEN",
			"WHOLE CAROGOLD CHICKEN", "WHOLE CORDYCEPTS CHICKEN" };

	/**
	 * Held by the adapter, so it is changed in place and followed by notifyDataSetChanged, never
	 * replaced. It is created in onViewCreated.
	 */
	ArrayList<SubCategory> mSubCategoryList = null;

	/**
	 * Used both as the request parameter and as the filter for offline data, so the two paths show
	 * the same category.
	 */
	private int mCatId = 0;

	private CalromexDatabaseHandler mDBHandler = null;

	public FragmentSubCategory() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i(TAG, "onAttach()");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		Log.i(TAG, "onCreate()");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView()");
		View v = inflater.inflate(R.layout.layout_home_fragment, container,
				false);
		// Non-null on a repeat onCreateView for the same instance, because fields outlive the
		// view.
		if (strPersist == null) {
			strPersist = "assigned";
			Log.i(TAG, "strPersist initalizing");
		} else {
			Log.i(TAG, "strPersist=" + strPersist);
		}
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mDBHandler = new CalromexDatabaseHandler(getActivity());
		mSubCategoryList = new ArrayList<SubCategory>();
		mSubCategoryListAdapter = new SubCategoryListAdapter(getActivity(),
				R.layout.list_item_category, mSubCategoryList);
		listViewProduct = (ListView) getView().findViewById(
				R.id.listview_product);
		listViewProduct.setAdapter(mSubCategoryListAdapter);
		listViewProduct.setOnItemClickListener(mOnItemClickListener);
		// The toolbar belongs to the activity's layout, so the title set here replaces whatever
		// the activity showed there.
		mToolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
		m_tvTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
		// Arguments must be present. A missing cat_id reads as 0, which is then used both for the
		// request and for the offline filter.
		Bundle mBundle = getArguments();
		mCatId = mBundle.getInt("cat_id");
		String catName = mBundle.getString("cat_name");
		m_tvTitle.setText(catName);
		if (Utils.isNetworkAvailable(getActivity())) {
			requestSubCategory();
		} else {
			String jsonData = mDBHandler.selectSubCategoryData();
			displaySubCategoryFromDB(jsonData);
		}
	}

	private void requestSubCategory() {
		JSONParser mJsonParser = new JSONParser(getActivity(), mHandler);
		// Only the bare id is sent, for example mCatId 5 gives "5", unlike the key=value query
		// used for products.
		String queryString = "" + mCatId;
		mJsonParser.GetData(CommonInfo.REQUEST_SUBCATEGORY_LIST_BY_CATEGORY_ID, queryString,
				true);
	}

	/**
	 * REQUEST_SUBCATEGORY_LIST_BY_CATEGORY_ID must match the id passed to GetData in
	 * requestSubCategory. msg.obj carries the response body as a String.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CommonInfo.REQUEST_SUBCATEGORY_LIST_BY_CATEGORY_ID:
				// Cache the response before showing it
				mDBHandler.insertSubCategoryData((String) msg.obj);
				displaySubCategoryFromNetwork((String) msg.obj);
				break;
			}
		}
	};

	/**
	 * The reply is parsed without filtering, since it was requested for mCatId alone.
	 */
	private void displaySubCategoryFromNetwork(String jsonData) {
		SubCategoryListJsonParser mParser = new SubCategoryListJsonParser();
		mParser.parse(jsonData, mSubCategoryList);
		mSubCategoryListAdapter.notifyDataSetChanged();
	}

	// The cached data holds all sub categories; keep only those of this category
	private void displaySubCategoryFromDB(String jsonData) {
		SubCategoryListJsonParser mParser = new SubCategoryListJsonParser();
		ArrayList<SubCategory> mAllList = new ArrayList<SubCategory>();
		mParser.parse(jsonData, mAllList);
		// Clearing first means a second load does not leave rows from an earlier one.
		mSubCategoryList.clear();
		// For example, stored entries with category ids 1, 2 and 2 and mCatId 2 leave two rows.
		for (SubCategory mSubCategory : mAllList) {
			if (mSubCategory.getmCategoryId() == mCatId) {
				mSubCategoryList.add(mSubCategory);
			}
		}
		mSubCategoryListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume()");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code, or any other result code under REQUEST_CODE_PLACE_ORDER, is
		// ignored and leaves this screen open.
		switch (requestCode) {
		case CommonInfo.REQUEST_CODE_PLACE_ORDER:
			// Pass these results on to the hosting activity and close it
			switch (resultCode) {
			case CommonInfo.RESULT_CODE_ADD_MORE:
			case CommonInfo.RESULT_CODE_FINISHED:
				getActivity().setResult(resultCode, data);
				getActivity().finish();
				break;
			}
			break;

		}
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The item comes from the adapter at the tapped position, which is the same entry as
			// mSubCategoryList at that index.
			SubCategory mSubCategory = (SubCategory) parent
					.getItemAtPosition(position);
			Intent intent = new Intent(getActivity(),
					ProductListingActivity.class);
			// These keys match the ones FragmentProductListings reads from its arguments.
			intent.putExtra("cat_id", mCatId);
			intent.putExtra("sub_cat_id", mSubCategory.getID());
			intent.putExtra("sub_cat_name",
					mSubCategory.getName());
			// REQUEST_CODE_PLACE_ORDER is matched in onActivityResult. A result of
			// RESULT_CODE_ADD_MORE or RESULT_CODE_FINISHED then closes this screen as well, so both
			// screens unwind together.
			startActivityForResult(intent, CommonInfo.REQUEST_CODE_PLACE_ORDER);
			getActivity().overridePendingTransition(R.anim.enter_from_right,
					R.anim.exit_to_left);

		}
	};

	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG, "onPause()");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy()");
	}
}
