package com.calromex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calromex.database.CalromexDatabaseHandler;
import com.calromex.view.HomeActivity;
import com.calromex.view.LoginActivity;
import com.calromex.view.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    private static LoginActivity submit(LoginActivity login, String email, String password) {
        ((TextView) login.findViewById(R.id.tv_email)).setText(email);
        ((TextView) login.findViewById(R.id.tv_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void loginFromTheDrawerShowsTheSalesEntries() {
        HomeActivity home = start(HomeActivity.class, intent(HomeActivity.class));
        TextView logout = home.findViewById(R.id.option_logout);
        assertEquals("Login", logout.getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.option_customers).getVisibility());

        logout.performClick();
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        LoginActivity login = submit(start(LoginActivity.class, request), "anna@calromex.test", "anna123");
        waitUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(CalroMexApp.m_sharedHelper.getLoginStatus());
        assertEquals(1, CalroMexApp.m_sharedHelper.getUserId());

        shadowOf(home).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals("Logout", logout.getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.option_customers).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.option_view_order).getVisibility());
    }

    @Test
    public void loginRejectsBadEmailEmptyPasswordAndWrongDetails() {
        LoginActivity login = start(LoginActivity.class, intent(LoginActivity.class));
        submit(login, "anna.calromex.test", "anna123");
        assertEquals("Please enter valid email", ShadowToast.getTextOfLatestToast());
        submit(login, "anna@calromex.test", "");
        assertEquals("Please enter password", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        submit(login, "anna@calromex.test", "ben123");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please enter valid login details", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(CalroMexApp.m_sharedHelper.getLoginStatus());
    }

    @Test
    public void logoutClearsLoginAndQueuedOrdersAndRestarts() throws Exception {
        logIn();
        CalromexDatabaseHandler db = new CalromexDatabaseHandler(app());
        db.insertUnsyncOrderData("{\"CustomerID\":501}", "orderid=0&custid=501");
        HomeActivity home = start(HomeActivity.class, intent(HomeActivity.class));

        home.findViewById(R.id.option_logout).performClick();
        assertFalse(CalroMexApp.m_sharedHelper.getLoginStatus());
        assertEquals("[]", db.selectUnsyncOrderData());
        assertTrue(home.isFinishing());
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
