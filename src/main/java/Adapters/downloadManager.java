package Adapters;

import android.util.Log;

import com.syberex.tamma.ma.App;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import models.videoPost;
import utils.ImageUtils;

/**
 * The saved posts, kept as JSON in data.json in the app's files folder.
 */
public class downloadManager {

    static final String DATA_FILE = "data.json";

    /** The saved posts, or an empty list when nothing is saved. */
    public static List<videoPost> getVideosList() {
        List<videoPost> posts = new ArrayList<>();
        String text = ImageUtils.readFile(DATA_FILE, App.getInstance());
        if (text == null) return posts;
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) posts.add(videoPost.fromJson(array.getJSONObject(i)));
        } catch (JSONException e) {
            Log.e("downloadManager", "could not read " + DATA_FILE, e);
        }
        return posts;
    }

    public static void saveList(List<videoPost> posts) {
        ImageUtils.saveFile(videoPost.listToString(posts), DATA_FILE, App.getInstance());
    }

    /** Replaces the saved post that has the same date; a deleted post stays deleted. */
    public static void updatePost(videoPost post) {
        List<videoPost> posts = getVideosList();
        for (int i = 0; i < posts.size(); i++) {
            if (posts.get(i).date == post.date) {
                posts.set(i, post);
                saveList(posts);
                return;
            }
        }
    }
}
