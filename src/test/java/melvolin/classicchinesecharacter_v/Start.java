package melvolin.classicchinesecharacter_v;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The app's start (README.md): not part of the test run. It opens the launcher intent's activity
 * as a phone does, runs the main looper past the screen's delayed set-up and prints the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> home =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(home, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        System.out.println("== home screen");
        System.out.println("title:   " + activity.getTitle());
        System.out.println("version: " + text(activity, R.id.version_number));
        System.out.println("button:  " + text(activity, R.id.entry_button));
        System.out.println("button:  " + text(activity, R.id.privacy_policy_button));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            AlertDialog ask = (AlertDialog) dialog;
            System.out.println("dialog:  " + ((TextView) ask.findViewById(R.id.alertTitle)).getText());
            System.out.println("  [" + ask.getButton(DialogInterface.BUTTON_POSITIVE).getText()
                    + "] [" + ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
        }
    }

    private static CharSequence text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }
}
