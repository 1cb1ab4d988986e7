/*
 * Runs the outlet survey from an outlet's visit menu: two switch questions and one written answer,
 * submitted once the location arrives. The tests check the AddOutletSurvey body, the local
 * MAST_SURVEY_DATA row, and that a second survey of the outlet on the same day is refused.
 * Refusals come from an empty written answer, a journey plan date that is not today, and GPS off,
 * which first opens the location settings screen and carries on once a result comes back. Offline,
 * the survey waits under "outletSurvey".
 */
package com.bravefen.keventer.surveys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.EditText;

import com.bravefen.keventer.R;
import com.bravefen.keventer.fragment.SurveyPresaleMenu;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

/** The outlet survey from the outlet's visit menu (AddOutletSurvey). */
public class OutletSurveyTest extends SurveysTestBase {

    /** Opens the visit menu of the journey plan's outlet and taps its survey tile. */
    private void openSurveyOf(String outletCode) {
        // Here dashboard must already be started; the outlet comes from the journey plan table
        // through planOutlet.
        dashboard.addOutletMenu(true, planOutlet(outletCode), true);
        idle();
        tapTile(R.id.surveyLayRight, R.id.surveyLayLeft);
    }

    /**
     * Sets the written answer and taps submit, which then checks the answers and asks for the
     * location.
     */
    private void answer(String written) {
        ((EditText) shownView().findViewById(R.id.et_broad_question)).setText(written);
        shownView().findViewById(R.id.submit_survey_details).performClick();
        idle();
    }

    @Test
    public void theAnswersAndTheOutletReachTheServerAndTheOutletIsNotSurveyedTwice() {
        dashboard = startDashboard();
        gpsOn();
        openSurveyOf("C001");
        assertTrue(shown() instanceof SurveyPresaleMenu);
        assertTrue(texts(shownView()).toString(), texts(shownView()).containsAll(Arrays.asList("Annapurna Stores",
                "Does the outlet keep our flavoured milk?", "Would the outlet take a cooler?",
                "What does the retailer say about our products?")));

        // Tapping the first switch sends Answ1 as Yes, while the untouched second switch is sent
        // as No.
        shownView().findViewById(R.id.switch_objective_question_1).performClick();
        answer("Wants more lassi");
        deviceIsAt(dashboard, 22.5731, 88.3612);
        waitFor(() -> dialogTexts().contains("Survey data submitted Successfully"));

        String body = server.received("AddOutletSurvey").get(0);
        assertTrue(body, body.contains("\"OutletId\":\"C001\"") && body.contains("\"UserID\":\"SM001\""));
        assertTrue(body, body.contains("\"SQId1\":\"Does the outlet keep our flavoured milk?\",\"Answ1\":\"Yes\""));
        assertTrue(body, body.contains("\"SQId2\":\"Would the outlet take a cooler?\",\"Answ2\":\"No\""));
        assertTrue(body, body.contains("\"Answ3\":\"Wants more lassi\""));
        // The same answers are kept in a local row keyed by the outlet, and that row is what later
        // refuses a second survey of the outlet the same day.
        assertEquals(Collections.singletonList("Wants more lassi"),
                deviceRows("SELECT Answer3 FROM MAST_SURVEY_DATA WHERE Outletid = ?", "C001"));

        tapAlertOk();
        waitFor(() -> !(shown() instanceof SurveyPresaleMenu));
        tapTile(R.id.surveyLayRight, R.id.surveyLayLeft);
        // The repeat is refused at the tile, and the server count below shows no second post.
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Survey is done for this outlet for the day."));
        assertEquals(1, server.received("AddOutletSurvey").size());
    }

    @Test
    public void withOneObjectiveQuestionTheSurveyOpensShowingIt() {
        dashboard = startDashboard();
        gpsOn();
        // With one switch question deleted the screen still opens and shows only the question that
        // is left.
        deviceUpdate("DELETE FROM mast_Survey WHERE Question = ?", "Would the outlet take a cooler?");
        openSurveyOf("C001");
        assertTrue(shown() instanceof SurveyPresaleMenu);
        assertTrue(texts(shownView()).toString(), texts(shownView()).contains("Does the outlet keep our flavoured milk?"));
        assertFalse(texts(shownView()).toString(), texts(shownView()).contains("Would the outlet take a cooler?"));
    }

    @Test
    public void anEmptyWrittenAnswerOrAnotherDayThanThePlansIsRefused() {
        dashboard = startDashboard();
        gpsOn();
        openSurveyOf("C002");
        // An empty written answer is refused before the date or the location are looked at.
        answer("");
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Please fill up the blanks.\n"));
        tapAlertOk();

        // pjp_date holds text such as 6/1/2024 9:00:00 AM, so the test writes yesterday in
        // M/d/yyyy form with a time after it.
        String yesterday = new SimpleDateFormat("M/d/yyyy").format(new Date(System.currentTimeMillis() - 86400000L));
        deviceUpdate("UPDATE mast_sman SET pjp_date = ?", yesterday + " 9:00:00 AM");
        answer("Fine");
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Please check your device date and time\n"));
        assertTrue(server.received("AddOutletSurvey").isEmpty());
        // Neither refusal posts anything or stores a row.
        assertTrue(deviceRows("SELECT Outletid FROM MAST_SURVEY_DATA").isEmpty());
    }

    @Test
    public void withGpsOffTheLocationSettingsAreAskedAndTheSurveyGoesOnOnceOn() {
        dashboard = startDashboard();
        // GPS is turned off before the survey opens, so the submit cannot get a location.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        openSurveyOf("C001");
        answer("Fine");

        // The submit asks for the location settings screen for a result, and the test turns GPS on
        // before handing back RESULT_OK.
        ShadowActivity.IntentForResult asked = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, asked.intent.getAction());
        gpsOn();
        shadowOf(dashboard).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
        idle();
        deviceIsAt(dashboard, 22.5731, 88.3612);
        waitFor(() -> dialogTexts().contains("Survey data submitted Successfully"));
        assertEquals(1, server.received("AddOutletSurvey").size());
    }

    @Test
    public void offlineTheSurveyIsKeptForSync() {
        dashboard = startDashboard();
        gpsOn();
        openSurveyOf("C001");
        goOffline();
        answer("Fine");
        deviceIsAt(dashboard, 22.5731, 88.3612);
        // The expected message ends with a space and is matched as a whole entry, so it must be
        // the exact dialog text.
        assertTrue(dialogTexts().toString(),
                dialogTexts().contains("Connectivity not found! Your data has been stored in offline mode. "));
        assertEquals(1, waiting("outletSurvey").size());
        assertTrue(server.received("AddOutletSurvey").isEmpty());
        assertTrue(waiting("outletSurvey").get(0).getBodyJson().contains("\"Answ3\":\"Fine\""));
    }
}
