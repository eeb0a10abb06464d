/*
 * Holds a sub category's id and name, together with the id of the Category it belongs to.
 */
package com.calromex.model;

/*****
 * Sub category of one Category
 *
 */
public class SubCategory {

	public int ID;
	public String name;
	public int mCategoryId;

	public int getID() {
		return ID;
	}

	public String getName() {
		return name;
	}

	public int getmCategoryId() {
		return mCategoryId;
	}
}
