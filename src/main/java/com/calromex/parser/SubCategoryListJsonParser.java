/*
 * Parses a JSON array of subcategories into SubCategory objects, each with its ID, trimmed name
 * and parent category id, appended to the caller's list.
 */
package com.calromex.parser;

import com.calromex.model.SubCategory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubCategoryListJsonParser {

	public void parse(String response, ArrayList<SubCategory> mCategoryList) {

		try {

			JSONArray jsoArray = new JSONArray(response);
			final int arrayCount = jsoArray.length();

			for (int i = 0; i < arrayCount; i++) {
				JSONObject json = jsoArray.getJSONObject(i);

				SubCategory mSubCategory = new SubCategory();
				mSubCategory.ID = !json.isNull("ID") ? json.getInt("ID") : null;
				mSubCategory.name = !json.isNull("SubCategoryName") ? json
						.getString("SubCategoryName").trim() : null;
				// The parent link is read from the key CategoryID, with a capital D, which differs
				// from the CategoryId key the product parsers use.
				mSubCategory.mCategoryId = !json.isNull("CategoryID") ? json.getInt("CategoryID") : null;

				mCategoryList.add(mSubCategory);

			}

		} catch (Exception e) {
			e.printStackTrace();

		} catch (OutOfMemoryError e) {
			Runtime.getRuntime().gc();
		}
	}

}
