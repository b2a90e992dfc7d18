/*
 * Runs the main screen, which lists downloaded video posts and handles ads, consent, permissions
 * and the rate-us prompt. onCreate checks ad consent, starts and binds DownloaderService, inflates
 * the layout, loads the banner, asks for storage permission or shows the tutorial, registers an
 * "updateList" receiver that rebuilds the list, and then wires the buttons. The list comes from
 * the service's static instance when it exists, otherwise from downloadManager. Consent results
 * are saved in prefs "adsPerso" and "consentAsked" and start interstitial loading. onDestroy
 * undoes the static reference, the binding, the receiver and the banner.
 */
package com.syberex.tamma.ma;

import Adapters.downloadManager;
import Adapters.postsAdapter;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.github.clans.fab.FloatingActionMenu;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import models.videoPost;

import utils.AppConfig;
import utils.Uscreen;
import utils.prefloader;

public class MainActivity extends AppCompatActivity
{

    /**
     * Created in registerReceiver during onCreate; onDestroy unregisters it unconditionally, so it
     * must be non-null and registered by then.
     */
    MyBroadCastReceiver myBroadCastReceiver;
    FloatingActionMenu menu;
    RecyclerView recyclerView;
    /**
     * Only read and cleared in onResume; while true, the next resume after the first either shows
     * a loaded interstitial or starts a load.
     */
    boolean showAdOnResume = false;

    private AdView adView;
    private InterstitialAd mInterstitialAd;
    ConsentForm form;

    /**
     * Makes onResume skip its first call, which directly follows onCreate; onCreate has already
     * filled the list and checked permission at that point.
     */
    boolean firstResume = false;

    /**
     * Must run after setContentView because it looks up banner_container; the AdView is kept in
     * adView so onDestroy can destroy it.
     */
    void loadBanner()
    {
        //banners
        String bannerAdId = getString(R.string.facebook_banner_id);
        adView = new AdView(this, bannerAdId, AdSize.BANNER_HEIGHT_90);

        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Static handle to the live activity, cleared again in onDestroy so it does not outlive
        // the screen.
        main = this;

        getSupportActionBar().setElevation(0);

        initGdpr();

        //download service
        doBindService();

        setContentView(R.layout.activity_main);

        //banners
        loadBanner();

        // When permission is missing, the tutorial is deferred: askForPermissions' callback shows
        // it once the permission request finishes.
        if (!checkPermissionForReadExternalStorage())
            showPermissionDialog();
        else {
            //small tuto
            try {
                // getExtras() returns null when the launch intent has no extras; the catch absorbs
                // the resulting exception, so a missing flag simply skips the tutorial.
                if (getIntent().getExtras().getBoolean("showSmallTuto"))
                    showTutoDialog();
            } catch (Exception ex) {
            }
        }


        // These must be assigned before registerReceiver, because a broadcast calls
        // fillRecyclerView, which uses recyclerView.
        menu = findViewById(R.id.menu);
        recyclerView = findViewById(R.id.recyclerView);


        registerReceiver();

        // Initial fill; later refills come only from "updateList" broadcasts handled by
        // MyBroadCastReceiver.
        fillRecyclerView();

        findViewById(R.id.howToUse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent= new Intent(MainActivity.this,howToUseActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });


        findViewById(R.id.menu_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFacebookApp();
                menu.close(true);
            }
        });

        findViewById(R.id.menu_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(MainActivity.this,howToUseActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                menu.close(true);

            }
        });

        findViewById(R.id.menu_rateUs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // force=true shows the dialog even after the user rated or declined, and
                // finish=false keeps the activity open whatever they choose.
                showRateUsDialog(false,true);
                menu.close(true);


            }
        });

    }

    /**
     * Sends linkId as plain text to a single named package; if that app is absent, startActivity
     * throws ActivityNotFoundException, which is swallowed, so nothing visible happens.
     */
    void shareOnFacebook(String linkId)
    {
        try
        {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);

            intent.putExtra(Intent.EXTRA_TEXT, linkId);
            intent.setType("text/plain");


            intent.setPackage("com.facebook.orca");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        catch (Exception ex)
        {

        }
    }


    /**
     * Same pattern as shareOnFacebook with a different target package; a missing app ends silently
     * in the empty catch.
     */
    public void shareViaWhatsApp(String linkId)
    {

        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setAction(Intent.ACTION_SEND);

            intent.putExtra(Intent.EXTRA_TEXT, linkId);
            intent.setType("text/plain");


            intent.setPackage("com.whatsapp");
            startActivity(intent);
        }
        catch (Exception ex)
        {}
    }


    /**
     * Set when bindService succeeds and cleared if the service dies. It decides whether onDestroy may unbind.
     */
    boolean Bound;

    void showTutoDialog()
    {

        // A stored 1 means an earlier tutorial was closed with the checkbox ticked, so it is never
        // shown again.
        if(prefloader.LoadPref("smallTuto",this)==1)
            return;


        final Dialog d= new Dialog(this);
        d.setContentView(R.layout.small_tuto);
        d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        d.show();

        Uscreen.Init(this);

        ViewGroup.LayoutParams params=d.findViewById(R.id.bg).getLayoutParams();
        // Width is 70% of Uscreen.width, e.g. 1080 gives 756; Uscreen.Init must run first to fill
        // that value.
        params.width= (int) (Uscreen.width*0.7);


        final CheckBox checkBox=d.findViewById(R.id.checkBox);
        checkBox.setChecked(false);

        d.findViewById(R.id.open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The save is repeated in the dismiss listener, which also fires after d.dismiss()
                // here; that listener covers closing by back press or touching outside.
                if(checkBox.isChecked())
                    prefloader.SavePref("smallTuto","1",MainActivity.this);

                d.dismiss();

                openFacebookApp();

            }
        });

        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                if(checkBox.isChecked())
                    prefloader.SavePref("smallTuto","1",MainActivity.this);


            }
        });

    }




    /**
     * Listens only for the custom action "updateList"; each matching broadcast refills the list.
     */
    void registerReceiver()
    {
        myBroadCastReceiver = new MyBroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("updateList");
        registerReceiver(myBroadCastReceiver, filter);
        Log.e("main ","Receiver Registred");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onBackPressed()
    {

        // showRateUsDialog returns true when it displayed a dialog; the back press is then
        // consumed and the dialog's buttons or cancel decide whether to finish.
        if(!showRateUsDialog(true,false)) {
            super.onBackPressed();
        }



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if(item.getItemId()==R.id.facebook)
        {
            Intent intent= new Intent(this,FacebookWebActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        }else   if(item.getItemId()==R.id.past){
            // Delegates to the static DownloaderService.service instance rather than the bound
            // service field.
            DownloaderService.service.forcePassedLink();
        }

        return super.onOptionsItemSelected(item);
    }




    public static MainActivity main;

    /**
     * Static and based on the App instance, so it works without an activity. It launches the app
     * by package name; if none is installed, it shows a toast and opens the website through
     * postsAdapter.openLink.
     */
    public static void openFacebookApp()
    {
        PackageManager pm=App.getInstance().getPackageManager();
        Intent i = pm.getLaunchIntentForPackage("com.facebook.katana");
        if (i != null) {
            // Required because startActivity is called on the application context, not on an
            // activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getInstance().startActivity(i);
        } else {
            Toast.makeText(App.getInstance(),"Facebook app not found",Toast.LENGTH_SHORT).show();
            postsAdapter.openLink("http://facebook.com");
        }
    }


    /**
     * Inner class so onReceive can call fillRecyclerView on this activity; receivers registered
     * this way run onReceive on the main thread.
     */
    class MyBroadCastReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.e("main ", "onReceive() called");
            fillRecyclerView();
        }
    }


   postsAdapter adapter;
    /**
     * Rebuilds the list from scratch on each call with a new adapter and layout manager. It
     * prefers the running service's live posts and falls back to downloadManager. An empty list
     * hides the RecyclerView and shows the how-to-use panel instead. posts must not be null.
     */
    void fillRecyclerView()
    {
        List<videoPost> posts;


        if(DownloaderService.service!=null) {
            posts = DownloaderService.service.posts;
        }else
        {
            posts=downloadManager.getVideosList();
        }



        if(posts.size()==0) {
            recyclerView.setVisibility(View.GONE);
            findViewById(R.id.howToUseHolder).setVisibility(View.VISIBLE);
        }else {
            recyclerView.setVisibility(View.VISIBLE);
            findViewById(R.id.howToUseHolder).setVisibility(View.GONE);


            // Kept in a field so onResume can call notifyDataSetChanged; it stays null until a
            // fill finds at least one post.
            adapter = new postsAdapter(posts);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();


        if(!firstResume) {
            firstResume=true;
            return;
        }


        if(adapter!=null)
        adapter.notifyDataSetChanged();

        if(!checkPermissionForReadExternalStorage())
            showPermissionDialog();

        if(showAdOnResume)
        {
            showAdOnResume=false;

            // A loaded ad is shown. Otherwise a load starts only if no ad object exists or the
            // current one is not already loading, so an in-flight request is not replaced.
            if(mInterstitialAd!=null && mInterstitialAd.isLoaded())
            {
                mInterstitialAd.show();
            }else{
                if(mInterstitialAd==null)
                    loadInter();
                else if(mInterstitialAd!=null && !mInterstitialAd.isLoading())
                {
                    loadInter();
                }
            }


        }

    }


    @Override
    protected void onDestroy()
    {
        main=null;
        doUnbindService();


        // Throws IllegalArgumentException if the receiver was not registered; onCreate always
        // registers it before this can run.
        unregisterReceiver(myBroadCastReceiver);

        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }


    /**
     * Starts the service without binding and then closes this activity.
     */
    private void startDownloaderService() {
        Intent intent = new Intent(this, DownloaderService.class);
        startService(intent);
        finish();
    }


    /**
     * Only logs the extracted value. The +8 skips the 7 characters of "sd_src:" plus one more,
     * such as an opening quote: for sd_src:"abc"x the result is abc. If no quote follows, indexOf
     * gives -1 and substring throws.
     */
    private void parseResult(String result){
        Log.e( "tag1", "result : " + result );


        String srcSd="";


        if( result.indexOf("sd_src:")!=-1 ){

            srcSd = result.substring( result.indexOf("sd_src:")+8 , result.length() );
            srcSd = srcSd.substring( 0, srcSd.indexOf( "\"" ) );

            Log.e("tag1","sd src found "+srcSd);



        }else{
            Log.e("tag1","no src found");
        }
    }

    /**
     * startService before bindService keeps the service running after this activity unbinds. Bound
     * takes bindService's return value, so it is true as soon as the bind request succeeds.
     */
    public void doBindService() {

        //start the downloader service
        Intent i = new Intent(this, DownloaderService.class);
        startService( i );
        Bound=bindService(i, serviceConnection, BIND_AUTO_CREATE);
        Log.e("tag1","doBindService entred");



    }

    /**
     * Set in onServiceConnected and cleared on disconnect; separate from the static
     * DownloaderService.service that fillRecyclerView reads.
     */
    DownloaderService service;

    void doUnbindService() {

        // Unbinding a connection that was never bound throws IllegalArgumentException. Bound
        // becomes true once bindService succeeds, even before onServiceConnected.
        if(Bound)
        {
            unbindService(serviceConnection);
            Log.e("tag1","doUnbindService entred");

        }else
            Log.e("tag1","doUnbindService not entred");

    }


    /**
     * Callbacks arrive on the main thread; onServiceConnected can come after onCreate has already
     * filled the list.
     */
    private ServiceConnection serviceConnection = new ServiceConnection(){
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            // This cast requires DownloaderService to return a DownloaderBinder from onBind.
            DownloaderService.DownloaderBinder binder = (DownloaderService.DownloaderBinder)service;
            //get service
            MainActivity.this.service = binder.getService();
            Bound=true;
            Log.e("ServiceConnection", "onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Bound=false;
            MainActivity.this.service=null;
            Log.e("ServiceConnection", "onServiceDisconnected");
        }
    };

    /**
     * "allow" starts the runtime permission request and "later" only closes the dialog; onResume
     * shows the dialog again on every later resume while permission is still missing.
     */
    void showPermissionDialog()
    {
        final Dialog d=new Dialog(this);
        d.setContentView(R.layout.permission_dialog);
        d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        d.show();

        Uscreen.Init(this);
        ViewGroup.LayoutParams params=d.findViewById(R.id.bg).getLayoutParams();
        // 80% of screen width, e.g. 1080 gives 864.
        params.width= (int) (Uscreen.width*0.8);

        d.findViewById(R.id.allow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                askForPermissions();

                d.dismiss();
            }
        });

        d.findViewById(R.id.later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                d.dismiss();
            }
        });

    }

    /**
     * Requests read and write storage together. onPermissionsChecked runs whether they are granted
     * or denied, and the report is not inspected, so the tutorial shows either way. The rationale
     * callback continues straight to the system prompt without extra UI.
     */
    void askForPermissions() {
        Dexter.withActivity(this)
                .withPermissions(
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {

                showTutoDialog();
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                token.continuePermissionRequest();
            }
        }).check();
    }



    /**
     * True only when both permissions are granted. Below API 23 permissions are granted at install
     * time, so it returns true without checking.
     */
    public static boolean checkPermissionForReadExternalStorage()
    {
        if(Build.VERSION.SDK_INT >= 23) {
            int result1 = App.getInstance().checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE);
            int result2 = App.getInstance().checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED) {
                return true;
            }else
            {
                return false;
            }
        }else
        {
            return true;
        }



    }




    /**
     * Returns false without any UI when "rateUsNever" or "rated" is 1, unless force is set.
     * Otherwise it shows the dialog and returns true. finish controls whether the rate button,
     * later button or cancel close the activity; the rating-bar path only dismisses.
     */
    boolean showRateUsDialog(boolean finish,boolean force)
    {

        if((prefloader.LoadPref("rateUsNever",this)==1 || prefloader.LoadPref("rated",this)==1) && !force)
        {

            return false;
        }


        Dialog d=new Dialog(this);
        d.setContentView(R.layout.rate_us_layout);

        d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        d.show();

        Uscreen.Init(this);

        ViewGroup.LayoutParams params=d.findViewById(R.id.bg).getLayoutParams();
        // 85% of screen width, e.g. 1080 gives 918.
        params.width= (int) (Uscreen.width*0.85);

        d.findViewById(R.id.rateUs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                prefloader.SavePref("rateUsNever","1",MainActivity.this);

                d.dismiss();

                AppConfig.OpenAppForRating(MainActivity.this);

                if(finish)
                    finish();

            }
        });

        d.findViewById(R.id.later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                d.dismiss();

                if(finish)
                    rateUsDialogClosed();
            }
        });

        RatingBar ratingBar=d.findViewById(R.id.ratingBar);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                // fromUser ignores changes made by code. A rating of 4 or more opens the store
                // rating, while 3.5 only shows the thanks toast; "rated" is saved in both cases.
                if(rating >=4 && fromUser) {

                    AppConfig.OpenAppForRating(MainActivity.this);
                }else
                {
                    Toast.makeText(MainActivity.this,"Thanks for your rating",Toast.LENGTH_LONG).show();
                }

                prefloader.SavePref("rated","1",MainActivity.this);

                d.dismiss();

            }
        });

        // Cancel covers back press and touching outside the dialog, which do not go through the
        // later button.
        d.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(finish)
                    rateUsDialogClosed();
            }
        });

        return true;
    }

    /**
     * Each call replaces mInterstitialAd with a fresh object and request. The "npa"="1" extra asks
     * AdMob for non-personalised ads when consent stored adsPerso as 0.
     */
    void loadInter()
    {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        mInterstitialAd.setAdListener(new InterstitialAdListener(this));
        AdRequest.Builder request = new AdRequest.Builder();
        // adsPerso is 0 when the user chose non-personalised ads in the consent form.
        if (prefloader.LoadPref("adsPerso", this) == 0) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            request.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        mInterstitialAd.loadAd(request.build());
    }

    void rateUsDialogClosed()
    {
        finish();
    }

    /**
     * Fetches the consent status asynchronously. Known statuses are saved and start an
     * interstitial load. UNKNOWN opens the consent form when the location is in the EEA or
     * undetermined, and otherwise assumes personalised ads. A failed update is only logged, so no
     * interstitial is loaded from here.
     */
    private void initGdpr()
    {


        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {getString(R.string.admobPublisherId)};
        ConsentInformation.getInstance(this).addTestDevice("C6F422D1798E7EAE3DCF5A697BA0437F");

        consentInformation.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener()
        {

            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus)
            {

                Log.e("consentForm", "onConsentInfoUpdated "+consentStatus.name());
                switch (consentStatus)
                {
                    case PERSONALIZED:

                        prefloader.SavePref("adsPerso","1",MainActivity.this);
                        prefloader.SavePref("consentAsked","1",MainActivity.this);

                        loadInter();
                        break;
                    case NON_PERSONALIZED:

                        prefloader.SavePref("consentAsked","1",MainActivity.this);
                        prefloader.SavePref("adsPerso","0",MainActivity.this);
                        loadInter();
                        break;
                    case UNKNOWN:

                        if (ConsentInformation.getInstance(MainActivity.this).isRequestLocationInEeaOrUnknown())
                        {

                            displayConsentForm();

                        } else {

                            // Unlike the known-status cases, consentAsked is not saved on this
                            // path.
                            prefloader.SavePref("adsPerso","1",MainActivity.this);
                            loadInter();
                        }
                        break;
                }

            }

            @Override
            public void onFailedToUpdateConsentInfo(String s) {
                Log.e("consentForm", "onFailedToUpdateConsentInfo "+s);
            }
        });

    }

    /**
     * Builds a form that offers both personalised and non-personalised ads. It is kept in the form
     * field so onConsentFormLoaded can show it, because show works only on a loaded form. On
     * close, PERSONALIZED and NON_PERSONALIZED map to adsPerso and consentAsked as in initGdpr,
     * and UNKNOWN falls back to personalised.
     */
    void displayConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("http://www.google.com");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        form = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        Log.e("consentForm", "onConsentFormLoaded");
                        form.show();

                    }

                    @Override
                    public void onConsentFormOpened() {
                        Log.e("consentForm", "onConsentFormOpened");

                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        Log.e("consentForm", "onConsentFormClosed");

                        switch (consentStatus)
                        {
                            case PERSONALIZED:

                                prefloader.SavePref("adsPerso","1",MainActivity.this);
                                prefloader.SavePref("consentAsked","1",MainActivity.this);
                                loadInter();
                                break;
                            case NON_PERSONALIZED:
                                prefloader.SavePref("adsPerso","0",MainActivity.this);
                                prefloader.SavePref("consentAsked","1",MainActivity.this);
                                loadInter();
                                break;
                            case UNKNOWN:
                                prefloader.SavePref("adsPerso","1",MainActivity.this);
                                loadInter();
                                break;
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        Log.e("consentForm", "onConsentFormError "+errorDescription);

                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        // Loading is asynchronous; the form appears only when onConsentFormLoaded fires.
        form.load();

    }
}
