/*
 * Builds the profile screen as one list of mixed rows fed to RecycleViewProfileAdapter. onCreate
 * draws the profile stored under "studentProfileDetail" plus the user name at once, then, when
 * online, asks ProfileJson for a fresh one and draws that through the same showProfile. The
 * default preferences supply the stored profile, the toolbar color and the key and ids the request
 * sends.
 */
package com.alridex.veda.profile;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.helper.BaseAppCompatActivity;
import com.alridex.veda.interfaces.ProfileDataHolder;
import com.alridex.veda.json.ProfileJson;
import com.alridex.veda.model.ProfileDataModel;
import com.alridex.xavier_godawari.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The student's profile: the student's card, details and parents. It shows the profile stored at
 * login ("studentProfileDetail" + user) and then the one the server sends.
 */
public class ProfileActivity extends BaseAppCompatActivity {

    /**
     * Created in onCreate before the first showProfile call, which needs it.
     */
    private RecycleViewProfileAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String primaryColor = prefs.getString("primaryColor", "");
        setStatusBar(primaryColor);
        configureToolbar(findViewById(R.id.profileToolbar), getString(R.string.profile), primaryColor);
        RecyclerView recyclerView = findViewById(R.id.profileRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecycleViewProfileAdapter(this);
        recyclerView.setAdapter(adapter);
        // With no stored profile the default "{}" parses to an empty object: the card's fields
        // stay null, the three details are blank and no parent rows appear.
        showProfile(prefs.getString("studentProfileDetail" + prefs.getString("userName", ""), "{}"));
        // Offline, only the stored profile is shown and no request is made.
        if (new Utilities(this).hasInternetConnection()) {
            new ProfileJson().getUserProfileFromServer(prefs.getString("publicKey", ""),
                    prefs.getString("app_user_id", ""), prefs.getString("studentId", ""), new ProfileDataHolder() {
                        @Override
                        public void setProfileDataHolder(String modelProfileString, String message) {
                            showProfile(modelProfileString);
                        }

                        @Override
                        public void onStudentDisabled(String message) {
                            // A disabled student sees the server's message as a warning, and the
                            // stored profile stays on screen.
                            Utilities.CustomToast.show(message, Utilities.CustomToast.WARNING);
                        }
                    });
        }
    }

    /**
     * Turns a profile JSON object into display rows in order: the card, the personal details
     * heading, date of birth, gender, blood group, then a relation heading and a card for each
     * parent. Example: two parents give 1 + 1 + 3 + 2 × 2 = 9 rows.
     */
    private void showProfile(String profile) {
        JsonObject object = JsonParser.parseString(profile).getAsJsonObject();
        Gson gson = new Gson();
        List<Object> rows = new ArrayList<>();
        rows.add(gson.fromJson(object, ProfileViewModel.class));
        rows.add(getString(R.string.personalDetails));
        rows.add(new ProfileDataModel(getString(R.string.dateOfBirth), Utilities.formatToClientDate(text(object, "dob_ad"))));
        rows.add(new ProfileDataModel(getString(R.string.gender), text(object, "gender")));
        rows.add(new ProfileDataModel(getString(R.string.bloodGroup), text(object, "blood_group")));
        List<ParentsInfoModel> parents = object.has("parents") ? gson.fromJson(object.get("parents"),
                new TypeToken<List<ParentsInfoModel>>() {}.getType()) : new ArrayList<>();
        for (ParentsInfoModel parent : parents) {
            rows.add(parent.getRelation());
            rows.add(parent);
        }
        adapter.addData(rows);
    }

    /**
     * Returns the key's value as text, or "" when the key is absent, so a missing detail shows
     * blank.
     */
    private static String text(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : "";
    }
}
