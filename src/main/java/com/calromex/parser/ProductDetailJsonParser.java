/*
 * Fills one existing Product in place from a JSON object response, copying its ids, trimmed name
 * and description, image name, price, and the halal, brand and fresh values. Nothing is returned,
 * and on a parse error the product keeps whatever fields were set before the failure.
 */
package com.calromex.parser;

import com.calromex.model.Product;

import org.json.JSONObject;

public class ProductDetailJsonParser {

	public void parse(String response, Product mProduct) {

		try {

			JSONObject json = new JSONObject(response);

			mProduct.ID = !json.isNull("ID") ? json.getInt("ID") : null;
			mProduct.categoryId = !json.isNull("CategoryId") ? json
					.getInt("CategoryId") : null;
			mProduct.subCategoryId = !json.isNull("S_CategoryId") ? json
					.getInt("S_CategoryId") : null;
			mProduct.name = !json.isNull("ProductName") ? json.getString(
					"ProductName").trim() : null;
			mProduct.description = !json.isNull("Description") ? json
					.getString("Description").trim() : null;
			mProduct.imageName = !json.isNull("Image") ? json
					.getString("Image") : null;
			mProduct.price = !json.isNull("Price") ? json.getInt("Price")
					: null;
			
			// isNull counts a missing key as null, so each absent field gets null.
			mProduct.halal = !json.isNull("halal") ? json
					.getInt("halal") : null;
			mProduct.brand = !json.isNull("brand") ? json
					.getInt("brand") : null;
			mProduct.fresh = !json.isNull("fresh") ? json
					.getInt("fresh") : null;
			

		} catch (Exception e) {
			e.printStackTrace();

		} catch (OutOfMemoryError e) {
			Runtime.getRuntime().gc();
		}
	}

}
