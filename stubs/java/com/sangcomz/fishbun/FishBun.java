/*
 * Stand-in for the FishBun image picker (its 0.x API is served by no registry now). It hands on
 * to the system's picker and returns the picked images as FishBun does.
 */
package com.sangcomz.fishbun;

import android.app.Activity;

import com.sangcomz.fishbun.adapter.image.impl.GlideAdapter;

public class FishBun {

    /** The request code the picked images come back under. */
    public static final int ALBUM_REQUEST_CODE = 27;
    /** The result's extra: ArrayList&lt;Uri&gt; of the picked images. */
    public static final String INTENT_PATH = "intent_path";

    private final Activity activity;

    private FishBun(Activity activity) {
        this.activity = activity;
    }

    public static FishBun with(Activity activity) {
        return new FishBun(activity);
    }

    /**
     * The adapter is ignored here; FishBun itself loads the album thumbnails through it.
     */
    public FishBunCreator setImageAdapter(GlideAdapter adapter) {
        return new FishBunCreator(activity);
    }
}
