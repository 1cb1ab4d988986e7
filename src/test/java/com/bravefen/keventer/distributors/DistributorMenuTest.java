/*
 * Robolectric tests that drive the distributor's dashboard menu from a tile through to submission.
 * After each submission they check three things: what reached the test server, what was kept for
 * the sync when offline, and what the local database holds afterwards. Each test starts at a
 * distributor's menu through openMenu and taps a tile on whichever side it shows. It then fills
 * the screen and opens the summary and payment dialogs in turn, since each dialog's submit leads
 * to the next. Between taps, later, idle and waitFor let the main looper run posted work and give
 * background sends time to finish before anything is asserted.
 */
package com.bravefen.keventer.distributors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravefen.keventer.R;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.login.MaxPreSaleLogin;
import com.bravefen.keventer.model.MasterDistributorModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The distributor's menu and, from it, the order, the delivery with its payment and
 * signature, the payment collection, pre-orders, pre-purchases, the asset audit, the stock and the
 * skip with a remark.
 */
public class DistributorMenuTest extends DistributorSteps {

    /**
     * Scans every master distributor row for the one whose id matches and returns its visit
     * status; when no row has that id it returns null, so an assertEquals against a status code
     * fails instead of throwing.
     */
    private String visitStatus(String distributorId) {
        for (MasterDistributorModel model : SalesLiteSqlLiteHelper.getInstance(dashboard).getMasterDistributor()) {
            if (model.getDist_id().equals(distributorId)) {
                return model.getVstatus();
            }
        }
        return null;
    }

    @Test
    public void takesAnOrder() {
        openMenu("Ghosh Agencies");
        tapTile(R.id.orderLayRight, R.id.orderLayLeft);
        assertEquals("Order", header());
        type("Toned Milk 500 ml", "2");
        dashboard.findViewById(R.id.summary).performClick();
        // The summary dialog shows up after a short delay, so the clock is moved 200 ms before the
        // dialog is looked up by its title.
        later(200);
        View summary = dialog("Dialog Fragment");
        assertTrue(texts(summary).toString(), texts(summary).contains("Toned Milk 500 ml"));
        summary.findViewById(R.id.submit_summary).performClick();
        // The submit leads to an upload; 3 seconds of looper time and then polling give the
        // request time to reach the server before it is read.
        later(3000);
        waitFor(() -> !server.received("AddPreOrder").isEmpty());
        String order = server.received("AddPreOrder").get(0);
        // Order lines are caret-separated: the header carries the distributor's id and name, and
        // each item line starts with a tilde and the item id.
        assertTrue(order, order.contains("^D002^Ghosh Agencies^"));
        assertTrue(order, order.contains("~P001^"));
        waitFor(() -> dialogTexts().toString().contains("placed successfully"));
    }

    @Test
    public void anOrderAfterAnOutletsDetailIsPricedAtTheDistributorsRates() {
        // Before the distributor, an outlet's detail (rate code RC1, discount group DG1) is opened,
        // then left for the dashboard from the drawer
        openList();
        // An outlet's detail is opened first on purpose: the distributor order that follows must
        // not inherit that outlet's rate code and discount group.
        click(R.id.ln_drawer_pjp);
        ListView outlets = (ListView) dashboard.findViewById(R.id.ls_pjplist);
        // The first outlet row is built straight from the adapter, so it need not be laid out on
        // screen to be tapped.
        outlets.getAdapter().getView(0, null, outlets).findViewById(R.id.base_outlet_list_item).performClick();
        later(1000);
        assertEquals("Outlet Detail", header());
        click(R.id.ln_drawer_dashboard);
        tapTile(R.id.distListLayRight, R.id.distListLayLeft);
        ListView list = (ListView) dashboard.findViewById(R.id.ls_distributor_list);
        // The distributor list's first row is Ghosh Agencies (D002, as the later assertion shows),
        // and its Next button leads to the distributor's menu.
        list.getAdapter().getView(0, null, list).findViewById(R.id.base_outlet_list_item).performClick();
        idle();
        click(R.id.button_next);
        tapTile(R.id.orderLayRight, R.id.orderLayLeft);
        type("Toned Milk 500 ml", "2");
        dashboard.findViewById(R.id.summary).performClick();
        later(200);
        dialog("Dialog Fragment").findViewById(R.id.submit_summary).performClick();
        later(3000);
        waitFor(() -> !server.received("AddPreOrder").isEmpty());
        // 2 cases at RC2's 430 a case less DG2's 8 a case (the outlet's RC1 and DG1: 450 and 5)
        String order = server.received("AddPreOrder").get(0);
        assertTrue(order, order.contains("^D002^Ghosh Agencies^"));
        // After the item id, the line reads 2.00 cases, 860.0 twice (430 times 2) and 16.0
        // discount (8 times 2); at the outlet's RC1 and DG1 it would read 900.0 and 10.0.
        assertTrue(order, order.contains("~P001^25^ ^ ^2.00^ ^860.0^860.0^16.0^"));
    }

    @Test
    public void deliversWithACashPaymentAndTheCustomersSignature() {
        openMenu("Ghosh Agencies");
        tapTile(R.id.deliveryLayRight, R.id.deliveryLayLeft);
        assertEquals("Sales", header());
        type("Toned Milk 500 ml", "2");
        dashboard.findViewById(R.id.summary).performClick();
        later(200);
        View summary = dialog("Dialog Fragment");
        assertTrue(texts(summary).toString(), texts(summary).contains("Delivery Summary"));
        summary.findViewById(R.id.submit_summary).performClick();
        View payment = dialog("Payment Dialog");
        // The payable text is read before submitting, so the invoice's payableAmount can be
        // matched to it character for character.
        String payable = ((TextView) payment.findViewById(R.id.tv_payable_amount)).getText().toString();
        ((EditText) payment.findViewById(R.id.et_receive_amount)).setText("100");
        sign(payment.findViewById(R.id.lin_signature));
        // After signing, the signature panel is expected to be shown.
        assertEquals(View.VISIBLE, payment.findViewById(R.id.rel_signature).getVisibility());
        payment.findViewById(R.id.submit_payment_details).performClick();
        waitFor(() -> !server.received("AddInvoice").isEmpty());
        String invoice = server.received("AddInvoice").get(0);
        assertTrue(invoice, invoice.contains("^D002^Ghosh Agencies^INVC-0001^"));
        assertTrue(invoice, invoice.contains("~P001^"));
        assertTrue(invoice, invoice.contains("\"receivedAmount\":\"100\""));
        assertTrue(invoice, invoice.contains("\"payableAmount\":\"" + payable + "\""));
        // A non-empty signature field shows the drawing was encoded into the request.
        assertTrue(invoice, !invoice.contains("\"signatureImageBase64\":\"\""));
        waitFor(() -> dialogTexts().contains("Data Submitted Successfully"));
        // The due amount on the payment dialog must equal what the database now stores as owed by
        // D002.
        String due = ((TextView) payment.findViewById(R.id.tv_due_amount)).getText().toString();
        assertEquals(due, SalesLiteSqlLiteHelper.getInstance(dashboard).getPayableAmountFromMastDist("D002"));
        assertEquals("OT", visitStatus("D002"));
    }

    @Test
    public void collectsAChequePaymentWithItsPhotoAndSignature() {
        openMenu("Sen Distributors");
        tapTile(R.id.paymentCollectionLayRight, R.id.paymentCollectionLayLeft);
        View screen = dashboard.findViewById(R.id.dashboard_container);
        // Sen Distributors owes 12500; receiving 2500 leaves 12500 minus 2500, that is 10000 due,
        // shown as soon as the text changes.
        assertEquals("12500", ((TextView) screen.findViewById(R.id.tv_payable_amount)).getText().toString());
        ((EditText) screen.findViewById(R.id.et_receive_amount)).setText("2500");
        assertEquals("10000", ((TextView) screen.findViewById(R.id.tv_due_amount)).getText().toString());
        // Cheque mode then takes the cheque's number, bank, date and photo.
        screen.findViewById(R.id.radio_cheque).performClick();
        ((EditText) screen.findViewById(R.id.et_cheque_no)).setText("004512");
        ((EditText) screen.findViewById(R.id.et_bank_name)).setText("State Bank");
        screen.findViewById(R.id.tv_cheque_date).performClick();
        idle();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        takePhoto(screen.findViewById(R.id.tv_take_image));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lin_view_image).getVisibility());
        sign(screen.findViewById(R.id.lin_signature));
        screen.findViewById(R.id.submit_payment_details).performClick();
        later(3000);
        waitFor(() -> !server.received("AddPaymentCollection").isEmpty());
        String payment = server.received("AddPaymentCollection").get(0);
        assertTrue(payment, payment.contains("\"outletId\":\"D001\""));
        assertTrue(payment, payment.contains("\"modeOfPayment\":\"cheque\""));
        assertTrue(payment, payment.contains("\"chequeNo\":\"004512\""));
        assertTrue(payment, payment.contains("\"dueAmount\":\"10000\""));
        // The photo taken above must travel as a non-empty image field.
        assertTrue(payment, !payment.contains("\"chequeImageBase64\":\"\""));
        waitFor(() -> dialogTexts().contains("Data Submitted Successfully"));
        // After the collection, the stored amount owed drops to the 10000 left due.
        assertEquals("10000", SalesLiteSqlLiteHelper.getInstance(dashboard).getPayableAmountFromMastDist("D001"));
    }

    @Test
    public void deliversAPreOrderChosenFromTheList() {
        openMenu("Sen Distributors");
        tapTile(R.id.deliveryLayRight, R.id.deliveryLayLeft);
        // Sen Distributors has open pre-orders, so the delivery tile opens their list first; for
        // Ghosh Agencies the same tile goes straight to Sales.
        assertEquals("Pre Order List", header());
        tapRow(R.id.preOrderRecycler, "PO3002");
        assertEquals("Sales", header());
        type("Toned Milk 500 ml", "10");
        dashboard.findViewById(R.id.summary).performClick();
        later(200);
        dialog("Dialog Fragment").findViewById(R.id.submit_summary).performClick();
        View payment = dialog("Payment Dialog");
        double payable = Double.parseDouble(((TextView) payment.findViewById(R.id.tv_payable_amount)).getText().toString());
        payment.findViewById(R.id.submit_payment_details).performClick();
        waitFor(() -> !server.received("AddInvoice").isEmpty());
        String invoice = server.received("AddInvoice").get(0);
        // The invoice header carries the pre-order's number right after the invoice code.
        assertTrue(invoice, invoice.contains("^D001^Sen Distributors^INVC-0001^PO3002^"));
        waitFor(() -> dialogTexts().contains("Data Submitted Successfully"));
        // Once delivered, the pre-order no longer counts as pending for D001.
        assertEquals(0, SalesLiteSqlLiteHelper.getInstance(dashboard).getPreorderCount("D001"));

        // On credit: the next database download brings what the app counted (owed before plus this bill)
        assertTrue(payable > 12500);
        // Logging out must start the login activity; a new dashboard is then started before the
        // owed amount is compared, allowing 1e-6 for the text-to-double conversion.
        dashboard.findViewById(R.id.ln_drawer_logout).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_logout_yes).performClick();
        idle();
        assertEquals(MaxPreSaleLogin.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        dashboard = startDashboard();
        assertEquals(payable, Double.parseDouble(SalesLiteSqlLiteHelper.getInstance(dashboard).getPayableAmountFromMastDist("D001")), 1e-6);
    }

    @Test
    public void aQuantityUnderThePreOrderStaysAfterAnItemOfAnotherCaseSizeWasTyped() {
        openMenu("Sen Distributors");
        tapTile(R.id.deliveryLayRight, R.id.deliveryLayLeft);
        tapRow(R.id.preOrderRecycler, "PO3002");
        // Lassi comes 30 to a case, toned milk 20: 8 cases of milk are under the 10 ordered
        type("Sweet Lassi 200 ml", "1.05");
        type("Toned Milk 500 ml", "8");
        dashboard.findViewById(R.id.summary).performClick();
        later(200);
        List<String> summary = texts(dialog("Dialog Fragment"));
        // In the summary, a quantity is the second text after the item's name; 1.05 of lassi (1
        // case, 5 bottles) plus 8.00 of milk gives 9 cases and 5 bottles, shown as 9.05.
        assertEquals("8.00", summary.get(summary.indexOf("Toned Milk 500 ml") + 2));
        assertEquals("9.05", summary.get(summary.indexOf("Total Quantity") + 1));
    }

    @Test
    public void takesInAPrePurchaseInvoice() {
        openMenu("Sen Distributors");
        tapTile(R.id.purchaseLayRight, R.id.purchaseLayLeft);
        assertEquals("Pre Purchase List", header());
        tapRow(R.id.preOrderRecycler, "INV4001");
        // The chosen invoice's number must appear on the purchase screen.
        assertTrue(screen().toString(), screen().toString().contains("INV4001"));
        assertEquals("Purchase", header());
        assertEquals("Sen Distributors", ((TextView) dashboard.findViewById(R.id.tv_summary_header_outlet_name)).getText().toString());
        // The purchase screen submits from its own summary button, with no dialog in between.
        dashboard.findViewById(R.id.submit_summary).performClick();
        waitFor(() -> !server.received("AddPurchase").isEmpty());
        String purchase = server.received("AddPurchase").get(0);
        assertTrue(purchase, purchase.contains("\"Outletid\":\"D001\""));
        assertTrue(purchase, purchase.contains("\"InvoiceNo\":\"INV4001\""));
        waitFor(() -> dialogTexts().toString().contains("submitted successfully"));
        // A taken-in pre-purchase no longer counts as pending for D001.
        assertEquals(0, SalesLiteSqlLiteHelper.getInstance(dashboard).getPrePurchaseCount("D001"));
    }

    @Test
    public void auditsTheDistributorsCooler() {
        openMenu("Sen Distributors");
        tapTile(R.id.assetLayRight, R.id.assetLayLeft);
        assertEquals("Asset List", header());
        tapRow(R.id.assetRecycler, "Visi Cooler");
        assertTrue(screen().toString(), screen().contains("Is the cooler working?"));
        // Submits the audit with the answers the screen holds.
        dashboard.findViewById(R.id.submit).performClick();
        waitFor(() -> !server.received("AddAssetService").isEmpty());
        String audit = server.received("AddAssetService").get(0);
        assertTrue(audit, audit.contains("\"OutletId\":\"D001\""));
        // The request carries the answered question's id.
        assertTrue(audit, audit.contains("\"QuestionId\":\"101\""));
        waitFor(() -> dialogTexts().contains("Data Submitted Successfully"));
    }

    @Test
    public void takesTheDistributorsStock() {
        openMenu("Sen Distributors");
        tapTile(R.id.stockLayRight, R.id.stockLayLeft);
        assertEquals("Stock", header());
        type("Toned Milk 500 ml", "12");
        dashboard.findViewById(R.id.summary).performClick();
        // The stock summary is looked up after idle alone, with no clock advance.
        idle();
        dialog("Dialog Fragment").findViewById(R.id.submit_summary).performClick();
        waitFor(() -> !server.received("AddStock").isEmpty());
        String stock = server.received("AddStock").get(0);
        assertTrue(stock, stock.contains("\"Outletid\":\"D001\""));
        assertTrue(stock, stock.contains("\"ItemId\":\"P001\""));
        waitFor(() -> dialogTexts().toString().contains("Your data has been submitted successfully."));
    }

    @Test
    public void skipsTheVisitWithARemark() {
        openMenu("Lake Traders");
        tapTile(R.id.remarksLayRight, R.id.remarksLayLeft);
        assertEquals("Remarks", header());
        ((EditText) dashboard.findViewById(R.id.et_remarks)).setText("Godown closed for stock taking");
        dashboard.findViewById(R.id.btn_submit_remarks).performClick();
        // The device's position is given only after the tap, and the remark is awaited only after
        // that.
        deviceIsAt(dashboard, 22.51, 88.35);
        waitFor(() -> !server.received("hndlAddOrderNotTaken.ashx").isEmpty());
        String remark = server.received("hndlAddOrderNotTaken.ashx").get(0);
        assertTrue(remark, remark.contains("\"olcd\":\"D003\""));
        assertTrue(remark, remark.contains("\"type\":\"NCL\""));
        assertTrue(remark, remark.contains("Godown closed for stock taking"));
        waitFor(() -> dialogTexts().contains("Remarks submitted successfully"));
        // The skipped visit's stored status becomes NCL, the same code sent as the remark's type.
        assertEquals("NCL", visitStatus("D003"));
    }

    @Test
    public void anOrderWithNoQuantityAndARemarkWithNoTextAreRefused() {
        openMenu("Lake Traders");
        tapTile(R.id.orderLayRight, R.id.orderLayLeft);
        dashboard.findViewById(R.id.summary).performClick();
        later(200);
        // Opening the summary with no quantity typed brings up the blank-fields alert instead of a
        // summary.
        waitFor(() -> dialogTexts().toString().contains("You cannot proceed keeping all the fields blank"));
        // Back press returns from the order screen to the distributor's menu.
        dashboard.onBackPressed();
        idle();
        tapTile(R.id.remarksLayRight, R.id.remarksLayLeft);
        click(R.id.btn_submit_remarks);
        // The empty remark is refused right away, with no wait needed.
        assertTrue(dialogTexts().toString(), dialogTexts().toString().contains("Please write a remark."));
        // Neither refusal sends anything.
        assertTrue(server.received("AddPreOrder").isEmpty());
        assertTrue(server.received("hndlAddOrderNotTaken.ashx").isEmpty());
    }

    @Test
    public void aDeliveryWithoutNetworkIsKeptForTheSyncAndTheVisitCannotThenBeSkipped() {
        openMenu("Ghosh Agencies");
        // Connectivity is dropped only after the menu is open, so the delivery is the first step
        // to meet it.
        goOffline();
        tapTile(R.id.deliveryLayRight, R.id.deliveryLayLeft);
        type("Sweet Lassi 200 ml", "3");
        dashboard.findViewById(R.id.summary).performClick();
        later(200);
        dialog("Dialog Fragment").findViewById(R.id.submit_summary).performClick();
        dialog("Payment Dialog").findViewById(R.id.submit_payment_details).performClick();
        waitFor(() -> dialogTexts().toString().contains("Your data has been saved locally."));
        // Exactly one invoice is kept for the sync, holding the lassi line P006, and none reaches
        // the server.
        assertEquals(1, kept("AddInvoice").size());
        assertTrue(kept("AddInvoice").get(0).getBodyJson().contains("~P006^"));
        assertTrue(server.received("AddInvoice").isEmpty());
        // The distributor counts as having an order even though nothing was uploaded.
        assertTrue(SalesLiteSqlLiteHelper.getInstance(dashboard).isOrdergiven("D002"));

        ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok_button).performClick();
        idle();
        assertEquals("Distributor Dashboard", header());
        tapTile(R.id.remarksLayRight, R.id.remarksLayLeft);
        // With an order given, the skip-with-remark tile is refused.
        assertTrue(dialogTexts().toString(), dialogTexts().toString().contains("Not applicable for this outlet"));
    }

    @Test
    public void nothingDueOpensNoPaymentScreen() {
        openMenu("Ghosh Agencies");
        tapTile(R.id.paymentCollectionLayRight, R.id.paymentCollectionLayLeft);
        // Ghosh Agencies owes nothing, so the payment tile only alerts and leaves the menu
        // showing.
        assertTrue(dialogTexts().toString(), dialogTexts().contains("No payment is due."));
        assertEquals("Distributor Dashboard", header());
    }

    @Test
    public void aPaymentIsCutToWhatIsDueAndNeedsTheSignature() {
        openMenu("Sen Distributors");
        tapTile(R.id.paymentCollectionLayRight, R.id.paymentCollectionLayLeft);
        View screen = dashboard.findViewById(R.id.dashboard_container);
        EditText received = (EditText) screen.findViewById(R.id.et_receive_amount);
        received.setText("20000");
        // Typing 20000 against 12500 owed is cut back to 12500 in the box, leaving 0 due.
        assertEquals("12500", received.getText().toString());
        assertEquals("0", ((TextView) screen.findViewById(R.id.tv_due_amount)).getText().toString());
        // With no signature, the submit neither sends nor keeps anything, and the amount owed
        // stays 12500.
        screen.findViewById(R.id.submit_payment_details).performClick();
        later(3000);
        assertTrue(server.received("AddPaymentCollection").isEmpty());
        assertTrue(kept("AddPaymentCollection").isEmpty());
        assertEquals("12500", SalesLiteSqlLiteHelper.getInstance(dashboard).getPayableAmountFromMastDist("D001"));
    }

    @Test
    public void aPreOrderIsDeliveredAtMostInTheQuantityOrdered() {
        openMenu("Sen Distributors");
        tapTile(R.id.deliveryLayRight, R.id.deliveryLayLeft);
        tapRow(R.id.preOrderRecycler, "PO3002");
        type("Toned Milk 500 ml", "12");
        dashboard.findViewById(R.id.summary).performClick();
        later(200);
        // The 10 cases of toned milk and the 5 of lassi that were ordered, not 12 + 5
        View summary = dialog("Dialog Fragment");
        // The ordered 10 cases of milk plus 5 of lassi give 15.00; with 12 typed for the milk it
        // would have been 17.00.
        assertTrue(texts(summary).toString(), texts(summary).contains("15.00"));
    }
}
