// Stand-in for the ad-consent SDK's ConsentForm: a plain AlertDialog naming the privacy policy,
// with a button for each option asked for.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.net.URL;

public class ConsentForm {

    private Context context;
    private URL privacyPolicyUrl;
    private ConsentFormListener listener;
    private boolean personalizedAds;
    private boolean nonPersonalizedAds;

    /**
     * Reports loaded at once; the SDK's form loads in a WebView and reports later.
     */
    public void load() {
        if (privacyPolicyUrl == null) {
            listener.onConsentFormError("no privacy policy URL");
        } else {
            listener.onConsentFormLoaded();
        }
    }

    public void show() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                .setMessage("Privacy policy: " + privacyPolicyUrl);
        if (personalizedAds) {
            dialog.setPositiveButton("Personalized ads", close(ConsentStatus.PERSONALIZED));
        }
        if (nonPersonalizedAds) {
            dialog.setNegativeButton("Non-personalized ads", close(ConsentStatus.NON_PERSONALIZED));
        }
        dialog.show();
        listener.onConsentFormOpened();
    }

    private DialogInterface.OnClickListener close(final ConsentStatus status) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Always passes false as userPrefersAdFree and offers no ad-free button, unlike
                // the SDK form, which reports whether that option was picked.
                listener.onConsentFormClosed(status, false);
            }
        };
    }

    public static class Builder {
        private final ConsentForm form = new ConsentForm();

        public Builder(Context context, URL privacyPolicyUrl) {
            form.context = context;
            form.privacyPolicyUrl = privacyPolicyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            form.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            form.personalizedAds = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            form.nonPersonalizedAds = true;
            return this;
        }

        public ConsentForm build() {
            return form;
        }
    }
}
