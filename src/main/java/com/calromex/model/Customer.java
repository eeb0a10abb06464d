/*
 * Holds a customer's id and first and last names; FragmentCustomers joins the two names with one
 * space.
 */
package com.calromex.model;

/*****
 * Customer of a sales person
 *
 */
public class Customer {

	public int ID;
	public String firstName;
	public String lastName;

	public int getID() {
		return ID;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}
}
