/*
 * Shows a complaint and its replies in one list: a Complaint item becomes a header row and every
 * other item a reply row, chosen by getItemViewType from each item's type. Callers fill dataList
 * in display order through addHeader and addChild, which only append and never notify the adapter.
 * The header row shows the first attached image, and tapping it opens FullImage with all images
 * and captions.
 */
package com.alridex.veda.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.activities.FullImage;
import com.alridex.veda.model.Complaint;
import com.alridex.veda.model.Reply;
import com.alridex.xavier_godawari.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReplyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Must hold only Complaint and Reply objects, since onBindViewHolder casts each item to one or
   * the other. The list is public, so callers may also change it directly.
   */
  public List<Object> dataList = new ArrayList<>();
  private Context context;
  /**
   * The view type getItemViewType returns for a Complaint, which is 1.
   */
  private static int TYPE_HEADER = 1;

  /**
   * Starts with an empty list; rows exist only after addHeader or addChild.
   */
  public ReplyRecyclerAdapter(Context context) {
    this.context = context;
  }

  public void addHeader(Complaint header) {
    // Appends at the end, so a header added after replies appears below them.
    this.dataList.add(header);
  }

  public void addChild(Reply child) {
    this.dataList.add(child);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == TYPE_HEADER) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reply_header, null);
      return new HeaderViewHolder(view);
    } else {
      // Every view type other than TYPE_HEADER, which is 2 here, gets a reply row.
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reply_row, null);
      return new ChildViewHolder(view);
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    // The holder class, chosen by onCreateViewHolder from the same view type, decides which model
    // class the item is cast to.
    if (holder instanceof HeaderViewHolder) {
      final Complaint data = (Complaint) dataList.get(position);
      final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
      headerHolder.titleTV.setText(data.getTitle());
      headerHolder.messageTV.setText(data.getDescription());
      headerHolder.fromTV.setText(data.getName());

      headerHolder.dateTV.setText(new Utilities(context).getDate(data.getDate()));
      Glide.with(context).load(data.getImage()).into(headerHolder.userIV);

      // Images show only for a non-null, non-empty list, and the visible thumbnail is the first
      // file.
      if (data.getImageSuggestionModelList() != null) {
        if (!data.getImageSuggestionModelList().isEmpty()) {
          headerHolder.imageView.setVisibility(View.VISIBLE);
          Glide.with(context).load(data.getImageSuggestionModelList().get(0).getFile()).into(headerHolder.imageView);
          final List<String> imagesList = new ArrayList<>();
          final List<String> captionList = new ArrayList<>();
          // Copies every file and caption into parallel lists so FullImage can page through all of
          // them, starting at position 0.
          for (int i = 0; i < data.getImageSuggestionModelList().size(); i++) {
            imagesList.add(data.getImageSuggestionModelList().get(i).getFile());
            captionList.add(data.getImageSuggestionModelList().get(i).getCaption());
          }
          headerHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              Intent intent = new Intent(context, FullImage.class);
              Bundle args = new Bundle();
              args.putSerializable("imagePathList", (Serializable) imagesList);
              args.putSerializable("imageCaptionList", (Serializable) captionList);
              args.putInt("position", 0);
              args.putInt("albumId", 0);
              intent.putExtras(args);
              context.startActivity(intent);
            }
          });
        }
      }

    } else {
      final Reply data = (Reply) dataList.get(position);
      final ChildViewHolder childHolder = (ChildViewHolder) holder;

      childHolder.fromTV.setText(data.getReplyBy());
      childHolder.replyMessageTV.setText(data.getReplyMessage());
      // Reply dates use the day-and-month format, while the header uses the full date from
      // getDate.
      childHolder.dateTV.setText(new Utilities(context).getDayAndMonth2(data.getReplyAddedDate()));
    }
  }

  @Override
  public int getItemCount() {
    return dataList.size();
  }

  @Override
  public int getItemViewType(int position) {
    // Any item that is not a Complaint, including a Reply, maps to view type 2.
    if (dataList.get(position) instanceof Complaint) {
      return TYPE_HEADER;
    } else {
      return 2;
    }
  }

  private class HeaderViewHolder extends RecyclerView.ViewHolder {
    private ImageView userIV;
    private ImageView imageView;
    private TextView titleTV;
    private TextView dateTV;
    private TextView messageTV;
    private TextView fromTV;

    HeaderViewHolder(View itemView) {
      super(itemView);
      userIV = itemView.findViewById(R.id.profile_image);
      titleTV = itemView.findViewById(R.id.title);
      dateTV = itemView.findViewById(R.id.date);
      messageTV = itemView.findViewById(R.id.message);
      fromTV = itemView.findViewById(R.id.from);
      imageView = itemView.findViewById(R.id.imageView);
    }
  }

  private class ChildViewHolder extends RecyclerView.ViewHolder {
    private TextView fromTV;
    private TextView dateTV;
    private TextView replyMessageTV;

    ChildViewHolder(View itemView) {
      super(itemView);
      fromTV = itemView.findViewById(R.id.added_by);
      dateTV = itemView.findViewById(R.id.date);
      replyMessageTV = itemView.findViewById(R.id.replyMessage);
    }
  }

}
