/*
 * Decides whether a Unity game should request non-personalized ads by using Google's consent SDK.
 * The first checkConsent call starts an asynchronous consent-info request and returns the SDK's
 * "EEA or unknown" flag. If that request reports an UNKNOWN status for an EEA-or-unknown location,
 * showConsentForm loads and shows the form on the UI thread. Closing the form saves the choice to
 * the "Preferences" shared preferences, and later checkConsent calls return that saved value.
 */
package it.ralvaren.consentpluginlibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.unity3d.player.UnityPlayer;

import java.net.MalformedURLException;
import java.net.URL;

public class UnityConsentManager {

    public static final String TAG = "Unity";
    /**
     * Kept in a static field so the load listener can call show on the same form once loading
     * finishes.
     */
    private static ConsentForm form;
    /* initialize this boolean with value you would like to get as default when you call CheckConsent for the first time
     * set it to true if the SDK initialization with non personalised Ads
     * set it to false if the SDK initialization with personalised Ads*/
    private static boolean nonPersonalizedAds = true;
    /* this boolean is true while requestConsentInfoUpdate has never been called
     * if checkConsent finds it still true, requestConsentInfoUpdate will be called*/
    private static boolean notYetRequested = true;

    /**
     * This is the first methods to check the consent state.
     */
    public static boolean checkConsent(
            String publisherId,
            String testDeviceId,
            String privacyPolicyUrl) {
        // Assumes Unity has set a current activity, because the preferences and the SDK instance
        // are both reached through it.
        final Activity activity = UnityPlayer.currentActivity;
        SharedPreferences mPrefs = activity.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        // The key is written only when the form closes, so until then the result is the location
        // flag rather than the user's choice.
        if (!mPrefs.contains("NonPersonalizedAds")) {
            // Only the first call in a process sends the request. The flag is cleared straight
            // away, without waiting for the reply, so a failed request is not retried.
            if(notYetRequested) {
                requestConsentInfoUpdate(activity,publisherId,testDeviceId,privacyPolicyUrl);
            }
            notYetRequested = false;
            return ConsentInformation.getInstance(activity).isRequestLocationInEeaOrUnknown();
        }
        return mPrefs.getBoolean("NonPersonalizedAds", true);
    }

    private static void requestConsentInfoUpdate(
            final Activity activity,
            String publisherId,
            String testDeviceId,
            final String privacyPolicyUrl) {
        ConsentInformation consentInformation = ConsentInformation.getInstance(activity);
        consentInformation.addTestDevice(testDeviceId);

        String[] publisherIds = {publisherId};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // This value is only held in memory here and is persisted only when the form
                // closes. For example, NON_PERSONALIZED and UNKNOWN both give true, and
                // PERSONALIZED gives false.
                nonPersonalizedAds = consentStatus != ConsentStatus.PERSONALIZED;

                // Users outside the EEA, or whose consent is already known, never see the form
                // from this path.
                if (consentStatus == ConsentStatus.UNKNOWN && ConsentInformation.getInstance(activity).isRequestLocationInEeaOrUnknown()) {
                    showConsentForm(privacyPolicyUrl);
                }
            }

            @SuppressLint("LongLogTag")
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // Failure is only logged, so checkConsent keeps returning the location flag for
                // the rest of the process.
                Log.d(TAG, "onFailedToUpdateConsentInfo : " + errorDescription);
            }
        });
    }

    /**
     * Show consent form
     */
    public static void showConsentForm(final String privacyPolicyUrl) {
        // Calling the activity
        final Activity activity = UnityPlayer.currentActivity;

        // Invoking the Consent Form
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                URL privacyUrl = null;
                // If the URL is malformed, the stack trace is printed and the builder receives a
                // null URL.
                try {
                    privacyUrl = new URL(privacyPolicyUrl);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                form = new ConsentForm.Builder(activity, privacyUrl)
                        .withListener(new ConsentFormListener() {
                            @SuppressLint("LongLogTag")
                            @Override
                            public void onConsentFormLoaded() {
                                Log.d(TAG, "onConsentFormLoaded");
                                // Showing is deferred until this callback, because the form cannot
                                // be shown before load completes.
                                form.show();
                            }

                            @SuppressLint("LongLogTag")
                            @Override
                            public void onConsentFormOpened() {
                                Log.d(TAG, "onConsentFormOpened");
                            }

                            @SuppressLint("LongLogTag")
                            @Override
                            public void onConsentFormClosed(
                                    ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                                Log.d(TAG, "onConsentFormClosed");

                                // Records the chosen status in the SDK, not only in the app's
                                // preferences.
                                ConsentInformation.getInstance(activity).setConsentStatus(consentStatus);
                                nonPersonalizedAds = consentStatus != ConsentStatus.PERSONALIZED;
                                saveConsentStatus(activity);
                            }

                            @SuppressLint("LongLogTag")
                            @Override
                            public void onConsentFormError(String errorDescription) {
                                Log.d(TAG, "onConsentFormError : " + errorDescription);
                            }
                        })
                        .withPersonalizedAdsOption()
                        .withNonPersonalizedAdsOption()
                        .build();

                // Loading is asynchronous and ends in onConsentFormLoaded or onConsentFormError.
                form.load();
            }
        });
    }

    private static void saveConsentStatus(Activity activity) {
        SharedPreferences mPrefs = activity.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean("NonPersonalizedAds", nonPersonalizedAds);
        // commit writes synchronously, so a checkConsent call made right after this sees the
        // stored choice.
        editor.commit();
    }


}
