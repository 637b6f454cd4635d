/*
 * Draws the stored answer as soon as the view is built, then, when online and logged in, posts for
 * a fresh one that onNotifications stores and redraws. Every preference key ends with the user
 * name read once in onCreateView, so each student keeps separate notifications and flags. The
 * new-row count always compares the answer shown with the one last seen.
 */
package com.alridex.veda.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.veda.Utilities.EqualSpacingRecyclerViewItemDecorationLinearLayout;
import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.adapter.NotificationRecycler_Adapter;
import com.alridex.veda.json.SchoolRequest;
import com.alridex.veda.model.Notification;
import com.alridex.xavier_godawari.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The dashboard's second tab: the student's notifications, newest first. The last answer is kept
 * in "notificationResponse" + user; an answer that differs from the one last seen on this tab
 * ("oldNotificationResponse" + user, which Dashboard writes when the tab opens) sets
 * "unreadNotification" + user, unless the tab is the one showing.
 */
public class NotificationFragmentV2 extends Fragment {

    private SharedPreferences prefs;
    private String userName;
    private NotificationRecycler_Adapter adapter;
    private RecyclerView recyclerView;
    private View placeholder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        userName = prefs.getString("userName", "");
        recyclerView = view.findViewById(R.id.notificationRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new EqualSpacingRecyclerViewItemDecorationLinearLayout());
        adapter = new NotificationRecycler_Adapter(requireActivity(), new ArrayList<>());
        recyclerView.setAdapter(adapter);
        placeholder = view.findViewById(R.id.no_data_placeholder);
        ((TextView) placeholder.findViewById(R.id.no_data_header)).setText("No Notifications");
        ((TextView) placeholder.findViewById(R.id.no_data_footer)).setText("The school has not sent you anything yet.");
        // Counting against the last seen answer keeps rows that arrived while the tab was away
        // outlined as new.
        String oldResponse = prefs.getString("oldNotificationResponse" + userName, "");
        showNotifications(prefs.getString("notificationResponse" + userName, ""), oldResponse);
        // The request goes out only for a student whose per-user "loggedIn" flag is set.
        if (new Utilities(requireContext()).hasInternetConnection() && prefs.getBoolean("loggedIn" + userName, false)) {
            SchoolRequest.post("notifications", SchoolRequest.fields("public_key", prefs.getString("publicKey", "")),
                    this::onNotifications, error -> error.printStackTrace());
        }
        return view;
    }

    private void onNotifications(String response) {
        // Reread at reply time because the value may have changed since onCreateView; it is taken
        // before the edit below, so the redraw still counts against the previous answer.
        String oldResponse = prefs.getString("oldNotificationResponse" + userName, "");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("notificationResponse" + userName, response);
        // While the tab is resumed the fresh answer counts as seen at once and no unread flag is
        // set; otherwise the flag is raised only when the answer differs. This method never clears
        // the flag.
        if (isResumed()) {
            editor.putString("oldNotificationResponse" + userName, response);
        } else if (!response.equals(oldResponse)) {
            editor.putBoolean("unreadNotification" + userName, true);
        }
        editor.apply();
        // Preferences are written even when the view has been destroyed, so the next visit starts
        // from this answer.
        if (getView() != null) {
            showNotifications(response, oldResponse);
        }
    }

    /** The rows beyond those of the last answer seen are outlined as new. */
    private void showNotifications(String response, String oldResponse) {
        List<Notification> notifications = parse(response);
        // With 5 rows in the last seen answer and 8 now, 3 rows are new; if rows were removed, say
        // 8 before and 6 now, max clamps the count to 0. The count is set before the rows are
        // handed over.
        adapter.newNotificationCount(Math.max(0, notifications.size() - parse(oldResponse).size()));
        adapter.addData(notifications);
        recyclerView.setVisibility(notifications.isEmpty() ? View.GONE : View.VISIBLE);
        placeholder.setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * An unparsable answer, a non-"true" status or a missing "message" array gives an empty list,
     * so callers can take its size without a null check.
     */
    private static List<Notification> parse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.getString("status").equals("true")) {
                return new Gson().fromJson(object.getJSONArray("message").toString(),
                        new TypeToken<List<Notification>>() {}.getType());
            }
        } catch (JSONException e) {
            Utilities.showDebug("notifications", response);
        }
        return new ArrayList<>();
    }
}
