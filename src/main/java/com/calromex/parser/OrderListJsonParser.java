/*
 * Builds Order objects from a JSON array response, appending one per element to the caller's list.
 * Each order keeps its whole source object as text, plus a few fields read out of it for display
 * and lookup.
 */
package com.calromex.parser;

import com.calromex.model.Order;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parser class for order list view
 */
public class OrderListJsonParser {

    /**
     * We only take some fields in Json data
     */
    public void parse(String response, ArrayList<Order> mOrderList) {

        try {

            JSONArray jsoArray = new JSONArray(response);
            final int arrayCount = jsoArray.length();

            for (int i = 0; i < arrayCount; i++) {
                JSONObject json = jsoArray.getJSONObject(i);

                Order mOrder = new Order();

                // Get all data as original string
                mOrder.data = json.toString();

                // Parse some needed info
                mOrder.ID = !json.isNull("OrderID") ? json.getInt("OrderID")
                                : 0;
                // o_Date is kept as the raw string, and no date parsing happens here.
                mOrder.orderDate = !json.isNull("o_Date") ? json
                        .getString("o_Date") : null;
                mOrder.item = !json.isNull("o_Item") ? json.getInt("o_Item")
                        : null;
                mOrder.customerId = !json.isNull("CustomerID") ? json
                        .getInt("CustomerID") : null;
                // A null or missing o_Price becomes 0, as OrderID does above, while the other
                // fields fall back to null.
                mOrder.price = !json.isNull("o_Price") ? json.getInt("o_Price")
                        : 0;

                mOrderList.add(mOrder);

            }

        } catch (Exception e) {
            e.printStackTrace();

        } catch (OutOfMemoryError e) {
            Runtime.getRuntime().gc();
        }
    }

}
