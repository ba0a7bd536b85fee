// Stand-in for the ad-consent SDK's ConsentInformation. With no ad server, the status is the one
// last set on this device, and the device's location is unknown.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        preferences = context.getSharedPreferences("ConsentInformation", Context.MODE_PRIVATE);
    }

    /**
     * This stub builds a new object on every call, unlike the SDK's single instance, so state is
     * shared only through preferences.
     */
    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    /** Test devices matter only to a real ad server. */
    public void addTestDevice(String deviceId) {
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        preferences.edit().putString("status", consentStatus.name()).commit();
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    /** Answers on the main thread after the caller returns, as a network request would. */
    public void requestConsentInfoUpdate(final String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (String publisherId : publisherIds) {
                    if (publisherId == null || publisherId.isEmpty()) {
                        listener.onFailedToUpdateConsentInfo("a publisher id is missing");
                        return;
                    }
                }
                listener.onConsentInfoUpdated(ConsentStatus.valueOf(preferences.getString("status", "UNKNOWN")));
            }
        });
    }
}
