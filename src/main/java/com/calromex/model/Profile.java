package com.calromex.model;

/*****
 * User Profile
 * 
 *
 */
public class Profile {

	public int ID;

}
