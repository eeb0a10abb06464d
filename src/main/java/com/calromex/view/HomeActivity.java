/*
 * Runs the main screen: a toolbar drawer whose entries swap fragments into the content area, plus
 * a data sync started from the drawer. The sync first uploads queued offline orders, one per
 * network reply. It then fetches categories and subcategories, and, when logged in, customers and
 * orders, followed by all products, storing each reply through the database handler before
 * requesting the next. Every reply arrives on mHandler keyed by its request code, so that
 * handler's switch sets the order of steps. The chain ends by downloading product images in the
 * background, closing the progress dialog and returning to the home fragment.
 */
package com.calromex.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calromex.CalroMexApp;
import com.calromex.CommonInfo;
import com.calromex.R;
import com.calromex.database.CalromexDatabaseHandler;
import com.calromex.database.DatabaseHelper;
import com.calromex.model.Product;
import com.calromex.network.JSONParser;
import com.calromex.parser.ProductListJsonParser;
import com.calromex.utils.Utils;
import com.calromex.view.fragment.FragmentCustomers;
import com.calromex.view.fragment.FragmentHome;
import com.calromex.view.fragment.FragmentViewOrders;

import java.util.ArrayList;

public class HomeActivity extends AppCompatActivity {
    private static final String TAG = HomeActivity.class.getName();
    private Context mContext = null;
    /**
     * Read from the "isstaff" extra in onCreate; defaults to false when the extra is absent.
     */
    private boolean isStaff = false;

    /**
     * Set from the "vieworder" extra; when true, initUI opens the orders fragment instead of home.
     */
    private boolean isViewOrder = false;
    private Toolbar mToolbar = null;
    private TextView m_tvTitle = null;
    private DrawerLayout mDrawerLayout = null;
    private ActionBarDrawerToggle mActionBarDrawerToggle = null;
    /**
     * Kept current by the drawer toggle callbacks so onBackPressed can close an open drawer
     * instead of leaving the screen.
     */
    private boolean isDrawerVisible = false;
    private TextView tv_Home = null;
    private TextView tv_Customers = null;
    private TextView tv_ViewOrders = null;
    private TextView tv_Sync = null;
    private TextView tv_Logout = null;
    /**
     * View id of the highlighted drawer entry; deselectIt uses it, so it must hold a real entry id
     * before the first selectItem call.
     */
    private int currentItem = 0;

    private CalromexDatabaseHandler mDBHandler = null;
    /**
     * Query strings of orders saved while offline, loaded fresh at the start of each sync.
     */
    private ArrayList<String> mUnsyncList = null;
    /**
     * Position in mUnsyncList of the next order to upload.
     */
    private int index = 0;
    /**
     * Shown for the whole sync chain and dismissed only when the image download finishes or the
     * activity is destroyed.
     */
    private ProgressDialog mProgressDialog = null;
    /**
     * Holds the instance most recently created by replaceFragment.
     */
    private Fragment fragment = null;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_home);
        this.mContext = this;
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        m_tvTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        mDBHandler = new CalromexDatabaseHandler(mContext);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        mActionBarDrawerToggle =
            new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.drawer_open, R.string.drawer_close) {

                @Override public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    Log.i(TAG, "onDrawerOpened");
                    isDrawerVisible = true;
                }

                @Override public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                    isDrawerVisible = false;
                }
            };
        // syncState after attaching the listener makes the toolbar's drawer icon match the
        // drawer's current open or closed state.
        mDrawerLayout.setDrawerListener(mActionBarDrawerToggle);
        mActionBarDrawerToggle.syncState();
        // Extras can be null when the activity is started without any, so each key is checked
        // before reading; missing keys leave both flags false.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("isstaff")) {
                isStaff = extras.getBoolean("isstaff");
            }
        }

        if (extras != null) {
            if (extras.containsKey("vieworder")) {
                isViewOrder = extras.getBoolean("vieworder");
            }
        }
        Log.i(TAG, "create is : " + DatabaseHelper.CREATE_SYNC_ORDER_TABLE);
        // initUI must run after the extras are read, because it chooses the first fragment from
        // isViewOrder.
        initUI();
    }

    private void initUI() {
        tv_Home = (TextView) findViewById(R.id.option_home);
        tv_Home.setOnClickListener(m_OnClickListener);
        tv_Customers = (TextView) findViewById(R.id.option_customers);
        tv_Customers.setOnClickListener(m_OnClickListener);
        tv_ViewOrders = (TextView) findViewById(R.id.option_view_order);
        tv_ViewOrders.setOnClickListener(m_OnClickListener);
        tv_Sync = (TextView) findViewById(R.id.option_sync);
        tv_Sync.setOnClickListener(m_OnClickListener);
        tv_Logout = (TextView) findViewById(R.id.option_logout);
        tv_Logout.setOnClickListener(m_OnClickListener);

        // When logged out, the customer and order entries are hidden and the last entry reads
        // "Login"; onClick then sends that entry to LoginActivity instead of logging out.
        if (!CalroMexApp.m_sharedHelper.getLoginStatus()) {
            tv_Customers.setVisibility(View.GONE);
            tv_ViewOrders.setVisibility(View.GONE);
            tv_Logout.setText("Login");
        } else {
            tv_Logout.setText("Logout");
            tv_Logout.setVisibility(View.VISIBLE);
        }
        // currentItem is set directly here rather than through selectItem, so the starting entry
        // is recorded without being recolored.
        if (isViewOrder) {
            replaceFragment(FragmentViewOrders.class);
            currentItem = R.id.option_view_order;
        } else {
            replaceFragment(FragmentHome.class);
            currentItem = R.id.option_home;
        }
    }

    /**
     * Only the login request code is handled; the entries are revealed only when the result is
     * RESULT_OK and the shared login flag is set, but the drawer closes for any result, including
     * a cancel.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CommonInfo.REQUEST_CODE_LOGIN:
                if (resultCode == Activity.RESULT_OK) {
                    if (CalroMexApp.m_sharedHelper.getLoginStatus()) {
                        tv_Logout.setText("Logout");
                        tv_Logout.setVisibility(View.VISIBLE);
                        tv_Customers.setVisibility(View.VISIBLE);
                        tv_ViewOrders.setVisibility(View.VISIBLE);
                    }
                }
                mDrawerLayout.closeDrawers();
                break;

            default:
                break;
        }
    }

    private void syncData() {
        mProgressDialog = ProgressDialog.show(mContext, "", "Syncing data..");
        mProgressDialog.show();
        requesPlaceOfflineOrders();
    }

    /**
     * With an empty queue, uploadNext goes straight to the category request, so a sync always
     * refreshes the catalog.
     */
    private void requesPlaceOfflineOrders() {
        mUnsyncList = mDBHandler.selectUnsyncOrderForUpload();
        uploadNext();
    }

    /**
     * Home, Customers and View Orders only pick a fragment class, handled after the switch; Sync
     * and Logout act on their own and leave fragmentClass null, so no fragment is replaced for
     * them.
     */
    View.OnClickListener m_OnClickListener = new View.OnClickListener() {

        @Override public void onClick(View v) {
            Class fragmentClass = null;
            switch (v.getId()) {
                case R.id.option_home:
                    fragmentClass = FragmentHome.class;

                    break;
                case R.id.option_customers:
                    fragmentClass = FragmentCustomers.class;

                    break;
                case R.id.option_view_order:

                    fragmentClass = FragmentViewOrders.class;

                    break;
                case R.id.option_sync:
                    // Without a network only a toast is shown and no dialog appears; the drawer
                    // closes in both cases.
                    if (Utils.isNetworkAvailable(mContext)) {
                        syncData();
                    } else {
                        Toast.makeText(mContext, "Network Not Available", Toast.LENGTH_SHORT).show();
                    }
                    mDrawerLayout.closeDrawers();
                    break;
                case R.id.option_logout:

                    // Logout clears the login flag and any unsynced orders, then restarts at the
                    // splash screen and finishes this activity.
                    if (CalroMexApp.m_sharedHelper.getLoginStatus()) {
                        CalroMexApp.m_sharedHelper.setLoginStatus(false);
                        mDBHandler.clearUnsyncData();
                        startActivity(new Intent(HomeActivity.this, SplashScreenActivity.class));
                        HomeActivity.this.finish();
                        isViewOrder = false;
                    } else {
                        // The result comes back to onActivityResult under REQUEST_CODE_LOGIN.
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivityForResult(intent, CommonInfo.REQUEST_CODE_LOGIN);
                    }
                    break;
                default:

            }

            if (fragmentClass != null) {

                // The highlight change is queued on mUIHandler, so it is applied after this click
                // handler returns, while the fragment transaction is committed right away.
                selectItem(v.getId());
                replaceFragment(fragmentClass);

                mDrawerLayout.closeDrawers();

            }

        }
    };

    /**
     * Sends queued offline orders one at a time; mHandler's REQUEST_PLACE_NEW_ORDER case calls back
     * here for the next one. With 3 queued orders, index goes 0, 1, 2, and the fourth call moves on
     * to categories.
     */
    private void uploadNext() {
        if (mUnsyncList.size() > index) {
            requestPlaceOrder(mUnsyncList.get(index));
            index++;
        } else {
            // Once every queued order is sent, a logged-in user's stored unsynced orders are
            // deleted and the list and index reset; the chain then moves on to categories whether
            // or not the user is logged in.
            if (CalroMexApp.m_sharedHelper.getLoginStatus()) {
                mDBHandler.clearUnsyncData();
                mUnsyncList.clear();
                index = 0;
            }
            requestCategory();
            // Request category
        }
    }

    /**
     * The stored order string is sent as a URL query by prefixing "?", so "a=1&b=2" becomes
     * "?a=1&b=2"; the reply returns to mHandler under REQUEST_PLACE_NEW_ORDER.
     */
    private void requestPlaceOrder(String queryString) {
        JSONParser mJsonParser = new JSONParser(mContext, mHandler);
        queryString = "?" + queryString;
        mJsonParser.GetData(CommonInfo.REQUEST_PLACE_NEW_ORDER, queryString, false);
    }

    /**
     * Starts the download half of the sync; its reply is stored and then triggers the subcategory
     * request.
     */
    private void requestCategory() {
        JSONParser mJsonParser = new JSONParser(mContext, mHandler);
        String queryString = "";
        mJsonParser.GetData(CommonInfo.REQUEST_CATEOGY_LIST, queryString, false);
    }

    private void requestSubCategory() {
        JSONParser mJsonParser = new JSONParser(mContext, mHandler);
        String queryString = "";
        mJsonParser.GetData(CommonInfo.REQUEST_SUBCATEGORY_LIST, queryString, false);
    }

    private void requestProductListingAll() {
        JSONParser mJsonParser = new JSONParser(mContext, mHandler);
        String queryString = "";
        mJsonParser.GetData(CommonInfo.REQUEST_PRODUCT_LIST_ALL, queryString, false);
    }

    /**
     * The user id becomes a path segment; an id of 42 gives "/SaleId/42".
     */
    private void requestCustomers() {
        JSONParser mJsonParser = new JSONParser(mContext, mHandler);
        String queryString = "/SaleId/" + CalroMexApp.m_sharedHelper.getUserId();
        mJsonParser.GetData(CommonInfo.REQUEST_CUSTOMER_LIST, queryString, false);
    }

    private void requestViewOrders() {
        JSONParser mJsonParser = new JSONParser(mContext, mHandler);
        // An id of 42 gives the path "/42".
        String queryString = "/" + CalroMexApp.m_sharedHelper.getUserId();
        mJsonParser.GetData(CommonInfo.REQUEST_VIEW_ORDERS, queryString, false);
    }

    /**
     * Each case stores its reply and then issues the next request. When logged in, the chain is
     * categories, subcategories, customers, orders, then products; when logged out, it is
     * categories, subcategories, then products. The else branch in the customer case runs only if
     * the login flag changed while the chain was running.
     */
    Handler mHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case CommonInfo.REQUEST_CATEOGY_LIST: // categories
                    mDBHandler.insertCategoryData((String) msg.obj);
                    // Request for all subcategory
                    requestSubCategory();

                    break;
                case CommonInfo.REQUEST_SUBCATEGORY_LIST: // sub categories
                    mDBHandler.insertSubCategoryData((String) msg.obj);
                    if (CalroMexApp.m_sharedHelper.getLoginStatus()) {
                        requestCustomers();
                    } else {
                        requestProductListingAll();
                    }
                    break;
                case CommonInfo.REQUEST_PRODUCT_LIST_ALL: // all products
                    ProductListJsonParser mAllProductParser = new ProductListJsonParser();
                    ArrayList<Product> mList = new ArrayList<Product>();
                    mAllProductParser.parse((String) msg.obj, mList);
                    // The product table is emptied before inserting, so products from earlier
                    // syncs that are missing from this reply do not remain.
                    mDBHandler.clearProductData();
                    for (Product mProduct : mList) {
                        mDBHandler.insertProductData(mProduct.getId(), mProduct.getCategoryId(),
                            mProduct.getSubCategoryId(), mProduct.getName(), mProduct.getDescription(),
                            mProduct.getPrice(), mProduct.getImageName(), mProduct.getHalal(), mProduct.getBrand(),
                            mProduct.getFresh());
                    }
                    // One image URL per parsed product, in the same order as mList.
                    String[] urls = new String[mList.size()];
                    for (int i = 0; i < urls.length; i++) {
                        Product mProduct = mList.get(i);
                        urls[i] = Utils.getImageUrl(mProduct.getId(), mProduct.getImageName());
                        System.out.println("url is:" + urls[i]);
                    }

                    // Downloads run off the main thread; this task's onPostExecute is what ends
                    // the sync and dismisses the dialog.
                    new DownloadImagesAsync().execute(urls);

                    break;
                case CommonInfo.REQUEST_PLACE_NEW_ORDER: // offline order placed

                    // The reply content is not inspected; each reply to an order upload simply
                    // sends the next queued order.
                    uploadNext();

                    break;
                case CommonInfo.REQUEST_CUSTOMER_LIST: // customers
                    mDBHandler.insertCustomersData((String) msg.obj);
                    if (CalroMexApp.m_sharedHelper.getLoginStatus()) {
                        requestViewOrders();
                    } else {
                        requestProductListingAll();
                    }

                    break;
                case CommonInfo.REQUEST_VIEW_ORDERS: // orders
                    mDBHandler.insertOrderData((String) msg.obj);
                    requestProductListingAll();
                    break;

            }

        }
    };

    /**
     * Posts two messages in order to the same looper: arg1 1 deselects the entry in currentItem,
     * then arg1 2 highlights resourceId and records it. Because they run in order, the deselect
     * still sees the old currentItem before it is overwritten.
     */
    private void selectItem(int resourceId) {
        Message message = new Message();
        message.arg1 = 1;
        mUIHandler.sendMessage(message);
        message = new Message();
        message.arg1 = 2;
        message.arg2 = resourceId;
        mUIHandler.sendMessage(message);
    }

    /**
     * Highlights a drawer entry with the primary color behind white text.
     */
    private void selectIt(int resId) {
        ((TextView) findViewById(resId)).setBackgroundColor(getResources().getColor(R.color.color_primary));
        ((TextView) findViewById(resId)).setTextColor(Color.WHITE);
    }

    /**
     * Restores an entry to the textlines background with black text.
     */
    private void deselectIt(int resId) {
        ((TextView) findViewById(resId)).setBackgroundResource(R.drawable.textlines);
        ((TextView) findViewById(resId)).setTextColor(Color.BLACK);
    }

    /**
     * arg1 selects the action: 1 clears the current highlight, 2 highlights arg2 and stores it as
     * currentItem, and 3 clears arg2 without changing currentItem.
     */
    Handler mUIHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 1:
                    deselectIt(currentItem);
                    break;
                case 2:
                    selectIt(msg.arg2);
                    currentItem = msg.arg2;
                    break;
                case 3:
                    deselectIt(msg.arg2);
                    break;
            }
        }
    };

    /**
     * Reflective creation requires each fragment class to have a public no-argument constructor.
     */
    private void replaceFragment(Class fragmentClass) {
        try {
            fragment = (Fragment) fragmentClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Insert the fragment by replacing any existing fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A sync can finish after this screen is stopped or destroyed; its state loss is allowed.
        fragmentManager.beginTransaction().replace(R.id.fragment_content, fragment).commitAllowingStateLoss();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The search action is consumed by returning true but has no further effect; other items go to
     * the default handling.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Downloads the image URLs one after another on a background thread; the Boolean result is not
     * read in onPostExecute.
     */
    private class DownloadImagesAsync extends AsyncTask<String, Void, Boolean> {

        @Override protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override protected Boolean doInBackground(String... params) {
            for (int i = 0; i < params.length; i++) {
                Utils.downloadFile(mContext, params[i]);
            }
            return null;
        }

        /**
         * Runs on the main thread once every download call returns, switching back to the home
         * fragment and its highlight.
         */
        @Override protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            replaceFragment(FragmentHome.class);
            selectItem(R.id.option_home);
            Toast.makeText(mContext, "Sync Finished.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // A sync still running finds its dialog already closed.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // While the drawer is open, Back only closes it.
        if (isDrawerVisible) {
            mDrawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }
}
