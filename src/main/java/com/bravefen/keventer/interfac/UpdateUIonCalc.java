/*
 * Callback that receives the total quantity and amount, together with the order-summary and
 * invoice lists.
 */
package com.bravefen.keventer.interfac;

import com.bravefen.keventer.model.OrderSummaryModel;
import com.bravefen.keventer.model.TrnInvoiceModel;

import java.util.ArrayList;

public interface UpdateUIonCalc {
    void calcDone(double totalQty, double totalAmmount, ArrayList<OrderSummaryModel> listOrderSummary, ArrayList<TrnInvoiceModel> listTrnInvoice);
}
