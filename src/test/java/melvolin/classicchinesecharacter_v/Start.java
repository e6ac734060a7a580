/*
 * Launches the home screen and prints its title, version and two button labels. When the latest
 * dialog is a showing AlertDialog it also prints its title and both button labels. It asserts
 * nothing.
 */
package melvolin.classicchinesecharacter_v;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start (README.md), not part of the test run: it opens the launcher intent's screen as a
 * phone does, runs the main looper past the screen's delayed set-up and prints what it shows.
 */
public class Start extends Screens {

    @Test
    public void start() {
        Activity home = launch();
        System.out.println("== home screen");
        System.out.println("title:   " + home.getTitle());
        System.out.println("version: " + text(home, R.id.version_number));
        System.out.println("button:  " + text(home, R.id.entry_button));
        System.out.println("button:  " + text(home, R.id.privacy_policy_button));
        // Null when no dialog was made, which the instanceof check also covers.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            AlertDialog ask = (AlertDialog) dialog;
            // alertTitle is the title view inside an AppCompat alert dialog.
            System.out.println("dialog:  " + ((TextView) ask.findViewById(R.id.alertTitle)).getText());
            System.out.println("  [" + ask.getButton(DialogInterface.BUTTON_POSITIVE).getText()
                    + "] [" + ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
        }
    }
}
