/*
 * Stores the login flag and user id in a private SharedPreferences file through one Editor created
 * in the constructor and reused by every setter. Each setter commits synchronously, and the
 * getters fall back to false and 0 when nothing has been stored.
 */
package com.calromex;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SharedPreferenceHelper
{
	public static final int SORT_BY_CONTEXT			= 1;	
	public static final int SORT_BY_LOCATION		= 2;	
	
	private SharedPreferences m_pref;
	private Editor m_editor;
	
	public SharedPreferenceHelper(Context context, String strName)
	{
		m_pref= context.getSharedPreferences(strName, Activity.MODE_PRIVATE);
		m_editor= m_pref.edit();
	}
	public void setLoginStatus(boolean isLogin){
		m_editor.putBoolean("isLogin", isLogin);
		m_editor.commit();
	}
	public boolean getLoginStatus(){
		return m_pref.getBoolean("isLogin",false);
	}
	public void setUserId(int userID){
		m_editor.putInt("user_id",userID);
		m_editor.commit();
	}
	public int getUserId(){
		return m_pref.getInt("user_id",0);
	}
	
}
