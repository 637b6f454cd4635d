/*
 * Stand-in for FishBun's album screen: it opens the system's picker for images (several at once)
 * and returns the picked ones, at most maxCount, as an ArrayList<Uri> in "intent_path".
 */
package com.sangcomz.fishbun;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;

public class PickerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<Uri> picked = new ArrayList<>();
        int max = getIntent().getIntExtra("maxCount", 20);
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            // Picks past maxCount are dropped without notice here; FishBun's own album stops the
            // user at the limit instead.
            for (int i = 0; clip != null && i < clip.getItemCount() && picked.size() < max; i++) {
                picked.add(clip.getItemAt(i).getUri());
            }
            if (clip == null && data.getData() != null) {
                picked.add(data.getData());
            }
        }
        if (picked.isEmpty()) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, getIntent().getStringExtra("nothingSelected"), Toast.LENGTH_SHORT).show();
            }
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(FishBun.INTENT_PATH, picked));
        }
        finish();
    }
}
