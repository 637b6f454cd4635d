/*
 * Lists files already saved on the device and lets the user open or delete them. On every resume
 * loadFiles reloads the list from AssetsDownloadUtil and rebuilds the adapter. It passes this
 * fragment as the adapter's OnCustomClickListener, whose callback asks before deleting an entry. A
 * tap opens a file with a pdf extension in ViewPdf_Offline on Lollipop and later, or in an
 * external viewer on older versions; any other file opens in FullImage_Single. The click handler
 * reads the field at tap time, so it follows the list from the latest load.
 */
package com.alridex.veda.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.alridex.veda.Utilities.AssetsDownloadUtil;
import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.activities.FullImage_Single;
import com.alridex.veda.activities.ViewPdf_Offline;
import com.alridex.veda.adapter.DownloadedAssetsAdapter;
import com.alridex.veda.model.AssetsDetail;
import com.alridex.veda.school_meridian.interfaces.OnCustomClickListener;
import com.alridex.xavier_godawari.R;

import java.io.File;
import java.util.List;

public class DownloadedAssets extends Fragment implements OnCustomClickListener {

    private View view;
    private ListView downloadedAssetsListView;
    private DownloadedAssetsAdapter adapter;
    private RelativeLayout no_data_placeholder;
    /**
     * Replaced on each loadFiles. The click handler, the delete dialog and the adapter all index
     * into it by row position.
     */
    private List<AssetsDetail> assetsDetailList;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_downloaded_assets, container, false);
        initializeViews();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The handler is set once here, before the first onResume fills the list, and stays valid
        // across later reloads.
        setDownloadedAssetsListView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here picks up files added or removed while the screen was away.
        loadFiles();
    }

    private void initializeViews() {
        downloadedAssetsListView = view.findViewById(R.id.downloadedAssetsGridView);
        no_data_placeholder = view.findViewById(R.id.no_data_placeholder);
    }

    private void setDownloadedAssetsListView() {
        downloadedAssetsListView.setOnItemClickListener((parent, view, position, id) -> {
            AssetsDetail assetsDetail = assetsDetailList.get(position);

            String name = assetsDetail.getLocalPath();
            // Takes the text after the last dot: "/d/notes.v2.pdf" gives "pdf". A name with no dot
            // gives the whole name. The comparison is case-sensitive, so ".PDF" takes the image
            // branch.
            String ext = name.substring((name.lastIndexOf(".") + 1), name.length());

            if (ext.equals("pdf")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Intent intent = new Intent(getContext(), ViewPdf_Offline.class);
                    intent.putExtra("pdfPath", assetsDetail.getLocalPath());
                    intent.putExtra("pdfName", assetsDetail.getCaption());
                    startActivity(intent);

                } else {
                    viewPDF(assetsDetail.getLocalPath());
                }

            } else {
                Intent fullImageIntent = new Intent(getContext(), FullImage_Single.class);
                Bundle imageBundle = new Bundle();
                // The local file path goes under the "imageURL" key, with isDownload false.
                imageBundle.putString("imageURL", assetsDetail.getLocalPath());
                imageBundle.putSerializable("imageCaption", assetsDetail.getCaption());
                imageBundle.putBoolean("isDownload", false);
                fullImageIntent.putExtras(imageBundle);
                startActivity(fullImageIntent);
            }

        });

    }

    private void viewPDF(String localPath) {
        File file = new File(localPath);
        Uri path = Uri.fromFile(file);
        Intent pdfOpenintent = new Intent(Intent.ACTION_VIEW);
        pdfOpenintent.setDataAndType(path, "application/pdf");
        pdfOpenintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            startActivity(pdfOpenintent);
        } catch (ActivityNotFoundException e) {
            Utilities.CustomToast.show(getResources().getString(R.string.noAppToViewPdf), Utilities.CustomToast.WARNING);
        }
    }

    @Override
    public void OnCustomClick(View v, int position) {
        setDialog(getContext(), getResources().getString(R.string.deleteFile), getResources().getString(R.string.deleteMessage), position);
    }

    private void setDialog(Context context, String title, String message, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // On OK, the stored record is deleted by id and then the row is removed from the list
        // shared with the adapter. The id is read before removal, and notifyDataSetChanged redraws
        // from the shortened list.
        builder.setPositiveButton("OK", (dialog, which) -> {
            dialog.dismiss();
            new AssetsDownloadUtil().deleterFromDownloaded(assetsDetailList.get(position).getId());
            assetsDetailList.remove(position);
            adapter.notifyDataSetChanged();
        });
        builder.create().show();
    }

    private void loadFiles() {
        assetsDetailList = new AssetsDownloadUtil().getDownloadedAssignments();
        Utilities.showDebug("Downloaded files", new Gson().toJson(assetsDetailList));


        // A non-empty list rebuilds the adapter each time; an empty one hides the list and fills
        // the placeholder's image and texts.
        if (assetsDetailList.size() > 0) {
            downloadedAssetsListView.setVisibility(View.VISIBLE);
            no_data_placeholder.setVisibility(View.GONE);
            adapter = new DownloadedAssetsAdapter(getContext(), assetsDetailList, this);
            downloadedAssetsListView.setAdapter(adapter);

        } else {
            downloadedAssetsListView.setVisibility(View.GONE);
            no_data_placeholder.setVisibility(View.VISIBLE);
            ImageView no_data_holder_image = no_data_placeholder.findViewById(R.id.no_data_holder_iv);
            Glide.with(getContext()).load(R.mipmap.no_files_found_placeholder).into(no_data_holder_image);
            ((TextView) (no_data_placeholder.findViewById(R.id.no_data_header))).setText("No Downloads");
            ((TextView) (no_data_placeholder.findViewById(R.id.no_data_footer))).setText("Looks like you dont have anything in your downloads.");
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Handles only request code 123; a grant reloads the files, and a refusal shows a short
        // toast.
        if (requestCode == 123) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadFiles();
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.noPerToCreateFile), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
