/*
 * Supplies rows for an AdapterView from a list of videos. Each row shows the video's title and a
 * thumbnail that Glide loads from the video's thumbnail URL.
 */
package com.alridex.veda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alridex.veda.model.Video;
import com.alridex.xavier_godawari.R;

import java.util.List;

public class VideoListAdapter extends BaseAdapter
{
    private List<Video> videoList;
    private Context context;
    public VideoListAdapter(Context context, List<Video> videoList){
        this.context = context;
        this.videoList = videoList;
    }
    @Override
    public int getCount() {
        return videoList.size();
    }

    @Override
    public Object getItem(int position) {
        return videoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Reuses a recycled row when one is passed in and inflates video_row only when none is.
        // Both views are then set every time, so a reused row never keeps the previous video's
        // title or thumbnail.
        if(convertView==null){
            convertView=inflater.inflate(R.layout.video_row,null);
        }
        TextView txtTitle=convertView.findViewById(R.id.videoTextView);
        ImageView imageView=convertView.findViewById(R.id.videoImageView);
        Video video=videoList.get(position);

        Glide.with(context).load(video.getThumbURL()).into(imageView);
        txtTitle.setText(video.getTitle());

        return convertView;
    }
}
