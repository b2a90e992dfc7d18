/*
 * Logs interstitial ad lifecycle callbacks and, once an ad is closed, asks MainActivity to load a
 * fresh one.
 */
package com.syberex.tamma.ma;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

class InterstitialAdListener extends AdListener
{

    private final MainActivity activity;

    InterstitialAdListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onAdClosed()
    {
        super.onAdClosed();

        Log.e( "tag1", "inter closed" );
        // A shown interstitial is not reused, so a new one is requested for the next time an ad is
        // shown.
        activity.loadInter();
    }



    @Override
    public void onAdLoaded() {
        super.onAdLoaded();


        Log.e( "tag1", "inter loaded" );

    }

    @Override
    public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
        Log.e( "tag1", "inter failed "+i );
    }
}
