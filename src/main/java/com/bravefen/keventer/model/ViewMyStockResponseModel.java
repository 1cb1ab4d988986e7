/*
 * Holds the decoded answer: an int status, a message and a list of ProductModel items. If the JSON
 * has no products key, the list stays null.
 */
package com.bravefen.keventer.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer of the GetCurrentStock call, filled by Gson: the field names are the JSON keys.
 **/
public class ViewMyStockResponseModel implements Serializable {

    /**
     * 1 on success; otherwise msg says why.
     */
    public int status;
    public String msg;
    public ArrayList<ProductModel> products;

    private static final long serialVersionUID = 6031768930224745532L;
}
