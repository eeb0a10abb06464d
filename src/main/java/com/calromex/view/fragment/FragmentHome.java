/*
 * Lists product categories in a ListView, filled either from a network reply routed through
 * mHandler or from database JSON when offline, and opens a category's sub-screen on tap. Category
 * taps and search submits launch activities with the same request code, and each returned item is
 * appended to mCheckoutArray. That array is passed as a JSON string to CustomerListActivity once a
 * result signals the order is finished. The options menu wires a SearchView whose open and close
 * toggle a filter bar of three radio groups; submitting a query maps the checked buttons to
 * numbers and starts the search activity.
 */
package com.calromex.view.fragment;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calromex.CommonInfo;
import com.calromex.ProductSearchResultActivity;
import com.calromex.R;
import com.calromex.SubCategoryActivity;
import com.calromex.adapter.CategoryListAdapter;
import com.calromex.database.CalromexDatabaseHandler;
import com.calromex.model.Category;
import com.calromex.network.JSONParser;
import com.calromex.parser.CategoryListJsonParser;
import com.calromex.utils.Utils;
import com.calromex.view.CustomerListActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Category screen. It loads categories from the network with REQUEST_CATEOGY_LIST and caches the
 * JSON in the database, or reads that cache when offline. It collects items picked in
 * SubCategoryActivity or search results into mCheckoutArray, and drives the search filter bar.
 */
public class FragmentHome extends Fragment {

    public static final String TAG = FragmentHome.class.getSimpleName();

    private ListView listViewProduct = null;
    private CategoryListAdapter mCategoryListAdapter = null;

    private Menu menu = null;

    private Toolbar mToolbar = null;
    private TextView m_tvTitle = null;

    /**
     * Set to "assigned" on the first onCreateView of this instance; later calls only log it, which
     * shows whether the instance and its fields survived a view rebuild.
     */
    private String strPersist = null;
    ArrayList<Category> mCategoryList = null;

    /**
     * Accumulates every item returned by the sub-screens for this fragment instance; nothing in
     * this class removes entries, so a finished result sends all items picked so far.
     */
    private JSONArray mCheckoutArray = new JSONArray();

    private CalromexDatabaseHandler mDBHandler = null;
    SearchView searchView = null;

    /**
     * Activity-level view that is hidden each time the view is created and shown only while the
     * SearchView is open.
     */
    private ViewGroup mFilterBar = null;
    private boolean isSearchViewVisible = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(TAG, "onAttach()");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the host would not invoke onCreateOptionsMenu or onOptionsItemSelected
        // on this fragment.
        setHasOptionsMenu(true);

        Log.i(TAG, "onCreate()");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");

        /** Inflating layout **/
        View v = inflater.inflate(R.layout.layout_home_fragment, container,
                false);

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

        // The adapter is bound to this exact list object and displayCategory fills this same
        // instance; assigning a new list later instead of filling it would leave the adapter
        // showing the old one.
        mCategoryList = new ArrayList<Category>();

        /*** ListView Adapter **/
        mCategoryListAdapter = new CategoryListAdapter(getActivity(),
                R.layout.list_item_category, mCategoryList);

        listViewProduct = (ListView) getView().findViewById(
                R.id.listview_product);
        listViewProduct.setAdapter(mCategoryListAdapter);
        listViewProduct.setOnItemClickListener(mOnItemClickListener);

        /*** configuring toolbar ***/
        mToolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

        m_tvTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        m_tvTitle.setText("Category");

        // The filter bar, like the toolbar, lives in the host activity's layout, so both are
        // looked up through getActivity() rather than getView().
        mFilterBar = (ViewGroup) getActivity().findViewById(R.id.filter_bar);
        mFilterBar.setVisibility(View.GONE);

        /**
         * Fetching category
         * **/
        if (Utils.isNetworkAvailable(getActivity())) {
            // With a network, categories come from a fresh request; the choice is made once per
            // view creation, so a later change in connectivity does not reload.
            requestCategory();
        } else {
            // Reads the JSON cached by the last successful category reply.
            String jsonData = mDBHandler.selectCategoryData();
            displayCategory(jsonData);
        }
    }

    /**
     * request call backs
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The raw reply String in msg.obj is written to the database first and then parsed
                // into the list, so the offline branch can show the same data next time.
                case CommonInfo.REQUEST_CATEOGY_LIST:

                    /**
                     * Inserting into Data Base
                     * **/
                    mDBHandler.insertCategoryData((String) msg.obj);

                    displayCategory((String) msg.obj);

                    break;
            }
        }
    };

    /**
     * Fetching Category
     **/
    private void requestCategory() {
        JSONParser mJsonParser = new JSONParser(getActivity(), mHandler);

        // The category request carries no parameters, so an empty query string is passed.
        String quryString = "";

        mJsonParser.GetData(CommonInfo.REQUEST_CATEOGY_LIST, quryString, true);
    }

    /**
     * Displaying Category
     **/
    private void displayCategory(String jsonData) {
        CategoryListJsonParser mParser = new CategoryListJsonParser();
        // Parses into mCategoryList, the list the adapter holds, and notifyDataSetChanged then
        // redraws the rows from it.
        mParser.parse(jsonData, mCategoryList);

        mCategoryListAdapter.notifyDataSetChanged();
    }

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> av, View view, int i, long l) {
            // getItemAtPosition returns the adapter's Category for row i; its id and name travel
            // to the sub-screen as "cat_id" and "cat_name".
            Category mCategory = (Category) av.getItemAtPosition(i);

            /**
             * Navigate to subcategory
             * **/
            Intent intent = new Intent(getActivity(),
                    SubCategoryActivity.class);
            intent.putExtra("cat_id", mCategory.getID());
            intent.putExtra("cat_name", mCategory.getName());

            // Search also uses REQUEST_CODE_PLACE_ORDER, so both flows report picked items through
            // the same branch in onActivityResult.
            startActivityForResult(intent, CommonInfo.REQUEST_CODE_PLACE_ORDER);
            // The transition is set on the host activity right after the start call so the new
            // screen slides in from the right.
            getActivity().overridePendingTransition(R.anim.enter_from_right,
                    R.anim.exit_to_left);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case CommonInfo.REQUEST_CODE_PLACE_ORDER:
                // RESULT_CODE_ADD_MORE adds the picked item and stays here. RESULT_CODE_FINISHED
                // adds it and then proceeds to checkout. If the JSON is malformed, that item is
                // dropped but RESULT_CODE_FINISHED still opens checkout.
                if (resultCode == CommonInfo.RESULT_CODE_ADD_MORE) {
                    try {
                        JSONObject jsonObject = new JSONObject(data
                                .getStringExtra("order"));
                        mCheckoutArray.put(jsonObject);

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                } else if (resultCode == CommonInfo.RESULT_CODE_FINISHED) {

                    try {
                        JSONObject jsonObject = new JSONObject(data
                                .getStringExtra("order"));
                        mCheckoutArray.put(jsonObject);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    // Checkout starts only after the final pick has been appended, so that item is
                    // included in the sent array.
                    Intent intent = new Intent(getActivity(),
                            CustomerListActivity.class);
                    // The whole accumulated array goes as one string under "checkout", the same
                    // key PlaceOrderActivity parses from its intent.
                    intent.putExtra("checkout",
                            mCheckoutArray.toString());
                    startActivity(intent);
                    getActivity().overridePendingTransition(
                            R.anim.enter_from_right, R.anim.exit_to_left);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The three filter numbers follow the -1, 1, 2 mapping of the value helpers below and travel
     * with the query text as intent extras.
     */
    public void startSearching(int halalValue, int brandValue, int freshValue,
                               String query) {
        Intent intent = new Intent(getActivity(),
                ProductSearchResultActivity.class);
        intent.putExtra("halal", halalValue);
        intent.putExtra("brand", brandValue);
        intent.putExtra("fresh", freshValue);
        intent.putExtra("query", query);
        startActivityForResult(intent, CommonInfo.REQUEST_CODE_PLACE_ORDER);
        getActivity().overridePendingTransition(R.anim.enter_from_right,
                R.anim.exit_to_left);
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
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.i(TAG, "onCreateOptionsMenu(");
        /** Inflating the current activity's menu with res/menu/main.xml */
        getActivity().getMenuInflater().inflate(R.menu.main, menu);

        /** Getting the actionbar manager help to fetch our configured serachview */
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getActivity()
                .getSystemService(Context.SEARCH_SERVICE);

        // searchItem is null when the inflated menu lacks action_search; then no listeners are set
        // and searchView keeps whatever it held before.
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
            searchView.setOnSearchClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each open shows the filter bar and checks the first child of every radio
                    // group, so the three filters are reset whenever search begins.
                    isSearchViewVisible = true;
                    mFilterBar.setVisibility(View.VISIBLE);

                    RadioGroup gpFreh = (RadioGroup) getView().findViewById(
                            R.id.gp_fresh);
                    RadioButton rbtnFresh = (RadioButton) gpFreh.getChildAt(0);
                    rbtnFresh.setChecked(true);

                    RadioGroup gpBrand = (RadioGroup) getView().findViewById(
                            R.id.gp_brand);
                    RadioButton rbtnBrand = (RadioButton) gpBrand.getChildAt(0);
                    rbtnBrand.setChecked(true);

                    RadioGroup gpHalal = (RadioGroup) getView().findViewById(
                            R.id.gp_halal);
                    RadioButton rbtnHalal = (RadioButton) gpHalal.getChildAt(0);
                    rbtnHalal.setChecked(true);
                }
            });

            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    // Collapses the view itself and returns true, telling SearchView the close was
                    // fully handled here.
                    searchView.onActionViewCollapsed();
                    isSearchViewVisible = false;
                    mFilterBar.setVisibility(View.GONE);
                    return true;
                }
            });

            searchView
                    .setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                        @Override
                        public boolean onQueryTextSubmit(String query) {
                            // The keyboard is hidden before the search activity starts; returning
                            // true stops SearchView's default submit action.
                            hideSoftInput();
                            serarch(query);
                            return true;
                        }

                        @Override
                        public boolean onQueryTextChange(String text) {
                            // Returning false leaves text changes to SearchView; results are
                            // fetched only on submit.
                            return false;
                        }
                    });
        }

        /** Assign the configured SearchManager to the SearchView */
        if (searchView != null) {
            // Links the SearchView to the searchable configuration of the host activity's
            // component.
            searchView.setSearchableInfo(searchManager
                    .getSearchableInfo(getActivity().getComponentName()));
        }
    }

    /**
     * Hide soft keybord
     **/
    private void hideSoftInput() {
        // Hides the keyboard through the window token of whichever view in the host activity holds
        // focus.
        InputMethodManager imm = (InputMethodManager) (getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                .getWindowToken(), 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The search item is consumed by returning true with no further action, since the
        // SearchView expands on its own; every other item goes to the superclass.
        if (item.getItemId() == R.id.action_search) {

        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    private void serarch(String query) {
        // The groups are read from this fragment's view at submit time, so the values reflect the
        // checks the user has just made.
        RadioGroup gpFreh = (RadioGroup) getView().findViewById(R.id.gp_fresh);
        RadioGroup gpBrand = (RadioGroup) getView().findViewById(R.id.gp_brand);
        RadioGroup gpHalal = (RadioGroup) getView().findViewById(R.id.gp_halal);

        // Each helper maps a checked button id to -1, 1 or 2; for example fresh_frozen gives 2,
        // and an id matching no case, such as -1 when nothing is checked, keeps the default -1.
        int freshValue = getFreshValue(gpFreh.getCheckedRadioButtonId());
        int brandValue = getBrandalue(gpBrand.getCheckedRadioButtonId());
        int halalValue = getHalalValue(gpHalal.getCheckedRadioButtonId());

        Log.i(TAG, "fresh :" + freshValue + " halal:" + halalValue + " brand:"
                + brandValue);

        startSearching(halalValue, brandValue, freshValue, query);

    }

    private int getFreshValue(int id) {
        int freshValue = -1;

        // The _all case restates the default, so it gives the same result as an unmatched id.
        switch (id) {
            case R.id.fresh_all:
                freshValue = -1;
                break;
            case R.id.fresh_fresh:
                freshValue = 1;
                break;
            case R.id.fresh_frozen:
                freshValue = 2;
                break;
        }

        return freshValue;
    }

    private int getBrandalue(int id) {
        int brandValue = -1;

        switch (id) {
            case R.id.brand_all:
                brandValue = -1;
                break;
            case R.id.brand_normal:
                brandValue = 1;
                break;
            case R.id.brand_premiun:
                brandValue = 2;
                break;
        }

        return brandValue;
    }

    private int getHalalValue(int id) {
        int halalValue = -1;

        switch (id) {
            case R.id.halal_all:
                halalValue = -1;
                break;
            case R.id.halal_halal:
                halalValue = 1;
                break;
            case R.id.halal_non:
                halalValue = 2;
                break;
        }

        return halalValue;
    }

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
