/*
 * Stores data fetched as JSON strings in the local SQLite file opened by DatabaseHelper:
 * categories, sub-categories, customers and orders, along with a structured product table and a
 * queue of orders waiting for upload. The category, sub-category, customer and order tables are
 * replaced wholesale. Each of their insert methods deletes every row and writes one new row, and
 * selectData reads back the data column of the last row. Products are written row by row after
 * clearProductData and read back as Product objects, filtered by sub-category, by id, or by a name
 * search with optional flags. Unsynced orders are appended by insertUnsyncOrderData, read back by
 * the two select methods that follow it, and removed all together by clearUnsyncData.
 */
package com.calromex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calromex.model.Product;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps calromex.db. Most methods open their own connection and close it before returning, so no
 * handle is shared between calls.
 */
public class CalromexDatabaseHandler {

    private static final String TAG = CalromexDatabaseHandler.class.getSimpleName();

    /*****************
     * DB Table NAME
     **********************/
    public static final String CATEGORY_TABLE = "category_table";
    public static final String SUB_CATEGORY_TABLE = "sub_category_table";
    public static final String PRODUCT_TABLE = "product_table";
    public static final String CUSTOMERS_TABLE = "customers_table";
    public static final String ORDER_TABLE = "orders_table";
    public static final String SYNC_ORDER_TABLE = "sync_orders_table";

    /*****************
     * Common Filed in DB
     **********************/
    public final static String KEY_ID = "id";
    public final static String KEY_DATA = "data";

    /***** Product Table Field *****/
    public static final String KEY_CATEGORY_ID = "category_id";
    public static final String KEY_SUB_CATEGORY_ID = "sub_category_id";
    public static final String KEY_PRODUCT_NAME = "product_name";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_PRICE = "price";
    public static final String KEY_IMAGE = "image";
    public static final String KEY_HALAL = "halal";
    public static final String KEY_BRAND = "brand";
    public static final String KEY_FRESH = "fresh";

    /***** ORDERS_TABLE Field *****/
    public static final String KEY_CUSTOMER_ID = "customer_id";
    public static final String KEY_CUSTOMER_NAME = "customer_name";
    public static final String KEY_ORDER_DATA = "order_data";
    public static final String KEY_ITEMS_COUNT = "items_count";
    public static final String KEY_TIMESTAMP = "timestamp";
    public static final String KEY_QUERY_STRING = "query_string";


    /**
     * Static, so every construction through the public constructor replaces the context used by
     * all instances, including the singleton returned by getInstance.
     */
    private static Context mContext = null;

    /*****************
     * constructor
     *
     * @param context
     *********************/
    public CalromexDatabaseHandler(Context context) {
        this.mContext = context;
    }


    /*********************
     * Singleton
     ***********************/
    private static CalromexDatabaseHandler mDBHandler = null;

    /**
     * Lazily creates one shared handler; the context passed on the first call is the one stored,
     * and later calls return the same instance whatever context they pass.
     */
    public static CalromexDatabaseHandler getInstance(Context mContext) {
        if (mDBHandler == null)
            mDBHandler = new CalromexDatabaseHandler(mContext);
        return mDBHandler;
    }

    /**
     * Builds a new DatabaseHelper on each call and returns its readable or writable database; the
     * caller owns the returned handle, which is why each public method closes it before returning.
     */
    private SQLiteDatabase getDBConnection(boolean isReadable) {
        SQLiteDatabase calromexDB = null;
        if (isReadable) {
            calromexDB = new DatabaseHelper(mContext).getReadableDatabase();
        } else {
            calromexDB = new DatabaseHelper(mContext).getWritableDatabase();
        }
        return calromexDB;
    }

    public boolean insertCategoryData(String jsonString) {
        boolean isInserted = false;
        SQLiteDatabase calromexDB = getDBConnection(false);
        // Clearing the table first keeps it at one row, so selectData, which returns the last
        // row's data, reads exactly this payload.
        long deleteVal = calromexDB.delete(CATEGORY_TABLE, null, null);
        if (deleteVal >= 0)
            Log.i(TAG, "deleted");

        ContentValues values = new ContentValues();
        values.put(KEY_DATA, jsonString);

        long retVal = calromexDB.insert(CATEGORY_TABLE, null, values);
        calromexDB.close();
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, so a
        // non-negative value means the row was written.
        if (retVal >= 0) {
            isInserted = true;
        }
        return isInserted;
    }

    /**
     * Replaces the sub-category payload with the same delete-then-insert steps as
     * insertCategoryData.
     */
    public boolean insertSubCategoryData(String jsonString) {
        boolean isInserted = false;
        SQLiteDatabase calromexDB = getDBConnection(false);
        long deleteVal = calromexDB.delete(SUB_CATEGORY_TABLE, null, null);
        if (deleteVal >= 0)
            Log.i(TAG, "deleted");

        ContentValues values = new ContentValues();
        values.put(KEY_DATA, jsonString);

        long retVal = calromexDB.insert(SUB_CATEGORY_TABLE, null, values);
        calromexDB.close();
        if (retVal >= 0) {
            isInserted = true;
        }
        return isInserted;
    }

    /**
     * Replaces the customer payload with the same delete-then-insert steps as insertCategoryData.
     */
    public boolean insertCustomersData(String jsonString) {
        boolean isInserted = false;
        SQLiteDatabase calromexDB = getDBConnection(false);
        long deleteVal = calromexDB.delete(CUSTOMERS_TABLE, null, null);
        if (deleteVal >= 0)
            Log.i(TAG, "deleted");

        ContentValues values = new ContentValues();
        values.put(KEY_DATA, jsonString);

        long retVal = calromexDB.insert(CUSTOMERS_TABLE, null, values);
        calromexDB.close();
        if (retVal >= 0) {
            isInserted = true;
        }
        return isInserted;
    }


    /**
     * Empties product_table before a fresh batch of insertProductData calls; delete returns a row
     * count, so an already empty table still yields 0 and a true result.
     */
    public boolean clearProductData() {
        boolean isInserted = false;
        SQLiteDatabase calromexDB = getDBConnection(false);
        long deleteVal = calromexDB.delete(PRODUCT_TABLE, null, null);
        if (deleteVal >= 0)
            Log.i(TAG, "deleted");
        calromexDB.close();

        if (deleteVal >= 0) {
            isInserted = true;
        }
        return isInserted;
    }

    /**
     * Writes one product with the caller's id as primary key; an id already present makes insert
     * return -1 and this method return false, so the table is cleared before a reload. The data
     * column is left unset.
     */
    public boolean insertProductData(int id, int categoryId, int subCategoryId, String productName,
                                     String description, int price, String image, int halal, int brand, int fresh) {

        SQLiteDatabase calromexDB = getDBConnection(false);

        ContentValues values = new ContentValues();
        values.put(KEY_ID, id);
        values.put(KEY_CATEGORY_ID, categoryId);
        values.put(KEY_SUB_CATEGORY_ID, subCategoryId);
        values.put(KEY_PRODUCT_NAME, productName);
        values.put(KEY_DESCRIPTION, description);
        values.put(KEY_PRICE, price);
        values.put(KEY_IMAGE, image);
        values.put(KEY_HALAL, halal);
        values.put(KEY_BRAND, brand);
        values.put(KEY_FRESH, fresh);

        long retVal = calromexDB.insert(PRODUCT_TABLE, null, values);
        calromexDB.close();
        if (retVal >= 0) {
            return true;
        }
        return false;
    }

    /**
     * Replaces the order payload with the same delete-then-insert steps as insertCategoryData.
     */
    public boolean insertOrderData(String jsonString) {
        boolean isInserted = false;
        SQLiteDatabase calromexDB = getDBConnection(false);
        long deleteVal = calromexDB.delete(ORDER_TABLE, null, null);
        if (deleteVal >= 0)
            Log.i(TAG, "deleted");

        ContentValues values = new ContentValues();
        values.put(KEY_DATA, jsonString);

        long retVal = calromexDB.insert(ORDER_TABLE, null, values);
        calromexDB.close();
        if (retVal >= 0) {
            isInserted = true;
        }
        return isInserted;
    }


    /**
     * Appends a row instead of replacing, so orders accumulate until clearUnsyncData; order_data
     * holds the JSON order and query_string the text later returned by selectUnsyncOrderForUpload.
     */
    public boolean insertUnsyncOrderData(String jsonString, String queryString) {
        SQLiteDatabase calromexDB = getDBConnection(false);

        ContentValues values = new ContentValues();
        values.put(KEY_ORDER_DATA, jsonString);
        values.put(KEY_QUERY_STRING, queryString);

        long retVal = calromexDB.insert(SYNC_ORDER_TABLE, null, values);
        calromexDB.close();

        if (retVal >= 0) {
            return true;
        }
        return false;


    }

    /**
     * Parses each queued order_data value into a JSONObject and collects them into one JSON array
     * string. For example, two queued orders give "[{...},{...}]" and an empty queue gives "[]". A
     * stored value that is not a JSON object makes the JSONObject constructor throw JSONException
     * to the caller.
     */
    public String selectUnsyncOrderData() throws JSONException {
        SQLiteDatabase calromexDB = getDBConnection(false);
        JSONObject mOrderJsonObject;
        JSONArray mArray = new JSONArray();

        Cursor cursor = calromexDB.query(SYNC_ORDER_TABLE, null, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                String mOrderDataFromDB = cursor.getString(cursor.getColumnIndex(KEY_ORDER_DATA));
                mOrderJsonObject = new JSONObject(mOrderDataFromDB);
                mArray.put(mOrderJsonObject);
            } while (cursor.moveToNext());
        }

        if (cursor != null && !cursor.isClosed())
            cursor.close();

        calromexDB.close();
        return mArray.toString();
    }


    /**
     * Returns the query_string of every queued order, one list entry per row; an empty queue gives
     * an empty list.
     */
    public ArrayList<String> selectUnsyncOrderForUpload() {
        SQLiteDatabase calromexDB = getDBConnection(false);
        ArrayList<String> mQueryList = new ArrayList<String>();

        Cursor cursor = calromexDB.query(SYNC_ORDER_TABLE, null, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                String mQueryString = cursor.getString(cursor.getColumnIndex(KEY_QUERY_STRING));
                mQueryList.add(mQueryString);
            } while (cursor.moveToNext());
        }

        if (cursor != null && !cursor.isClosed())
            cursor.close();

        calromexDB.close();
        return mQueryList;
    }


    /**
     * Removes every queued row in one delete, including rows added after the last read by
     * selectUnsyncOrderForUpload.
     */
    public boolean clearUnsyncData() {
        boolean isInserted = false;
        SQLiteDatabase calromexDB = getDBConnection(false);
        long deleteVal = calromexDB.delete(SYNC_ORDER_TABLE, null, null);
        if (deleteVal >= 0)
            Log.i(TAG, SYNC_ORDER_TABLE + "deleted");
        calromexDB.close();

        if (deleteVal >= 0) {
            isInserted = true;
        }
        return isInserted;


    }


    public String selectCategoryData() {
        return selectData(CATEGORY_TABLE);
    }

    public String selectSubCategoryData() {
        return selectData(SUB_CATEGORY_TABLE);
    }

    public String selectProductData() {
        return selectData(PRODUCT_TABLE);
    }

    public String selectOrderData() {
        return selectData(ORDER_TABLE);
    }

    public String selectCustomerData() {
        return selectData(CUSTOMERS_TABLE);
    }

    /**
     * Reads only the data column and overwrites jsonData at each step through the rows, so it
     * returns the last row's value; since the insert methods keep one row, that value is the
     * stored payload. An empty table returns null.
     */
    private String selectData(String tableName) {
        SQLiteDatabase calromexDB = getDBConnection(false);
        String jsonData = null;
        Cursor cursor = calromexDB.query(tableName, new String[]{KEY_DATA},
                null, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                jsonData = cursor.getString(0);
            } while (cursor.moveToNext());
        }

        if (cursor != null && !cursor.isClosed())
            cursor.close();

        calromexDB.close();
        return jsonData;
    }

    /**
     * Matches sub_category_id through a bound argument and maps each matching row's columns onto a
     * new Product; no match gives an empty list.
     */
    public ArrayList<Product> selectProductListBySubCategory(int subCategoryId) {
        SQLiteDatabase calromexDB = getDBConnection(false);
        ArrayList<Product> productList = new ArrayList<Product>();

        Cursor cursor = calromexDB.query(PRODUCT_TABLE, null, KEY_SUB_CATEGORY_ID + "= ?", new String[]{String.valueOf(subCategoryId)}, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                Product product = new Product();
                product.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                product.setCategoryId(cursor.getInt(cursor.getColumnIndex(KEY_CATEGORY_ID)));
                product.setSubCategoryId(cursor.getInt(cursor.getColumnIndex(KEY_SUB_CATEGORY_ID)));
                product.setPrice(cursor.getInt(cursor.getColumnIndex(KEY_PRICE)));
                product.setName(cursor.getString(cursor.getColumnIndex(KEY_PRODUCT_NAME)));
                product.setDescription(cursor.getString(cursor.getColumnIndex(KEY_DESCRIPTION)));
                product.setImageName(cursor.getString(cursor.getColumnIndex(KEY_IMAGE)));
                product.setHalal(cursor.getInt(cursor.getColumnIndex(KEY_HALAL)));
                product.setBrand(cursor.getInt(cursor.getColumnIndex(KEY_BRAND)));
                product.setFresh(cursor.getInt(cursor.getColumnIndex(KEY_FRESH)));
                productList.add(product);

            } while (cursor.moveToNext());
        }

        if (cursor != null && !cursor.isClosed())
            cursor.close();

        calromexDB.close();
        return productList;
    }

    /**
     * Returns a Product even when no row has this id, in which case it carries whatever values a
     * fresh Product holds. Because id is the primary key, the loop runs at most once.
     */
    public Product selectProductById(int productId) {
        SQLiteDatabase calromexDB = getDBConnection(false);
        Product product = new Product();

        Cursor cursor = calromexDB.query(PRODUCT_TABLE, null, KEY_ID + "= ?", new String[]{String.valueOf(productId)}, null, null, null);

        if (cursor.moveToFirst()) {

            do {
                product.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                product.setCategoryId(cursor.getInt(cursor.getColumnIndex(KEY_CATEGORY_ID)));
                product.setSubCategoryId(cursor.getInt(cursor.getColumnIndex(KEY_SUB_CATEGORY_ID)));
                product.setPrice(cursor.getInt(cursor.getColumnIndex(KEY_PRICE)));
                product.setName(cursor.getString(cursor.getColumnIndex(KEY_PRODUCT_NAME)));
                product.setDescription(cursor.getString(cursor.getColumnIndex(KEY_DESCRIPTION)));
                product.setImageName(cursor.getString(cursor.getColumnIndex(KEY_IMAGE)));
                product.setHalal(cursor.getInt(cursor.getColumnIndex(KEY_HALAL)));
                product.setBrand(cursor.getInt(cursor.getColumnIndex(KEY_BRAND)));
                product.setFresh(cursor.getInt(cursor.getColumnIndex(KEY_FRESH)));
            } while (cursor.moveToNext());
        }

        if (cursor != null && !cursor.isClosed())
            cursor.close();

        calromexDB.close();
        return product;
    }

    /**
     * A flag value of -1 means no filter on that column, and any other value adds an equality
     * test; the name search matches anywhere in product_name.
     */
    public ArrayList<Product> selectAllProduct(String queryString, int halalValue, int brandValue, int freshValue) {
        SQLiteDatabase calromexDB = getDBConnection(false);

        String having = "", halalString = "", brandString = "", freshString = "";

        if (halalValue != -1)
            halalString = KEY_HALAL + "=" + halalValue;

        if (brandValue != -1)
            brandString = KEY_BRAND + "=" + brandValue;

        if (freshValue != -1)
            freshString = KEY_FRESH + "=" + freshValue;

        if (!halalString.equals(""))
            having = " and " + halalString;

        if (!brandString.equals(""))
            having += " and " + brandString;

        if (!freshString.equals(""))
            having += " and " + freshString;

        // Every clause begins with " and ", so cutting the first four characters leaves one
        // leading space before the first column test. For example, halal 1, brand -1 and fresh 0
        // give " and halal=1 and fresh=0". That becomes " halal=1 and fresh=0", and the final
        // where is "product_name LIKE ? and  halal=1 and fresh=0".
        if (having.length() > 0)
            having = having.substring(4, having.length());
        else
            having = null;

        // the search text is passed as a bound argument
        String where = KEY_PRODUCT_NAME + " LIKE ?";
        if (having != null)
            where += " and " + having;

        Log.i(TAG, "where " + where);
        ArrayList<Product> productList = new ArrayList<Product>();

        // Wrapping the text in % makes LIKE match it as a substring; an empty queryString gives
        // "%%", which matches every non-null name.
        Cursor cursor = calromexDB.query(PRODUCT_TABLE, null, where, new String[]{"%" + queryString + "%"}, null, null, null);

        if (cursor.moveToFirst()) {

            do {
                Product product = new Product();
                product.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                product.setCategoryId(cursor.getInt(cursor.getColumnIndex(KEY_CATEGORY_ID)));
                product.setSubCategoryId(cursor.getInt(cursor.getColumnIndex(KEY_SUB_CATEGORY_ID)));
                product.setPrice(cursor.getInt(cursor.getColumnIndex(KEY_PRICE)));
                product.setName(cursor.getString(cursor.getColumnIndex(KEY_PRODUCT_NAME)));
                product.setDescription(cursor.getString(cursor.getColumnIndex(KEY_DESCRIPTION)));
                product.setImageName(cursor.getString(cursor.getColumnIndex(KEY_IMAGE)));
                product.setHalal(cursor.getInt(cursor.getColumnIndex(KEY_HALAL)));
                product.setBrand(cursor.getInt(cursor.getColumnIndex(KEY_BRAND)));
                product.setFresh(cursor.getInt(cursor.getColumnIndex(KEY_FRESH)));
                productList.add(product);

            } while (cursor.moveToNext());
        }

        if (cursor != null && !cursor.isClosed())
            cursor.close();

        calromexDB.close();

        return productList;

    }


}
