/*
 * Shows a customer list fragment in selection mode so the user can pick one customer for an order
 * being checked out. The checkout data arrives as a string extra and is passed on unchanged to
 * PlaceOrderActivity when submit is pressed, together with the chosen customer's id and name. Back
 * navigation from the toolbar or the device uses a slide animation.
 */
package com.calromex.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calromex.R;
import com.calromex.view.fragment.FragmentCustomers;

public class CustomerListActivity extends AppCompatActivity {

	private Toolbar mToolbar = null;
	private TextView m_tvTitle = null;
	private String mStrCheckoutArray = null;

	private FragmentCustomers mCustomerFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_customer_list);

		// Setup toolbar
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		// The built-in title is hidden because the layout's own toolbar_title view shows the text
		// instead.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		m_tvTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
		m_tvTitle.setText("Select Customer Id");

		// Get checkout array
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			// Stays null if no extras were given, and null is then forwarded as the checkout
			// extra.
			mStrCheckoutArray = mBundle.getString("checkout");
		}

		// Button listener: submit
		Button btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CustomerListActivity.this,
						PlaceOrderActivity.class);

				// Get checked customer id and name first
				int customerId = mCustomerFragment.getCustomerId();
				String customerName = mCustomerFragment.getCustomerName();

				// Submit only moves on when getCustomerId does not return -1, and any other press
				// is ignored.
				if (customerId != -1) {
					intent.putExtra("customerid", customerId);
					intent.putExtra("customername", customerName);
					intent.putExtra("checkout", mStrCheckoutArray);
					startActivity(intent);
					overridePendingTransition(R.anim.enter_from_right,
							R.anim.exit_to_left);
				}
			}
		});

		// Replace fragment
		replaceFragment();
	}

	/**
	 * Creates the fragment and keeps it in mCustomerFragment, which the submit listener reads, so
	 * this must run before submit can be pressed.
	 */
	private void replaceFragment() {
		mCustomerFragment = new FragmentCustomers();

		// Set arguments
		Bundle bundle = new Bundle();
		bundle.putBoolean("selection", true);
		mCustomerFragment.setArguments(bundle);

		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction()
				.replace(R.id.fragment_content, mCustomerFragment).commit();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
	}

}
