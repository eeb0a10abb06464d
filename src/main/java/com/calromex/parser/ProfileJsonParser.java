package com.calromex.parser;

import com.calromex.model.Profile;

import org.json.JSONObject;

public class ProfileJsonParser {

	/**
	 * Fills the given profile in place from the login reply. A reply without an ID leaves 0.
	 */
	public void parse(String response, Profile mProfile) {

		try {

			JSONObject json = new JSONObject(response);

			mProfile.ID = !json.isNull("ID") ? json.getInt("ID") : 0;

		} catch (Exception e) {
			e.printStackTrace();

		} catch (OutOfMemoryError e) {
			Runtime.getRuntime().gc();
		}
	}

}
