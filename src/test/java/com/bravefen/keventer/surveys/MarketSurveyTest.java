/*
 * Runs the market survey from its dashboard tile: the survey list, the outlets of a survey, and
 * one outlet's choice questions with their answers. The online test follows a submit into the
 * SurveyAnswers body and the STATE flags of MULTI_SURVEY_QUESTION, and then checks that the
 * answered outlet is dropped from the list. A second test edits DTTO and STATE directly to reach
 * the two refusals, a survey past its end date and a survey with no outlet left. The offline test
 * checks that the answers wait under "multi survey" and that the app goes back to the dashboard.
 */
package com.bravefen.keventer.surveys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravefen.keventer.R;
import com.bravefen.keventer.fragment.DashboardViewFrag;
import com.bravefen.keventer.fragment.QuestionAnsFrag;
import com.bravefen.keventer.fragment.SurveyFrag;
import com.bravefen.keventer.fragment.SurveyOutletListFrag;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The market survey from the dashboard tile: surveys, their outlets, questions, answers. */
public class MarketSurveyTest extends SurveysTestBase {

    @Test
    public void answersOfAnOutletReachTheServerAndTheOutletLeavesTheSurvey() {
        dashboard = startDashboard();
        tapTile(R.id.marketSurveyLayRight, R.id.marketSurveyLayLeft);
        assertTrue(shown() instanceof SurveyFrag);
        assertEquals("Market Survey", header());
        assertTrue(texts(shownView()).toString(), texts(shownView()).contains("Competition Check"));

        tapRow(R.id.surveyRecycler, 0);
        assertTrue(shown() instanceof SurveyOutletListFrag);
        // The outlet list screen repeats the survey's name and description above one row per
        // outlet, so row 0 of outletRecycler is Annapurna Stores.
        assertEquals(Arrays.asList("Competition Check", "Which brands the outlet sells and how ours is shown",
                "Outlet : Annapurna Stores", "Outlet : Bose Sweets"), texts(shownView()));

        tapRow(R.id.outletRecycler, 0);
        assertTrue(shown() instanceof QuestionAnsFrag);
        List<String> screen = texts(shownView());
        assertTrue(screen.toString(), screen.containsAll(Arrays.asList("Which milk brand sells most here?",
                "Ours", "A local dairy", "A national brand", "Is our brand on the front shelf?", "Yes", "No")));

        // Only the first question is answered, but the body below expects 1002 to be sent too,
        // with its first answer 10021.
        withText(shownView(), "A local dairy").performClick();
        shownView().findViewById(R.id.submit).performClick();
        waitFor(() -> dialogTexts().contains("Data Submitted Successfully"));

        String body = server.received("SurveyAnswers").get(0);
        assertTrue(body, body.contains("\"surveyId\":\"1\"") && body.contains("\"outletId\":\"C001\""));
        assertTrue(body, body.contains("{\"questionId\":\"1001\",\"answerId\":\"10012\",\"answer\":\"\"}"));
        assertTrue(body, body.contains("{\"questionId\":\"1002\",\"answerId\":\"10021\",\"answer\":\"\"}"));
        // The first two rows turn Y when the outlet's answers are sent, and the two N rows are
        // what keep Bose Sweets in the list afterwards.
        assertEquals(Arrays.asList("Y", "Y", "N", "N"),
                deviceRows("SELECT STATE FROM MULTI_SURVEY_QUESTION ORDER BY QID"));

        tapAlertOk();
        waitFor(() -> shown() instanceof SurveyFrag);
        tapRow(R.id.surveyRecycler, 0);
        // Only the recycler's texts are read here, because the header lines above it are still
        // shown.
        assertEquals(Arrays.asList("Outlet : Bose Sweets"), texts(shownView().findViewById(R.id.outletRecycler)));
    }

    @Test
    public void aSurveyOutOfItsDatesOrWithNoOutletLeftIsNotOpened() {
        dashboard = startDashboard();
        // Yesterday is now minus 86,400,000 ms (24 hours), written as yyyy/MM/dd, the form in
        // which the test stores DTTO.
        String yesterday = new SimpleDateFormat("yyyy/MM/dd").format(new Date(System.currentTimeMillis() - 86400000L));
        deviceUpdate("UPDATE MULTI_SURVEY_MAST SET DTTO = ? WHERE SID = 1", yesterday);
        tapTile(R.id.marketSurveyLayRight, R.id.marketSurveyLayLeft);
        // A survey whose end date has passed is refused with an alert before its screen opens.
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Survey not available !!\n"));
        assertFalse(shown() instanceof SurveyFrag);
        tapAlertOk();

        // The long literal keeps 30 * 86,400,000 = 2,592,000,000 from overflowing, since that is
        // above the int maximum of 2,147,483,647.
        String nextMonth = new SimpleDateFormat("yyyy/MM/dd").format(new Date(System.currentTimeMillis() + 30 * 86400000L));
        deviceUpdate("UPDATE MULTI_SURVEY_MAST SET DTTO = ? WHERE SID = 1", nextMonth);
        // With every question marked Y the survey has no outlet left, so tapping it gives a toast
        // and the survey list stays shown.
        deviceUpdate("UPDATE MULTI_SURVEY_QUESTION SET STATE = 'Y'");
        tapTile(R.id.marketSurveyLayRight, R.id.marketSurveyLayLeft);
        tapRow(R.id.surveyRecycler, 0);
        assertEquals("Outlet not available", ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof SurveyFrag);
    }

    @Test
    public void offlineTheAnswersAreKeptForSync() {
        dashboard = startDashboard();
        tapTile(R.id.marketSurveyLayRight, R.id.marketSurveyLayLeft);
        tapRow(R.id.surveyRecycler, 0);
        // Row 1 is Bose Sweets, which the body check below expects as C002 with question 1003.
        tapRow(R.id.outletRecycler, 1);
        goOffline();
        shownView().findViewById(R.id.submit).performClick();
        idle();
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Your data has been saved locally.\n"));
        assertEquals(1, waiting("multi survey").size());
        assertTrue(server.received("SurveyAnswers").isEmpty());

        tapAlertOk();
        // Offline, OK returns to the dashboard, unlike the online path, which returns to the
        // survey list.
        assertTrue(shown() instanceof DashboardViewFrag);
        String body = waiting("multi survey").get(0).getBodyJson();
        assertTrue(body, body.contains("\"outletId\":\"C002\"") && body.contains("\"questionId\":\"1003\""));
    }
}
