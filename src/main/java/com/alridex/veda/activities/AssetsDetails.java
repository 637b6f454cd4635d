/*
 * Finds the category whose id matches the int extra "catId" in the serializable "assetsList"
 * extra, and lists that category's files with an icon and caption. A tap hands the file URL to
 * FileDownloader, naming the file after the URL's last segment. On success the file's localPath is
 * set and the entry is stored through AssetsDownloadUtil. A failure shows a network toast.
 */
package com.alridex.veda.activities;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;

import com.alridex.veda.Utilities.AssetsDownloadUtil;
import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.download_util.FileDownloader;
import com.alridex.veda.helper.BaseAppCompatActivity;
import com.alridex.veda.model.Assets;
import com.alridex.veda.model.AssetsDetail;
import com.alridex.xavier_godawari.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The files of one asset category (extra "catId" among "assetsList"). A tap downloads the file;
 * it then shows in the Downloads screen's downloaded tab.
 */
public class AssetsDetails extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assets_details);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String primaryColor = prefs.getString("primaryColor", "");
        Assets category = null;
        for (Assets assets : (ArrayList<Assets>) getIntent().getSerializableExtra("assetsList")) {
            // The int extra is compared as text with each category's string id, and it defaults to
            // 0 when absent. The loop does not stop at a match, so the last matching category
            // wins.
            if (assets.getCatId().equals(String.valueOf(getIntent().getIntExtra("catId", 0)))) {
                category = assets;
            }
        }
        setStatusBar(primaryColor);
        configureToolbar(findViewById(R.id.assetsToolbar), category.getName(), primaryColor);
        List<AssetsDetail> files = category.getAssetsDetailList();
        ListView listView = findViewById(R.id.assetsDetailList);
        listView.setAdapter(new ArrayAdapter<AssetsDetail>(this, R.layout.assets_detail_row, files) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // Recycled rows are reused, so every view in a row is set again on each call.
                View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.assets_detail_row, parent, false);
                AssetsDetail file = files.get(position);
                ImageView icon = view.findViewById(R.id.ivType);
                // PDFs get a fixed icon. Any other type loads the file URL itself into the icon as
                // a thumbnail.
                if (file.getType().equalsIgnoreCase("pdf")) {
                    icon.setImageResource(R.mipmap.ic_pdf_png);
                } else {
                    Glide.with(AssetsDetails.this).load(file.getFileUrl()).into(icon);
                }
                ((TextView) view.findViewById(R.id.tvCaption)).setText(file.getCaption());
                ((TextView) view.findViewById(R.id.tvAction)).setText(R.string.download);
                return view;
            }
        });
        listView.setOnItemClickListener((parent, view, position, id) -> download(files.get(position)));
    }

    private void download(AssetsDetail file) {
        // The last URL segment names the local file. For example, "…/files/notes.pdf" gives
        // "notes.pdf".
        String[] url = file.getFileUrl().split("/");
        new FileDownloader(new FileDownloader.DownloadSuccessListener() {
            @Override
            public void onSuccess(Uri uri) {
                // The stored path comes from the returned Uri. AssetsDownloadUtil later deletes
                // the file at this path when the entry is replaced or removed.
                file.setLocalPath(uri.getPath());
                // Saving replaces any earlier entry with the same id and puts this one first in
                // the downloaded list.
                new AssetsDownloadUtil().saveDownloaded(file);
                Utilities.CustomToast.show(getString(R.string.downloadCompleted), Utilities.CustomToast.SUCCESS);
            }

            @Override
            public void onFailure() {
                Utilities.CustomToast.networkErrorToast();
            }
        }).execute(file.getFileUrl(), url[url.length - 1]);
    }
}
