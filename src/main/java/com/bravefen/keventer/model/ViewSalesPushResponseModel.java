/*
 * Mirrors a nested JSON payload: a list of dates, each with its own list of products. Walking it
 * takes two loops, the outer one over dates and the inner one over each day's products.
 */
package com.bravefen.keventer.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Sales invoice sent to the user in a notification, filled by Gson: the field names are the JSON keys.
 **/
public class ViewSalesPushResponseModel implements Serializable {

    public ArrayList<ViewSalesDate> dates;

    private static final long serialVersionUID = 1680950313352367424L;

    /**
     * The invoice of one day; date as dd/MM/yyyy.
     */
    public static class ViewSalesDate implements Serializable {

        public String date;
        public ArrayList<ViewSalesProduct> products;

        private static final long serialVersionUID = 7409113672301530642L;

        /**
         * An invoiced product; quantities as text.
         */
        public static class ViewSalesProduct implements Serializable {

            /**
             * No SerializedName annotations rename these fields, so their names must match the
             * JSON keys exactly, including the mixed styles of outletId and product_name.
             */
            public String outletId;
            public String itemId;
            public String product_name;
            public String product_qty;
            public String scheme_qty;
            public String invoiceCreatedBy;

            private static final long serialVersionUID = 4495930201857637311L;
        }
    }
}
