/*
 * Drives the cooler audit through the dashboard screens under Robolectric, from an outlet's visit
 * menu to its asset list and then to one cooler's questions. Each test answers and submits, then
 * checks three places: the JSON the test server received, the STATE flags left in
 * MULTI_ASSET_QUESTION, and the dialog or toast shown. The offline test checks instead that the
 * submission waits in the offline store under the "assets" event type. Both tests need dashboard
 * started before openAsset, because every helper reads it.
 */
package com.bravefen.keventer.surveys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravefen.keventer.R;
import com.bravefen.keventer.fragment.AssetFrag;
import com.bravefen.keventer.fragment.AssetQuestionAnsFrag;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The cooler (asset) audit of an outlet from its visit menu (AddAssetService). */
public class AssetAuditTest extends SurveysTestBase {

    /** Opens the visit menu of the journey plan's outlet, its asset list and the asset in the row. */
    private void openAsset(String outletCode, int row) {
        // The outlet model comes from the journey plan table, so the code must be one the database
        // starts with, or planOutlet fails the test.
        dashboard.addOutletMenu(true, planOutlet(outletCode), true);
        idle();
        tapTile(R.id.assetLayRight, R.id.assetLayLeft);
        assertTrue(shown() instanceof AssetFrag);
        tapRow(R.id.assetRecycler, row);
    }

    @Test
    public void theAnswersOfACoolerReachTheServerAndItsQuestionsAreDone() {
        dashboard = startDashboard();
        dashboard.addOutletMenu(true, planOutlet("C001"), true);
        idle();
        tapTile(R.id.assetLayRight, R.id.assetLayLeft);
        assertEquals(Arrays.asList("Visi Cooler", "Glass door cooler for milk drinks", "Deep Freezer",
                "Freezer for curd and sweets"), texts(shownView()));

        tapRow(R.id.assetRecycler, 0);
        assertTrue(shown() instanceof AssetQuestionAnsFrag);
        assertTrue(texts(shownView()).toString(), texts(shownView()).containsAll(Arrays.asList("Visi Cooler",
                "Is the cooler working?", "Yes", "No", "Is the cooler clean and branded?")));
        // Only question 101 is tapped (No, answer 1012), yet the body check below expects 102 and
        // 103 to be sent with 1021 and 1031 without any tap.
        withText(shownView(), "No").performClick();
        shownView().findViewById(R.id.submit).performClick();
        waitFor(() -> dialogTexts().contains("Data Submitted Successfully"));

        String body = server.received("AddAssetService").get(0);
        assertTrue(body, body.contains("\"AssetId\":\"1\"") && body.contains("\"OutletId\":\"C001\"")
                && body.contains("\"UserId\":\"SM001\""));
        assertTrue(body, body.contains("\"Data\":[{\"QuestionId\":\"101\",\"AnswerId\":\"1012\"},"
                + "{\"QuestionId\":\"102\",\"AnswerId\":\"1021\"},{\"QuestionId\":\"103\",\"AnswerId\":\"1031\"}]"));
        // Submitting turns STATE to Y for each question that was sent, while rows still N are not
        // answered yet.
        assertEquals(Arrays.asList("Y", "Y", "Y", "N", "N"),
                deviceRows("SELECT STATE FROM MULTI_ASSET_QUESTION ORDER BY QID"));

        tapAlertOk();
        // Both audit screens must be gone before the tile is tapped again, or tapTile would act on
        // the wrong screen.
        waitFor(() -> !(shown() instanceof AssetQuestionAnsFrag) && !(shown() instanceof AssetFrag));
        tapTile(R.id.assetLayRight, R.id.assetLayLeft);
        tapRow(R.id.assetRecycler, 0);
        assertTrue(shown() instanceof AssetFrag);
        // Every question of asset 1 is now Y, so the row gives this toast and the asset list stays
        // shown.
        assertEquals("Questions not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineTheAuditIsKeptForSync() {
        dashboard = startDashboard();
        openAsset("C003", 1);
        // The network is dropped only after the question screen has loaded, so the connection is
        // checked at submit time.
        goOffline();
        shownView().findViewById(R.id.submit).performClick();
        idle();
        assertTrue(dialogTexts().toString(), dialogTexts().contains("No Network!"));
        assertEquals(1, waiting("assets").size());
        // STATE turns Y even though nothing reached the server, so the same asset is not offered
        // again while its answers wait.
        assertEquals(Arrays.asList("Y", "Y"), deviceRows("SELECT STATE FROM MULTI_ASSET_QUESTION WHERE AID = 2"));
        String body = waiting("assets").get(0).getBodyJson();
        assertTrue(body, body.contains("\"AssetId\":\"2\"") && body.contains("\"OutletId\":\"C003\""));
    }
}
