/*
 * Stand-in for Google's consent library (com.google.ads.consent), which is not served here. It is
 * not the real library: it asks no server. It remembers the user's choice (UNKNOWN until one is
 * made) and answers requestConsentInfoUpdate with it; the EEA debug geography, or none, puts the
 * request in the EEA or unknown.
 */
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    final SharedPreferences prefs;

    ConsentInformation(Context context) {
        prefs = context.getSharedPreferences("consent", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    /** The stand-in shows the same form on every device. */
    public void addTestDevice(String deviceId) {
    }

    public void setDebugGeography(DebugGeography geography) {
        prefs.edit().putString("geography", geography.name()).apply();
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return !DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA.name().equals(prefs.getString("geography", null));
    }

    void setConsentStatus(ConsentStatus status) {
        prefs.edit().putString("status", status.name()).apply();
    }

    /** Answers on the main thread, as the real request does when its network call returns. */
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        final ConsentStatus status = ConsentStatus.valueOf(prefs.getString("status", ConsentStatus.UNKNOWN.name()));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentInfoUpdated(status);
            }
        });
    }
}
