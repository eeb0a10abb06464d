package com.calromex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.calromex.database.CalromexDatabaseHandler;
import com.calromex.network.JSONParser;
import com.calromex.network.RestClientGet;
import com.calromex.view.CustomerListActivity;
import com.calromex.view.HomeActivity;
import com.calromex.view.PlaceOrderActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class OrderFlowTest extends AppTest {

    private static final String CHECKOUT = "[{\"ProcutId\":101,\"p_qty\":2,\"remark\":\"\",\"p_Price\":24.0,"
            + "\"p_name\":\"Whole Black Chicken\",\"prodimage\":\"product.png\"},{\"ProcutId\":103,\"p_qty\":1,"
            + "\"remark\":\"\",\"p_Price\":6.0,\"p_name\":\"Chicken Wings\",\"prodimage\":\"product.png\"}]";

    private CalromexDatabaseHandler db;

    @Before
    public void logInAsAnna() {
        logIn();
        db = new CalromexDatabaseHandler(app());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ListView listOf(Activity activity) {
        return activity.findViewById(R.id.listview);
    }

    private static void filter(Activity activity, String text) {
        ((TextView) activity.findViewById(R.id.et_filter)).setText(text);
    }

    private static HomeActivity openFromDrawer(int entry) {
        HomeActivity home = start(HomeActivity.class, intent(HomeActivity.class));
        home.findViewById(entry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static PlaceOrderActivity placeOrder() {
        return start(PlaceOrderActivity.class, intent(PlaceOrderActivity.class).putExtra("customerid", 502)
                .putExtra("customername", "John Carter").putExtra("checkout", CHECKOUT));
    }

    private static void assertOpensOrderView(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("vieworder", false));
    }

    @Test
    public void submitWithACheckedCustomerOpensPlaceOrder() {
        CustomerListActivity customers = start(CustomerListActivity.class,
                intent(CustomerListActivity.class).putExtra("checkout", CHECKOUT));
        waitUntil(() -> count(listOf(customers)) == 3);
        customers.findViewById(R.id.btn_submit).performClick();
        assertNull(shadowOf(customers).getNextStartedActivity());

        listOf(customers).performItemClick(null, 1, 0);
        assertEquals("502 John Carter", row(listOf(customers), 1));
        customers.findViewById(R.id.btn_submit).performClick();
        Intent place = shadowOf(customers).getNextStartedActivity();
        assertEquals(PlaceOrderActivity.class.getName(), place.getComponent().getClassName());
        assertEquals(502, place.getIntExtra("customerid", 0));
        assertEquals("John Carter", place.getStringExtra("customername"));
        assertEquals(CHECKOUT, place.getStringExtra("checkout"));
    }

    @Test
    public void placeOrderOnlineSendsItToTheServer() {
        PlaceOrderActivity place = placeOrder();
        assertEquals("Customer Id: 502", text(place, R.id.tv_customer_id));
        assertEquals("Total Price:30", text(place, R.id.tv_total_price));
        assertEquals("Items(s): 2", text(place, R.id.tv_items));
        assertEquals("Chicken Wings Qty: 1", row((ListView) place.findViewById(R.id.listview_product), 1));

        place.findViewById(R.id.btn_submit_order).performClick();
        waitUntil(place::isFinishing);
        assertOpensOrderView(place);
        String orders = RestClientGet.parseJSON(JSONParser.mServerUrl + "/orders/sales/1");
        assertTrue(orders.contains("\"CustomerID\":502,\"CustName\":\"John Carter\""));
    }

    @Test
    public void placeOrderOfflineQueuesTheOrderAndItsQuery() throws Exception {
        goOffline();
        // An afternoon order: the zone puts the local time at 14 o'clock.
        TimeZone zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 14 - utcHour)));
        String now;
        try {
            PlaceOrderActivity place = placeOrder();
            place.findViewById(R.id.btn_submit_order).performClick();
            now = new SimpleDateFormat("yyyy-MM-dd'T'HH").format(new Date());
            assertOpensOrderView(place);
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals(Arrays.asList("orderid=0&custid=502&remark=&prodid=101,103&qty=2,1&price=24,6&oitem=2"),
                db.selectUnsyncOrderForUpload());
        JSONObject queued = new JSONArray(db.selectUnsyncOrderData()).getJSONObject(0);
        assertEquals("John Carter", queued.getString("CustName"));
        assertEquals(30, queued.getInt("o_Price"));
        assertEquals(2, queued.getJSONArray("product").length());
        assertTrue(queued.getString("o_Date").startsWith(now + ":"));
    }

    @Test
    public void customersListFiltersByNameAndIsCached() {
        HomeActivity home = openFromDrawer(R.id.option_customers);
        waitUntil(() -> count(listOf(home)) == 3);
        assertEquals("Customers", text(home, R.id.toolbar_title));
        filter(home, "AL");
        waitUntil(() -> count(listOf(home)) == 1);
        assertEquals("503 Alice Nguyen", row(listOf(home), 0));
        filter(home, "carter");
        waitUntil(() -> row(listOf(home), 0).startsWith("502"));

        goOffline();
        HomeActivity offline = openFromDrawer(R.id.option_customers);
        assertEquals(3, count(listOf(offline)));
    }

    @Test
    public void ordersListShowsServerAndQueuedOrdersAndOpensDetails() throws Exception {
        db.insertUnsyncOrderData("{\"CustomerID\":503,\"CustName\":\"Alice Nguyen\",\"o_Item\":1,"
                + "\"o_Date\":\"2026-12-01T09:30:00\",\"o_Price\":3,\"product\":[]}", "orderid=0&custid=503");
        HomeActivity home = start(HomeActivity.class, intent(HomeActivity.class).putExtra("vieworder", true));
        waitUntil(() -> count(listOf(home)) >= 2);
        assertEquals("View Orders", text(home, R.id.toolbar_title));
        int all = count(listOf(home));
        assertEquals("Order Id:0 Customer Id:503 Order Date:Dec 01, 2026 Price: $3 Items(s): 1",
                row(listOf(home), all - 1));

        filter(home, "0");
        waitUntil(() -> count(listOf(home)) == 1);
        listOf(home).performItemClick(null, 0, 0);
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Alice Nguyen", new JSONObject(details.getStringExtra("detaildata")).getString("CustName"));

        goOffline();
        HomeActivity offline = start(HomeActivity.class, intent(HomeActivity.class).putExtra("vieworder", true));
        assertEquals(all, count(listOf(offline)));
    }

    @Test
    public void orderDetailsShowTheOrderAndItsProducts() throws Exception {
        JSONObject order = new JSONArray(RestClientGet.parseJSON(JSONParser.mServerUrl + "/orders/sales/2"))
                .getJSONObject(0);
        OrderDetailsActivity details = start(OrderDetailsActivity.class,
                intent(OrderDetailsActivity.class).putExtra("detaildata", order.toString()));
        assertEquals("Customer Id : 601", text(details, R.id.tv_customer_id));
        assertEquals("Customer Name : Peter Lim", text(details, R.id.tv_customer_name));
        assertEquals("Total Price : 15", text(details, R.id.tv_total_price));
        assertEquals("Item(s) : 1", text(details, R.id.tv_items));
        assertTrue(text(details, R.id.tv_order_date).startsWith("Order Date:"));
        assertEquals("Tiger Prawns Qty: 1", row((ListView) details.findViewById(R.id.listview_order), 0));
    }
}
