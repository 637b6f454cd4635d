/*
 * Reuses FullImage by copying the homework photo list into the extra it reads before its onCreate
 * runs; captions stay blank.
 */
package com.alridex.veda.activities;

import android.os.Bundle;

/**
 * A homework item's photos (extra "PhotosOfHomework", their URLs), one page each, from the first.
 */
public class HomeworkFullImage extends FullImage {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("imagePathList", getIntent().getStringArrayListExtra("PhotosOfHomework"));
        super.onCreate(savedInstanceState);
    }
}
