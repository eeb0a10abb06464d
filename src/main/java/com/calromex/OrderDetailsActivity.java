/*
 * Shows one placed order as read-only data. onCreate parses the JSON string passed as the
 * "detaildata" extra into mDetailsData, and init then fills the header labels and the product list
 * from it. The order's "product" array is copied element by element into mOrderList, the list
 * behind OrderedProductListAdapter, so the ListView shows one row per ordered product. Parsing
 * problems are only logged, which leaves the affected views as the layout defines them.
 */
package com.calromex;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calromex.adapter.OrderedProductListAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsActivity extends AppCompatActivity {

    private Toolbar mToolbar = null;
    private TextView m_tvTitle = null;
    private TextView mTvCustomerId = null;
    private TextView mTvTotalPrice = null;
    private TextView mTvOrderDate = null;
    private TextView mTvItems = null;
    private TextView mTvCustomerName = null;

    private JSONObject mDetailsData = null;
    private ArrayList<JSONObject> mOrderList = null;
    private ListView listViewOrderedProducts = null;
    private OrderedProductListAdapter mOrderedProductListAdapter = null;

    /**
     * Parses the server's date-time text in o_Date; mNewFormat turns the parsed value into an
     * abbreviated month, day and year for display. Both formats use the device's default locale.
     */
    SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss");
    SimpleDateFormat mNewFormat = new SimpleDateFormat("MMM dd, yyyy");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        m_tvTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        m_tvTitle.setText("Order Details");

        //back pressed action
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // If the activity starts without extras, mDetailsData stays null and init only binds
        // views, so every label keeps its layout text.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            try {
                mDetailsData = new JSONObject(mBundle.getString("detaildata"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        init();
    }

    private void init() {
        listViewOrderedProducts = (ListView) findViewById(R.id.listview_order);
        mTvCustomerId = (TextView) findViewById(R.id.tv_customer_id);
        mTvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
        mTvOrderDate = (TextView) findViewById(R.id.tv_order_date);
        mTvItems = (TextView) findViewById(R.id.tv_items);
        mTvCustomerName = (TextView) findViewById(R.id.tv_customer_name);

        if (mDetailsData != null) {
            try {
                // Each getString throws JSONException when its key is missing, and that skips
                // every later step in this block, including building the product list.
                mTvCustomerId.setText("Customer Id : " + mDetailsData.getString("CustomerID"));
                mTvTotalPrice.setText("Total Price : " + mDetailsData.getString("o_Price"));
                mTvItems.setText("Item(s) : " + mDetailsData.getString("o_Item"));

                mTvCustomerName.setText("Customer Name : " + mDetailsData.getString("CustName"));

                // Nested so that an unparsable date leaves only the date label unset while the
                // product list is still built.
                try {
                    Date mDate = mDateFormat.parse(mDetailsData.getString("o_Date"));
                    mTvOrderDate.setText("Order Date:" + mNewFormat.format(mDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The adapter is attached while the list is still empty and the rows are added
                // afterward, so the notifyDataSetChanged call below is what makes them appear.
                mOrderList = new ArrayList<>();
                mOrderedProductListAdapter = new OrderedProductListAdapter(this, R.layout.list_item_ordered_product, mOrderList);
                listViewOrderedProducts.setAdapter(mOrderedProductListAdapter);

                JSONArray mProductArray = mDetailsData.getJSONArray("product");

                for (int i = 0; i < mProductArray.length(); i++) {
                    mOrderList.add(mProductArray.getJSONObject(i));
                }

                mOrderedProductListAdapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
    }
}
