/*
 * Plain holder of a category's id and name, with read accessors.
 */
package com.calromex.model;

/*****
 * Product category
 *
 */
public class Category {

	public int ID;
	public String name;

	public int getID() {
		return ID;
	}

	public String getName() {
		return name;
	}
}
