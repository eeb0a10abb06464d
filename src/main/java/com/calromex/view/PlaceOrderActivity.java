/*
 * Reads a customer id, name and a JSON array of checkout items from the launching intent, then
 * processArray turns the items into comma-joined id, quantity and price lists, a running price sum
 * and a query string. init depends on those results, so onCreate calls it after processArray; it
 * fills the summary texts and binds a list adapter over mOrderList. The submit button either sends
 * queryString through JSONParser, whose reply reaches mHandler, or writes the order and
 * queryString to the local database. Both paths end in displayOrderListScreen.
 */
package com.calromex.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calromex.CommonInfo;
import com.calromex.R;
import com.calromex.adapter.PlaceOrderListAdapter;
import com.calromex.database.CalromexDatabaseHandler;
import com.calromex.network.JSONParser;
import com.calromex.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the checkout summary for one customer and submits it. When online it sends a request with
 * REQUEST_PLACE_NEW_ORDER; when offline it stores the order locally instead. Either way a
 * successful submit returns to HomeActivity's order view.
 */
public class PlaceOrderActivity extends AppCompatActivity {

    private ListView listViewProduct = null;
    private PlaceOrderListAdapter mPlaceOrderListAdapter = null;

    private Toolbar mToolbar = null;
    private TextView m_tvTitle = null;

    /**
     * Stays -1 unless the intent carries extras; Bundle.getInt yields 0 when the "customerid" key
     * is absent from a bundle that does exist.
     */
    private int customerId = -1;
    private String customerName = null;
    private JSONArray mCheckOutArray = null;

    private TextView mTvCustomerId = null;
    private TextView mTvOrderDate = null;
    private TextView mTvTotalPrice = null;
    private TextView mTvItems = null;

    /**
     * Sum of each entry's p_Price as read in processArray; p_qty does not enter this sum.
     */
    private int mTotalPrice = 0;
    /**
     * Equals the number of checkout array entries, not the summed quantities.
     */
    private int mItemCount = 0;

    private Button mBtnSubmitOrder = null;
    private ArrayList<JSONObject> mOrderList = null;

    /**
     * Built once in processArray and reused unchanged by both the online request and the offline
     * database row.
     */
    private String queryString = null;

    private CalromexDatabaseHandler mDBHandler = null;

    /**
     * Four-digit year, month and day, a literal T, then 24-hour time to the second; used for the
     * o_Date of offline orders.
     */
    SimpleDateFormat mDateFormat = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss");

    /**
     * Abbreviated month name, day and year, used only for the on-screen order date.
     */
    SimpleDateFormat mNewFormat = new SimpleDateFormat("MMM dd, yyyy");

    /**
     * request call backs
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CommonInfo.REQUEST_PLACE_NEW_ORDER:
                    // The reply payload is a String compared against the literal "true"; any other
                    // text shows the error toast and keeps this screen open so the user can submit
                    // again.
                    String isDBInsert = (String) msg.obj;

                    if (isDBInsert.equals("true")) {
                        displayOrderListScreen();
                    } else {
                        Toast.makeText(PlaceOrderActivity.this,
                                "Error in Placing Order", Toast.LENGTH_SHORT)
                                .show();
                    }

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_order);

        mDBHandler = new CalromexDatabaseHandler(PlaceOrderActivity.this);

        /** Toolbar initalization **/
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        /*** configuring back button ***/
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        m_tvTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        m_tvTitle.setText("Place Order");

        /** getting Intent data **/
        Bundle mBundle = getIntent().getExtras();

        if (mBundle != null) {
            customerId = mBundle.getInt("customerid");
            customerName = mBundle.getString("customername");

            try {
                // The "checkout" extra must be parsed into mCheckOutArray before processArray
                // runs, because processArray reads only that field.
                mCheckOutArray = new JSONArray(
                        mBundle.getString("checkout"));

                processArray();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        init();

    }

    /**
     * Each loop step adds a comma before the value, so substring(1) drops the leading comma.
     * Example: items {ProcutId 5, p_qty 2, p_Price 30} and {ProcutId 9, p_qty 1, p_Price 20} with
     * customerId 7 give prodid=5,9, qty=2,1, price=30,20, oitem=2 and mTotalPrice 50.
     */
    private void processArray() throws JSONException {

        /**
         * Each array element holds ProcutId, p_qty, p_Price and remark
         */
        mOrderList = new ArrayList<JSONObject>();
        mOrderList.clear();

        /**
         * ProductId Quantity Price
         **/
        String strProductId = "";
        String strQuantity = "";
        String strPrice = "";
        String strRemark = "";

        int arrayLength = mCheckOutArray.length();
        mItemCount = arrayLength;

        for (int i = 0; i < arrayLength; i++) {
            JSONObject mJsonObject = mCheckOutArray.getJSONObject(i);

            strProductId = strProductId + ","
                    + mJsonObject.getInt("ProcutId");
            strQuantity = strQuantity + ","
                    + mJsonObject.getInt("p_qty");
            strRemark = strRemark + "," + mJsonObject.getString("remark");

            int price = mJsonObject.getInt("p_Price");
            strPrice = strPrice + "," + price;

            mTotalPrice = mTotalPrice + price;

            // The parsed objects are kept as they are, so each row of the adapter shows the full
            // item object, remark included.
            mOrderList.add(mJsonObject);
        }

        // orderid is fixed at 0 and remark left empty; oitem is the entry count, not the quantity
        // total.
        queryString = "orderid=0" + "&custid=" + customerId + "&remark="
                + "&prodid="
                + strProductId.substring(1, strProductId.length()) + "&qty="
                + strQuantity.substring(1, strQuantity.length()) + "&price="
                + strPrice.substring(1, strPrice.length()) + "&oitem="
                + arrayLength;

    }

    private void init() {
        mTvCustomerId = (TextView) findViewById(R.id.tv_customer_id);
        mTvOrderDate = (TextView) findViewById(R.id.tv_order_date);
        mTvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
        mTvItems = (TextView) findViewById(R.id.tv_items);

        mBtnSubmitOrder = (Button) findViewById(R.id.btn_submit_order);
        mBtnSubmitOrder.setOnClickListener(mOnClickListener);

        mTvCustomerId.setText("Customer Id: " + customerId);

        /**
         * Date format
         * **/
        Date mDate = new Date();
        // The shown date is taken when the screen opens, while an offline order stamps its own
        // time when submit is pressed.
        mTvOrderDate.setText("Order Date: " + mNewFormat.format(mDate));

        mTvTotalPrice.setText("Total Price:" + mTotalPrice);
        mTvItems.setText("Items(s): " + mItemCount);

        // The adapter receives mOrderList itself, so it shows exactly the objects parsed from the
        // checkout extra.
        mPlaceOrderListAdapter = new PlaceOrderListAdapter(
                PlaceOrderActivity.this, R.layout.list_item_place_order,
                mOrderList);

        listViewProduct = (ListView) findViewById(R.id.listview_product);
        listViewProduct.setAdapter(mPlaceOrderListAdapter);
        listViewProduct.setOnItemClickListener(mOnItemClickListener);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.btn_submit_order:

                    // Only network availability picks the path; a failed online reply is reported
                    // by mHandler's toast and does not fall back to the offline store.
                    if (Utils.isNetworkAvailable(PlaceOrderActivity.this)) {
                        requestPlaceOrder();
                    } else {
                        /**
                         * Add to unsync insert
                         * **/
                        String dateStr = mDateFormat.format(new Date());

                        // The offline record repeats the summary values and the full checkout
                        // array, and is stored together with queryString, the same string the
                        // online path would send.
                        JSONObject mJsonObject = new JSONObject();

                        try {
                            mJsonObject.put("CustomerID",
                                    customerId);
                            mJsonObject.put("CustName",
                                    customerName);
                            mJsonObject.put("o_Item", mItemCount);
                            mJsonObject.put("o_Date", dateStr);
                            mJsonObject.put("o_Price",
                                    mTotalPrice);
                            mJsonObject.put("product",
                                    mCheckOutArray);

                            mDBHandler.insertUnsyncOrderData(
                                    mJsonObject.toString(), queryString);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Runs after the try block, so the screen is left whether or not the JSON
                        // was built and stored.
                        displayOrderListScreen();
                    }

                    break;
            }

        }
    };

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> av, View view, int i, long l) {
        }
    };

    private void requestPlaceOrder() {
        JSONParser mJsonParser = new JSONParser(PlaceOrderActivity.this,
                mHandler);

        // REQUEST_PLACE_NEW_ORDER must match the case in mHandler.
        String str = "?" + queryString;

        mJsonParser.GetData(CommonInfo.REQUEST_PLACE_NEW_ORDER, str, true);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing HomeActivity forward and removes activities
     * stacked above it; finish() then removes this screen too. The true "vieworder" extra is what
     * HomeActivity receives.
     */
    private void displayOrderListScreen() {
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        intent.putExtra("vieworder", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the same left-entering, right-exiting transition that displayOrderListScreen
        // uses.
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
    }
}
