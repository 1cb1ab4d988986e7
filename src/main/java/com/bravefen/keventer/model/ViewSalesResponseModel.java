/*
 * Holds the ViewSales answer as Gson fills it: a status and a message at the top, then a list of
 * days, each with the products sold that day. All three classes are Serializable with a fixed
 * serialVersionUID, so the whole tree can be written and read as one object graph.
 */
package com.bravefen.keventer.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer of the ViewSales call, filled by Gson: the field names are the JSON keys.
 **/
public class ViewSalesResponseModel implements Serializable {

    /**
     * 1 on success; otherwise msg says why.
     */
    public int status;
    public String msg;
    /**
     * Gson leaves this null when the JSON has no dates key.
     */
    public ArrayList<ViewSalesDate> dates;

    private static final long serialVersionUID = 5118213403651148129L;

    /**
     * The sales of one day.
     */
    public static class ViewSalesDate implements Serializable {

        public String date;
        public ArrayList<ViewSalesProduct> products;

        private static final long serialVersionUID = 8360475013716326981L;

        /**
         * A product sold that day; quantities as text.
         */
        public static class ViewSalesProduct implements Serializable {

            public String product_name;
            public String product_qty;
            public String scheme_qty;

            private static final long serialVersionUID = 2942604718503722013L;
        }
    }
}
