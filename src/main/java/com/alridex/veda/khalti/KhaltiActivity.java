/*
 * Builds a sign-up address from the launch extras and opens it in whatever app handles
 * ACTION_VIEW. It then closes itself at once, so it never stays on the back stack.
 */
package com.alridex.veda.khalti;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alridex.veda.json.SchoolRequest;

/**
 * Khalti wallet sign-up: hands over to the school's sign-up page for its gateway sign-up key, for
 * this student, in the browser, and closes.
 */
public class KhaltiActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Uri.encode escapes the key so it stays one path segment, and appendQueryParameter
        // encodes each value; a missing extra becomes "".
        Uri page = Uri.parse(SchoolRequest.BASE_URL + "khaltiSignup/" + Uri.encode(extras.getString("signup_key", "")))
                .buildUpon()
                .appendQueryParameter("app_id", extras.getString("appId", ""))
                .appendQueryParameter("user_id", extras.getString("appUserId", ""))
                .appendQueryParameter("gateway", extras.getString("gateway", ""))
                .build();
        startActivity(new Intent(Intent.ACTION_VIEW, page));
        finish();
    }
}
