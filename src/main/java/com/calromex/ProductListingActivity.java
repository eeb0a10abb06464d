/*
 * Reuses SubCategoryActivity's toolbar, back handling and argument passing, and swaps in
 * FragmentProductListings as the hosted screen.
 */
package com.calromex;

import android.support.v4.app.Fragment;

import com.calromex.view.fragment.FragmentProductListings;

/**
 * Hosts FragmentProductListings the way SubCategoryActivity hosts FragmentSubCategory.
 */
public class ProductListingActivity extends SubCategoryActivity {

    @Override
    protected Fragment createFragment() {
        return new FragmentProductListings();
    }
}
