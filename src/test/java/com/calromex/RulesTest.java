package com.calromex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calromex.adapter.CustomerListAdapter;
import com.calromex.adapter.OrderListAdapter;
import com.calromex.database.CalromexDatabaseHandler;
import com.calromex.model.Category;
import com.calromex.model.Customer;
import com.calromex.model.Order;
import com.calromex.model.Product;
import com.calromex.model.Profile;
import com.calromex.model.SubCategory;
import com.calromex.parser.CategoryListJsonParser;
import com.calromex.parser.CustomerListJsonParser;
import com.calromex.parser.OrderListJsonParser;
import com.calromex.parser.ProductDetailJsonParser;
import com.calromex.parser.ProductListJsonParser;
import com.calromex.parser.ProfileJsonParser;
import com.calromex.parser.SubCategoryListJsonParser;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** The rules the jobs rest on: parsers, the database handler's tables and search, list filters. */
public class RulesTest extends AppTest {

    @Test
    public void listParsersKeepWhatParsedBeforeABadEntry() {
        ArrayList<Category> categories = new ArrayList<>();
        new CategoryListJsonParser().parse("[{\"ID\":1,\"CategoryName\":\"A\"},7,{\"ID\":3}]", categories);
        assertEquals(1, categories.size());
        new CategoryListJsonParser().parse("not json", categories);
        new CategoryListJsonParser().parse(null, categories);
        assertEquals(1, categories.size());

        ArrayList<Product> products = new ArrayList<>();
        String fields = "\"CategoryId\":1,\"S_CategoryId\":2,\"ProductName\":\"P\",\"halal\":1,\"brand\":1,\"fresh\":1";
        new ProductListJsonParser().parse("[{\"ID\":1,\"Price\":\"7\"," + fields + "},{\"ID\":2,\"Price\":\"n/a\","
                + fields + "},{\"ID\":3,\"Price\":1," + fields + "}]", products);
        assertEquals(1, products.size());
        assertEquals(7, products.get(0).getPrice());

        ArrayList<Customer> customers = new ArrayList<>();
        new CustomerListJsonParser().parse("[{\"ID\":5,\"FirstName\":\" Ana \",\"LastName\":null}]", customers);
        assertEquals("Ana", customers.get(0).getFirstName());
        assertNull(customers.get(0).getLastName());

        ArrayList<SubCategory> subs = new ArrayList<>();
        new SubCategoryListJsonParser().parse("[{\"ID\":11,\"SubCategoryName\":\"W \",\"CategoryID\":4}]", subs);
        assertEquals(4, subs.get(0).getmCategoryId());
        assertEquals("W", subs.get(0).getName());
    }

    @Test
    public void fieldParsersFallBackOnMissingKeys() {
        ArrayList<Order> orders = new ArrayList<>();
        String json = "{\"o_Item\":2,\"CustomerID\":9,\"o_Date\":\"2026-01-02T03:04:05\"}";
        new OrderListJsonParser().parse("[" + json + "]", orders);
        assertEquals(0, orders.get(0).getID());
        assertEquals(0, orders.get(0).getPrice());
        assertEquals(json, orders.get(0).data);

        Profile profile = new Profile();
        new ProfileJsonParser().parse("{\"Name\":\"x\"}", profile);
        assertEquals(0, profile.ID);
        new ProfileJsonParser().parse(null, profile);
        assertEquals(0, profile.ID);
        new ProfileJsonParser().parse("{\"ID\":7}", profile);
        assertEquals(7, profile.ID);

        Product product = new Product();
        product.setPrice(5);
        new ProductDetailJsonParser().parse("{\"ID\":4,\"CategoryId\":1,\"S_CategoryId\":2,\"ProductName\":\" P \","
                + "\"Description\":\" new \",\"Price\":\"x\"}", product);
        assertEquals("P", product.getName());
        assertEquals("new", product.getDescription());
        assertEquals(5, product.getPrice());
    }

    private static String names(ArrayList<Product> products) {
        StringBuilder sb = new StringBuilder();
        for (Product p : products) {
            sb.append(p.getId()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void productSearchCombinesNameAndFilters() {
        CalromexDatabaseHandler db = new CalromexDatabaseHandler(app());
        db.insertProductData(1, 1, 1, "Whole Chicken", "", 9, "a", 1, 1, 1);
        db.insertProductData(2, 1, 1, "Chicken Wings", "", 6, "a", 2, 1, 2);
        db.insertProductData(3, 1, 2, "Prawns", "", 15, "a", 1, 2, 2);
        assertFalse(db.insertProductData(3, 1, 2, "Again", "", 1, "a", 1, 1, 1));

        assertEquals("1 2 3", names(db.selectAllProduct("", -1, -1, -1)));
        assertEquals("1 2", names(db.selectAllProduct("CHICK", -1, -1, -1)));
        assertEquals("1 3", names(db.selectAllProduct("", 1, -1, -1)));
        assertEquals("3", names(db.selectAllProduct("", 1, 2, 2)));
        assertEquals("2", names(db.selectAllProduct("chicken", -1, 1, 2)));
        assertEquals("", names(db.selectAllProduct("%'", -1, -1, -1)));
        assertEquals("1 2", names(db.selectProductListBySubCategory(1)));

        assertTrue(db.clearProductData());
        assertEquals("", names(db.selectAllProduct("", -1, -1, -1)));
    }

    @Test
    public void cacheTablesKeepOnlyTheLatestReplyAndQueueKeepsEveryOrder() throws Exception {
        CalromexDatabaseHandler db = new CalromexDatabaseHandler(app());
        assertNull(db.selectCategoryData());
        db.insertCategoryData("[1]");
        db.insertCategoryData("[2]");
        assertEquals("[2]", db.selectCategoryData());
        db.insertOrderData("[3]");
        db.insertOrderData("[4]");
        assertEquals("[4]", db.selectOrderData());

        assertEquals("[]", db.selectUnsyncOrderData());
        db.insertUnsyncOrderData("{\"a\":1}", "q1");
        db.insertUnsyncOrderData("{\"a\":2}", "q2");
        assertEquals(Arrays.asList("q1", "q2"), db.selectUnsyncOrderForUpload());
        assertEquals("[{\"a\":1},{\"a\":2}]", db.selectUnsyncOrderData());
        db.clearUnsyncData();
        assertTrue(db.selectUnsyncOrderForUpload().isEmpty());
    }

    private static Customer customer(int id, String first, String last) {
        Customer c = new Customer();
        c.ID = id;
        c.firstName = first;
        c.lastName = last;
        return c;
    }

    private static Order order(int id, int customerId) {
        Order o = new Order();
        o.ID = id;
        o.customerId = customerId;
        return o;
    }

    @Test
    public void listFiltersMatchNamesLooselyAndIdsExactly() {
        CustomerListAdapter customers = new CustomerListAdapter(app(), R.layout.list_customers, new ArrayList<>(
                Arrays.asList(customer(1, "Alice", "Ng"), customer(2, "Sam", "Salas"), customer(3, "Bo", "Lee"))));
        customers.getFilter().filter("AL");
        waitUntil(() -> customers.getCount() == 2);
        assertEquals("Salas", customers.getItem(1).getLastName());
        customers.getFilter().filter("");
        waitUntil(() -> customers.getCount() == 3);

        OrderListAdapter orders = new OrderListAdapter(app(), R.layout.list_item_order, new ArrayList<>(
                Arrays.asList(order(12, 5), order(120, 6), order(7, 12))));
        orders.getFilter().filter("12");
        waitUntil(() -> orders.getCount() == 2);
        assertEquals(7, orders.getItem(1).getID());
    }
}
