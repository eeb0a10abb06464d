/*
 * Drives the catalog flow end to end against the server that AppTest starts. It covers the
 * category, sub category and product lists, first online and then offline from what the online
 * visit stored. It also covers product details building an order line, the ADD_MORE and FINISHED
 * results travelling back to HomeActivity's checkout, and the search filters reaching the result
 * screen. Each test starts its screens with intents it builds itself, and checks started intents
 * and results through Robolectric shadows instead of actually navigating.
 */
package com.calromex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calromex.database.CalromexDatabaseHandler;
import com.calromex.view.CustomerListActivity;
import com.calromex.view.HomeActivity;
import com.calromex.view.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class CatalogTest extends AppTest {

    private static ListView list(Activity activity) {
        // The home, sub category, listing and search result screens all use the same
        // listview_product id, so one helper serves all of them.
        return activity.findViewById(R.id.listview_product);
    }

    private static String title(Activity activity) {
        // Reads the toolbar_title text that the hosted screens write.
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void categoriesAreCachedForOffline() {
        ListView online = list(start(HomeActivity.class, intent(HomeActivity.class)));
        // Three categories must arrive online first; that visit stores them, and the offline start
        // below reads them.
        waitUntil(() -> count(online) == 3);
        goOffline();
        ListView offline = list(start(HomeActivity.class, intent(HomeActivity.class)));
        assertEquals(3, count(offline));
        assertEquals("Vegetables", row(offline, 2));
    }

    @Test
    public void categoryOpensItsSubCategoriesOnlineAndOffline() {
        HomeActivity home = start(HomeActivity.class, intent(HomeActivity.class));
        waitUntil(() -> count(list(home)) == 3);
        // Tapping the first category must start SubCategoryActivity for a result; the intent is
        // captured here rather than opened.
        list(home).performItemClick(null, 0, 0);
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(SubCategoryActivity.class.getName(), request.getComponent().getClassName());

        // Reusing the captured intent gives the sub category screen exactly the extras that the
        // home screen chose.
        SubCategoryActivity sub = start(SubCategoryActivity.class, request);
        waitUntil(() -> count(list(sub)) == 2);
        assertEquals("Chicken", title(sub));
        assertEquals("Whole Chicken", row(list(sub), 0));

        goOffline();
        // The same intent offline must give the same two rows from the database.
        SubCategoryActivity cached = start(SubCategoryActivity.class, request);
        assertEquals(2, count(list(cached)));
        assertEquals("Chicken Parts", row(list(cached), 1));
    }

    @Test
    public void subCategoryListsProductsAndTheTappedRowsImageOpensDetails() {
        // Category 1, sub category 12 and the name shown as the title are set here directly.
        Intent request = intent(ProductListingActivity.class).putExtra("cat_id", 1)
                .putExtra("sub_cat_id", 12).putExtra("sub_cat_name", "Chicken Parts");
        ProductListingActivity products = start(ProductListingActivity.class, request);
        waitUntil(() -> count(list(products)) == 2);
        assertEquals("Chicken Parts", title(products));
        assertEquals("Chicken Breast", row(list(products), 1));

        ImageView image = products.findViewById(R.id.iv_detail);
        // Tapping row 1, Chicken Breast, loads its image into iv_detail, and the wait covers that
        // load. Tapping the image must then start details for product 104.
        list(products).performItemClick(null, 1, 0);
        waitUntil(() -> image.getDrawable() != null);
        image.performClick();
        Intent details = shadowOf(products).getNextStartedActivityForResult().intent;
        assertEquals(104, details.getIntExtra("product_id", 0));

        // An order line coming back closes this screen and the sub category screen with it.
        Intent line = new Intent().putExtra("order", "{\"ProcutId\":104}");
        // Hands back ADD_MORE with an order line as if the details screen had returned it.
        shadowOf(products).receiveResult(details, CommonInfo.RESULT_CODE_ADD_MORE, line);
        assertTrue(products.isFinishing());
        // Only the passed-on result code is checked here, not the order extra.
        assertEquals(CommonInfo.RESULT_CODE_ADD_MORE, shadowOf(products).getResultCode());

        // Offline the screen must list only this inserted row, not the two products seen online.
        new CalromexDatabaseHandler(app()).insertProductData(103, 1, 12, "Chicken Wings", "", 6, "product.png", 2, 1, 2);
        goOffline();
        ListView cached = list(start(ProductListingActivity.class, request));
        assertEquals(1, count(cached));
        assertEquals("Chicken Wings", row(cached, 0));
    }

    @Test
    public void productDetailsBuildTheOrderLine() throws Exception {
        ProductDetailsActivity details = start(ProductDetailsActivity.class,
                intent(ProductDetailsActivity.class).putExtra("product_id", 101));
        TextView name = details.findViewById(R.id.tv_product_name);
        // The name appears once the product request completes, so a non-empty name marks the end
        // of loading.
        waitUntil(() -> name.getText().length() > 0);
        assertEquals("Whole Black Chicken", name.getText().toString());
        assertEquals("12", ((TextView) details.findViewById(R.id.et_price)).getText().toString());
        details.findViewById(R.id.btn_add).performClick();
        details.findViewById(R.id.btn_add).performClick();
        details.findViewById(R.id.btn_remove).performClick();
        assertEquals("2", ((TextView) details.findViewById(R.id.tv_quantity)).getText().toString());
        // Two adds and one remove give quantity 2, so the start is 1: 1+1+1-1 = 2. Then 2 times
        // the price of 12 shows as $24.0.
        assertEquals("$24.0", ((TextView) details.findViewById(R.id.tv_total_price)).getText().toString());

        details.findViewById(R.id.btn_save).performClick();
        // The save dialog's positive button ends the screen with ADD_MORE and the line as JSON
        // under order.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(CommonInfo.RESULT_CODE_ADD_MORE, shadowOf(details).getResultCode());
        JSONObject line = new JSONObject(shadowOf(details).getResultIntent().getStringExtra("order"));
        // The keys must match as spelled, including ProcutId.
        assertEquals(101, line.getInt("ProcutId"));
        assertEquals(2, line.getInt("p_qty"));
        // p_Price holds the line total, 24, not the unit price of 12.
        assertEquals(24, line.getInt("p_Price"));
        assertEquals("Whole Black Chicken", line.getString("p_name"));
    }

    @Test
    public void saveNeedsAPriceAndCheckoutNeedsALogin() {
        ProductDetailsActivity details = start(ProductDetailsActivity.class,
                intent(ProductDetailsActivity.class).putExtra("product_id", 101));
        TextView price = details.findViewById(R.id.et_price);
        waitUntil(() -> price.getText().length() > 0);
        // An empty price must block saving. A toast appears and no new dialog opens, which the
        // check compares by taking the latest dialog before and after.
        price.setText("");
        Dialog before = ShadowDialog.getLatestDialog();
        details.findViewById(R.id.btn_save).performClick();
        assertEquals("Please input Price", ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());

        price.setText("5");
        details.findViewById(R.id.btn_save).performClick();
        // With no login yet, the negative button starts LoginActivity for a result instead of
        // finishing.
        press(DialogInterface.BUTTON_NEGATIVE);
        Intent login = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        logIn();
        // After login returns RESULT_OK, the screen ends with FINISHED and closes.
        shadowOf(details).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals(CommonInfo.RESULT_CODE_FINISHED, shadowOf(details).getResultCode());
        assertTrue(details.isFinishing());
    }

    @Test
    public void checkoutFromTheCategoryScreenSendsAllLinesToCustomerSelection() throws Exception {
        HomeActivity home = start(HomeActivity.class, intent(HomeActivity.class));
        waitUntil(() -> count(list(home)) == 3);
        // Category row 1 is tapped twice, once for each result code.
        list(home).performItemClick(null, 1, 0);
        Intent sub = shadowOf(home).getNextStartedActivity();
        shadowOf(home).receiveResult(sub, CommonInfo.RESULT_CODE_ADD_MORE,
                new Intent().putExtra("order", "{\"ProcutId\":201}"));
        // ADD_MORE only collects the line, and no activity starts.
        assertNull(shadowOf(home).getNextStartedActivity());
        list(home).performItemClick(null, 1, 0);
        sub = shadowOf(home).getNextStartedActivity();
        shadowOf(home).receiveResult(sub, CommonInfo.RESULT_CODE_FINISHED,
                new Intent().putExtra("order", "{\"ProcutId\":202}"));
        // FINISHED adds its own line and then starts customer selection for checkout.
        Intent checkout = shadowOf(home).getNextStartedActivity();
        assertEquals(CustomerListActivity.class.getName(), checkout.getComponent().getClassName());
        JSONArray lines = new JSONArray(checkout.getStringExtra("checkout"));
        // Both lines go as one JSON array under checkout, in arrival order, so 202 sits at index
        // 1.
        assertEquals(2, lines.length());
        assertEquals(202, lines.getJSONObject(1).getInt("ProcutId"));
    }

    @Test
    public void searchAppliesTheFilterBarToTheProducts() {
        HomeActivity home = start(HomeActivity.class, intent(HomeActivity.class));
        waitUntil(() -> count(list(home)) == 3);
        shadowOf(Looper.getMainLooper()).idle();
        SearchView search = (SearchView) ((Toolbar) home.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        search.findViewById(android.support.v7.appcompat.R.id.search_button).performClick();
        // Expanding the search view must reveal filter_bar.
        assertEquals(View.VISIBLE, home.findViewById(R.id.filter_bar).getVisibility());
        ((RadioButton) home.findViewById(R.id.halal_halal)).setChecked(true);
        ((RadioButton) home.findViewById(R.id.fresh_frozen)).setChecked(true);
        // The user types into the search field, which holds the focus (Robolectric tracks it apart).
        shadowOf(home).setCurrentFocus(search.findViewById(android.support.v7.appcompat.R.id.search_src_text));
        // Submitting starts the result screen with the chosen filters: halal 1, fresh 2, and brand
        // -1 with no brand choice made.
        search.setQuery("chicken", true);

        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(1, request.getIntExtra("halal", 0));
        assertEquals(-1, request.getIntExtra("brand", 0));
        assertEquals(2, request.getIntExtra("fresh", 0));
        ProductSearchResultActivity result = start(ProductSearchResultActivity.class, request);
        waitUntil(() -> count(list(result)) == 1);
        assertEquals("Whole Corn-fed Chicken", row(list(result), 0));
        // Products found online are saved locally, checked here by looking up id 301.
        assertNotNull(new CalromexDatabaseHandler(app()).selectProductById(301).getName());

        // The screen goes while the product list is still on its way: its dialog goes with it.
        List<Runnable> requests = new ArrayList<>();
        // Collecting the AsyncTasks instead of running them keeps the product request pending
        // while the screen is destroyed.
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        ActivityController<ProductSearchResultActivity> leaving =
                Robolectric.buildActivity(ProductSearchResultActivity.class, request).setup();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // Destroying the screen must dismiss the progress dialog it showed for the pending
        // request.
        leaving.pause().stop().destroy();
        assertFalse(wait.isShowing());
        // The held tasks run only after destroy, then the idle delivers their replies to the
        // destroyed screen; any exception there fails the test.
        requests.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();

        goOffline();
        // With halal reset to -1, the offline search for wing must find Chicken Wings in the
        // database.
        request.putExtra("query", "wing").putExtra("halal", -1);
        assertEquals("Chicken Wings", row(list(start(ProductSearchResultActivity.class, request)), 0));
    }
}
