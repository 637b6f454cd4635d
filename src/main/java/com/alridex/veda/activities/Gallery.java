/*
 * Finds the album whose id matches the extra among all the albums passed in, collects its photos
 * into three parallel lists and shows the thumbnails in a grid. A tap sends the full-size list,
 * the captions and the tapped position to FullImage. That position is valid in every list because
 * all three were filled in the same order.
 */
package com.alridex.veda.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.alridex.veda.adapter.GalleryImageAdapter;
import com.alridex.veda.model.Album;
import com.alridex.veda.model.GalleryModel;
import com.alridex.xavier_godawari.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One album's photos as a grid of thumbnails; a photo opens FullImage at it. Extras: the whole
 * album list ("galleryContent") and the id of the album to show ("albumId").
 */
public class Gallery extends AppCompatActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        List<Album> albums = (List<Album>) getIntent().getSerializableExtra("galleryContent");
        // The id arrives as an int but albums store it as a string, so it is converted before
        // comparing; without the extra it is "0".
        String albumId = String.valueOf(getIntent().getIntExtra("albumId", 0));
        ArrayList<String> thumbs = new ArrayList<>(), images = new ArrayList<>(), captions = new ArrayList<>();
        String name = "";
        // Every album is checked. If two share the id, their photos are appended together and the
        // title is the later one's; no match leaves the grid empty and the title blank.
        for (Album album : albums) {
            if (album.getId().equals(albumId)) {
                name = album.getName();
                for (GalleryModel photo : album.getGalleryModelList()) {
                    thumbs.add(photo.getImage_thumb());
                    images.add(photo.getImage());
                    captions.add(photo.getCaption());
                }
            }
        }
        Toolbar toolbar = findViewById(R.id.galleryToolbar);
        // Unlike the other screens, the colour here falls back to a fixed value when none is
        // stored.
        toolbar.setBackgroundColor(Color.parseColor(PreferenceManager.getDefaultSharedPreferences(this)
                .getString("primaryColor", "#1565C0")));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(name);

        GridView grid = findViewById(R.id.galleryGridView);
        grid.setAdapter(new GalleryImageAdapter(this, thumbs));
        grid.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, FullImage.class);
            intent.putExtra("imagePathList", images);
            intent.putExtra("imageCaptionList", captions);
            intent.putExtra("position", position);
            startActivity(intent);
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the gallery and returns to the previous screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
