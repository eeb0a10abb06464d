/*
 * Holds one product's catalog data: ids tying it to its category and sub category, display text,
 * an image file name, an int price and three int codes, halal, brand and fresh. Every field is
 * public and also has a getter and a setter, and getId and setId work on the ID field. The codes
 * are ints rather than booleans, and the search intent carries values such as 1, 2 and -1 for
 * them.
 */
package com.calromex.model;

/*****
 * Product
 *
 */
public class Product {

	public int ID;
	public int categoryId;
	public int subCategoryId;
	public String name;
	public String description;
	public String imageName;
	public int price;
	public int halal;
	public int brand;
	public int fresh;

	public int getId() {
		return ID;
	}

	public void setId(int ID) {
		this.ID = ID;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public int getSubCategoryId() {
		return subCategoryId;
	}

	public void setSubCategoryId(int subCategoryId) {
		this.subCategoryId = subCategoryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getHalal() {
		return halal;
	}

	public void setHalal(int halal) {
		this.halal = halal;
	}

	public int getBrand() {
		return brand;
	}

	public void setBrand(int brand) {
		this.brand = brand;
	}

	public int getFresh() {
		return fresh;
	}

	public void setFresh(int fresh) {
		this.fresh = fresh;
	}
}
