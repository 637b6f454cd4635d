/*
 * The work runs in three steps. uploadAssignmentVolley posts the file names to get one signed URL
 * per file. upload then PUTs the files one at a time, each success starting the next. Finally,
 * uploadAssignmentVedaServer posts the resulting URLs with the captions and the answer. Every
 * failure on the way ends in onUploadError, and no later file is sent after one fails.
 */
package com.alridex.veda.amazon;

import com.alridex.veda.helper.AppController;
import com.alridex.veda.json.SchoolRequest;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.List;

/**
 * Uploads files through signed URLs: the school server hands out one signed URL per file, each
 * file is PUT to its URL in turn, and the public URLs they are then served from go to the
 * listener. A submission then posts those public URLs with the captions and the answer.
 */
public class S3FileUpload {

    public void uploadAssignmentVolley(List<String> fileNames, List<File> files, AssignmentFilesUploadedListener listener) {
        // The names go out as one JSON array string in the "files" field; URL i is later paired
        // with file i, so the reply must keep the same order.
        SchoolRequest.post("signedUrls", SchoolRequest.fields("files", new JSONArray(fileNames).toString()), response -> {
            try {
                JSONObject result = new JSONObject(response);
                // The data is parsed before the status is checked, so a missing "data" key lands
                // in the catch and reports the same error.
                List<S3SignedUrlModel> urls = new Gson().fromJson(result.getString("data"), new TypeToken<List<S3SignedUrlModel>>() {
                }.getType());
                // A count mismatch stops the process before anything is sent; for example, 3 files
                // but 2 URLs calls onUploadError.
                if (!result.getString("status").equalsIgnoreCase("true") || urls.size() != files.size()) {
                    listener.onUploadError();
                } else {
                    upload(urls, files, 0, listener);
                }
            } catch (Exception e) {
                listener.onUploadError();
            }
        }, error -> listener.onUploadError());
    }

    /**
     * Each PUT's success callback starts the next index, so uploads run in order and never
     * overlap. When the index reaches the size, completion is reported with all the URLs, and an
     * empty list therefore completes at once.
     */
    private void upload(List<S3SignedUrlModel> urls, List<File> files, int index, AssignmentFilesUploadedListener listener) {
        if (index == urls.size()) {
            listener.onUploadComplete(urls);
            return;
        }
        byte[] body;
        try {
            // The whole file is read into memory before sending; an unreadable file stops the
            // chain.
            body = Files.readAllBytes(files.get(index).toPath());
        } catch (IOException e) {
            listener.onUploadError();
            return;
        }
        // The content type is guessed from the file extension; when it is null, getBodyContentType
        // falls back to application/octet-stream.
        String contentType = URLConnection.guessContentTypeFromName(files.get(index).getName());
        AppController.getInstance().addToRequestQueue(new StringRequest(Request.Method.PUT, urls.get(index).getSigned_url(), response -> {
            // The count passed is the number of files done so far, from 1 up to the total.
            listener.onFileUploaded(index + 1);
            upload(urls, files, index + 1, listener);
        }, error -> listener.onUploadError()) {
            @Override
            public byte[] getBody() {
                return body;
            }

            @Override
            public String getBodyContentType() {
                return contentType == null ? "application/octet-stream" : contentType;
            }
        });
    }

    /**
     * The URLs and the captions are sent as two separate JSON arrays, so they pair up by position.
     * The reply text is passed unparsed to onUploaded.
     */
    public void uploadAssignmentVedaServer(String assignmentId, String description, List<String> fileUrls, List<String> captions,
                                           AssignmentSubmittedListener listener) {
        SchoolRequest.post("submitAssignment", SchoolRequest.fields("assignment_id", assignmentId, "description", description,
                "files", new JSONArray(fileUrls).toString(), "captions", new JSONArray(captions).toString()),
                listener::onUploaded, error -> listener.onError());
    }

    public interface AssignmentFilesUploadedListener {
        void onUploadComplete(List<S3SignedUrlModel> s3SignedUrlModels);

        void onFileUploaded(int count);

        void onUploadError();
    }

    public interface AssignmentSubmittedListener {
        void onUploaded(String response);

        void onError();
    }
}
