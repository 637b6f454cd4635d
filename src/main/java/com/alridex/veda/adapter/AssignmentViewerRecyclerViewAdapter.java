/*
 * Binds a list of AssignmentFile into item_added_image tiles in read-only form, hiding the tile's
 * delete and add-caption controls when the holder is created. A file whose type is "pdf" in any
 * case shows a fixed PDF icon and opens ViewPDF with its path. Any other type is loaded through
 * Glide and opens FullImage_Single with its URL and caption.
 */
package com.alridex.veda.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.veda.activities.FullImage_Single;
import com.alridex.veda.activities.ViewPDF;
import com.alridex.veda.model.AssignmentFile;
import com.alridex.xavier_godawari.R;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The teacher's files of an assignment as tiles with their captions. A tile opens the picture, or
 * hands a PDF to the PDF viewer.
 */
public class AssignmentViewerRecyclerViewAdapter extends RecyclerView.Adapter<AssignmentViewerRecyclerViewAdapter.VHFile> {

    private final Context context;
    private final List<AssignmentFile> files;

    public AssignmentViewerRecyclerViewAdapter(Context context, List<AssignmentFile> files) {
        this.context = context;
        this.files = files;
    }

    @NonNull
    @Override
    public VHFile onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VHFile(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_added_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VHFile holder, int position) {
        AssignmentFile file = files.get(position);
        holder.tvCaption.setText(file.getCaption());
        // An empty caption hides the view so the tile has no blank line. getCaption must not
        // return null, since isEmpty is called on it.
        holder.tvCaption.setVisibility(file.getCaption().isEmpty() ? View.GONE : View.VISIBLE);
        // The same case-insensitive test decides the icon here and the viewer in the click
        // handler, so the two always agree.
        if (file.getType().equalsIgnoreCase("pdf")) {
            holder.imageView.setImageResource(R.mipmap.ic_pdf_png);
        } else {
            Glide.with(context).load(file.getFile()).into(holder.imageView);
        }
        // The Intent is built at click time from the file this bind captured, so a recycled tile
        // opens the file it currently shows.
        holder.itemView.findViewById(R.id.container).setOnClickListener(v -> {
            Intent intent;
            if (file.getType().equalsIgnoreCase("pdf")) {
                intent = new Intent(context, ViewPDF.class).putExtra("pdfPath", file.getFile());
            } else {
                intent = new Intent(context, FullImage_Single.class).putExtra("imageURL", file.getFile())
                        .putExtra("imageCaption", file.getCaption());
            }
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    static class VHFile extends RecyclerView.ViewHolder {

        private final ImageView imageView;
        private final TextView tvCaption;

        VHFile(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            tvCaption = itemView.findViewById(R.id.tvCaption);
            // These are hidden once per holder, and no bind shows them again.
            itemView.findViewById(R.id.delete).setVisibility(View.GONE);
            itemView.findViewById(R.id.tvAddCation).setVisibility(View.GONE);
        }
    }
}
