/*
 * Reads a JSON array of customers into Customer objects appended to the caller's list, keeping
 * each element's ID and its first and last names.
 */
package com.calromex.parser;

import com.calromex.model.Customer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerListJsonParser {

    public void parse(String response , ArrayList<Customer> mCustomerList) {

        try {

            JSONArray jsoArray = new JSONArray(response);
            final int arrayCount = jsoArray.length();

            for (int i = 0; i < arrayCount; i++) {
                JSONObject json = jsoArray.getJSONObject(i);

                Customer mCustomer = new Customer();
                mCustomer.ID = !json.isNull("ID") ? json.getInt("ID") : null;
                // isNull is also true for a missing key, so an absent name stays null, while a
                // present name has its surrounding whitespace trimmed.
                mCustomer.firstName= !json.isNull("FirstName") ? json.getString("FirstName").trim() : null;
                mCustomer.lastName = !json.isNull("LastName") ? json.getString("LastName").trim() : null;

                mCustomerList.add(mCustomer);

            }


        } catch (Exception e) {
            e.printStackTrace();

        } catch (OutOfMemoryError e) {
            // An out-of-memory error only leads to a garbage collection request, and the partly
            // filled list is left as it is.
            Runtime.getRuntime().gc();
        }
    }

}
