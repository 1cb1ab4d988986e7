/*
 * Drives the outlet payment screen end to end. A test opens outlet C001's detail, taps the payment
 * tile, fills the screen and submits. It then checks the AddPaymentCollection body the test server
 * got, the dialogs and toasts shown, and the amount still owed in the database. The tests cover a
 * full cheque, the checks that refuse one, an outlet that owes nothing, and a cash payment made
 * offline that is kept in the transactions table instead of being sent.
 */
package com.bravefen.keventer.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.bravefen.keventer.R;
import com.bravefen.keventer.fragment.PaymentCollectionsFrag;
import com.bravefen.keventer.fragment.SinglePJPDetail;
import com.dradaza.db.DataBase;
import com.dradaza.model.Transaction;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Collecting what an outlet owes, in cash or by cheque (number, date, bank, a photo of the
 * cheque) with the customer's signature, sent as AddPaymentCollection; and the payment checks.
 */
public class PaymentCollectionTest extends OutletVisitTest {

    @Test
    public void collectsAChequeWithItsPhotoAndSignature() {
        View screen = openPayment("C001");
        assertTrue(texts(screen).contains("Annapurna Stores"));
        // C001 starts out owing 1500.
        assertEquals("1500", text(screen.findViewById(R.id.tv_payable_amount)));

        type(screen.findViewById(R.id.et_receive_amount), "1000");
        // Due is payable less received, 1500 - 1000 = 500, and it is updated as the text changes.
        assertEquals("500", text(screen.findViewById(R.id.tv_due_amount)));
        screen.findViewById(R.id.radio_cheque).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lin_cheque_details).getVisibility());
        type(screen.findViewById(R.id.et_cheque_no), "004521");
        pickToday(screen.findViewById(R.id.tv_cheque_date));
        Date today = new Date();
        // The same day is shown here as dd/MM/yyyy and is sent further down as yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(today), text(screen.findViewById(R.id.tv_cheque_date)));
        type(screen.findViewById(R.id.et_bank_name), "State Bank");
        screen.findViewById(R.id.tv_take_image).performClick();
        String photo = takePhoto();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lin_view_image).getVisibility());
        screen.findViewById(R.id.lin_signature).performClick();
        sign();

        screen.findViewById(R.id.submit_payment_details).performClick();
        // The position is read 3 s after the tap
        later(3100);
        waitFor(() -> dialogTexts().contains("Data Submitted Successfully"));

        // The first body the server got for AddPaymentCollection, parsed as JSON.
        JsonObject sent = JsonParser.parseString(server.received("AddPaymentCollection").get(0)).getAsJsonObject();
        assertEquals("C001", sent.get("outletId").getAsString());
        assertEquals("SM001", sent.get("userId").getAsString());
        assertEquals("1500", sent.get("payableAmount").getAsString());
        assertEquals("1000", sent.get("receivedAmount").getAsString());
        assertEquals("500", sent.get("dueAmount").getAsString());
        assertEquals("cheque", sent.get("modeOfPayment").getAsString());
        assertEquals("004521", sent.get("chequeNo").getAsString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(today), sent.get("chequeDate").getAsString());
        assertEquals("State Bank", sent.get("bankName").getAsString());
        // The photo must reach the server exactly as the camera handed it back.
        assertEquals(photo, sent.get("chequeImageBase64").getAsString());
        assertFalse(sent.get("signatureImageBase64").getAsString().isEmpty());
        // openOutlet placed the device at 22.5710, which is sent as 22.571.
        assertEquals("22.571", sent.get("lat").getAsString());
        // Once the payment is sent, the stored amount owed drops to the due amount, 500.
        assertEquals("500", db().getPayableAmount(true, "C001"));

        okSuccess();
        // OK on the success alert leaves the payment screen for the outlet's detail.
        waitFor(() -> shown() instanceof SinglePJPDetail);
    }

    @Test
    public void thePaymentChecksRefuseAnIncompleteCheque() {
        View screen = openPayment("C001");
        View submit = screen.findViewById(R.id.submit_payment_details);
        screen.findViewById(R.id.radio_cheque).performClick();
        // Submitting with nothing filled raises every check in one pass: three field errors and
        // three toasts, not just the first.
        submit.performClick();
        idle();
        // An empty amount is reported as a wrong format, not as blank.
        assertEquals("Receive amount format is wrong!", error(screen, R.id.et_receive_amount));
        assertEquals("Cheque no. is blank!", error(screen, R.id.et_cheque_no));
        assertEquals("Bank name is blank!", error(screen, R.id.et_bank_name));
        assertTrue(ShadowToast.showedToast("Please select a date!"));
        assertTrue(ShadowToast.showedToast("Please take the image of cheque!"));
        assertTrue(ShadowToast.showedToast("Please do the signature!"));

        // More than is owed is cut to what is owed; a cheque number needs 6 digits
        type(screen.findViewById(R.id.et_receive_amount), "2000");
        assertEquals("1500", text(screen.findViewById(R.id.et_receive_amount)));
        assertEquals("0", text(screen.findViewById(R.id.tv_due_amount)));
        type(screen.findViewById(R.id.et_cheque_no), "4521");
        pickToday(screen.findViewById(R.id.tv_cheque_date));
        type(screen.findViewById(R.id.et_bank_name), "State Bank");
        screen.findViewById(R.id.tv_take_image).performClick();
        takePhoto();
        screen.findViewById(R.id.lin_signature).performClick();
        sign();
        // Toasts are cleared so that the zero count below shows the cheque number is now the only
        // failing check.
        ShadowToast.reset();
        submit.performClick();
        later(3100);
        // 4521 has four digits, so it fails the six-digit rule, while the date, photo and
        // signature all pass.
        assertEquals("Please enter valid cheque no.!", error(screen, R.id.et_cheque_no));
        assertEquals(0, ShadowToast.shownToastCount());

        // A deleted photo is needed again
        type(screen.findViewById(R.id.et_cheque_no), "004521");
        // Deleting the photo clears it, so the toast asking for it comes back.
        screen.findViewById(R.id.delete_cheque_image).performClick();
        submit.performClick();
        later(3100);
        assertEquals("Please take the image of cheque!", ShadowToast.getTextOfLatestToast());
        // No submit in this test got through: nothing was sent and 1500 is still owed.
        assertTrue(server.received("AddPaymentCollection").isEmpty());
        assertEquals("1500", db().getPayableAmount(true, "C001"));
    }

    @Test
    public void anOutletThatOwesNothingHasNoPaymentToCollect() {
        openOutlet("C002");
        click(R.id.lin_outlet_payment);
        // The dialog texts are the failure message, so a failure shows what appeared instead.
        assertTrue(dialogTexts().toString(), dialogTexts().contains("No payment is due."));
        // The detail stays in the container, and no payment screen opens.
        assertTrue(shown() instanceof SinglePJPDetail);
    }

    @Test
    public void aPaymentTakenOfflineIsKeptForTheSync() {
        View screen = openPayment("C001");
        // The network is cut only after the screen is open, so only the submit meets the missing
        // network.
        offline();
        // No cheque radio is tapped, so the payment goes as cash, and 600 of the 1500 owed leaves
        // 900.
        type(screen.findViewById(R.id.et_receive_amount), "600");
        screen.findViewById(R.id.lin_signature).performClick();
        sign();
        screen.findViewById(R.id.submit_payment_details).performClick();
        later(3100);
        waitFor(() -> dialogTexts().toString().contains("No Network!"));

        assertTrue(server.received("AddPaymentCollection").isEmpty());
        // The payment waits in the transactions table with its URL and JSON body for a later sync.
        ArrayList<Transaction> kept = DataBase.getInstance(dashboard).getTransactionsForForeGround(0, 0);
        assertEquals(1, kept.size());
        assertTrue(kept.get(0).getUrl().endsWith("/AddPaymentCollection"));
        JsonObject body = JsonParser.parseString(kept.get(0).getBodyJson()).getAsJsonObject();
        assertEquals("cash", body.get("modeOfPayment").getAsString());
        assertEquals("600", body.get("receivedAmount").getAsString());
        // The kept body carries N/A as its Location.
        assertEquals("N/A", body.get("Location").getAsString());
        // The amount owed is cut locally at once, 1500 - 600 = 900, although nothing reached the
        // server.
        assertEquals("900", db().getPayableAmount(true, "C001"));
    }

    /** Opens the outlet's payment screen from its detail. */
    private View openPayment(String outlet) {
        openOutlet(outlet);
        click(R.id.lin_outlet_payment);
        assertTrue(shown() instanceof PaymentCollectionsFrag);
        // The root view of the payment fragment, where the tests find its boxes.
        return shown().getView();
    }

    private static String error(View screen, int id) {
        CharSequence error = ((TextView) screen.findViewById(id)).getError();
        // Null when the box shows no error.
        return error == null ? null : error.toString();
    }
}
