/*
 * Tests run the SQLite helper against a fresh database file: setUp makes the folder, deletes any
 * old file and takes the helper singleton for the Robolectric application. Each test creates its
 * table, inserts rows through the helper and reads them back through its query methods.
 */
package com.bravefen.keventer.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;

import com.bravefen.keventer.model.OfflineDataToBeSyncedModel;
import com.bravefen.keventer.model.ReasonOrdernotGivingModel;
import com.bravefen.keventer.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SalesLiteSqlLiteHelperTest {

    private SalesLiteSqlLiteHelper helper;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // The folder is made and the old file deleted before getInstance, so the helper starts
        // from an empty database.
        new File(Constants.DATABASENAME2).getParentFile().mkdirs();
        new File(Constants.DATABASENAME2).delete();
        helper = SalesLiteSqlLiteHelper.getInstance(context);
    }

    @Test
    public void offlineRowsStayPendingUntilMarkedSynced() {
        helper.createOfflineSyncTable();
        ArrayList<OfflineDataToBeSyncedModel> rows = new ArrayList<>();
        // The two rows differ only in their body, so the body shows which row a query returned.
        for (String body : new String[]{"{\"a\":1}", "{\"a\":2}"}) {
            rows.add(new OfflineDataToBeSyncedModel(0, "Order", "http://x/", "", "", "", "http://x/AddPreOrder",
                    "", "", "", body, "", "", "false"));
        }
        helper.addDatatoofflineSyncStorage(rows);
        assertEquals(2, helper.getcountofofflinedata());
        List<OfflineDataToBeSyncedModel> pending = helper.getOfflineDataNotSyncedfromDB();
        // Pending rows come back in insertion order, so the first body is {"a":1}.
        assertEquals("{\"a\":1}", pending.get(0).getBody());

        // Marking one row "true" by its id drops it from the pending list, and the other row
        // stays.
        helper.updateOfflineStorageTableafterSync("true", String.valueOf(pending.get(0).getId()));
        pending = helper.getOfflineDataNotSyncedfromDB();
        assertEquals(1, pending.size());
        assertEquals("{\"a\":2}", pending.get(0).getBody());
    }

    @Test
    public void reasonsAreListedByDateAndRemovedAfterAnOrder() {
        helper.createReasonOrdernotGivingTable();
        helper.addDatatoReasonTable(new ArrayList<>(Arrays.asList(
                new ReasonOrdernotGivingModel("Shop A", "OL1", "Closed", "1", "2026-12-14", "S1", "22.5", "88.3", "2026-12-14"),
                new ReasonOrdernotGivingModel("Shop B", "OL2", "No stock need", "2", "2026-12-13", "S1", "22.5", "88.3", "2026-12-13"))));

        // The list is filtered on the date string, so only Shop A's row matches the first date.
        List<ReasonOrdernotGivingModel> today = helper.getlistReasonOrdernotGiven("2026-12-14");
        assertEquals(1, today.size());
        assertEquals("Closed", today.get(0).getR_name());
        assertTrue(helper.isOrdernotgiven("OL1"));
        assertEquals("Closed", helper.getReasonName("OL1"));

        // Deleting by outlet code removes only that outlet's reason: getReasonName then returns an
        // empty string, and the other outlet's row is still listed on its date.
        helper.deleteFromReasonafterorder("OL1");
        assertEquals("", helper.getReasonName("OL1"));
        assertEquals(1, helper.getlistReasonOrdernotGiven("2026-12-13").size());
    }
}
