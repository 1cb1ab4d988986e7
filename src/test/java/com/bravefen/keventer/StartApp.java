/*
 * Runs the app in Robolectric as a manual start command rather than as a check. It resolves the
 * launcher activity from the manifest, builds it, logs in if the login property is set, and then
 * prints and screenshots the screen it reached. It asserts nothing about what is shown.
 */
package com.bravefen.keventer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command (README): the app in Robolectric with the server stand-in and the setting.
 * It launches the manifest's launcher activity, prints the screen's title and visible texts and
 * saves a screenshot in target/. With -Dlogin=USER:PASSWORD it logs in and shows the next screen.
 * Surefire leaves it out of the test run; `mvn test -Dtest=StartApp` runs it, and
 * -Dstart.graphics=NATIVE draws the screenshot with Robolectric's native graphics.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws IOException {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first activity that matches the launcher intent is used; get(0) throws if none
        // matches.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        // The exact class name is set so the activity is built with the same intent the system
        // would deliver.
        launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity screen = Robolectric.buildActivity(activityClass(launcher.activityInfo.name), launch).setup().get();
        idle();

        String login = System.getProperty("login");
        // The text before the first colon is the user and the rest is the password. For example,
        // "SM001:secret1" gives SM001 and secret1, and a password may itself contain colons.
        if (login != null && login.contains(":")) {
            ((EditText) screen.findViewById(R.id.ed_login_user_id)).setText(login.substring(0, login.indexOf(':')));
            ((EditText) screen.findViewById(R.id.ed_login_password)).setText(login.substring(login.indexOf(':') + 1));
            screen.findViewById(R.id.btn_login).performClick();
            // A final copy is needed because the lambda cannot use screen, which is reassigned
            // below.
            final Activity from = screen;
            waitFor(() -> shadowOf(from).peekNextStartedActivity() != null || dialogTexts().contains("FAILED"));
            Intent next = shadowOf(from).getNextStartedActivity();
            // After a failed log-in no screen was started, so the log-in screen and its dialog are
            // what gets shown.
            if (next != null) {
                screen = Robolectric.buildActivity(activityClass(next.getComponent().getClassName()), next).setup().get();
                idle();
            }
        }
        show(screen);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(String name) {
        try {
            // The cast is unchecked; a name that is not an Activity would only fail later, when
            // the class is built.
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void show(Activity screen) throws IOException {
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println("Title: " + screen.getTitle());
        System.out.println("Texts: " + texts(root));
        if (!dialogTexts().isEmpty()) {
            System.out.println("Dialog: " + dialogTexts());
        }
        // The bitmap takes the decor view's laid-out size; setup() has already laid out the
        // window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the file is overwritten on every run.
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
