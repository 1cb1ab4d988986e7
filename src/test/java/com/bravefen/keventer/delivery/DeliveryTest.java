/*
 * Drives the delivery flow through the real screens under Robolectric and checks both what reaches
 * the test server and what the device database keeps. Each test opens an outlet through the
 * inherited helpers, reaches the delivery screen either through a pre-order card or directly,
 * types quantities into rows found by walking the view tree, then steps through the summary and
 * the payment screen with waits matching the delays those screens use. The AddInvoice body is read
 * as a header and item lines joined by "~", with fields joined by "^", followed by "|" and a JSON
 * payment object; lines and paymentOf split it apart.
 */
package com.bravefen.keventer.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravefen.keventer.R;
import com.bravefen.keventer.fragment.DeliverSummaryFrag;
import com.bravefen.keventer.fragment.DeliveryFrag;
import com.bravefen.keventer.fragment.DeliveryPayment;
import com.bravefen.keventer.fragment.PreOrderFrag;
import com.bravefen.keventer.network.WebClient;
import com.bravefen.keventer.utils.Constants;
import com.dradaza.db.DataBase;
import com.dradaza.model.Transaction;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A delivery (invoice) at an outlet of today's plan, from its pre-order or from the product
 * list, its summary with the free items of the outlet's scheme, the payment with the customer's
 * signature, sent as AddInvoice; and the rules the screens keep.
 */
public class DeliveryTest extends OutletVisitTest {

    @Test
    public void deliversAPreOrderAsAnInvoiceWithItsFreeItemsPaymentAndSignature() {
        // Outlet C003 is the one with the pre-order PO3003, so the delivery button leads to the
        // pre-order list instead of the product list.
        openOutlet("C003");
        click(R.id.lin_outlet_delivery);
        assertTrue(shown() instanceof PreOrderFrag);
        assertTrue(texts(shown().getView()).contains("Order No. : PO3003"));
        openPreOrder(0);

        // The rows start at the pre-order's quantities; lassi: 8 of the 10 cases ordered
        assertEquals("6", text(qtyBox("Kesar Flavoured Milk 200 ml")));
        assertEquals("10", text(qtyBox("Sweet Lassi 200 ml")));
        // 8 is under the 10 ordered, so the row keeps it, unlike the capped case in the next test.
        type(qtyBox("Sweet Lassi 200 ml"), "8");

        DeliverSummaryFrag summary = openSummary();
        List<String> shownSummary = texts(summary.getView());
        assertTrue(shownSummary.toString(), shownSummary.contains("Kesar Flavoured Milk 200 ml"));
        assertTrue(shownSummary.toString(), shownSummary.contains("Sweet Lassi 200 ml"));
        // 6 cases of flavoured milk earn 1 case of butter milk (buy 5, get 1); 8 of lassi earn none
        assertEquals("[Butter Milk 200 ml, 1]", texts(summary.getView().findViewById(R.id.freeItemList)).toString());
        // Total quantity in cases: 6 of flavoured milk plus 8 of lassi gives 14.
        assertEquals("14.00", text(summary.getView().findViewById(R.id.tv_total_purchase_quantity_val)));
        assertEquals("9880.00", text(summary.getView().findViewById(R.id.tv_total_order_val)));
        assertEquals("152.00", text(summary.getView().findViewById(R.id.tv_total_discount_val)));
        // 9880 less the 152 discount gives 9728, the same as the two net line amounts sent below,
        // 4608 plus 5120.
        assertEquals("9728.00", text(summary.getView().findViewById(R.id.tv_net_pay_val)));
        // On the default screen every line is laid out, and the content scrolls down to Net Pay
        assertEquals(2, ((ListView) summary.getView().findViewById(R.id.list_order_summary)).getChildCount());
        assertEquals(1, ((ListView) summary.getView().findViewById(R.id.freeItemList)).getChildCount());
        // The ScrollView holding the summary is the grandparent of the order list; scrolling by
        // the height of its only child reaches the bottom.
        ScrollView content = (ScrollView) ((View) summary.getView().findViewById(R.id.list_order_summary).getParent()).getParent();
        content.scrollTo(0, content.getChildAt(0).getHeight());
        assertTrue(summary.getView().findViewById(R.id.tv_net_pay_val).getGlobalVisibleRect(new Rect()));

        // submitSummary covers the 3 s wait before the payment screen appears.
        DeliveryPayment payment = submitSummary(summary);
        // What the outlet owed (800) and this bill
        assertEquals("10528.0", text(payment.getView().findViewById(R.id.tv_payable_amount)));
        type(payment.getView().findViewById(R.id.et_receive_amount), "5000");
        // 10528 payable less 5000 received leaves 5528 due.
        assertEquals("5528", text(payment.getView().findViewById(R.id.tv_due_amount)));
        payment.getView().findViewById(R.id.lin_signature).performClick();
        sign();
        assertEquals(View.VISIBLE, payment.getView().findViewById(R.id.rel_signature).getVisibility());
        payment.getView().findViewById(R.id.submit_payment_details).performClick();
        waitFor(() -> dialogTexts().contains("Data Submitted Successfully"));

        // Header fields: 9 is the outlet code, 11 the invoice number, 12 the pre-order number the
        // invoice fulfils.
        String body = server.received("AddInvoice").get(0);
        String[] head = lines(body).get(0);
        assertEquals("C003", head[9]);
        assertEquals("INVC-0001", head[11]);
        assertEquals("PO3003", head[12]);
        String[] milk = lines(body).get(1);
        assertEquals("P003", milk[0]);
        // Quantities and amounts are parsed as doubles so the check does not depend on how the
        // number is formatted in the body; the delta of 0 still demands an exact value.
        assertEquals(6, Double.parseDouble(milk[4]), 0);
        assertEquals(4608, Double.parseDouble(milk[14]), 0);
        // Fields 15 and 17 of the milk line carry the free item earned through the scheme and its
        // count, matching the one case shown in the summary.
        assertEquals("P007", milk[15]);
        assertEquals("1", milk[17]);
        String[] lassi = lines(body).get(2);
        assertEquals("P006", lassi[0]);
        assertEquals(8, Double.parseDouble(lassi[4]), 0);
        assertEquals(5120, Double.parseDouble(lassi[14]), 0);
        JsonObject paid = paymentOf(body);
        assertEquals("cash", paid.get("modeOfPayment").getAsString());
        assertEquals("5000", paid.get("receivedAmount").getAsString());
        assertEquals("5528", paid.get("dueAmount").getAsString());
        assertFalse(paid.get("signatureImageBase64").getAsString().isEmpty());

        // On the device: the invoice, the pre-order done, the outlet's new due and next invoice no.
        assertEquals(2, query("SELECT ITEMCODE FROM TRN_INVOICE WHERE OLCUSTCD = ? AND ORDER_NO = ?", "C003", "PO3003").size());
        assertEquals(0, db().getPreorderCount("C003"));
        // The outlet's stored due becomes the due sent in the payment, 5528.
        assertEquals("5528", db().getPayableAmount(true, "C003"));
        // The invoice counter moves on by one, so the next invoice on this device gets INVC-0002.
        assertEquals("INVC-0002", db().getNonvatInvoceCode());

        // Closing the success dialog returns to the pre-order list, which no longer offers the
        // delivered order.
        okSuccess();
        waitFor(() -> shown() instanceof PreOrderFrag);
        assertFalse(texts(shown().getView()).toString().contains("PO3003"));
    }

    @Test
    public void aPreOrderCapsTheQuantityDelivered() {
        openOutlet("C003");
        click(R.id.lin_outlet_delivery);
        openPreOrder(0);
        // 12 is over the 10 cases ordered; the check runs when the summary opens.
        type(qtyBox("Sweet Lassi 200 ml"), "12");
        DeliverSummaryFrag summary = openSummary();
        // 12 cases of the 10 ordered go back to 10
        assertEquals("10", text(qtyBox("Sweet Lassi 200 ml")));
        // 6 cases of milk plus the capped 10 of lassi give 16.
        assertEquals("16.00", text(summary.getView().findViewById(R.id.tv_total_purchase_quantity_val)));

        // ok_summary goes back to the product rows so another quantity can be typed.
        summary.getView().findViewById(R.id.ok_summary).performClick();
        idle();
        // 4 cases and 45 packs (of 30) are 5 cases and 15 packs, under the 6 cases ordered
        type(qtyBox("Kesar Flavoured Milk 200 ml"), "4.45");
        summary = openSummary();
        assertEquals("5.15", text(qtyBox("Kesar Flavoured Milk 200 ml")));
        // 5.15 of milk plus 10 of lassi give 15.15, the packs staying in the fraction digits.
        assertEquals("15.15", text(summary.getView().findViewById(R.id.tv_total_purchase_quantity_val)));
    }

    @Test
    public void aQuantityUnderThePreOrderStaysAfterAnItemOfAnotherCaseSizeWasTyped() {
        openOutlet("C003");
        // Here lassi comes 12 to a case, flavoured milk 30
        db().getWritableDatabase().execSQL("UPDATE mast_item SET nob = 12 WHERE item_code = 'P006'");
        click(R.id.lin_outlet_delivery);
        openPreOrder(0);
        // 5 cases and 2 packs of milk, 152 packs, are under the 6 cases or 180 packs ordered, so
        // the value stays.
        type(qtyBox("Kesar Flavoured Milk 200 ml"), "5.02");
        type(qtyBox("Sweet Lassi 200 ml"), "5");
        DeliverSummaryFrag summary = openSummary();
        // 5 cases of lassi (60 packs) are under the 10 ordered (120 packs)
        assertEquals("5.00", text(qtyBox("Sweet Lassi 200 ml")));
        // 5.02 plus 5.00 gives 10.02; lassi's check must use its own size of 12, or its packs
        // would be counted wrongly.
        assertEquals("10.02", text(summary.getView().findViewById(R.id.tv_total_purchase_quantity_val)));
    }

    @Test
    public void withoutAPreOrderTheDeliveryListsEveryProductAndNeedsAQuantity() {
        // Outlet C001 has no pre-order, so the delivery button leads straight to the full product
        // list.
        openOutlet("C001");
        click(R.id.lin_outlet_delivery);
        assertTrue(shown() instanceof DeliveryFrag);
        assertEquals(11, rows().size());
        assertEquals("", text(qtyBox("Toned Milk 500 ml")));

        click(R.id.summary);
        // Covers the 100 ms the summary button waits before checking the boxes.
        later(200);
        waitFor(() -> dialogTexts().toString().contains("You cannot proceed keeping all the fields blank"));
        // With every box blank the summary screen is never opened.
        assertNull(fragment(DeliverSummaryFrag.class));
    }

    @Test
    public void aDeliveryOnCreditLeavesTheWholeBillDue() {
        openOutlet("C001");
        click(R.id.lin_outlet_delivery);
        type(qtyBox("Toned Milk 500 ml"), "2");
        DeliveryPayment payment = submitSummary(openSummary());
        // Nothing received: no payment checks, the bill (2 x 450 - 2 x 5) adds to the 1500 owed
        assertEquals("2390.0", text(payment.getView().findViewById(R.id.tv_payable_amount)));
        payment.getView().findViewById(R.id.submit_payment_details).performClick();
        waitFor(() -> dialogTexts().contains("Data Submitted Successfully"));

        String body = server.received("AddInvoice").get(0);
        // Header field 12, the pre-order number, is empty when the delivery is made from the
        // product list.
        assertEquals("", lines(body).get(0)[12]);
        assertEquals("P001", lines(body).get(1)[0]);
        assertEquals("", paymentOf(body).get("receivedAmount").getAsString());
        // With nothing received the stored due is the full payable amount.
        assertEquals("2390.0", db().getPayableAmount(true, "C001"));
    }

    @Test
    public void theDeliveryPaymentChecksTheChequeAndTheSignature() {
        openOutlet("C001");
        click(R.id.lin_outlet_delivery);
        type(qtyBox("Toned Milk 500 ml"), "2");
        DeliveryPayment payment = submitSummary(openSummary());
        View screen = payment.getView();

        // Any received amount makes the payment mode matter; choosing cheque shows the cheque
        // fields.
        type(screen.findViewById(R.id.et_receive_amount), "900");
        screen.findViewById(R.id.radio_cheque).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lin_cheque_details).getVisibility());
        type(screen.findViewById(R.id.et_cheque_no), "1234");
        // One tap reports every missing cheque detail at once: errors on the two text fields and a
        // toast each for date, image and signature.
        screen.findViewById(R.id.submit_payment_details).performClick();
        idle();
        // A four-digit cheque number is refused here, while the six-digit one typed later is
        // accepted and sent with its leading zeros.
        assertEquals("Please enter valid cheque no.!", error(screen, R.id.et_cheque_no));
        assertEquals("Bank name is blank!", error(screen, R.id.et_bank_name));
        assertTrue(ShadowToast.showedToast("Please select a date!"));
        assertTrue(ShadowToast.showedToast("Please take the image of cheque!"));
        assertTrue(ShadowToast.showedToast("Please do the signature!"));

        // Cash needs only the signature
        screen.findViewById(R.id.radio_cash).performClick();
        // Toasts are cleared so the count below holds only what the cash submission shows.
        ShadowToast.reset();
        screen.findViewById(R.id.submit_payment_details).performClick();
        idle();
        assertEquals("Please do the signature!", ShadowToast.getTextOfLatestToast());
        // Exactly one toast means cash skips every cheque check and only the missing signature
        // blocks it.
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(server.received("AddInvoice").isEmpty());
        // A blocked submission neither sends the invoice nor writes it on the device.
        assertTrue(query("SELECT ITEMCODE FROM TRN_INVOICE").isEmpty());

        // A complete cheque goes with the invoice
        screen.findViewById(R.id.radio_cheque).performClick();
        type(screen.findViewById(R.id.et_cheque_no), "004521");
        pickToday(screen.findViewById(R.id.tv_cheque_date));
        type(screen.findViewById(R.id.et_bank_name), "State Bank");
        screen.findViewById(R.id.tv_take_image).performClick();
        // takePhoto returns the image's Base64 text, which must reach the body unchanged.
        String photo = takePhoto();
        screen.findViewById(R.id.lin_signature).performClick();
        sign();
        screen.findViewById(R.id.submit_payment_details).performClick();
        waitFor(() -> dialogTexts().contains("Data Submitted Successfully"));
        JsonObject paid = paymentOf(server.received("AddInvoice").get(0));
        assertEquals("cheque", paid.get("modeOfPayment").getAsString());
        assertEquals("004521", paid.get("chequeNo").getAsString());
        // The cheque date is sent as yyyy-MM-dd, whatever the picker shows.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), paid.get("chequeDate").getAsString());
        assertEquals("State Bank", paid.get("bankName").getAsString());
        assertEquals(photo, paid.get("chequeImageBase64").getAsString());
        assertEquals("900", paid.get("receivedAmount").getAsString());
    }

    @Test
    public void aReceivedAmountOfJustAPointIsRefused() {
        openOutlet("C001");
        click(R.id.lin_outlet_delivery);
        type(qtyBox("Toned Milk 500 ml"), "2");
        DeliveryPayment payment = submitSummary(openSummary());
        View screen = payment.getView();
        // A lone decimal point has no digits, so the field shows a format error and nothing is
        // sent.
        type(screen.findViewById(R.id.et_receive_amount), ".");
        screen.findViewById(R.id.submit_payment_details).performClick();
        idle();
        assertEquals("Receive amount format is wrong!", error(screen, R.id.et_receive_amount));
        assertTrue(server.received("AddInvoice").isEmpty());
    }

    @Test
    public void aDeliveryIsTakenOnlyOnThePlansDay() {
        openOutlet("C001");
        click(R.id.lin_outlet_delivery);
        type(qtyBox("Toned Milk 500 ml"), "2");
        DeliverSummaryFrag summary = openSummary();
        // The plan on the device is yesterday's (the date moved on since it was downloaded)
        String yesterday = new SimpleDateFormat("M/d/yyyy").format(new Date(System.currentTimeMillis() - 86400000L));
        db().getWritableDatabase().execSQL("UPDATE mast_sman SET pjp_date = ?", new Object[]{yesterday + " 9:00:00 AM"});

        summary.getView().findViewById(R.id.submit_summary).performClick();
        // Covers the 3 s wait after the tap before the date is checked.
        later(3100);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Please check your device date and time"));
        assertNull(fragment(DeliveryPayment.class));
        // The submit button is enabled again after the refusal, so the user can retry once the
        // date is right.
        assertTrue(summary.getView().findViewById(R.id.submit_summary).isEnabled());
    }

    @Test
    public void aDeliveryTakenOfflineIsKeptForTheSync() {
        openOutlet("C001");
        click(R.id.lin_outlet_delivery);
        type(qtyBox("Toned Milk 500 ml"), "2");
        // Going offline before the summary means the invoice can only be queued.
        offline();
        DeliveryPayment payment = submitSummary(openSummary());
        type(payment.getView().findViewById(R.id.et_receive_amount), "390");
        payment.getView().findViewById(R.id.lin_signature).performClick();
        sign();
        payment.getView().findViewById(R.id.submit_payment_details).performClick();
        waitFor(() -> dialogTexts().toString().contains("Your sales has been saved locally."));

        assertTrue(server.received("AddInvoice").isEmpty());
        // The queued request keeps the AddInvoice address and its full body for a later sync.
        ArrayList<Transaction> kept = DataBase.getInstance(dashboard).getTransactionsForForeGround(0, 0);
        assertEquals(1, kept.size());
        assertTrue(kept.get(0).getUrl().endsWith("/AddInvoice"));
        // Offline, the header's first field is sent as "N/A".
        assertEquals("N/A", lines(kept.get(0).getBodyJson()).get(0)[0]);
        assertEquals("390", paymentOf(kept.get(0).getBodyJson()).get("receivedAmount").getAsString());
        // The due is updated at once from what was received: 2390 less 390 leaves 2000.
        assertEquals("2000", db().getPayableAmount(true, "C001"));
        assertEquals(1, query("SELECT ITEMCODE FROM TRN_INVOICE WHERE OLCUSTCD = ?", "C001").size());
    }

    @Test
    public void theSchemeLeafletDownloadsFromTheDatabasesAddressAndOpensInAPdfReader() throws Exception {
        openOutlet("C001");
        click(R.id.lin_outlet_delivery);
        clearLeaflet();
        ComponentName reader = new ComponentName("com.example.pdfreader", "com.example.pdfreader.ViewerActivity");
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
        pdf.addDataType("application/pdf");
        pdf.addDataScheme("file");
        pdf.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(dashboard.getPackageManager()).addActivityIfNotPresent(reader);
        shadowOf(dashboard.getPackageManager()).addIntentFilterForActivity(reader, pdf);
        // With activity checks on, starting an activity that nothing handles fails instead of
        // passing silently, which the next test relies on.
        shadowOf(dashboard.getApplication()).checkActivities(true);

        click(R.id.scheme);
        waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // The reader is given the downloaded file's own path, which must be the leaflet location.
        File leaflet = new File(viewer.getData().getPath());
        assertEquals(leaflet(), leaflet);
        String content = new String(Files.readAllBytes(leaflet.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(content.startsWith("%PDF"));
        assertTrue(content.contains("Summer flavoured milk and lassi scheme"));
        // The leaflet address is kept in the database as the server's base URL plus
        // /files/Scheme.PDF; its last segment names the file.
        assertEquals(server.baseUrl() + "/files/Scheme.PDF", db().getSchemeUrl());
    }

    @Test
    public void theLeafletNeedsAConnectionToDownloadAndAPdfReaderToShow() {
        openOutlet("C001");
        click(R.id.lin_outlet_delivery);
        // No reader is registered in this test, so a downloaded leaflet has nothing to open it.
        clearLeaflet();
        shadowOf(dashboard.getApplication()).checkActivities(true);
        ConnectivityManager connectivity = (ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is saved before going offline so the same connection can be put back
        // afterwards.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        offline();
        click(R.id.scheme);
        assertTrue(dialogTexts().toString(), dialogTexts().toString().contains("No Internet connection"));
        // Without a connection nothing is written to the leaflet path.
        assertFalse(leaflet().exists());
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok_button).performClick();

        // Restoring the saved network lets the next tap download the leaflet.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        click(R.id.scheme);
        waitFor(() -> dialogTexts().toString().contains("Pdf reader not available"));
        assertTrue(leaflet().exists());
        // The file is kept but no activity is started, since no reader handles PDFs.
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void aLeafletCutOffMidwayIsReportedAndNotKept() throws Exception {
        openOutlet("C001");
        click(R.id.lin_outlet_delivery);
        clearLeaflet();
        // A server that sends 8 of the 1000 bytes it announces, then hangs up
        try (ServerSocket cutOff = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                while (true) {
                    try (Socket socket = cutOff.accept()) {
                        // The request is read once and otherwise ignored before the short reply is
                        // written.
                        socket.getInputStream().read(new byte[4096]);
                        // The headers announce 1000 bytes but only the 8 bytes of "%PDF-1.4"
                        // follow, then the socket closes.
                        socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n%PDF-1.4".getBytes(StandardCharsets.US_ASCII));
                    } catch (IOException closed) {
                        // accept throws once the server socket is closed at the end of the try
                        // block, which ends the thread.
                        return;
                    }
                }
            }).start();
            // Points the web client at this server for the download.
            System.setProperty(WebClient.SERVER_PROPERTY, "http://127.0.0.1:" + cutOff.getLocalPort());
            click(R.id.scheme);
            waitFor(() -> dialogTexts().toString().contains("Scheme not available"));
        }
        // A partly received file must be removed, not left at the leaflet path.
        assertFalse(leaflet().exists());
    }

    /** Where DownloadScheme keeps the leaflet: the scheme folder and the address's last segment. */
    private static File leaflet() {
        // Taken under the external storage root, where the screens save the leaflet.
        return new File(Environment.getExternalStorageDirectory(), "GoSales/GoSales SchemeFile/Scheme.PDF");
    }

    private static void clearLeaflet() {
        leaflet().delete();
        // The folder in Constants is cleared too, so no earlier copy can make a download look
        // done.
        new File(Constants.SchemeFilePath, "Scheme.PDF").delete();
    }

    private void openPreOrder(int position) {
        RecyclerView list = (RecyclerView) shown().getView().findViewById(R.id.preOrderRecycler);
        // findViewHolderForAdapterPosition gives null for a card that is not laid out, so position
        // must be on screen.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.card_view).performClick();
        idle();
        // Tapping a pre-order card opens the delivery screen filled from that order.
        assertTrue(shown() instanceof DeliveryFrag);
    }

    /** The delivery's product rows: id (hidden), name, MRP (hidden), quantity, scheme, discount. */
    private List<LinearLayout> rows() {
        List<LinearLayout> rows = new ArrayList<>();
        // Rows are collected afresh on each call, so values typed since the last call are read.
        collectRows(shown().getView(), rows);
        return rows;
    }

    private static void collectRows(View view, List<LinearLayout> rows) {
        // A view with the row id is taken whole and its children are not searched.
        if (view.getId() == 0x9910) {
            rows.add((LinearLayout) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectRows(((ViewGroup) view).getChildAt(i), rows);
            }
        }
    }

    private View qtyBox(String product) {
        for (LinearLayout row : rows()) {
            // Child 1 holds the product name and child 3 the quantity box; the name must match
            // exactly.
            if (text(row.getChildAt(1)).equals(product)) {
                return row.getChildAt(3);
            }
        }
        // No matching row fails the test at once instead of returning null.
        throw new AssertionError("no row " + product);
    }

    private DeliverSummaryFrag openSummary() {
        click(R.id.summary);
        // The button waits 100 ms for the boxes to settle, then works out the lines off the main thread
        later(200);
        waitFor(() -> fragment(DeliverSummaryFrag.class) != null);
        // Gives the summary a further 100 ms before its views are read.
        later(100);
        return fragment(DeliverSummaryFrag.class);
    }

    private DeliveryPayment submitSummary(DeliverSummaryFrag summary) {
        summary.getView().findViewById(R.id.submit_summary).performClick();
        // The position is read 3 s after the tap
        later(3100);
        // The payment screen is returned only once it is attached.
        waitFor(() -> fragment(DeliveryPayment.class) != null);
        return fragment(DeliveryPayment.class);
    }

    private static String error(View screen, int id) {
        CharSequence error = ((TextView) screen.findViewById(id)).getError();
        // null means the field shows no error.
        return error == null ? null : error.toString();
    }

    /** The AddInvoice body's header and lines, each split into its fields. */
    private static List<String[]> lines(String body) {
        List<String[]> lines = new ArrayList<>();
        // Splitting on "|{" drops the payment JSON; "~" separates the header from the item lines.
        for (String line : body.split("\\|\\{")[0].split("~")) {
            // The limit of -1 keeps trailing empty fields, so "a^^" gives three fields and indexes
            // such as 12 exist even when empty.
            lines.add(line.split("\\^", -1));
        }
        return lines;
    }

    private static JsonObject paymentOf(String body) {
        // Adding 1 skips the "|" but keeps the "{", so the rest of the body parses as one JSON
        // object.
        return JsonParser.parseString(body.substring(body.indexOf("|{") + 1)).getAsJsonObject();
    }
}
