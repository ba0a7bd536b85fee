/*
 * Plays through the consent flow with inputs taken from the system properties publisher, device,
 * privacy and choice. It prints the form's message and its visible buttons, then clicks the button
 * whose text equals choice. It then checks consent again so the printed answer shows the effect of
 * that choice.
 */
package it.ralvaren.consentpluginlibrary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Button;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The start, run as the README says: a game's part, under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    static void checkConsent() {
        // Missing properties are passed on as null.
        System.out.println("checkConsent: " + UnityConsentManager.checkConsent(
                System.getProperty("publisher"), System.getProperty("device"), System.getProperty("privacy")));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void game() {
        UnityPlayer.currentActivity = Robolectric.setupActivity(Activity.class);
        checkConsent();
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        if (form == null) {
            System.out.println("no consent form is shown");
            return;
        }
        System.out.println("consent form: " + shadowOf(form).getMessage());
        Button chosen = null;
        for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            Button button = form.getButton(which);
            // Only buttons the form shows count, since getButton can still return a hidden button
            // for an option the form did not offer.
            if (button.isShown()) {
                System.out.println("button: " + button.getText());
                // If both texts matched, the later one, negative, would win; with no match chosen
                // stays null and nothing is pressed.
                chosen = button.getText().toString().equals(System.getProperty("choice")) ? button : chosen;
            }
        }
        if (chosen != null) {
            System.out.println("pressed: " + chosen.getText());
            chosen.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            checkConsent();
        }
    }
}
