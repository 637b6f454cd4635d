/*
 * Pages through a list of images with optional captions, starting at the position passed in. The
 * paths and captions arrive as serializable list extras, and an anonymous PagerAdapter inflates
 * one page per image on demand and removes it when the pager drops it.
 */
package com.alridex.veda.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alridex.xavier_godawari.R;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Images with their captions, one page each, opened at the given position.
 */
public class FullImage extends AppCompatActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        // The image list must be present because its size is the page count; the caption list may
        // be absent.
        List<String> images = (List<String>) getIntent().getSerializableExtra("imagePathList");
        List<String> captions = (List<String>) getIntent().getSerializableExtra("imageCaptionList");
        ViewPager pager = findViewById(R.id.fullImageViewPager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = LayoutInflater.from(FullImage.this).inflate(R.layout.full_image_page, container, false);
                // Glide loads each path or URL into its page. An absent caption list, or one
                // shorter than the images, leaves the caption blank: three images with two
                // captions give the third page none.
                Glide.with(FullImage.this).load(images.get(position)).into((ImageView) page.findViewById(R.id.fullImageView));
                ((TextView) page.findViewById(R.id.fullImageCaption)).setText(
                        captions != null && position < captions.size() ? captions.get(position) : "");
                // The page is added to the container and returned as its own key, which is why
                // isViewFromObject compares by identity and destroyItem can cast the key back to a
                // View.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Set after the adapter so the pages exist; a missing extra starts at the first image.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
