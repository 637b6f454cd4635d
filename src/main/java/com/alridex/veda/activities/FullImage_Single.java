/*
 * Shows one image and its caption, using the same page layout that FullImage uses for each page.
 */
package com.alridex.veda.activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alridex.xavier_godawari.R;
import com.bumptech.glide.Glide;

/**
 * One image (a URL or a local path) with its caption.
 */
public class FullImage_Single extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_image_page);
        Glide.with(this).load(getIntent().getStringExtra("imageURL")).into((ImageView) findViewById(R.id.fullImageView));
        // Any serializable value is accepted and shown through toString; an absent extra shows
        // nothing.
        Object caption = getIntent().getSerializableExtra("imageCaption");
        ((TextView) findViewById(R.id.fullImageCaption)).setText(caption == null ? "" : caption.toString());
    }
}
