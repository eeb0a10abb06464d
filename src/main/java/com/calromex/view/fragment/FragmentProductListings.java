/*
 * Shows the products of one sub category as a list, with a larger image of the selected product in
 * a view that belongs to the hosting activity. onViewCreated reads the category, sub category and
 * title from the arguments. Online, it asks the server for the list, and mHandler parses the reply
 * into mProductList. Offline, it fills mProductList from the database instead. Tapping a row
 * selects it and shows its image; tapping the image opens the details screen for the selected
 * product, and an add-more or finished result from it is passed up to the hosting activity, which
 * then closes.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calromex.ProductDetailsActivity;
import com.calromex.CommonInfo;
import com.calromex.R;
import com.calromex.adapter.ProductListAdapter;
import com.calromex.database.CalromexDatabaseHandler;
import com.calromex.lazyload.ImageLoader;
import com.calromex.model.Product;
import com.calromex.network.JSONParser;
import com.calromex.parser.ProductListJsonParser;
import com.calromex.utils.Utils;

import java.util.ArrayList;

public class FragmentProductListings extends Fragment {

	public static final String TAG = FragmentProductListings.class
			.getSimpleName();
	private ListView listViewProduct = null;
	private ProductListAdapter mProductListAdapter = null;
	private Menu menu = null;
	private Toolbar mToolbar = null;
	private TextView m_tvTitle = null;
	private String strPersist = null;
	/**
	 * Shared by the adapter, the handler and both listeners: the adapter reads it directly, so
	 * every fill is followed by notifyDataSetChanged. It is created in onViewCreated and stays
	 * null before then.
	 */
	ArrayList<Product> mProductList = null;

	private int catId = 0;
	private int subCatId = 0;
	private String subCatName = "";

	/**
	 * Index into mProductList of the selected row. It starts at 0, so tapping the image before
	 * choosing a row opens the first product.
	 */
	private int currentPosition = 0;
	private CalromexDatabaseHandler mDBHandler = null;
	private ImageView mProductImage = null;
	private ImageLoader m_ThumbnailImageLoader = null;

	private final String[] sub_cateory = new String[] { "WHOLE BLACK CHICKEN",
			"WHOLE CAROGOLD CHICKEN", "WHOLE CORDYCEPTS CHICKEN" };
	private ProgressBar mProgressBar = null;

	public FragmentProductListings() {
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
		View v = inflater.inflate(R.layout.layout_product_list_fragment,
				container, false);
		// Fields outlive the view, so if the same instance builds its view again, strPersist is
		// already set and the log shows that this is a repeat creation.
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
		mProductList = new ArrayList<Product>();
		mProductListAdapter = new ProductListAdapter(getActivity(),
				R.layout.list_item_product, mProductList);
		// getView() returns the view built in onCreateView, which is already set when
		// onViewCreated runs.
		listViewProduct = (ListView) getView().findViewById(
				R.id.listview_product);
		listViewProduct.setAdapter(mProductListAdapter);
		listViewProduct.setOnItemClickListener(mOnItemClickListener);
		// The toolbar, detail image and progress bar are looked up in the activity's layout, not
		// this fragment's, so the hosting activity must contain all three or the calls on them
		// fail with a null reference.
		mToolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
		m_tvTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
		mProductImage = (ImageView) getActivity().findViewById(R.id.iv_detail);
		mProductImage.setOnClickListener(mOnClickListener);
		mProgressBar = (ProgressBar) getActivity()
				.findViewById(R.id.progressbar);
		m_ThumbnailImageLoader = new ImageLoader(getActivity());
		// Arguments must be set before the fragment is shown. A missing int key reads as 0, and a
		// missing name makes the title the text "null" through the string concatenation.
		Bundle mBundle = getArguments();
		catId = mBundle.getInt("cat_id");
		subCatId = mBundle.getInt("sub_cat_id");
		subCatName = mBundle.getString("sub_cat_name");
		m_tvTitle.setText("" + subCatName);
		if (Utils.isNetworkAvailable(getActivity())) {
			requestProductList();
		} else {
			// Offline: fall back to the products cached in the database
			ArrayList<Product> mdblist = mDBHandler
					.selectProductListBySubCategory(subCatId);
			mProductList.addAll(mdblist);
			// Only a non-empty list has a first product whose image can be shown.
			if(mProductList.size()>0)
			updateImage(mProductList.get(0));
			mProductListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds the image URL from the product's id and image name and hands it to the thumbnail
	 * loader, with the progress bar and a placeholder drawable, to show in the shared detail
	 * image.
	 */
	private void updateImage(Product mProduct){
		String url = Utils.getImageUrl(mProduct.getId(),
				mProduct.getImageName());
		m_ThumbnailImageLoader.DisplayImage(url,
				mProductImage, mProgressBar, R.drawable.iv_smaple_product);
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

	/**
	 * REQUEST_PRODUCT_LIST must match the id that requestProductList passes to GetData. msg.obj
	 * carries the response body as a String.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CommonInfo.REQUEST_PRODUCT_LIST:
				ProductListJsonParser mParser = new ProductListJsonParser();
				mParser.parse((String) msg.obj, mProductList);
				// The first product's image is shown by default until the user picks a row.
				if(mProductList.size()>0){
					updateImage(mProductList.get(0));
				}
				mProductListAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The list is empty until the reply arrives or when the offline cache has nothing for
			// this sub category, so there is no product to open.
			if (mProductList.isEmpty()) {
				return;
			}
			Product mProduct = mProductList.get(currentPosition);
			Intent intent = new Intent(getActivity(),
					ProductDetailsActivity.class);
			intent.putExtra("product_id", mProduct.getId());
			// REQUEST_CODE_PLACE_ORDER is the request code that onActivityResult matches to pass
			// results up.
			startActivityForResult(intent, CommonInfo.REQUEST_CODE_PLACE_ORDER);
			// Called right after starting the activity so that the slide animation applies to this
			// transition.
			getActivity().overridePendingTransition(R.anim.enter_from_right,
					R.anim.exit_to_left);

		}
	};

	private void requestProductList() {
		JSONParser mJsonParser = new JSONParser(getActivity(), mHandler);
		// For example, catId 3 and subCatId 7 give "?catid=3&subcatid=7".
		String queryString = "?catid=" + catId + "&subcatid=" + subCatId;
		mJsonParser.GetData(CommonInfo.REQUEST_PRODUCT_LIST, queryString,
				true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only REQUEST_CODE_PLACE_ORDER with RESULT_CODE_ADD_MORE or RESULT_CODE_FINISHED is acted
		// on. Any other result leaves this screen open.
		switch (requestCode) {
		case CommonInfo.REQUEST_CODE_PLACE_ORDER:
			// Pass these results on to the hosting activity and close it
			switch (resultCode) {
			case CommonInfo.RESULT_CODE_ADD_MORE:
			case CommonInfo.RESULT_CODE_FINISHED:
				// The result is set before finish so that the activity that started this screen
				// receives it.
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
			currentPosition = position;
			// The list is not checked here, because a row can only be tapped when its product is
			// in mProductList.
			updateImage(mProductList.get(currentPosition));
			// The adapter is told the selected position, and notifyDataSetChanged makes the rows
			// redraw with the new selection.
			mProductListAdapter.setSelection(currentPosition);
			mProductListAdapter.notifyDataSetChanged();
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
