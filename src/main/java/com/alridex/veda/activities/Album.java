/*
 * Shows the gallery as a grid of albums, read from a JSON string cached in the default shared
 * preferences under "galleryResponse". onCreate reads the theme colour first, because the status
 * bar, toolbar and refresh spinner all parse it, and then binds the views and renders the cache.
 * setGalleryData has getGalleryFromJson refill the shared mAlbumList, then shows either the grid
 * or the no-data placeholder. A swipe, or an empty cache at start, calls onRefresh: it fetches the
 * gallery, then the timeline, stores both and renders again. While the screen is resumed, local
 * broadcasts are shown as dialogs.
 */
package com.alridex.veda.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.adapter.AlbumAdapter;
import com.alridex.veda.helper.ColorGenerator;
import com.alridex.veda.interfaces.GalleryDataHolder;
import com.alridex.veda.interfaces.TimelineDataHolder;
import com.alridex.veda.json.BasicDataJson;
import com.alridex.veda.model.GalleryModel;
import com.alridex.xavier_godawari.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Album extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {


    /**
     * Shared by the parser, the adapter and the item click handler. It is cleared and refilled in
     * place on every parse, so the click handler always reads the albums from the latest parse.
     */
    final List<com.alridex.veda.model.Album> mAlbumList = new ArrayList<>();
    private RelativeLayout no_data_placeholder;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Toolbar toolbar;
    private GridView gridView;
    private String primaryColor;
    private SharedPreferences prefs;
    /**
     * Shows the broadcast's "title" and "message" extras in a dialog whose button only closes it.
     * The isFinishing check keeps a dialog from being attached to an activity that is already
     * closing.
     */
    protected BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context,
                              Intent intent) {
            if(!isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Album.this, R.style.CustomAlertDialog_Notification);
                builder.setTitle(intent.getStringExtra("title"));
                builder.setMessage(intent.getStringExtra("message"));
                builder.setPositiveButton(getResources().getString(R.string.dismiss),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                builder.create().show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_gallery);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.edit().apply();
        // Must run before setStatusBarColor, configureToolbar and setSwipeRefreshLayout, which all
        // pass primaryColor to Color.parseColor. That call throws IllegalArgumentException for a
        // string it cannot parse, so the stored value must be a colour such as "#3F51B5".
        getThemeColor();
        setStatusBarColor();
        // Views are looked up here, before setGalleryData and setSwipeRefreshLayout dereference
        // them.
        initializeViews();
        configureToolbar();
        setGalleryData();
        setSwipeRefreshLayout();
        initializeListeners();
        if (prefs.getString("galleryResponse", "").isEmpty()) {
            // Nothing cached yet: the gallery is fetched now and shown on arrival.
            onRefresh();
        }
    }

    private void setStatusBarColor() {
        Window window = this.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // ColorGenerator gives a darker variant of the primary colour as HSV components, and
            // HSVToColor turns them back into an int. setStatusBarColor exists from API 21
            // (Lollipop), so older devices keep the default status bar.
            window.setStatusBarColor(Color.HSVToColor(new ColorGenerator(Color.parseColor(primaryColor)).generateDarkColor()));
        }
    }

    /**
     * Parses the cache again on every call. An empty or unparseable cache makes the JSONArray
     * constructor throw; the exception is caught and leaves mAlbumList empty, so the placeholder
     * is shown instead of the grid.
     */
    private void setGalleryData() {
        String galleryContent = prefs.getString("galleryResponse", "");
        getGalleryFromJson(galleryContent);
        if (mAlbumList.isEmpty()) {
            mSwipeRefreshLayout.setVisibility(View.GONE);
            no_data_placeholder.setVisibility(View.VISIBLE);
            ImageView img = no_data_placeholder.findViewById(R.id.no_data_holder_iv);
            Glide.with(this).load(R.mipmap.no_images_placeholder).into(img);
            TextView noDataHeader = no_data_placeholder.findViewById(R.id.no_data_header);
            noDataHeader.setText("No Gallery");
            TextView noDataFooter = no_data_placeholder.findViewById(R.id.no_data_footer);
            noDataFooter.setText("Looks like you dont have anything in your gallery.");
        } else {
            no_data_placeholder.setVisibility(View.GONE);
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            // A new adapter is built on each render over the same list object, replacing the
            // previous one on the grid.
            AlbumAdapter adapter = new AlbumAdapter(getApplicationContext(), mAlbumList);

            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    Intent intent = new Intent(Album.this, Gallery.class);
                    // album_id arrives as a string. Integer.parseInt throws NumberFormatException
                    // if it is not numeric, so the server must send digits, for example "12"
                    // becomes 12.
                    int albumId = Integer.parseInt(mAlbumList.get(position).getId());
                    Bundle bundle = new Bundle();
                    // The whole album list is handed to Gallery along with the chosen id. The cast
                    // works because the field holds an ArrayList; each album and its GalleryModel
                    // list must also be serializable to fit in the Bundle.
                    bundle.putSerializable("galleryContent", (Serializable) mAlbumList);
                    bundle.putInt("albumId", albumId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
    }

    private void setSwipeRefreshLayout() {
        // White spinner disc with an arrow in the theme's primary colour.
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.parseColor("#FFFFFF"));
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor(primaryColor));
    }


    private void initializeListeners() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The receiver is also unregistered in onPause; both lifecycle points drop it once the
        // screen is no longer in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mNotificationReceiver);
    }

    @Override
    protected void onResume() {
        // Listens only for local broadcasts whose action is "1000". It is registered here and
        // removed in onPause, so notification dialogs appear only while this screen is in front.
        LocalBroadcastManager.getInstance(this).registerReceiver((mNotificationReceiver),
                new IntentFilter("1000")
        );
        super.onResume();
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mNotificationReceiver);
        super.onPause();
    }

    private void initializeViews() {
        toolbar = findViewById(R.id.albumToolbar);
        gridView = findViewById(R.id.gridView);
        mSwipeRefreshLayout = findViewById(R.id.albumSwipeRefresh);
        no_data_placeholder = findViewById(R.id.no_data_placeholder);

    }

    private void configureToolbar() {
        setSupportActionBar(toolbar);
        // The home button and the toolbar colour are set only when the support action bar was
        // installed.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle(getResources().getString(R.string.gallery));
            toolbar.setBackgroundColor(Color.parseColor(primaryColor));
        }
    }

    private void getThemeColor() {
        primaryColor = prefs.getString("primaryColor", "");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        switch (id) {
            // The Up arrow closes this activity and returns to the one below it; other items fall
            // through to the default handling.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Expects an array of objects with album_id, date, name, image and a content array whose
     * entries hold id, caption, image and image_thumb. Albums are added one by one, so a missing
     * key stops the loop and keeps the albums parsed before it. For example, with three albums
     * where the second lacks "name", the list ends up holding only the first.
     */
    private void getGalleryFromJson(String galleryResponse) {
        // Cleared first so repeated parses do not append duplicates.
        mAlbumList.clear();
        try {
            JSONArray albumArray = new JSONArray(galleryResponse);
            for (int i = 0; i < albumArray.length(); i++) {
                com.alridex.veda.model.Album album = new com.alridex.veda.model.Album();
                List<GalleryModel> content = new ArrayList<>();

                JSONObject object = albumArray.getJSONObject(i);
                String id = object.getString("album_id");
                String date = object.getString("date");
                String name = object.getString("name");
                String image = object.getString("image");
                JSONArray contentsArray = object.getJSONArray("content");
                for (int j = 0; j < contentsArray.length(); j++) {
                    JSONObject contentObject = contentsArray.getJSONObject(j);
                    GalleryModel galleryModel = new GalleryModel();
                    galleryModel.setId(contentObject.getString("id"));
                    galleryModel.setCaption(contentObject.getString("caption"));
                    galleryModel.setImage(contentObject.getString("image"));
                    galleryModel.setImage_thumb(contentObject.getString("image_thumb"));
                    content.add(galleryModel);
                }
                album.setId(id);
                album.setName(name);
                album.setDate(date);
                album.setImagePath(image);
                album.setGalleryModelList(content);
                mAlbumList.add(album);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Turns the spinner on explicitly, because onCreate also calls this method without any
        // swipe gesture.
        mSwipeRefreshLayout.setRefreshing(true);
        Utilities util= new Utilities(getApplicationContext());
        if (util.hasInternetConnection()) {
            // The timeline request starts only after the gallery response has arrived. Both
            // responses are then written in one editor, so the cached gallery and timeline are
            // replaced together.
            new BasicDataJson().galleryJsonRequest(new GalleryDataHolder() {
                @Override
                public void setGalleryDataHolder(final String galleryResponseData) {
                    BasicDataJson json = new BasicDataJson();
                    json.timelineJsonRequest(new TimelineDataHolder() {
                        @Override
                        public void setTimelineDataHolder(String timelineData) {
                            SharedPreferences.Editor editor;
                            editor = prefs.edit();
                            editor.putString("timelineResponse", timelineData);
                            editor.putString("galleryResponse", galleryResponseData);
                            editor.apply();
                            // setGalleryData reads the response just stored and shows the grid,
                            // or the placeholder when there are no albums.
                            setGalleryData();
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    });
                }
            });
        } else {
            // Offline: the spinner stays for two seconds, then a toast reports no connection and
            // the spinner stops. The cached gallery stays on screen unchanged.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(Album.this, getResources().getString(R.string.noInternetConnection), Toast.LENGTH_SHORT).show();
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }, 2000);
        }
    }
}
