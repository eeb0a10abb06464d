/*
 * Base class for Robolectric tests. Before the first test class runs, it starts BackendStub with
 * port 0 and stores the string that start returns in the calromex.server system property. It then
 * offers helpers to launch activities, pump the main looper until requests on other threads
 * finish, cut the network, mark a user as logged in, and read list rows as text.
 */
package com.calromex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.BackendStub;

/** Runs the app under Robolectric against the back-end stand-in, which starts once per JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startBackend() throws IOException {
        // Skips the start when the property is already set, whether by an earlier test class in
        // the same JVM or from outside, so only one server runs.
        if (System.getProperty("calromex.server") == null) {
            System.setProperty("calromex.server", new BackendStub(Paths.get("stubs")).start(0));
        }
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives the activity through create, start, resume and visible before returning it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static Intent intent(Class<?> type) {
        return new Intent(app(), type);
    }

    /** Runs the main looper until the condition holds, while requests run on their own threads. */
    protected static void waitUntil(BooleanSupplier done) {
        // Fifteen seconds in all. Each pass runs every pending main-looper task, then sleeps 20 ms
        // so worker threads can progress.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void goOffline() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    protected static void logIn() {
        CalroMexApp.m_sharedHelper.setLoginStatus(true);
        // Screens send this user id, 1, in their request paths.
        CalroMexApp.m_sharedHelper.setUserId(1);
    }

    /** The texts of a list row as the adapter draws it, joined by spaces. */
    protected static String row(ListView list, int position) {
        // getView with a null convertView inflates a fresh row. trim drops the trailing space that
        // each TextView adds, so "Whole " and "Chicken " give "Whole Chicken".
        return texts(list.getAdapter().getView(position, null, list)).trim();
    }

    protected static int count(ListView list) {
        return list.getAdapter().getCount();
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            // Buttons and EditTexts are TextViews too, so their text also ends up in the row
            // string.
            return ((TextView) view).getText() + " ";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
