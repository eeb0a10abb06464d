/*
 * Opens calromex.db at schema version 1 and creates all six tables when the file is first made;
 * CalromexDatabaseHandler constructs a new instance for each connection it opens.
 */
package com.calromex.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens calromex.db. Every table except product_table keeps its payload as one JSON text column
 * named data or order_data.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * SQLiteOpenHelper calls onCreate only for a new file, and calls onUpgrade only when this
	 * number exceeds the version stored in an existing file.
	 */
	private static final int SIPPO_DB_VERSION_NUMBER = 1;

	private static final String CREATE_CATEGORY_TABLE = "CREATE TABLE IF NOT EXISTS category_table(id INTEGER PRIMARY KEY,data TEXT)";
	private static final String CREATE_SUB_CATEGORY_TABLE = "CREATE TABLE IF NOT EXISTS sub_category_table(id INTEGER PRIMARY KEY,data TEXT)";
	/**
	 * product_table is the one table with typed columns, matching the KEY_ constants in
	 * CalromexDatabaseHandler; it also has a data column.
	 */
	private static final String CREATE_PRODUCT_TABLE = "CREATE TABLE IF NOT EXISTS product_table(id INTEGER PRIMARY KEY,category_id INTEGER,sub_category_id INTEGER,product_name TEXT,description TEXT,price INTEGER,image TEXT,halal INTEGER,brand INTEGER,fresh INTEGER,data TEXT)";
	private static final String CREATE_CUSTOMERS_TABLE = "CREATE TABLE IF NOT EXISTS customers_table(id INTEGER PRIMARY KEY,data TEXT)";
	private static final String CREATE_ORDER_TABLE = "CREATE TABLE IF NOT EXISTS orders_table(id INTEGER PRIMARY KEY,data TEXT)";
	public static final String CREATE_SYNC_ORDER_TABLE = "CREATE TABLE IF NOT EXISTS sync_orders_table(id INTEGER PRIMARY KEY,order_data TEXT,query_string TEXT)";

	private static final String DB_NAME = "calromex.db";

	public DatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public DatabaseHelper(Context mContext) {
		this(mContext, DB_NAME, null, SIPPO_DB_VERSION_NUMBER);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_CATEGORY_TABLE);
		db.execSQL(CREATE_SUB_CATEGORY_TABLE);
		db.execSQL(CREATE_PRODUCT_TABLE);
		db.execSQL(CREATE_CUSTOMERS_TABLE);
		db.execSQL(CREATE_ORDER_TABLE);
		db.execSQL(CREATE_SYNC_ORDER_TABLE);

	}

	/**
	 * Left empty, so raising the version number leaves existing tables unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
