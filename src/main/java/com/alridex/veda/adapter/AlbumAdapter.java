/*
 * Supplies grid cells for a list of Album objects. It reuses the recycled cell the grid passes in
 * and inflates album_grid_item only when there is none. Each call refills every field: the cover
 * through Glide with centre crop, the name, and a line of the formatted date and the photo count.
 */
package com.alridex.veda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.model.Album;
import com.alridex.xavier_godawari.R;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Album grid cells: the cover, the name, the date and the number of photos.
 */
public class AlbumAdapter extends BaseAdapter {

    private final Context context;
    private final List<Album> albums;

    public AlbumAdapter(Context context, List<Album> albums) {
        this.context = context;
        this.albums = albums;
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.album_grid_item, parent, false);
        }
        Album album = albums.get(position);
        // A reused cell is refilled in full here, so no field keeps an earlier album's value.
        Glide.with(context).load(album.getImagePath()).centerCrop().into((ImageView) convertView.findViewById(R.id.albumCoverIV));
        ((TextView) convertView.findViewById(R.id.albumNameTV)).setText(album.getName());
        // The photo count is the size of the album's gallery list, and the singular is used only
        // for exactly one: 1 gives "1 photo", while 0 or 12 give "0 photos" or "12 photos".
        int photos = album.getGalleryModelList().size();
        ((TextView) convertView.findViewById(R.id.albumDetailTV)).setText(Utilities.formatToClientDate(album.getDate())
                + " · " + photos + (photos == 1 ? " photo" : " photos"));
        return convertView;
    }
}
