/*
 * Part of the consent library stand-in (see ConsentInformation.java): a plain dialog with the
 * options that the builder enabled. The choice is stored and reported through onConsentFormClosed.
 */
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ConsentForm {

    final Context context;
    final ConsentFormListener listener;
    final List<ConsentStatus> options;

    ConsentForm(Builder builder) {
        context = builder.context;
        listener = builder.listener;
        options = builder.options;
    }

    /** Nothing to fetch: the form is ready at once. */
    public void load() {
        listener.onConsentFormLoaded();
    }

    public void show() {
        String[] labels = new String[options.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = options.get(i) == ConsentStatus.PERSONALIZED ? "Personalised ads" : "Non-personalised ads";
        }
        // The real library shows a hosted web form, whereas this stub shows a plain list dialog.
        new AlertDialog.Builder(context)
                .setTitle("How should ads be chosen for you?")
                .setCancelable(false)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConsentStatus status = options.get(which);
                        ConsentInformation.getInstance(context).setConsentStatus(status);
                        // userPrefersAdFree is always false in this stub, since it has no ad-free
                        // option.
                        listener.onConsentFormClosed(status, false);
                    }
                })
                .show();
        listener.onConsentFormOpened();
    }

    public static class Builder {
        final Context context;
        ConsentFormListener listener;
        final List<ConsentStatus> options = new ArrayList<>();

        /**
         * This stub ignores privacyUrl, which the real form shows as its privacy policy link.
         */
        public Builder(Context context, URL privacyUrl) {
            this.context = context;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            options.add(ConsentStatus.PERSONALIZED);
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            options.add(ConsentStatus.NON_PERSONALIZED);
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
