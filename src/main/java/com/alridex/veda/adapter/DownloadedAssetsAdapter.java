/*
 * Lists downloaded AssetsDetail files in assets_detail_row views, reusing a recycled view when one
 * is given. A PDF gets a fixed icon, and any other type is loaded through Glide from its local
 * path. The action text is set to the delete string, and its click goes to the listener with the
 * row's position, leaving the removal and the refresh to the caller.
 */
package com.alridex.veda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alridex.veda.model.AssetsDetail;
import com.alridex.veda.school_meridian.interfaces.OnCustomClickListener;
import com.alridex.xavier_godawari.R;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Downloaded asset files: picture or PDF icon, caption, and a Delete control reported to the
 * listener with the row's position.
 */
public class DownloadedAssetsAdapter extends BaseAdapter {

    private final Context context;
    private final List<AssetsDetail> files;
    private final OnCustomClickListener listener;

    public DownloadedAssetsAdapter(Context context, List<AssetsDetail> files, OnCustomClickListener listener) {
        this.context = context;
        this.files = files;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, which matches what the listener receives.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.assets_detail_row, parent, false);
        AssetsDetail file = files.get(position);
        ImageView icon = view.findViewById(R.id.ivType);
        // The type is compared ignoring case, so "PDF" and "pdf" both show the icon instead of a
        // Glide load.
        if (file.getType().equalsIgnoreCase("pdf")) {
            icon.setImageResource(R.mipmap.ic_pdf_png);
        } else {
            Glide.with(context).load(file.getLocalPath()).into(icon);
        }
        ((TextView) view.findViewById(R.id.tvCaption)).setText(file.getCaption());
        TextView delete = view.findViewById(R.id.tvAction);
        delete.setText(R.string.delete);
        // The listener is replaced on every call, so a reused row reports its current position,
        // not the one it was first built for.
        delete.setOnClickListener(v -> listener.OnCustomClick(v, position));
        return view;
    }
}
