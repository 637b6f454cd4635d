/*
 * Feeds grid tiles for a list of Assets, reusing the recycled view when there is one and inflating
 * assets_grid_item otherwise. Each tile loads its picture through Glide from the image URL and
 * shows the name and the number of entries in the category's detail list.
 */
package com.alridex.veda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alridex.veda.model.Assets;
import com.alridex.xavier_godawari.R;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The asset categories as grid tiles: picture, name and number of files.
 */
public class AssetsAdapter extends BaseAdapter {

    private final Context context;
    private final List<Assets> assetsList;

    public AssetsAdapter(Context context, List<Assets> assetsList) {
        this.context = context;
        this.assetsList = assetsList;
    }

    @Override
    public int getCount() {
        return assetsList.size();
    }

    @Override
    public Object getItem(int position) {
        return assetsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.assets_grid_item, parent, false);
        Assets assets = assetsList.get(position);
        // Every field is set on each call, so a reused tile shows only the current category.
        Glide.with(context).load(assets.getImageUrl()).into((ImageView) view.findViewById(R.id.ivAsset));
        ((TextView) view.findViewById(R.id.tvAssetName)).setText(assets.getName());
        ((TextView) view.findViewById(R.id.tvAssetCount)).setText(assets.getAssetsDetailList().size() + " files");
        return view;
    }
}
