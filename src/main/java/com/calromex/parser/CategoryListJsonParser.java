/*
 * Turns a JSON array text into Category objects, appending one per element, in array order, to the
 * list the caller passes in.
 */
package com.calromex.parser;

import com.calromex.model.Category;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryListJsonParser {

	public void parse(String response, ArrayList<Category> mCategoryList) {

		try {

			JSONArray jsoArray = new JSONArray(response);
			final int arrayCount = jsoArray.length();

			for (int i = 0; i < arrayCount; i++) {
				JSONObject json = jsoArray.getJSONObject(i);

				Category mCategory = new Category();
				mCategory.ID = !json.isNull("ID") ? json.getInt("ID") : null;
				mCategory.name = !json.isNull("CategoryName") ? json
						.getString("CategoryName") : null;

				mCategoryList.add(mCategory);

			}

		} catch (Exception e) {
			// Errors are printed, not thrown, so categories added before a bad element stay in the
			// list and the rest are skipped.
			e.printStackTrace();

		} catch (OutOfMemoryError e) {
			Runtime.getRuntime().gc();
		}
	}

}
