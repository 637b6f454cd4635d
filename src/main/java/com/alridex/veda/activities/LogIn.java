/*
 * Collects the credentials and posts them as the "login" request. On a "true" status the returned
 * student data goes to UserUtil; otherwise the server's message is shown.
 */
package com.alridex.veda.activities;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.alridex.veda.Utilities.UserUtil;
import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.json.SchoolRequest;
import com.alridex.xavier_godawari.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Username and password; the server's student JSON makes the student current.
 */
public class LogIn extends AppCompatActivity {

    private EditText etUsername;
    private EditText etPassword;
    private Button btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etUsername = findViewById(R.id.etUsername);
        etPassword = findViewById(R.id.etPassword);
        btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(v -> logIn());
    }

    private void logIn() {
        String username = etUsername.getText().toString().trim();
        // Only the username is trimmed, so spaces in the password are sent as typed; an empty
        // field stops before any request.
        String password = etPassword.getText().toString();
        if (username.isEmpty() || password.isEmpty()) {
            Utilities.CustomToast.show(getString(R.string.enterUsernameAndPassword), Utilities.CustomToast.WARNING);
            return;
        }
        // Disabled so a second tap cannot start another login while one is pending; each callback
        // enables it again.
        btnLogin.setEnabled(false);
        SchoolRequest.post("login", SchoolRequest.fields("username", username, "password", password), response -> {
            btnLogin.setEnabled(true);
            try {
                // The response must be an object with "status", and success also needs "data"
                // while failure needs "message"; a missing key leads to the parsing toast.
                JSONObject object = new JSONObject(response);
                if (object.getString("status").equals("true")) {
                    new UserUtil().setCurrentStudent(this, object.getString("data"), true);
                } else {
                    Utilities.CustomToast.show(object.getString("message"), Utilities.CustomToast.WARNING);
                }
            } catch (JSONException e) {
                Utilities.CustomToast.parsingErrorToast();
            }
        }, error -> {
            // A failed request, as opposed to a refused login, shows the network toast.
            btnLogin.setEnabled(true);
            Utilities.CustomToast.networkErrorToast();
        });
    }
}
