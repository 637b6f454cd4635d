/*
 * Binds a list of message strings to rows inflated from message_detail_row, rendering each string
 * as HTML through ParseHtml. Only the first row may also show a principal image, loaded with
 * Glide, unless the given image URL equals one fixed base URL, in which case the image stays
 * hidden.
 */
package com.alridex.veda.adapter;

import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alridex.veda.helper.AppController;
import com.alridex.veda.helper.ParseHtml;
import com.alridex.xavier_godawari.R;

import java.util.ArrayList;
import java.util.List;

public class MessageRecyclerViewAdapter extends RecyclerView.Adapter<MessageRecyclerViewAdapter.Message_ViewHolder> {

  /**
   * Replaced by the constructor's list, which the adapter keeps by reference; getItemCount reads
   * its size on every call.
   */
  private List<String> messageList = new ArrayList<>();
  private String principalImageUrl;

  public MessageRecyclerViewAdapter(List<String> messageList,String principalImageUrl) {
    this.messageList = messageList;
    this.principalImageUrl=principalImageUrl;
  }

  @NonNull
  @Override
  public Message_ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_detail_row, parent, false);
    return new Message_ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(Message_ViewHolder holder, int position) {
    String message = messageList.get(position);
    // Only row 0 can show the principal image; every other row hides it.
    if (position == 0) {
      // The image URL is compared against one fixed address, and a match hides the image instead
      // of loading it. principalImageUrl must be non-null here, since equals is called on it.
      if (principalImageUrl.equals("http://www.school.example/school/assets/about/")) {
        holder.principalImage.setVisibility(View.GONE);
      } else {
        holder.principalImage.setVisibility(View.VISIBLE);
        Glide.with(AppController.getInstance()).load(principalImageUrl).into(holder.principalImage);
      }
    } else {
      holder.principalImage.setVisibility(View.GONE);
    }

    // A null or empty message leaves the row blank.
    if (!TextUtils.isEmpty(message)) {
      holder.messageTV.setText(ParseHtml.fromHtml(message));
      // ScrollingMovementMethod lets the text view scroll its own content when the text is taller
      // than the row.
      holder.messageTV.setMovementMethod(new ScrollingMovementMethod());
    } else {
      // Clearing the text matters because holders are recycled; without it a reused row would keep
      // the previous message.
      holder.messageTV.setText("");
    }
  }

  @Override
  public int getItemCount() {
    return messageList.size();
  }

  class Message_ViewHolder extends RecyclerView.ViewHolder{

    TextView messageTV;
    ImageView principalImage;

    private Message_ViewHolder(View itemView) {
      super(itemView);
      messageTV = itemView.findViewById(R.id.messageTV);
      principalImage=itemView.findViewById(R.id.principal_image);
    }
  }
}
