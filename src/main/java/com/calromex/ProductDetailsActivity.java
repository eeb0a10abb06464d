/*
 * Lets the user price one product, pick a quantity and add a remark, then hands the line back to
 * the calling screen as an "order" JSON extra. The product is found by its "product_id" extra:
 * from the server through mHandler when a network is available, otherwise from the local database.
 * Writing the price into mEtProductPrice fires mWatcher, and mWatcher together with the quantity
 * buttons keeps mPrice and the shown total in step. Save validates the price and then asks whether
 * to add more or check out; checking out needs a logged-in user and may pass through LoginActivity
 * and onActivityResult first.
 */
package com.calromex;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calromex.database.CalromexDatabaseHandler;
import com.calromex.lazyload.ImageLoader;
import com.calromex.model.Product;
import com.calromex.network.JSONParser;
import com.calromex.parser.ProductDetailJsonParser;
import com.calromex.utils.Utils;
import com.calromex.view.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailsActivity extends AppCompatActivity {

    private final static String TAG = ProductDetailsActivity.class.getSimpleName();
    private Context mContext = null;

    private Toolbar mToolbar = null;
    private Button mBtnSave = null;

    private ImageView mIvProductImage = null;

    private TextView m_tvProductName = null;

    private int mProductId = 0;
    private TextView m_tvTitle = null;
    private Product mProduct = null;
    private EditText mEtProductPrice = null;
    private EditText mEtRemark = null;
    private TextView mTvTotalPrice = null;
    private TextView mTvQuantity = null;
    private Button mBtnAddItem = null;
    private Button mBtnRemoveItem = null;
    /**
     * Unit price as last parsed from the price field; 0 means the field is empty or its text does
     * not parse.
     */
    private float mPrice = 0;
    /**
     * Quantity times mPrice as last computed by updateQuantityViewAndTotal; prepareIntent sends
     * this total, not the unit price, as p_Price.
     */
    private float mTotalsPrice = 0;
    private ImageLoader m_ThumbnailImageLoader = null;
    private ProgressBar mPbImageLoading = null;
    /**
     * Starts at 1, and the remove button never takes it below 1.
     */
    private int quantity = 1;
    private CalromexDatabaseHandler mDBHandler = null;
    private TextView mTvProductDesc = null;

    /**
     * Runs on every edit of the price field, including the setText calls after the product loads,
     * so the total follows both typing and loading.
     */
    TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().equals("")) {
                mPrice = 0;
            } else {
                try {
                    mPrice = Float.parseFloat(s.toString());
                } catch (NumberFormatException e) {
                    // Incomplete input such as "." counts as no price yet.
                    mPrice = 0;
                }
            }
            updateQuantityViewAndTotal();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Built with the no-argument constructor in a field initializer, so it handles messages on the
     * main thread's looper and can update views directly.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Expects the raw product-detail JSON text in msg.obj, matching the request code
                // used by requestProductDetail.
                case CommonInfo.REQUEST_PRODUCT_DETAIL:
                    // Parse product detail.
                    ProductDetailJsonParser mParser = new ProductDetailJsonParser();
                    // Replaces mProduct with a new instance filled by the parser; prepareIntent
                    // later reads its name and image name.
                    mProduct = new Product();
                    mParser.parse((String) msg.obj, mProduct);
                    m_tvProductName.setText("" + mProduct.getName());
                    // This setText fires mWatcher, so mPrice and the total now reflect the loaded
                    // price times the current quantity.
                    mEtProductPrice.setText("" + mProduct.getPrice());
                    mTvProductDesc.setText("" + mProduct.getDescription());

                    // Load image from server.
                    m_ThumbnailImageLoader = new ImageLoader(mContext);
                    // The offline branch of onCreate repeats this same URL building and image
                    // load.
                    String url = Utils.getImageUrl(mProduct.getId(), mProduct.getImageName());
                    m_ThumbnailImageLoader.DisplayImage(url, mIvProductImage, mPbImageLoading, R.drawable.iv_smaple_product);
                    break;
            }
        }
    };

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_remove:
                    // Clamps at 1: tapping remove at quantity 1 leaves it at 1 but still refreshes
                    // both views.
                    if (quantity > 1) {
                        quantity--;
                    }
                    mTvQuantity.setText(String.valueOf(quantity));
                    updateQuantityViewAndTotal();
                    break;

                case R.id.btn_add:
                    quantity++;
                    mTvQuantity.setText(String.valueOf(quantity));
                    updateQuantityViewAndTotal();
                    break;

                case R.id.btn_save:
                    // Save needs a price, then goes through the add-more / checkout dialog before
                    // anything is returned.
                    if (validate()) {
                        displayDialog();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        mDBHandler = new CalromexDatabaseHandler(this);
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

        m_tvTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        m_tvTitle.setText("Product Details");

        mPbImageLoading = (ProgressBar) findViewById(R.id.progressbar);
        // Requires extras on the launching intent; a missing "product_id" key reads as 0.
        mProductId = getIntent().getExtras().getInt("product_id");

        mIvProductImage = (ImageView) findViewById(R.id.iv_product_image);
        mTvProductDesc = (TextView) findViewById(R.id.tv_prodcut_desc);
        mEtProductPrice = (EditText) findViewById(R.id.et_price);
        mEtRemark = (EditText) findViewById(R.id.et_remark);
        mTvQuantity = (TextView) findViewById(R.id.tv_quantity);
        mTvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
        mBtnRemoveItem = (Button) findViewById(R.id.btn_remove);
        mBtnAddItem = (Button) findViewById(R.id.btn_add);
        m_tvProductName = (TextView) findViewById(R.id.tv_product_name);
        mBtnSave = (Button) findViewById(R.id.btn_save);

        mBtnRemoveItem.setOnClickListener(mOnClickListener);
        mBtnAddItem.setOnClickListener(mOnClickListener);
        mBtnSave.setOnClickListener(mOnClickListener);

        // Registered before the product loads so that filling the price field later also sets
        // mPrice.
        mEtProductPrice.addTextChangedListener(mWatcher);

        // check if network is available
        if (Utils.isNetworkAvailable(mContext)) {
            // Request product detail from server.
            requestProductDetail();
        } else {
            // Show product detail if network is not available.
            mProduct = mDBHandler.selectProductById(mProductId);
            // The product from the database is dereferenced directly, so a row for mProductId must
            // exist locally; this fills the same three fields as the network path in mHandler.
            m_tvProductName.setText("" + mProduct.getName());
            mEtProductPrice.setText("" + mProduct.getPrice());
            mTvProductDesc.setText("" + mProduct.getDescription());

            m_ThumbnailImageLoader = new ImageLoader(mContext);
            String url = Utils.getImageUrl(mProduct.getId(), mProduct.getImageName());
            m_ThumbnailImageLoader.DisplayImage(url, mIvProductImage, mPbImageLoading, R.drawable.iv_smaple_product);
        }
    }

    /**
     * Finishes a checkout that the login screen interrupted. Only when LoginActivity returns
     * RESULT_OK and the stored login flag is now true is the order returned with
     * RESULT_CODE_FINISHED. Otherwise the user stays here and can save again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CommonInfo.REQUEST_CODE_LOGIN:
                if (resultCode == Activity.RESULT_OK) {
                    if (CalroMexApp.m_sharedHelper.getLoginStatus()) {
                        Intent responseData = prepareIntent();
                        setResult(CommonInfo.RESULT_CODE_FINISHED, responseData);
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * Send request to get ptoduct detail.
     */
    private void requestProductDetail() {
        // mHandler is passed so the response can reach it under REQUEST_PRODUCT_DETAIL. The id is
        // appended as a path segment, so id 42 gives "/42".
        JSONParser mJsonParser = new JSONParser(this, mHandler);
        String queryString = "/" + mProductId;
        mJsonParser.GetData(CommonInfo.REQUEST_PRODUCT_DETAIL, queryString, true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
    }

    /**
     * Update quantity and total order amount.
     */
    private void updateQuantityViewAndTotal() {
        // Example: quantity 3 and price 2.5 give 7.5, shown as "$7.5". The arithmetic is in float,
        // so some prices show long decimals, such as 3 × 1.1 giving 3.3000002.
        mTotalsPrice = quantity * mPrice;
        mTvTotalPrice.setText("$" + mTotalsPrice);
    }

    /**
     * Show alert dialog when user tap on submit button.
     */
    private void displayDialog() {
        // "Yes" returns the line at once with RESULT_CODE_ADD_MORE so the caller can let the user
        // pick another product. "No" checks out: it returns RESULT_CODE_FINISHED when the user is
        // logged in, or else opens LoginActivity first and finishes later in onActivityResult.
        new AlertDialog.Builder(mContext)
                .setTitle("Add more products ?")
                .setMessage("Do you want to add more products ?")

                .setPositiveButton("Yes, Add more", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent data = prepareIntent();
                        setResult(CommonInfo.RESULT_CODE_ADD_MORE, data);
                        finish();
                        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                    }
                })
                .setNegativeButton("No, Checkout", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (CalroMexApp.m_sharedHelper.getLoginStatus()) {
                            Intent data = prepareIntent();
                            setResult(CommonInfo.RESULT_CODE_FINISHED, data);
                            finish();
                        } else {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            startActivityForResult(intent, CommonInfo.REQUEST_CODE_LOGIN);
                        }
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Check if Product price field is not empty.
     */
    private boolean validate() {
        // Only the parsed price is checked, so empty, unparsable, zero or negative input all fail
        // with a toast. Quantity needs no check because it never drops below 1.
        boolean isValid = false;
        if (mPrice <= 0) {
            Toast.makeText(mContext, "Please input Price", Toast.LENGTH_SHORT).show();
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Prepare Intent before submit order.
     */
    private Intent prepareIntent() {
        // Packs the current state into the "order" extra as JSON text. p_Price is the line total,
        // and p_name and prodimage come from mProduct, so this must run after a product has
        // loaded. A JSONException is only logged and leaves out the keys that follow it.
        Intent data = new Intent();
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("ProcutId", mProductId);
            mJsonObject.put("p_qty", quantity);
            mJsonObject.put("remark", mEtRemark.getText().toString());
            mJsonObject.put("p_Price", mTotalsPrice);
            mJsonObject.put("p_name", mProduct.getName());
            mJsonObject.put("prodimage", mProduct.getImageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        data.putExtra("order", mJsonObject.toString());
        return data;
    }
}
