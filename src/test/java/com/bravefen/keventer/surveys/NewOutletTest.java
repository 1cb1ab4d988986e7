/*
 * Fills in the proposed outlet form: the distributor and beat from picker dialogs, the text
 * fields, the outlet type spinner and a camera picture. Submitting checks the form first and only
 * then asks for the location, so each test calls deviceIsAt after submit. The tests read the
 * AddNewOutlet body, or the "newoutlet" waiting transaction when offline, field by field through
 * fields. The refusal test flips the "Capture Outlet Image" setting between submits to reach each
 * message in turn, and it shows that a refused form is neither sent nor queued.
 */
package com.bravefen.keventer.surveys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.bravefen.keventer.R;
import com.bravefen.keventer.fragment.NewOutletAddition;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


/** A new outlet with its distributor, beat, details, picture and location (AddNewOutlet). */
public class NewOutletTest extends SurveysTestBase {

    /**
     * tapTile taps whichever copy of the tile the user's modules show.
     */
    private void openNewOutlet() {
        tapTile(R.id.proposedOutletsLayRight, R.id.proposedOutletsLayLeft);
        assertTrue(shown() instanceof NewOutletAddition);
        assertEquals("Proposed Outlets", header());
    }

    /** Opens the picker of the row and picks the entry at the position. */
    private void pick(int rowId, int position) {
        shownView().findViewById(rowId).performClick();
        idle();
        // The distributor and the beat pickers both open a dialog whose list has the id ls_route,
        // so one helper serves both.
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.ls_route);
        // The row view is built fresh from the adapter and passed with the position used as both
        // position and id, which is what the item click listener receives.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private void type(int fieldId, String text) {
        ((EditText) shownView().findViewById(fieldId)).setText(text);
    }

    /**
     * The mobile number is a parameter, while every other field gets the same value in every test.
     */
    private void fillDetails(String mobile) {
        type(R.id.ed_type_name_f_dealer, "Maa Kali Stores");
        type(R.id.ed_type_address_f_dealer, "5 Market Lane");
        type(R.id.ed_telephn_f_dealer, "03322405555");
        type(R.id.ed_mobile_f_dealer, mobile);
        type(R.id.ed_dist_f_dealer, "Kolkata");
        type(R.id.ed_city_f_dealer, "Kolkata");
        type(R.id.ed_pin_f_dealer, "700013");
    }

    /** Taps the camera button and hands back a picture as the camera screen does. */
    private String takePicture() {
        shownView().findViewById(R.id.btn_take_snap).performClick();
        // The string answerCamera returns is what the first test then expects in the body's Image1
        // field.
        return answerCamera(dashboard);
    }

    private void submit() {
        // Only taps and idles; the location is asked for afterwards, so any check of what was sent
        // has to wait for deviceIsAt.
        shownView().findViewById(R.id.new_outlet_data_sub_footer).performClick();
        idle();
    }

    @Test
    public void aProposedOutletWithItsPictureAndPlaceReachesTheServer() throws Exception {
        dashboard = startDashboard();
        gpsOn();
        openNewOutlet();
        // Distributor position 2 is Sen Distributors, sent as D001; its beat at position 1 is
        // Market Road Beat, sent as R01.
        pick(R.id.rl_spn_distributor, 2);
        pick(R.id.rl_spn_route, 1);
        assertTrue(texts(shownView()).toString(), texts(shownView()).contains("Sen Distributors"));
        assertTrue(texts(shownView()).toString(), texts(shownView()).contains("Market Road Beat"));
        fillDetails("9830098300");
        ((Spinner) shownView().findViewById(R.id.spinner_type_f_ol)).setSelection(1, false);
        String camData = takePicture();
        // Once a picture is taken the camera button is hidden.
        assertEquals(View.GONE, shownView().findViewById(R.id.btn_take_snap).getVisibility());

        submit();
        // The location arrives after the submit and goes into the body; 22.5740 is read back as
        // 22.574, the shortest text of that double.
        deviceIsAt(dashboard, 22.5740, 88.3630);
        waitFor(() -> dialogTexts().contains("Data Submitted Successfully"));

        JSONObject sent = new JSONObject(server.received("AddNewOutlet").get(0));
        // fields joins the values with single spaces in the order the names are given.
        assertEquals("D001 R01 Maa Kali Stores 5 Market Lane Kolkata 700013 9830098300 03322405555",
                fields(sent, "DistributorId", "RouteNo", "OutletName", "Address", "Town", "Pin", "MobileNo2", "TelephoneNo"));
        assertEquals("Grocery None Visi Cooler SM001 22.574 88.363",
                fields(sent, "TypeOfOutlet", "CategoryOfOutlet", "ChilingMedia", "UserID", "Lat", "Long"));
        assertEquals(camData, sent.getString("Image1"));

        tapAlertOk();
        waitFor(() -> !(shown() instanceof NewOutletAddition));
    }

    @Test
    public void aBeatPickedAfterSearchingIsTheOneSent() throws Exception {
        dashboard = startDashboard();
        gpsOn();
        openNewOutlet();
        pick(R.id.rl_spn_distributor, 2);
        // Sen Distributors' beats are Lake View Beat (R02), then Market Road Beat (R01); the
        // search leaves Market Road first
        shownView().findViewById(R.id.rl_spn_route).performClick();
        idle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.ed_search_route)).setText("market");
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.ls_route);
        // Position 0 of the filtered list is Market Road Beat, so R01 is sent, while position 0
        // before the search would have been Lake View Beat (R02).
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        assertTrue(texts(shownView()).toString(), texts(shownView()).contains("Market Road Beat"));
        fillDetails("9830098300");
        takePicture();

        submit();
        deviceIsAt(dashboard, 22.5740, 88.3630);
        waitFor(() -> dialogTexts().contains("Data Submitted Successfully"));
        JSONObject sent = new JSONObject(server.received("AddNewOutlet").get(0));
        assertEquals("D001 R01", fields(sent, "DistributorId", "RouteNo"));
    }

    @Test
    public void offlineTheOutletIsKeptForSync() throws Exception {
        dashboard = startDashboard();
        gpsOn();
        openNewOutlet();
        // Position 0 in both pickers gives D002 and R03, which the offline body is checked against
        // below.
        pick(R.id.rl_spn_distributor, 0);
        pick(R.id.rl_spn_route, 0);
        fillDetails("9830098300");
        takePicture();
        goOffline();
        submit();
        deviceIsAt(dashboard, 22.6040, 88.3750);
        // The location is given here too, yet the waiting body is expected to hold N/A as its
        // Location.
        assertTrue(dialogTexts().toString(), dialogTexts().contains("No network!"));
        assertEquals(1, waiting("newoutlet").size());
        assertTrue(server.received("AddNewOutlet").isEmpty());

        tapAlertOk();
        assertFalse(shown() instanceof NewOutletAddition);
        JSONObject sent = new JSONObject(waiting("newoutlet").get(0).getBodyJson());
        assertEquals("D002 R03 N/A", fields(sent, "DistributorId", "RouteNo", "Location"));
    }

    @Test
    public void missingFieldsAreRefusedBeforeTheLocationIsAsked() {
        dashboard = startDashboard();
        gpsOn();
        openNewOutlet();
        // With the outlet picture not asked for, each missing field is named or focused
        deviceUpdate("UPDATE mast_Setting SET Status = 'No' WHERE ModuleName = ?", "Capture Outlet Image");
        // An empty form gets the general alert, which does not name the missing field.
        submit();
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Please fill up all mandatory fields.\n"));
        tapAlertOk();
        pick(R.id.rl_spn_distributor, 2);
        fillDetails("9830098300");
        submit();
        // With the distributor and the details filled in, the missing beat gets its own message.
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Select beat please.\n"));
        tapAlertOk();
        pick(R.id.rl_spn_route, 1);
        // A nine digit mobile number is refused by focusing its field, with no alert shown.
        type(R.id.ed_mobile_f_dealer, "983009830");
        submit();
        assertTrue(shownView().findViewById(R.id.ed_mobile_f_dealer).hasFocus());
        assertTrue(dialogTexts().isEmpty());

        // With it asked for (the seed's setting), a complete form still needs the picture
        type(R.id.ed_mobile_f_dealer, "9830098300");
        // The setting is read again at each submit, so flipping it between submits changes which
        // check refuses the form.
        deviceUpdate("UPDATE mast_Setting SET Status = 'Yes' WHERE ModuleName = ?", "Capture Outlet Image");
        submit();
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Take atleast one picture.\n"));
        tapAlertOk();

        // The location is only given after every refusal, to show that nothing was posted or
        // queued while the form was incomplete.
        deviceIsAt(dashboard, 22.5740, 88.3630);
        assertTrue(server.received("AddNewOutlet").isEmpty());
        assertTrue(waiting("newoutlet").isEmpty());
    }

    /**
     * JSONObject.getString throws when a name is missing, so a field that was not sent fails the
     * test instead of showing up as a blank.
     */
    private static String fields(JSONObject sent, String... names) throws Exception {
        StringBuilder out = new StringBuilder();
        for (String name : names) {
            // The length check leaves the first value without a leading space, so two names give
            // "D001 R01".
            out.append(out.length() == 0 ? "" : " ").append(sent.getString(name));
        }
        return out.toString();
    }
}
