/*
 * Holds one video post, converts it to and from JSON, and runs its download. startDownload marks
 * the post DOWNLOADING and has Ion write the file into the saves folder, named after the post's
 * date. When Ion finishes, the callback records the file path or a failure, stores the post
 * through downloadManager.updatePost and broadcasts "updateList". listToString and fromJson are
 * the pair that downloadManager uses to write and read the whole list.
 */
package models;

import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.syberex.tamma.ma.App;
import com.syberex.tamma.ma.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.List;

import Adapters.downloadManager;

/**
 * A Facebook video: the post's link and title, the video file's link, and where its download went.
 */
public class videoPost {

    public static final String DOWNLOADING = "downloading";
    public static final String DONE = "done";
    public static final String FAILED = "failed";

    public String link;
    public String title;
    public String downloadLink;
    /**
     * Also serves as the post's key: it names the downloaded file, and updatePost matches saved
     * posts by it.
     */
    public long date;
    public boolean dataGathered;
    /** The downloaded file's path, empty until the download finishes. */
    public String filePath;
    /** Empty before the download starts, then DOWNLOADING, DONE or FAILED. */
    public String downloadState;

    public videoPost(String link, String title, String downloadLink, long date, String filePath, String downloadState) {
        this.link = link;
        this.title = title;
        this.downloadLink = downloadLink;
        this.date = date;
        this.filePath = filePath;
        this.downloadState = downloadState;
    }

    /**
     * Downloads the video into the saves folder on external storage, then records the result,
     * saves it and asks the main screen to refresh.
     */
    public void startDownload() {
        File folder = new File(Environment.getExternalStorageDirectory(), Constants.savesFolder);
        // Creates the folder and any missing parents; when the folder already exists nothing
        // changes.
        folder.mkdirs();
        downloadState = DOWNLOADING;
        // The file is named after date, so date 1 gives "1.mp4" in the saves folder, and two
        // downloads with the same date write to the same file.
        Ion.with(App.getInstance()).load(downloadLink).write(new File(folder, date + ".mp4"))
                .setCallback(new FutureCallback<File>() {
                    @Override
                    public void onCompleted(Exception e, File file) {
                        if (e == null) {
                            filePath = file.getAbsolutePath();
                            downloadState = DONE;
                        } else {
                            Log.e("videoPost", "download failed " + downloadLink, e);
                            downloadState = FAILED;
                        }
                        // updatePost reloads data.json and replaces only the entry with this date,
                        // so a post deleted while its download ran is not written back.
                        downloadManager.updatePost(videoPost.this);
                        App.getInstance().sendBroadcast(new Intent("updateList"));
                    }
                });
    }

    /**
     * fromJson reads every key with a getter that requires it, and JSONObject.put with a null
     * value leaves the key out, so these fields are expected to be non-null when saved.
     */
    JSONObject toJson() throws JSONException {
        return new JSONObject().put("link", link).put("title", title).put("downloadLink", downloadLink)
                .put("date", date).put("dataGathered", dataGathered)
                .put("filePath", filePath).put("downloadState", downloadState);
    }

    /**
     * The getters throw JSONException on a missing or mistyped key; getVideosList catches it and
     * keeps the posts it read before the bad one.
     */
    public static videoPost fromJson(JSONObject o) throws JSONException {
        videoPost post = new videoPost(o.getString("link"), o.getString("title"), o.getString("downloadLink"),
                o.getLong("date"), o.getString("filePath"), o.getString("downloadState"));
        post.dataGathered = o.getBoolean("dataGathered");
        return post;
    }

    /**
     * If a post fails to convert, the loop stops there and the array keeps only the earlier posts;
     * the result is still valid JSON, and an empty list gives "[]".
     */
    public static String listToString(List<videoPost> posts) {
        JSONArray array = new JSONArray();
        try {
            for (videoPost post : posts) array.put(post.toJson());
        } catch (JSONException e) {
            Log.e("videoPost", "could not write the list", e);
        }
        return array.toString();
    }
}
