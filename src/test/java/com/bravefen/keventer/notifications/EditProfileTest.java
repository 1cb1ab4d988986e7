/*
 * Drives the dashboard's profile screen under Robolectric, using the shared helpers of AppTest.
 * Each test opens the screen from the drawer, fills in fields and presses update. It then checks
 * three places that must agree: the EditProfile body the test server recorded, the mast_sman row
 * on the device, and the drawer's name and photo. Going offline is simulated by clearing the
 * active network, which should turn the request into a pending transaction. The last test walks
 * through each refused input before letting a valid password change through.
 */
package com.bravefen.keventer.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravefen.keventer.AppTest;
import com.bravefen.keventer.MaxPreSaleDashboard;
import com.bravefen.keventer.R;
import com.bravefen.keventer.fragment.DashboardViewFrag;
import com.bravefen.keventer.opencamera.OpenCameraActivity;
import com.dradaza.db.DataBase;
import com.dradaza.model.Transaction;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/**
 * The profile: from the drawer's Settings row the user edits name, mobile, email and photo
 * (through OpenCameraActivity); EditProfile reaches the server, the device keeps it and the drawer
 * shows it; offline it waits for the sync; what the screen refuses.
 */
public class EditProfileTest extends AppTest {

    /**
     * Set by openProfile; every other helper reads views from it, so openProfile must run first in
     * each test.
     */
    private MaxPreSaleDashboard dashboard;

    private void openProfile() {
        dashboard = startDashboard();
        dashboard.findViewById(R.id.ln_drawer_settings).performClick();
        idle();
        // The header check confirms that the drawer row actually replaced the content with the
        // profile screen.
        assertEquals("Edit Profile", ((TextView) dashboard.findViewById(R.id.tv_dashboard_header)).getText().toString());
    }

    private EditText field(int id) {
        return (EditText) dashboard.findViewById(id);
    }

    /** The user taps the photo, picks the camera, and the camera hands back a picture. */
    private String takePhoto() {
        // Granted up front so that no permission prompt stands between the tap on the photo and
        // the chooser dialog.
        shadowOf(dashboard.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dashboard.findViewById(R.id.userImage).performClick();
        idle();
        // Index 1 is the second entry of the chooser, the one taken as the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        // The returned string is what the tests expect both in the request's image field and in
        // the uimagebase64 column.
        return answerCamera(dashboard);
    }

    private void update() {
        dashboard.findViewById(R.id.updateProfile).performClick();
        idle();
    }

    private static void tapAlertOk() {
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok_button).performClick();
        idle();
    }

    /** The device's user rows: id, password, name, mobile, email, photo. */
    private List<List<String>> userRows() {
        // Tests compare these rows by position: index 1 is the password and index 2 is the name.
        return rows(dashboard, "select uid_code, pwd, username, umobile, uemail, uimagebase64 from mast_sman");
    }

    private String drawerName() {
        return ((TextView) dashboard.findViewById(R.id.tv_drawer_user_name)).getText().toString();
    }

    @Test
    public void editedProfileReachesTheServerAndTheDrawer() {
        openProfile();
        assertTrue(texts(dashboard.findViewById(R.id.dashboard_container)).containsAll(
                Arrays.asList("Ravi Kumar", "ravi.kumar@easterndairy.example", "9830012345")));

        field(R.id.userName).setText("Ravi K. Sharma");
        field(R.id.userMobile).setText("9830099999");
        field(R.id.userEmail).setText("ravi.sharma@easterndairy.example");
        String photo = takePhoto();
        update();
        // The request completes off the main thread, so the test polls for the Success dialog
        // instead of asserting right away.
        waitFor(() -> dialogTexts().contains("Success"));

        List<String> sent = server.received("EditProfile");
        assertEquals(1, sent.size());
        // Passing the body as the message prints the whole request if the check fails.
        assertTrue(sent.get(0), sent.get(0).contains("\"userid\":\"SM001\""));
        assertTrue(sent.get(0), sent.get(0).contains("\"mob\":\"9830099999\",\"name\":\"Ravi K. Sharma\","
                + "\"email\":\"ravi.sharma@easterndairy.example\",\"passwordChanged\":\"0\""));
        // The JSON encoder escapes "/" as "\/", so the expected photo string is escaped the same
        // way before searching.
        assertTrue(sent.get(0).contains("\"imageChanged\":\"1\",\"image\":\"" + photo.replace("/", "\\/") + "\""));
        // The password column stays secret1 because the body says passwordChanged "0".
        assertEquals(Arrays.asList(Arrays.asList("SM001", "secret1", "Ravi K. Sharma", "9830099999",
                "ravi.sharma@easterndairy.example", photo)), userRows());
        assertEquals("Ravi K. Sharma", drawerName());
        assertEquals("SM001", ((TextView) dashboard.findViewById(R.id.tv_drawer_user_id)).getText().toString());
        ImageView drawerPhoto = (ImageView) dashboard.findViewById(R.id.iv_drawer_user_image);
        // The drawer shows the new photo as a bitmap 64 pixels wide.
        assertEquals(64, ((BitmapDrawable) drawerPhoto.getDrawable()).getBitmap().getWidth());

        // The Success alert's OK leaves the profile and returns to the dashboard screen.
        tapAlertOk();
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.dashboard_container) instanceof DashboardViewFrag);
    }

    @Test
    public void offlineTheProfileWaitsForTheSync() {
        openProfile();
        ConnectivityManager connectivity = (ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen takes the offline path.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        field(R.id.userName).setText("Ravi K. Sharma");
        update();
        // No polling here: the offline path finishes within update's idle.
        assertTrue(dialogTexts().contains("No network!"));
        // The local row and the drawer are updated even though nothing was sent.
        assertEquals("Ravi K. Sharma", drawerName());
        assertEquals("Ravi K. Sharma", userRows().get(0).get(2));
        List<Transaction> waiting = DataBase.getInstance(dashboard).getTransactionsForForeGround(0, 0);
        assertEquals(1, waiting.size());
        assertEquals("Edit Profile", waiting.get(0).getEventType());
        // The queued transaction keeps the EditProfile endpoint, so a later sync can send the same
        // request.
        assertTrue(waiting.get(0).getUrl().endsWith("/EditProfile"));
        assertTrue(waiting.get(0).getBodyJson().contains("\"name\":\"Ravi K. Sharma\""));
        assertTrue(server.received("EditProfile").isEmpty());
    }

    @Test
    public void refusedInputSendsNothingAndAPasswordChangeGoesThrough() {
        openProfile();
        EditText name = field(R.id.userName);
        // A name made only of spaces counts as empty and gets the error "Name".
        name.setText("  ");
        update();
        assertEquals("Name", String.valueOf(name.getError()));

        name.setText("Ravi Kumar");
        ((CheckBox) dashboard.findViewById(R.id.checkBoxForPassword)).setChecked(true);
        EditText oldPassword = field(R.id.oldPassword);
        EditText newPassword = field(R.id.newPassword);
        EditText confirm = field(R.id.confirmNewPassword);

        oldPassword.setText("secret1");
        // Three characters is below the minimum of four.
        newPassword.setText("abc");
        confirm.setText("abc");
        update();
        assertEquals("Please enter minimum 4 characters", String.valueOf(newPassword.getError()));

        // A new password equal to the stored one is refused.
        newPassword.setText("secret1");
        confirm.setText("secret1");
        update();
        assertEquals("New password can't be same with old password.", String.valueOf(newPassword.getError()));

        newPassword.setText("secret9");
        // On a mismatch the confirm field is cleared, which the next assertions check.
        confirm.setText("secret8");
        update();
        assertEquals("The passwords do not match.", String.valueOf(newPassword.getError()));
        assertEquals("", confirm.getText().toString());
        assertTrue(server.received("EditProfile").isEmpty());
        // None of the refused attempts sent anything or changed the stored password.
        assertEquals("secret1", userRows().get(0).get(1));

        confirm.setText("secret9");
        // The error is cleared by hand so that the final assertNull shows the successful update
        // set no new error.
        newPassword.setError(null);
        update();
        waitFor(() -> dialogTexts().contains("Success"));
        List<String> sent = server.received("EditProfile");
        assertEquals(1, sent.size());
        // With passwordChanged "1" the body also carries the old and new passwords.
        assertTrue(sent.get(0), sent.get(0).contains("\"passwordChanged\":\"1\",\"oldPassword\":\"secret1\",\"newPassword\":\"secret9\""));
        // After success the device row holds the new password.
        assertEquals("secret9", userRows().get(0).get(1));
        assertNull(newPassword.getError());
    }
}
