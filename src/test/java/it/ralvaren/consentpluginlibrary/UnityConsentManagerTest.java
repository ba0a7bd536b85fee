/*
 * Runs UnityConsentManager under Robolectric, where consent forms appear as AlertDialogs. Each
 * test resets the manager's static flags and installs a fresh activity, then calls checkConsent or
 * showConsentForm. It runs the main looper so posted callbacks and dialogs take effect, then
 * presses buttons and reads the Preferences file.
 */
package it.ralvaren.consentpluginlibrary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UnityConsentManagerTest {

    private SharedPreferences preferences;

    @Before
    public void startGame() {
        // Resets the manager's statics by reflection, since they would otherwise carry over from
        // an earlier test in the same JVM.
        ReflectionHelpers.setStaticField(UnityConsentManager.class, "notYetRequested", true);
        ReflectionHelpers.setStaticField(UnityConsentManager.class, "nonPersonalizedAds", true);
        UnityPlayer.currentActivity = Robolectric.setupActivity(Activity.class);
        // This opens the Preferences file whose NonPersonalizedAds key the tests assert on, in the
        // activity just set up.
        preferences = UnityPlayer.currentActivity.getSharedPreferences("Preferences", 0);
    }

    static boolean checkConsent(String publisherId) {
        boolean answer = UnityConsentManager.checkConsent(publisherId, "TEST-1", "https://example.com/privacy");
        // Runs the main looper so the update answer, which ConsentInformation posts there, and any
        // form it leads to take effect before the caller asserts. The value returned is the one
        // given before that.
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstCheckShowsTheFormOnceThenReturnsTheStoredChoice() {
        assertTrue(checkConsent("pub-1"));
        assertTrue(checkConsent("pub-1"));
        // The second check opens no second form, although no choice has been made yet.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        press(AlertDialog.BUTTON_POSITIVE);
        // The positive button is Personalized ads, so the stored flag turns false and the next
        // check returns it.
        assertFalse(preferences.getBoolean("NonPersonalizedAds", true));
        assertFalse(checkConsent("pub-1"));
    }

    @Test
    public void choiceOnAFormShownAloneIsSavedInPreferencesAndConsentInformation() {
        UnityConsentManager.showConsentForm("https://example.com/privacy");
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(preferences.getBoolean("NonPersonalizedAds", false));
        // Clearing Preferences leaves ConsentInformation's separate file untouched; the check must
        // then open no further form, the count still being the one from showConsentForm.
        preferences.edit().clear().commit();
        checkConsent("pub-1");
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void failedUpdateAndFormErrorAreLoggedAndSaveNothing() {
        // An empty publisher id makes requestConsentInfoUpdate answer onFailedToUpdateConsentInfo;
        // the unparsable URL is expected to reach onConsentFormError, both logged under the tag
        // Unity.
        checkConsent("");
        UnityConsentManager.showConsentForm("not a url");
        String log = ShadowLog.getLogsForTag("Unity").toString();
        assertTrue(log.contains("onFailedToUpdateConsentInfo") && log.contains("onConsentFormError"));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertFalse(preferences.contains("NonPersonalizedAds"));
    }
}
