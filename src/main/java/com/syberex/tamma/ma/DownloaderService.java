/*
 * Foreground service that polls the clipboard every second and turns newly copied Facebook links
 * into download entries. Each new clip goes through processPassedLink, which checks that the host
 * contains "facebook", rewrites the URL to https without the "m." prefix and passes it to
 * checkLink. checkLink brings MainActivity forward, appends a post to the shared list and saves
 * it, then gatherData fetches the page through Ion. parseResult pulls the hd or sd video source
 * and the page title from the page, updates the post and starts its download. Other components
 * learn of changes from "updateList" broadcasts and can reach the running instance through the
 * static service field.
 */
package com.syberex.tamma.ma;

import Adapters.downloadManager;

import Interfaces.callback;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import models.videoPost;

import utils.ImageUtils;
import utils.prefloader;

public class DownloaderService extends DownloaderBaseService {

    /**
     * Holds every post in memory; checkLink and addDirectVideoLink save it through downloadManager
     * after each addition.
     */
    public List<videoPost> posts=new ArrayList<>();

    /**
     * Last clipboard text handled, kept in preferences so a link already processed is not fetched
     * again after a restart.
     */
    public String lastClipBoardFound="";

    boolean binded=false;

    private final IBinder binder = new DownloaderBinder();


    public class DownloaderBinder extends Binder {
        public DownloaderService getService() {
            return DownloaderService.this;
        }
    }


    /**
     * Created when the service object is built, so the polling runnable runs on the thread that
     * constructs the service; as a self-reposting loop it keeps going until onDestroy removes it.
     */
    Handler h=new Handler();
    Runnable r=new Runnable() {
        @Override
        public void run() {
            checkClipBoard();
            h.postDelayed(this,1000);
        }
    };


    /**
     * Handles the notification button broadcasts and drops any whose token does not match this
     * instance's clickToken.
     */
    private BroadcastReceiver notificationClickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.e(TAG,"action "+intent.getAction());
            if (!clickToken.equals(intent.getStringExtra(CLICK_TOKEN_EXTRA))) {
                return;
            }
            if("close".equals(intent.getAction())) {
                // While MainActivity.main is set, "close" only shows a toast; the service is
                // stopped only when that reference is null.
                if (MainActivity.main!=null){
                    Toast.makeText(App.getInstance(),"App is still running",Toast.LENGTH_SHORT).show();
                }else {
                    finish();
                }
            }else if("facebook".equals(intent.getAction())) {
                MainActivity.openFacebookApp();
            }
        }
    };


    void registerNotificationButtonClicks(){

        IntentFilter notificationFilter = new IntentFilter();
        notificationFilter.addAction("close");
        notificationFilter.addAction("facebook");
        registerReceiver(notificationClickReceiver,notificationFilter);

    }


    /**
     * Reads only the first item of the primary clip; returns null when there is no clipboard
     * service, no clip, or the item has no text.
     */
    public String getPassedData(){
        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clip == null) return null;
        if (clip.getPrimaryClip() == null) return null;
        CharSequence text = clip.getPrimaryClip().getItemAt(0).getText();
        if (text == null) return null;
        return text.toString();
    }


    boolean storagePermissionAllowed=false;
    private void checkClipBoard(){

        // Until the storage check passes, each tick only asks MainActivity again and returns, so
        // the clipboard is not read on that tick.
        if (!storagePermissionAllowed){
            storagePermissionAllowed=MainActivity.checkPermissionForReadExternalStorage();
            return;
        }

        String c = getPassedData();

        if (c!=null&&c!=""){

            if (lastClipBoardFound!=c&&!c.equals(lastClipBoardFound)){

                processPassedLink(c);

            }
        }



    }

    private boolean processPassedLink(String c) {

        // Recorded and saved before validation, so text that is not a Facebook link is also not
        // looked at again.
        lastClipBoardFound=c;
        prefloader.SavePref("lastClipBoardFound",lastClipBoardFound,this);


        boolean isFacebookLink=false;
        try {
            URL url = new URL(c);
            if (url.getHost().toLowerCase().contains("facebook")) {
                isFacebookLink = true;
                Log.e("log1","link is facebook link");
            }
        }catch (Exception e){
            Log.e("log1","exception while getting host");
            return false;
        }

        if (!isFacebookLink){
            Log.e("log1","link is not facebook");
            return false;
        }

        String final_url = c;
        // String.replace changes every occurrence, not only the prefix.
        final_url = final_url.replace("https://m.","");
        final_url = final_url.replace("http://m.","");
        final_url = final_url.replace("https://","");
        final_url = final_url.replace("http://","");

        Log.e("log1","final url  :"+final_url);

        checkLink("https://"+final_url);

        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        posts= downloadManager.getVideosList();

        this.service=this;

        loadClipBoardHistory();

        // post only queues the first run, so it runs after onCreate returns, by which point
        // lastClipBoardFound has been restored below.
        h.post(r);

        registerNotificationButtonClicks();

        lastClipBoardFound=prefloader.LoadPrefString("lastClipBoardFound",this);

    }


    public void checkLink(String link){

        Log.e("log1","checking link "+link);

        // bring the app to the front
        Intent intent=new Intent(this,MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);

        // The link fills the first two constructor fields; the download link stays empty until
        // parseResult sets it.
        videoPost newPost=new videoPost(link,link,"",System.currentTimeMillis(),"","");
        posts.add(newPost);
        downloadManager.saveList(posts);

        gatherData(newPost,null);
        // Sent right away so the list shows the pending post; parseResult sends another after a
        // successful parse.
        sendBroadcast("updateList");
    }


    /**
     * Fetches the page asynchronously with a desktop browser user agent. A failed fetch, or an
     * empty body, calls failedCallback with null when one was given; checkLink passes null, so
     * there the failure is only logged.
     */
    public void gatherData(videoPost post, callback failedCallback){

        Log.e("log1","gathering data  "+post.link);

        ( Ion.with(this).load(post.link)
                .userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/76.0.3809.132 Safari/537.36")
                .asString()).setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                if (e==null&&result!=null&&result.length()>0) {
                    Log.e("log1","parsing data  "+result);
                    parseResult(result,post,failedCallback);
                }else {
                    if (failedCallback!=null){
                        failedCallback.onCallback(null);
                    }
                   Log.e("log1","could not get data for "+post.link+ " /// "+result);
                }
            }
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Inside this class the name service refers to the static field declared below, so this
        // clears the shared reference and not the inherited one.
        this.service=null;
        unregisterReceiver(notificationClickReceiver);
        // Passing null removes every pending callback, which ends the one-second clipboard loop.
        h.removeCallbacksAndMessages(null);
        Log.e(TAG,"onDestroy");
    }


    @Override
    public IBinder onBind(Intent intent) {

        Log.e(TAG,"onBind");
        binded=true;

        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {

        Log.e(TAG,"onUnbind");
        binded=false;

        // Returning false means onRebind is not called when a client binds again.
        return false;
    }


    public void finish(){

        stopForeground();
        stopSelf();

    }


    public void deletePost(videoPost post){

        for (int i = 0; i < posts.size(); i++) {

            // Posts are matched by their date field alone; only the first match is removed and the
            // list saved, and a post with no match changes nothing.
            if (posts.get(i).date == post.date) {

                posts.remove(i);
                ImageUtils.saveFile(videoPost.listToString(posts), "data.json", App.getInstance());
                return;
            }
        }

    }


    /**
     * Processes the current clipboard text even if it equals lastClipBoardFound, and shows a toast
     * when it is not a Facebook link.
     */
    public void forcePassedLink(){

        String c=getPassedData();
        if(!processPassedLink(c)){
            Toast.makeText(this,"No facebook link found",Toast.LENGTH_SHORT).show();
        }
    }


    private void loadClipBoardHistory(){

    }


    /**
     * Takes the text after the marker up to the next double quote. "hd_src:\"" is 8 characters, so
     * +8 starts just past its opening quote; for "sd_src:" (7 characters) +8 also skips the
     * character after the colon. A page with neither marker fails through failedCallback.
     */
    private void parseResult(String result, videoPost post, callback failedCallback) {

        Log.e("tag1","result : "+result);

        String src=null;

        //gather hd src
        if (result.indexOf("hd_src:\"")!=-1) {

            src=result.substring(result.indexOf("hd_src:\"")+8,result.length());
            src=src.substring(0,src.indexOf("\""));
            Log.e("tag1","hd src found "+src);

        }else if(result.indexOf("sd_src:")!=-1){
            src=result.substring(result.indexOf("sd_src:")+8,result.length());
            src=src.substring(0,src.indexOf("\""));
            Log.e("tag1","sd src found "+src);

        }else{

            if (failedCallback!=null){
                failedCallback.onCallback(null);
            }
            Log.e("tag1","no src found");
            return;
        }

        if (src.length()>0) {

            String title="";
            int titleIndex=result.indexOf("<title id=\"pageTitle\">");
            if (titleIndex!=-1) {
                // The title is the text between the end of the pageTitle opening tag and the first
                // "</title>" after it; it stays empty if that tag is absent.
                String titleSub=result.substring(titleIndex,result.length());
                title=titleSub.substring(titleSub.indexOf(">")+1,titleSub.indexOf("</title>"));
            }
            post.downloadLink=src;
            post.title=title;
            post.dataGathered=true;

            // The post is updated through downloadManager before its download starts.
            downloadManager.updatePost(post);

            post.startDownload();
            sendBroadcast("updateList");
        }else {

            if (failedCallback!=null){
                failedCallback.onCallback(null);
            }
        }
    }

    /**
     * Hides the inherited instance field of the same name; set in onCreate and cleared in
     * onDestroy, so it is non-null only while a service instance is alive.
     */
    public static DownloaderService service;

    public static boolean backgroundWatching=true;

    public void addDirectVideoLink(String link) {

        // The link goes into the download-link position and dataGathered is set, so no page fetch
        // or parse happens and the download starts at once.
        videoPost newPost=new videoPost(link,"",link,System.currentTimeMillis(),"","");
        newPost.dataGathered=true;
        posts.add(newPost);

        downloadManager.saveList(posts);
        newPost.startDownload();

        sendBroadcast("updateList");
    }

    /**
     * Sends a broadcast with only an action, not limited to any package; this service sends
     * "updateList".
     */
    public void sendBroadcast(String action){
        Intent intent=new Intent();
        intent.setAction(action);
        sendBroadcast(intent);
    }

    String TAG="downloadService";

}
