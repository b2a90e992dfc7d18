/*
 * Binds each post in the given list to a post_item row that shows its title and a state label, and
 * wires the row's open, share and delete buttons. The adapter keeps a reference to the caller's
 * list, so a rebind shows whatever that list holds at that moment. Delete goes through the running
 * DownloaderService, then broadcasts "updateList" so the list screen redraws. Open goes through
 * AppConfig from the application context, and share hands the link to MainActivity.
 */
package Adapters;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syberex.tamma.ma.App;
import com.syberex.tamma.ma.DownloaderService;
import com.syberex.tamma.ma.MainActivity;
import com.syberex.tamma.ma.R;

import java.util.List;

import models.videoPost;
import utils.AppConfig;

/**
 * One row a saved post: its title and download state, with open, share and delete.
 */
public class postsAdapter extends RecyclerView.Adapter<postsAdapter.PostHolder> {

    List<videoPost> posts;

    public postsAdapter(List<videoPost> posts) {
        this.posts = posts;
    }

    /** Opens the link in a viewer, from the application context. */
    public static void openLink(String link) {
        AppConfig.openUri(App.getInstance(), link);
    }

    /**
     * Any state other than the three constants, including the empty string a hand-built post
     * starts with or null, falls through to the last label, because equals on a constant with null
     * returns false.
     */
    static String stateText(videoPost post) {
        if (videoPost.DONE.equals(post.downloadState)) return "Downloaded";
        if (videoPost.FAILED.equals(post.downloadState)) return "Download failed";
        if (videoPost.DOWNLOADING.equals(post.downloadState)) return "Downloading";
        return "Looking for the video";
    }

    @Override
    public PostHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PostHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.post_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PostHolder holder, int position) {
        // Listeners are set again on every bind, so a recycled row's buttons always act on the
        // post now bound to it and not on the row's earlier post.
        final videoPost post = posts.get(position);
        holder.title.setText(post.title);
        holder.state.setText(stateText(post));
        holder.itemView.findViewById(R.id.open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(post.link);
            }
        });
        holder.itemView.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.main.shareViaWhatsApp(post.link);
            }
        });
        holder.itemView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service removes the post, then the broadcast asks the screen to rebuild its
                // rows from the updated list.
                DownloaderService.service.deletePost(post);
                App.getInstance().sendBroadcast(new Intent("updateList"));
            }
        });
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    static class PostHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView state;

        PostHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            state = itemView.findViewById(R.id.state);
        }
    }
}
