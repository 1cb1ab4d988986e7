package com.bravefen.keventer.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;

import com.bravefen.keventer.model.OfflineDataToBeSyncedModel;
import com.bravefen.keventer.model.ReasonOrdernotGivingModel;
import com.bravefen.keventer.model.SKUwiseOrderReportModel;
import com.bravefen.keventer.model.TrnInvoiceModel;
import com.bravefen.keventer.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SalesLiteSqlLiteHelperTest {

    private SalesLiteSqlLiteHelper helper;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        new File(Constants.DATABASENAME2).getParentFile().mkdirs();
        new File(Constants.DATABASENAME2).delete();
        helper = SalesLiteSqlLiteHelper.getInstance(context);
    }

    private static TrnInvoiceModel line(String outlet, String item, String qty, String amount) {
        return new TrnInvoiceModel("S1", outlet, "Outlet " + outlet, item, "20", qty, "10", amount, "1",
                "0", "0", "0", "0", "0", amount, "ORD-" + outlet, "V");
    }

    @Test
    public void opensItsFileAndCreatesItsTables() {
        assertTrue(new File(Constants.DATABASENAME2).exists());
        assertTrue(helper.doesTableExist("TRN_INVOICE"));
        helper.createOfflineSyncTable();
        helper.createReasonOrdernotGivingTable();
        assertTrue(helper.doesTableExist("OFFLINEDATATOBESYNCED"));
        assertTrue(helper.doesTableExist("REASON_MASTER_ORDER_NOT_GIVEN"));
    }

    @Test
    public void invoiceRowsComeBackAsWritten() {
        helper.addTrnInvoiceTable(new ArrayList<>(Arrays.asList(line("OL1", "IT1", "3", "30"))));
        List<TrnInvoiceModel> rows = helper.getTrnDatafromDb();
        assertEquals(1, rows.size());
        assertEquals("OL1", rows.get(0).getCUSTCD());
        assertEquals("ORD-OL1", rows.get(0).getORDER_NO());
        assertEquals(3, Double.parseDouble(rows.get(0).getTOTALQTY()), 0);
    }

    @Test
    public void orderItemsAddUpPerItemInTheSkuReport() {
        helper.createTable("CREATE TABLE mast_item(item_code TEXT, item_descn TEXT, nob integer)");
        helper.createTable("INSERT INTO mast_item VALUES('IT1', 'Milk 500ml', 12)");
        helper.addTrnInvoiceTable(new ArrayList<>(Arrays.asList(
                line("OL1", "IT1", "3", "30"), line("OL2", "IT1", "2", "20"), line("OL2", "IT9", "1", "10"))));
        String today = new SimpleDateFormat("MM/dd/yyyy").format(new Date());

        List<SKUwiseOrderReportModel> sku = helper.getSkuWiseReportModel(today);
        assertEquals(1, sku.size()); // IT9 is not in the item master
        assertEquals("Milk 500ml", sku.get(0).getItemname());
        assertEquals(5, Double.parseDouble(sku.get(0).getQuantity()), 0);
        assertEquals(12, sku.get(0).getNob());

        List<SKUwiseOrderReportModel> outlet = helper.getSingleOutletDetailedReport(today, "OL2");
        assertEquals(2, Double.parseDouble(outlet.get(0).getQuantity()), 0);
        assertEquals(0, helper.getSkuWiseReportModel("01/01/2000").size());
    }

    @Test
    public void offlineRowsStayPendingUntilMarkedSynced() {
        helper.createOfflineSyncTable();
        ArrayList<OfflineDataToBeSyncedModel> rows = new ArrayList<>();
        for (String body : new String[]{"{\"a\":1}", "{\"a\":2}"}) {
            rows.add(new OfflineDataToBeSyncedModel(0, "Order", "http://x/", "", "", "", "http://x/AddPreOrder",
                    "", "", "", body, "", "", "false"));
        }
        helper.addDatatoofflineSyncStorage(rows);
        assertEquals(2, helper.getcountofofflinedata());
        List<OfflineDataToBeSyncedModel> pending = helper.getOfflineDataNotSyncedfromDB();
        assertEquals("{\"a\":1}", pending.get(0).getBody());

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

        List<ReasonOrdernotGivingModel> today = helper.getlistReasonOrdernotGiven("2026-12-14");
        assertEquals(1, today.size());
        assertEquals("Closed", today.get(0).getR_name());
        assertTrue(helper.isOrdernotgiven("OL1"));
        assertEquals("Closed", helper.getReasonName("OL1"));

        helper.deleteFromReasonafterorder("OL1");
        assertEquals("", helper.getReasonName("OL1"));
        assertEquals(1, helper.getlistReasonOrdernotGiven("2026-12-13").size());
    }
}
