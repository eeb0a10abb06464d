/*
 * Creates, at process start, the SharedPreferenceHelper over the private "com.calromex"
 * preferences file that activities reach through the static m_sharedHelper field.
 */
package com.calromex;

import android.app.Application;

public class CalroMexApp extends Application {

    public static String userID;

    public static SharedPreferenceHelper m_sharedHelper;

    @Override
    public void onCreate() {
        super.onCreate();

        m_sharedHelper = new SharedPreferenceHelper(this, "com.calromex");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
