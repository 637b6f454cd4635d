/*
 * Makes a first-time user choose a new password. The new and confirm fields must match and be
 * non-empty. The "changePassword" request then sends the password as "new_password", and the
 * server's message is always shown. Only a status of "true" opens the Dashboard and closes this
 * screen.
 */
package com.alridex.veda.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.json.SchoolRequest;
import com.alridex.xavier_godawari.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A first login must choose a new password before the dashboard opens.
 */
public class ChangePasswordFirstTime extends AppCompatActivity {

    private EditText etNewPassword;
    private EditText etConfirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        etNewPassword = findViewById(R.id.etNewPassword);
        etConfirmPassword = findViewById(R.id.etConfirmPassword);
        findViewById(R.id.btnChangePassword).setOnClickListener(v -> changePassword());
    }

    private void changePassword() {
        String password = etNewPassword.getText().toString();
        // An empty password or a mismatch sends no request. Both cases show the same "do not
        // match" warning.
        if (password.isEmpty() || !password.equals(etConfirmPassword.getText().toString())) {
            Utilities.CustomToast.show(getString(R.string.passwordsDoNotMatch), Utilities.CustomToast.WARNING);
            return;
        }
        SchoolRequest.post("changePassword", SchoolRequest.fields("new_password", password), response -> {
            try {
                JSONObject object = new JSONObject(response);
                // The message is shown before the status is checked, so a failure message also
                // appears, as a short toast.
                Utilities.CustomToast.show(object.getString("message"), Utilities.CustomToast.SUCCESS);
                if (object.getString("status").equals("true")) {
                    Intent intent = new Intent(this, Dashboard.class);
                    // FLAG_ACTIVITY_CLEAR_TOP removes activities stacked above an existing
                    // Dashboard instance.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // Finishing here keeps Back from returning to the password form.
                    finish();
                }
            } catch (JSONException e) {
                // This is reached when the answer is not JSON or lacks "message" or "status".
                Utilities.CustomToast.parsingErrorToast();
            }
        }, error -> Utilities.CustomToast.networkErrorToast());
    }
}
