package com.calromex.model;

/*****
 * Order of the order list; data keeps the order's whole JSON
 *
 */
public class Order {

	public String data;
	public int ID;
	public String orderDate;
	public int item;
	public int customerId;
	public int price;

	public int getID() {
		return ID;
	}

	public int getCustomerId() {
		return customerId;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public int getItem() {
		return item;
	}

	public int getPrice() {
		return price;
	}
}
