/*
 * Stand-in for FishBun's picker settings. Only the count limits and the nothing-picked message
 * matter to the system's picker; the look settings are kept for the callers' sake.
 */
package com.sangcomz.fishbun;

import android.app.Activity;
import android.content.Intent;

public class FishBunCreator {

    private final Activity activity;
    private int maxCount = 20;
    private String nothingSelected = "";

    FishBunCreator(Activity activity) {
        this.activity = activity;
    }

    public FishBunCreator setMaxCount(int count) {
        maxCount = count;
        return this;
    }

    /**
     * Ignored here, whereas FishBun will not finish a pick with fewer images than this count.
     */
    public FishBunCreator setMinCount(int count) {
        return this;
    }

    public FishBunCreator setPickerSpanCount(int count) {
        return this;
    }

    public FishBunCreator setAlbumSpanCount(int portrait, int landscape) {
        return this;
    }

    public FishBunCreator setButtonInAlbumActivity(boolean shown) {
        return this;
    }

    /**
     * No camera tile appears here; FishBun adds one to its album when this is true.
     */
    public FishBunCreator setCamera(boolean shown) {
        return this;
    }

    public FishBunCreator exceptGif(boolean except) {
        return this;
    }

    public FishBunCreator setReachLimitAutomaticClose(boolean close) {
        return this;
    }

    public FishBunCreator setAllViewTitle(String title) {
        return this;
    }

    public FishBunCreator textOnNothingSelected(String message) {
        nothingSelected = message;
        return this;
    }

    /** Opens the picker; the images come back to the activity under ALBUM_REQUEST_CODE. */
    public void startAlbum() {
        activity.startActivityForResult(new Intent(activity, PickerActivity.class)
                .putExtra("maxCount", maxCount).putExtra("nothingSelected", nothingSelected), FishBun.ALBUM_REQUEST_CODE);
    }
}
