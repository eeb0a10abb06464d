/*
 * Shows a login form, checks its email and password, and sends them as a login request whose reply
 * arrives on mHandler. A parsed profile with a nonzero ID stores the login flag and user id in the
 * shared helper and finishes with RESULT_OK for the caller. Clicks on the sign-up and
 * forgot-password views reach onClick, which acts only on the login button.
 */
package com.calromex.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calromex.CalroMexApp;
import com.calromex.CommonInfo;
import com.calromex.R;
import com.calromex.model.Profile;
import com.calromex.network.JSONParser;
import com.calromex.parser.ProfileJsonParser;
import com.calromex.utils.Utils;

public class LoginActivity extends Activity implements View.OnClickListener {
    private Context mContext = null;
    private TextView tvSignUp = null;
    private Button tvLogin = null;
    private TextView tv_Email = null;
    private TextView tv_Password = null;
    private TextView tv_forgotPassword = null;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        mContext = this;
        tv_Email = (TextView) findViewById(R.id.tv_email);
        tv_Password = (TextView) findViewById(R.id.tv_password);
        tvSignUp = (TextView) findViewById(R.id.tv_signup);
        tvSignUp.setOnClickListener(this);
        tvLogin = (Button) findViewById(R.id.btn_login);
        tvLogin.setOnClickListener(this);
        tv_forgotPassword = (TextView) findViewById(R.id.tv_forgot_password);
        tv_forgotPassword.setOnClickListener(this);
    }

    /**
     * Both values are passed through Uri.encode, so characters such as "&" or "=" in a password
     * become escapes ("a&b" becomes "a%26b") instead of splitting the query.
     */
    private void requestLogin() {
        JSONParser mJsonParser = new JSONParser(mContext, mHandler);
        String queryString = "user=" + Uri.encode(tv_Email.getText().toString()) + "&pass="
            + Uri.encode(tv_Password.getText().toString());
        mJsonParser.GetData(CommonInfo.REQUEST_LOGIN, queryString, true);
    }

    /**
     * Replaced with a fresh profile on each login reply.
     */
    Profile mProfile = null;
    Handler mHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case CommonInfo.REQUEST_LOGIN: // login response
                    ProfileJsonParser mParser = new ProfileJsonParser();
                    mProfile = new Profile();
                    mParser.parse((String) msg.obj, mProfile);
                    // An ID of 0 after parsing counts as a failed login and keeps the user on this
                    // screen.
                    if (mProfile != null && mProfile.ID != 0) {
                        CalroMexApp.m_sharedHelper.setLoginStatus(true);
                        CalroMexApp.m_sharedHelper.setUserId(mProfile.ID);
                        // HomeActivity reads this result under REQUEST_CODE_LOGIN to show the
                        // logged-in drawer entries.
                        LoginActivity.this.setResult(Activity.RESULT_OK);
                        LoginActivity.this.finish();
                    } else {
                        Toast.makeText(mContext, "Please enter valid login details", Toast.LENGTH_SHORT).show();
                    }
                    break;

            }

        }
    };

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // The email is checked first with Utils.isValidEmail, then the password for being
                // non-empty; the first failing check shows its toast and no request is sent.
                if (tv_Email.getText().toString() != null && Utils.isValidEmail(tv_Email.getText().toString())) {
                    if (tv_Password.getText().toString() != null && !tv_Password.getText().toString().equals("")) {
                        requestLogin();
                    } else {
                        Toast.makeText(mContext, "Please enter password", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "Please enter valid email", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
