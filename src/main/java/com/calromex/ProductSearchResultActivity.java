/*
 * Shows the products that match a search passed in the extras "query", "halal", "brand" and
 * "fresh", and always reads the matches from the local product table. With a network it first
 * downloads the full product list, replaces the table's contents with it in mHandler, and then
 * runs the filtered query. Offline it queries whatever the table already holds. Tapping a product
 * opens ProductDetailsActivity, and an add-more or checkout result from there is passed straight
 * back to this screen's caller.
 */
package com.calromex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calromex.adapter.ProductListAdapter;
import com.calromex.database.CalromexDatabaseHandler;
import com.calromex.model.Product;
import com.calromex.network.JSONParser;
import com.calromex.parser.ProductListJsonParser;
import com.calromex.utils.Utils;

import java.util.ArrayList;

public class ProductSearchResultActivity extends AppCompatActivity {

    private Context mContext = null;
    private ListView listViewProduct = null;
    private ProductListAdapter mProductListAdapter = null;
    private CalromexDatabaseHandler mDBHandler = null;
    private Toolbar mToolbar = null;
    private TextView m_tvTitle = null;
    ArrayList<Product> mProductList = null;
    private ProgressDialog progressDialog = null;

    /**
     * Filter values read from the extras in onCreate and passed unchanged to selectAllProduct; a
     * missing int extra reads as 0.
     */
    int halal;
    int brand;
    int fresh;
    String query;

    /**
     * Main-thread handler for the full product download; it expects the raw JSON in msg.obj.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CommonInfo.REQUEST_PRODUCT_LIST_ALL:
                    ProductListJsonParser mAllProductParser = new ProductListJsonParser();
                    ArrayList<Product> mList = new ArrayList<Product>();
                    mAllProductParser.parse((String) msg.obj, mList);

                    // DB Insert
                    mDBHandler.clearProductData();
                    // The table is cleared first so that afterwards it holds exactly this
                    // download, which the filtered query below and later offline searches read.
                    for (Product mProduct: mList) {
                        mDBHandler.insertProductData(mProduct.getId(),
                                mProduct.getCategoryId(),
                                mProduct.getSubCategoryId(),
                                mProduct.getName(),
                                mProduct.getDescription(),
                                mProduct.getPrice(),
                                mProduct.getImageName(),
                                mProduct.getHalal(),
                                mProduct.getBrand(),
                                mProduct.getFresh());
                    }

                    // Display products matching the search filters
                    displaySelectedProduct();

                    // Dismissed only after the rows are stored and shown, so the dialog covers the
                    // whole refresh.
                    progressDialog.dismiss();
                    break;
            }
        }
    };

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only the product id is passed on; the detail screen loads everything else itself.
            Product mProduct = (Product) parent.getItemAtPosition(position);
            Intent intent = new Intent(mContext, ProductDetailsActivity.class);
            intent.putExtra("product_id", mProduct.getId());
            startActivityForResult(intent, CommonInfo.REQUEST_CODE_PLACE_ORDER);
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_search_result);
        mContext = this;
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //back pressed action
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mDBHandler = new CalromexDatabaseHandler(mContext);

        mProductList = new ArrayList<Product>();
        mProductListAdapter = new ProductListAdapter(mContext, R.layout.list_item_product, mProductList);
        listViewProduct = (ListView) findViewById(R.id.listview_product);
        listViewProduct.setAdapter(mProductListAdapter);
        listViewProduct.setOnItemClickListener(mOnItemClickListener);
        mProductListAdapter.setSelection(-1);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        m_tvTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        m_tvTitle.setText("Product Search");

        Bundle mBundle = getIntent().getExtras();
        // getExtras must not be null here. The filters are read before either branch below runs
        // the first search.
        halal =mBundle.getInt("halal");
        brand = mBundle.getInt("brand");
        fresh = mBundle.getInt("fresh");
        query = mBundle.getString("query");

        // Load products from server and store it in local DB.
        if (Utils.isNetworkAvailable(mContext)) {
            requestProductListingAll();
        } else {
            //For offline mode.
            displaySelectedProduct();
        }
    }

    /**
     * Display products matching the search query and filters.
     */
    private void displaySelectedProduct() {
        // addAll appends to mProductList without clearing it; each path in onCreate calls this
        // once, so the list is filled once.
        ArrayList<Product> mdblist = mDBHandler.selectAllProduct(query,halal,brand, fresh);
        mProductList.addAll(mdblist);
        mProductListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // A response still on its way finds the dialog already closed.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
    }

    /**
     * Send Product list request to server.
     */
    private void requestProductListingAll() {
        // This dialog is dismissed in mHandler when the list arrives, or in onDestroy.
        progressDialog = ProgressDialog.show(mContext, "", "Please wait");
        JSONParser mJsonParser = new JSONParser(mContext, mHandler);
        // An empty query string requests every product; the filtering happens locally afterwards.
        String queryString ="";
        mJsonParser.GetData(CommonInfo.REQUEST_PRODUCT_LIST_ALL, queryString,false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CommonInfo.REQUEST_CODE_PLACE_ORDER:
                // Forwards the detail screen's result code and "order" data unchanged and closes,
                // so the order line reaches whoever opened the search. Any other result, such as
                // backing out of the detail screen, keeps the results on screen.
                if(resultCode==CommonInfo.RESULT_CODE_ADD_MORE||resultCode==CommonInfo.RESULT_CODE_FINISHED){
                    setResult(resultCode, data);
                    finish();
                }
                break;

            default:
                break;
        }
    }
}
