package com.alridex.veda.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.alridex.xavier_godawari.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter showing one image per path, with each cell's image kept square.
 */
public class GalleryImageAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> imagePathList;

    public GalleryImageAdapter(Context c, List<String> imagePathList) {
        this.imagePathList = new ArrayList<>();
        mContext = c;
        this.imagePathList = imagePathList;
    }

    public int getCount() {
        return imagePathList.size();
    }

    public Object getItem(int position) {
        return imagePathList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        //set ImageView to be displayed in the GridView
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gallery_image_grid_item, null);

            //instance of Image view
            final ImageView galleryImageView = convertView.findViewById(R.id.gallery_grid_image);
            RelativeLayout relativeLayout = convertView.findViewById(R.id.parent);
            ViewTreeObserver vto = relativeLayout.getViewTreeObserver();
            // Registered only when a cell is first inflated, so a recycled cell keeps its original
            // listener. It runs on every layout pass and sets the height to the current width, so
            // a 180 px wide image becomes 180 px tall.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    galleryImageView.getLayoutParams().height = galleryImageView.getWidth();
                    galleryImageView.requestLayout();
                }
            });
        }

        //display image in image view
        ImageView galleryImageView = convertView.findViewById(R.id.gallery_grid_image);
        // Loads into the reused ImageView, replacing whatever image the recycled cell showed.
        Glide.with(mContext).load(imagePathList.get(position)).into(galleryImageView);
        galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        return convertView;
    }
}
