/*
 * Parses a JSON array of products into Product objects appended to the caller's list, reading the
 * same keys in the same way as the single-product detail parser.
 */
package com.calromex.parser;

import com.calromex.model.Product;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductListJsonParser {

	public void parse(String response, ArrayList<Product> mProductList) {

		try {

			JSONArray jsoArray = new JSONArray(response);
			final int arrayCount = jsoArray.length();

			for (int i = 0; i < arrayCount; i++) {
				JSONObject json = jsoArray.getJSONObject(i);

				Product mProduct = new Product();
				mProduct.ID = !json.isNull("ID") ? json.getInt("ID") : null;
				mProduct.categoryId = !json.isNull("CategoryId") ? json
						.getInt("CategoryId") : null;
				mProduct.subCategoryId = !json.isNull("S_CategoryId") ? json
						.getInt("S_CategoryId") : null;
				mProduct.name = !json.isNull("ProductName") ? json.getString(
						"ProductName").trim() : null;
				mProduct.description = !json.isNull("Description") ? json
						.getString("Description").trim() : null;
				// The image name is kept untrimmed, unlike the name and description above.
				mProduct.imageName = !json.isNull("Image") ? json
						.getString("Image") : null;
				mProduct.price = !json.isNull("Price") ? json.getInt("Price")
						: null;
				mProduct.halal = !json.isNull("halal") ? json
						.getInt("halal") : null;
				mProduct.brand = !json.isNull("brand") ? json
						.getInt("brand") : null;
				mProduct.fresh = !json.isNull("fresh") ? json
						.getInt("fresh") : null;

				// Each product is added only after all its fields are read, so a failure inside an
				// element leaves that element out of the list.
				mProductList.add(mProduct);

			}

		} catch (Exception e) {
			// Errors stop the loop without being thrown, so the caller sees only the products
			// parsed so far.
			e.printStackTrace();

		} catch (OutOfMemoryError e) {
			Runtime.getRuntime().gc();
		}
	}

}
