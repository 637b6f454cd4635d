/*
 * Adapts a lesson's LessonFile list to rows from lesson_file_row. For each file it chooses between
 * an image load and a fixed PDF icon, and on tap between the PDF viewer and the full-size image
 * screen. The list is stored as given, never copied.
 */
package com.alridex.veda.courseplan;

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
import com.alridex.xavier_godawari.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * A lesson's files in a strip: an image shows its thumbnail and opens full size, a PDF shows the
 * PDF icon and opens in the PDF viewer.
 */
public class LessonImageViewerAdapter extends RecyclerView.Adapter<LessonImageViewerAdapter.FileHolder> {

    private final Context context;
    private final List<CoursePlanModel.LessonFile> files;

    public LessonImageViewerAdapter(Context context, List<CoursePlanModel.LessonFile> files) {
        this.context = context;
        // A null list becomes empty, so a lesson without files shows no rows instead of failing in
        // getItemCount.
        this.files = files == null ? new ArrayList<>() : files;
    }

    @NonNull
    @Override
    public FileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FileHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lesson_file_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FileHolder holder, int position) {
        final CoursePlanModel.LessonFile file = files.get(position);
        // Comparing from the literal tolerates a null type, which then counts as an image; case is
        // ignored, so "PDF" also matches.
        final boolean isPdf = "pdf".equalsIgnoreCase(file.getType());
        holder.tvCaption.setText(file.getCaption());
        if (isPdf) {
            // Clearing first cancels any image load still pending for this recycled view, which
            // would otherwise overwrite the PDF icon when it finished.
            Glide.with(context).clear(holder.ivFile);
            holder.ivFile.setImageResource(R.drawable.ic_pdf);
        } else {
            Glide.with(context).load(file.getFile()).into(holder.ivFile);
        }
        // file and isPdf are captured per bind, so each row opens the file it shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (isPdf) {
                    intent = new Intent(context, ViewPDF.class);
                    // The remote URL goes under pdfPath, the same key under which the offline
                    // viewer receives a local path.
                    intent.putExtra("pdfPath", file.getFile());
                } else {
                    intent = new Intent(context, FullImage_Single.class);
                    intent.putExtra("imageURL", file.getFile());
                    intent.putExtra("imageCaption", file.getCaption());
                }
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    static class FileHolder extends RecyclerView.ViewHolder {
        final ImageView ivFile;
        final TextView tvCaption;

        FileHolder(@NonNull View itemView) {
            super(itemView);
            ivFile = itemView.findViewById(R.id.ivFile);
            tvCaption = itemView.findViewById(R.id.tvCaption);
        }
    }
}
