/*
 * Shows one image full screen with a caption. The image comes from the "imageURL" extra when it is
 * present and non-empty; otherwise it comes from the static imageUri, which a caller must set
 * before starting this screen. The "title" extra becomes the screen title.
 */
package com.alridex.veda;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alridex.xavier_godawari.R;
import com.bumptech.glide.Glide;

/**
 * One attached image with its caption: the URL in "imageURL", or, when that is empty, the local
 * image the caller put in imageUri.
 */
public class AssignmentImageFullActivity extends AppCompatActivity {

    /**
     * Static, so the value outlives this activity and stays until a caller overwrites it. It is
     * read only when no URL extra is given.
     */
    public static Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_image_page);
        setTitle(getIntent().getStringExtra("title"));
        String url = getIntent().getStringExtra("imageURL");
        ImageView imageView = findViewById(R.id.fullImageView);
        if (url == null || url.isEmpty()) {
            Glide.with(this).load(imageUri).into(imageView);
        } else {
            Glide.with(this).load(url).into(imageView);
        }
        // The caption is read as any Serializable and shown through toString. A missing caption
        // shows as empty text.
        Object caption = getIntent().getSerializableExtra("imageCaption");
        ((TextView) findViewById(R.id.fullImageCaption)).setText(caption == null ? "" : caption.toString());
    }
}
