package com.bravefen.keventer.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.bravefen.keventer.model.SalesLiteOrderItemModel;
import java.util.ArrayList;

/**
 * A SQLite helper for payable amounts and for building order item lists from the rate, item,
 * discount and VAT tables.
 */
public class SalesLiteSqlLiteHelper extends SQLiteOpenHelper {

    // put the payable amount in the mast_cust table, or in mast_pjp for PJP outlets
    public void updatePayableAmount(boolean isPjp, String cust_code, String payableAmt) {
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues newValues = new ContentValues();

            // The amount is stored as the string it arrives as, with no numeric check.
            newValues.put("Payble_Amount", payableAmt);

            if (!isPjp) {
                // The update matches on cust_code. If no row has that code, nothing is written and
                // no error is raised.
                db.update("mast_cust", newValues, "cust_code=?", new String[]{cust_code});
            } else {
                db.update("mast_pjp", newValues, "cust_code=?", new String[]{cust_code});
            }
        } catch (Exception e) {
            // Database errors are only printed. The caller cannot tell whether the update
            // happened.
            e.printStackTrace();
        }
    }

    // reads the payable amount of a customer from mast_cust (or mast_pjp); "0" on any failure
    public String getPayableAmount(boolean isPjp, String cust_code) {
        try {

            String query = null;
            SQLiteDatabase db = this.getWritableDatabase();
            if (!isPjp) {
                query = "select * from mast_cust where cust_code=?";
            } else {
                query = "select * from mast_pjp where cust_code=?";
            }

            Cursor cursor = db.rawQuery(query, new String[]{cust_code});
            // If no row matches, moveToFirst returns false and the getString call throws. The
            // exception is caught and "0" is returned.
            cursor.moveToFirst();
            // If the column is missing, getColumnIndex returns -1, getString throws, and the
            // caller gets "0".
            int colindex = cursor.getColumnIndex("Payble_Amount");
            return cursor.getString(colindex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    // put the payable amount in the mast_Distributor table
    public void updatePayableAmountInMastDist(String cust_code, String payableAmt) {
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues newValues = new ContentValues();

            newValues.put("payable_amount", payableAmt);

            // The customer code is used as dist_id. If no distributor matches, no row changes.
            db.update("mast_Distributor", newValues, "dist_id=?", new String[]{cust_code});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // reads the payable amount of a distributor from mast_Distributor; "0" on any failure
    public String getPayableAmountFromMastDist(String cust_code) {
        try {

            String query = "select * from mast_Distributor where dist_id=?";
            SQLiteDatabase db = this.getWritableDatabase();

            Cursor cursor = db.rawQuery(query, new String[]{cust_code});
            // An unknown dist_id leaves the cursor empty, so the read fails and "0" is returned.
            cursor.moveToFirst();
            int colindex = cursor.getColumnIndex("payable_amount");

            return cursor.getString(colindex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    // master order item list, depending on the rates and discounts available for the outlet
    public ArrayList<SalesLiteOrderItemModel> getMasterOrderItem(String searchTerm, String disc_group) {
        // The list starts empty and is returned in every path, so callers never receive null.
        ArrayList<SalesLiteOrderItemModel> listOrderItem = new ArrayList<SalesLiteOrderItemModel>();
        String selectQuery = "";

        SQLiteDatabase db = this.getWritableDatabase();
        // Given a non-empty search term, the method runs no query and returns an empty list.
        if (searchTerm != null && !searchTerm.isEmpty()) {
            // the search query is built but not executed
            selectQuery = selectQuery + "SELECT * FROM mast_item";
            selectQuery += " WHERE item_descn LIKE '%" + searchTerm + "%'";
        } else {

            // With a disc_group, the rate and discount availability checks choose the query.
            // Without one, the plain rate query without discounts runs.
            if (disc_group != null && !disc_group.isEmpty()) {

                // A product rate must be available in both branches. The discount check only
                // decides which join is used.
                if (isProdRateAvailablefortheoutlet() == true && isDiscountAvailablefortheoutlet() == true) {
                    try {
                        // Builds a numeric sort key szcda from szcd. Values up to 20 are
                        // multiplied by 1000, 120, 125 and 175 are multiplied by 10, and any other
                        // value is kept. For example, szcd 1 gives 1000, 2 gives 2000, 120 gives
                        // 1200, 175 gives 1750 and 200 gives 200. So 200 sorts before 1, and 1
                        // sorts before 120. Change all six copies of this CASE together, or the
                        // lists will order differently.
                        selectQuery += "select * from (select case when (cast(mpr.szcd as float)<=20 )then cast(mpr.szcd as float)*1000 " +
                                "when (cast(mpr.szcd as float) == 120) " +
                                " then cast(mpr.szcd as float)*10  when (cast(mpr.szcd as float) == 125) " +
                                "then cast(mpr.szcd as float)*10 " +
                                "when (cast(mpr.szcd as float) == 175) " +
                                "then cast(mpr.szcd as float)*10 " +
                                "else cast(mpr.szcd as float) end as szcda, mi.szcd as szcd, mpr.flcd as flcd, mpr.mrp as mrp, mpr.rate_basic as rate_basic, mpr.rate_rental as rate_rental," +
                                " mi.serial_no as serial_no, mi.item_code as item_code, mi.item_descn as item_descn, mi.brand as brand, mi.nob as nob, md.disc_amt as disc_amt, mvr.vat_rate as vat_rate, mvr.rent_vat_rate as rent_vat_rate " +
                                "from filtered_master_rate mpr " +
                                "left join mast_item mi on mpr.flcd= mi.flcd and mpr.szcd= mi.szcd " +
                                "left outer join filtered_master_discount md on mi.item_code = md.itcd and cast(mpr.mrp as integer) = cast(md.mrp as integer) " +
                                "left outer join mast_vat_rate mvr on mpr.vat_code = mvr.vat_code " +
                                "where mi.item_descn!=''" +
                                ") as sitem " +
                                "group by sitem.item_code, sitem.mrp " +
                                "order by (cast(sitem.szcda as float) ), sitem.item_descn";

                        Cursor cursor = db.rawQuery(selectQuery, null);

                        // An empty result skips the loop and leaves the list empty.
                        if (cursor.moveToFirst()) {
                            do {
                                listOrderItem.add(new SalesLiteOrderItemModel(
                                        cursor.getString(cursor.getColumnIndex("item_code")),
                                        cursor.getString(cursor.getColumnIndex("item_descn")),
                                        cursor.getString(cursor.getColumnIndex("brand")),
                                        cursor.getString(cursor.getColumnIndex("flcd")),
                                        cursor.getString(cursor.getColumnIndex("szcd")),
                                        cursor.getString(cursor.getColumnIndex("mrp")),
                                        cursor.getString(cursor.getColumnIndex("disc_amt")),
                                        cursor.getString(cursor.getColumnIndex("nob")),
                                        cursor.getString(cursor.getColumnIndex("rate_basic")),
                                        cursor.getString(cursor.getColumnIndex("rate_rental")),
                                        cursor.getString(cursor.getColumnIndex("vat_rate")),
                                        cursor.getString(cursor.getColumnIndex("rent_vat_rate"))
                                ));
                            } while (cursor.moveToNext());
                        }
                    } catch (Exception e) {
                        // If the query or a column read fails, the rows added so far are still
                        // returned.
                        e.printStackTrace();
                    }

                } // discount not available
                else if (isProdRateAvailablefortheoutlet() == true && isDiscountAvailablefortheoutlet() == false) {

                    try {
                        selectQuery += "select * from (select case when (cast(mpr.szcd as float)<=20 )then cast(mpr.szcd as float)*1000 " +
                                "when (cast(mpr.szcd as float) == 120) " +
                                " then cast(mpr.szcd as float)*10  when (cast(mpr.szcd as float) == 125) " +
                                "then cast(mpr.szcd as float)*10 when (cast(mpr.szcd as float) == 175) then cast(mpr.szcd as float)*10 else cast(mpr.szcd as float) end as szcda, mi.szcd  as szcd, mpr.flcd as flcd, mpr.mrp as mrp, mpr.rate_basic as rate_basic, mpr.rate_rental as rate_rental," +
                                " mi.serial_no as serial_no, mi.item_code as item_code, mi.item_descn as item_descn, mi.brand as brand, mi.nob as nob, mvr.vat_rate as vat_rate, mvr.rent_vat_rate as rent_vat_rate " +
                                "from mast_prod_rate mpr " +
                                "left join mast_item mi on mpr.flcd= mi.flcd and mpr.szcd= mi.szcd " +
                                "left outer join mast_vat_rate mvr on mpr.vat_code = mvr.vat_code " +
                                "where mi.item_descn!=''" +
                                ") as sitem " +
                                "order by  cast(sitem.szcda as integer), sitem.item_descn";

                        Cursor cursor = db.rawQuery(selectQuery, null);

                        if (cursor.moveToFirst()) {
                            do {
                                listOrderItem.add(new SalesLiteOrderItemModel(
                                        cursor.getString(cursor.getColumnIndex("item_code")),
                                        cursor.getString(cursor.getColumnIndex("item_descn")),
                                        cursor.getString(cursor.getColumnIndex("brand")),
                                        cursor.getString(cursor.getColumnIndex("flcd")),
                                        cursor.getString(cursor.getColumnIndex("szcd")),
                                        cursor.getString(cursor.getColumnIndex("mrp")),
                                        " ",
                                        cursor.getString(cursor.getColumnIndex("nob")),
                                        cursor.getString(cursor.getColumnIndex("rate_basic")),
                                        cursor.getString(cursor.getColumnIndex("rate_rental")),
                                        cursor.getString(cursor.getColumnIndex("vat_rate")),
                                        cursor.getString(cursor.getColumnIndex("rent_vat_rate"))
                                ));
                            } while (cursor.moveToNext());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // When no product rate is available for the outlet, the method returns an
                    // empty list and never returns null.
                    listOrderItem.clear();
                }
            } else {
                // No disc_group was given, so items are listed from mast_prod_rate with VAT rates
                // only, and the discount is left blank.
                try {

                    selectQuery += "select * from (select case when (cast(mpr.szcd as float)<=20 )then cast(mpr.szcd as float)*1000 " +
                            "when (cast(mpr.szcd as float) == 120) " +
                            " then cast(mpr.szcd as float)*10  when (cast(mpr.szcd as float) == 125) " +
                            "then cast(mpr.szcd as float)*10 when (cast(mpr.szcd as float) == 175) then cast(mpr.szcd as float)*10 else cast(mpr.szcd as float) end as szcda, mi.szcd  as szcd, mpr.flcd as flcd, mpr.mrp as mrp, mpr.rate_basic as rate_basic, mpr.rate_rental as rate_rental," +
                            " mi.serial_no as serial_no, mi.item_code as item_code, mi.item_descn as item_descn, mi.brand as brand, mi.nob as nob, mvr.vat_rate as vat_rate, mvr.rent_vat_rate as rent_vat_rate " +
                            "from mast_prod_rate mpr " +
                            "left join mast_item mi on mpr.flcd= mi.flcd and mpr.szcd= mi.szcd " +
                            "left outer join mast_vat_rate mvr on mpr.vat_code = mvr.vat_code " +
                            "where mi.item_descn!=''" +
                            ") as sitem " +
                            "order by  cast(sitem.szcda as integer), sitem.item_descn";

                    Cursor cursor = db.rawQuery(selectQuery, null);

                    if (cursor.moveToFirst()) {
                        do {
                            listOrderItem.add(new SalesLiteOrderItemModel(
                                    cursor.getString(cursor.getColumnIndex("item_code")),
                                    cursor.getString(cursor.getColumnIndex("item_descn")),
                                    cursor.getString(cursor.getColumnIndex("brand")),
                                    cursor.getString(cursor.getColumnIndex("flcd")),
                                    cursor.getString(cursor.getColumnIndex("szcd")),
                                    cursor.getString(cursor.getColumnIndex("mrp")),
                                    " ",
                                    cursor.getString(cursor.getColumnIndex("nob")),
                                    cursor.getString(cursor.getColumnIndex("rate_basic")),
                                    cursor.getString(cursor.getColumnIndex("rate_rental")),
                                    cursor.getString(cursor.getColumnIndex("vat_rate")),
                                    cursor.getString(cursor.getColumnIndex("rent_vat_rate"))
                            ));

                        } while (cursor.moveToNext());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The list keeps the query's order: by size key, then by item description.
        return listOrderItem;
    }

    // pre-order item list of one customer's order, joined with the master rates
    public ArrayList<SalesLiteOrderItemModel> getMasterPreOrderItem(String searchTerm, String disc_group, String rate_code, String custCode, String orderNo) {
        ArrayList<SalesLiteOrderItemModel> listOrderItem = new ArrayList<SalesLiteOrderItemModel>();
        String selectQuery = "";

        SQLiteDatabase db = this.getWritableDatabase();
        if (searchTerm != null && !searchTerm.isEmpty()) {
            // the search query is built but not executed
            selectQuery = selectQuery + "SELECT * FROM mast_item";
            selectQuery += " WHERE item_descn LIKE '%" + searchTerm + "%'";
        } else {

            if (disc_group != null && !disc_group.isEmpty()) {

                // The same availability checks as in getMasterOrderItem choose the query, but this
                // one reads raw mast_prod_rate and mast_discount filtered by rate_code and
                // disc_group.
                if (isProdRateAvailablefortheoutlet() == true && isDiscountAvailablefortheoutlet() == true) {
                    try {

                        selectQuery += "select preorder.szcda as szcda, preorder.szcd as szcd, preorder.flcd as flcd, preorder.mrp as mrp, preorder.rate_basic as rate_basic, preorder.rate_rental as rate_rental, " +
                                "preorder.serial_no as serial_no, preorder.item_code as item_code, preorder.item_descn as item_descn, preorder.brand as brand, preorder.nob as nob, preorder.disc_amt as disc_amt, " +
                                "preorder.vat_rate as vat_rate, preorder.rent_vat_rate as rent_vat_rate, cast(trn.qty AS double) as ttlqty " +
                                "from (select * from (select case when (cast(mpr.szcd as float)<=20)" +
                                "then cast(mpr.szcd as float)*1000 " +
                                "when (cast(mpr.szcd as float) == 120) " +
                                "then cast(mpr.szcd as float)*10  " +
                                "when (cast(mpr.szcd as float) == 125) " +
                                "then cast(mpr.szcd as float)*10 " +
                                "when (cast(mpr.szcd as float) == 175) " +
                                "then cast(mpr.szcd as float)*10 " +
                                "else cast(mpr.szcd as float) end as szcda, " +
                                "mi.szcd as szcd, mpr.flcd as flcd, mpr.mrp as mrp, mpr.rate_basic as rate_basic, mpr.rate_rental as rate_rental, mi.serial_no as serial_no, mi.item_code as item_code, mi.item_descn as item_descn, mi.brand as brand, mi.nob as nob, md.disc_amt as disc_amt, mvr.vat_rate as vat_rate, mvr.rent_vat_rate as rent_vat_rate " +
                                "from (select * from mast_prod_rate where rate_code=?) as mpr " +
                                "left join mast_item mi on mpr.flcd= mi.flcd and mpr.szcd= mi.szcd " +
                                "left outer join (select * from mast_discount where disc_group=?) as md " +
                                "on mi.item_code = md.itcd and cast(mpr.mrp as integer) = cast(md.mrp as integer) " +
                                "left outer join mast_vat_rate mvr on mpr.vat_code = mvr.vat_code " +
                                "where mi.item_descn!=''" +
                                ") as sitem " +
                                "group by sitem.item_code, sitem.mrp  " +
                                "order by (cast(sitem.szcda as float) ) asc) as preorder " +
                                "inner join (select * from trn_pre_order where cust_code=? " +
                                " and order_no=?) as trn on preorder.item_code=trn.item_code and preorder.mrp=trn.mrp";

                        // The bind values must follow the order of the ? marks: rate_code, then
                        // disc_group, then cust_code, then order_no.
                        Cursor cursor = db.rawQuery(selectQuery, new String[]{rate_code, disc_group, custCode, orderNo});

                        if (cursor.moveToFirst()) {
                            do {
                                listOrderItem.add(new SalesLiteOrderItemModel(
                                        cursor.getString(cursor.getColumnIndex("item_code")),
                                        cursor.getString(cursor.getColumnIndex("item_descn")),
                                        cursor.getString(cursor.getColumnIndex("brand")),
                                        cursor.getString(cursor.getColumnIndex("flcd")),
                                        cursor.getString(cursor.getColumnIndex("szcd")),
                                        cursor.getString(cursor.getColumnIndex("mrp")),
                                        cursor.getString(cursor.getColumnIndex("disc_amt")),
                                        cursor.getString(cursor.getColumnIndex("nob")),
                                        cursor.getString(cursor.getColumnIndex("rate_basic")),
                                        cursor.getString(cursor.getColumnIndex("rate_rental")),
                                        cursor.getString(cursor.getColumnIndex("vat_rate")),
                                        cursor.getString(cursor.getColumnIndex("rent_vat_rate")),
                                        cursor.getString(cursor.getColumnIndex("ttlqty"))

                                ));
                            } while (cursor.moveToNext());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } // discount not available
                else if (isProdRateAvailablefortheoutlet() == true && isDiscountAvailablefortheoutlet() == false) {

                    try {

                        selectQuery += "select preorder.szcda as szcda, preorder.szcd as szcd, preorder.flcd as flcd,  " +
                                "preorder.mrp as mrp, preorder.rate_basic as rate_basic, preorder.rate_rental as rate_rental,  " +
                                "preorder.serial_no as serial_no, preorder.item_code as item_code, preorder.item_descn as item_descn,  " +
                                "preorder.brand as brand, preorder.nob as nob, preorder.disc_amt as disc_amt, preorder.vat_rate as vat_rate,  " +
                                "preorder.rent_vat_rate as rent_vat_rate, cast(trn.qty AS double) as ttlqty " +
                                " from (select * from (select case when (cast(mpr.szcd as float)<=20 )then cast(mpr.szcd as float)*1000 " +
                                "when (cast(mpr.szcd as float) == 120) " +
                                " then cast(mpr.szcd as float)*10  when (cast(mpr.szcd as float) == 125) " +
                                " then cast(mpr.szcd as float)*10 when (cast(mpr.szcd as float) == 175) then cast(mpr.szcd as float)*10 else cast(mpr.szcd as float) end as szcda, " +
                                "mi.szcd  as szcd, mpr.flcd as flcd, mpr.mrp as mrp, mpr.rate_basic as rate_basic, mpr.rate_rental as rate_rental," +
                                " mi.serial_no as serial_no, mi.item_code as item_code, mi.item_descn as item_descn, mi.brand as brand, mi.nob as nob, mvr.vat_rate as vat_rate, mvr.rent_vat_rate as rent_vat_rate " +
                                "from mast_prod_rate mpr left join mast_item mi " +
                                " on mpr.flcd= mi.flcd and mpr.szcd= mi.szcd " +
                                "left outer join mast_vat_rate mvr on mpr.vat_code = mvr.vat_code " +
                                "where mi.item_descn!=''" +
                                ") as sitem " +
                                "order by  cast(sitem.szcda as integer) asc) as preorder inner join (select * from trn_pre_order where cust_code=?" +
                                "and order_no=?) as trn on preorder.item_code=trn.item_code and preorder.mrp=trn.mrp";

                        // Only two placeholders are in this query, cust_code and order_no, so
                        // rate_code and disc_group are not applied here.
                        Cursor cursor = db.rawQuery(selectQuery, new String[]{custCode, orderNo});

                        if (cursor.moveToFirst()) {
                            do {
                                listOrderItem.add(new SalesLiteOrderItemModel(
                                        cursor.getString(cursor.getColumnIndex("item_code")),
                                        cursor.getString(cursor.getColumnIndex("item_descn")),
                                        cursor.getString(cursor.getColumnIndex("brand")),
                                        cursor.getString(cursor.getColumnIndex("flcd")),
                                        cursor.getString(cursor.getColumnIndex("szcd")),
                                        cursor.getString(cursor.getColumnIndex("mrp")),
                                        cursor.getString(cursor.getColumnIndex("disc_amt")),
                                        cursor.getString(cursor.getColumnIndex("nob")),
                                        cursor.getString(cursor.getColumnIndex("rate_basic")),
                                        cursor.getString(cursor.getColumnIndex("rate_rental")),
                                        cursor.getString(cursor.getColumnIndex("vat_rate")),
                                        cursor.getString(cursor.getColumnIndex("rent_vat_rate")),
                                        cursor.getString(cursor.getColumnIndex("ttlqty"))

                                ));
                            } while (cursor.moveToNext());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    listOrderItem.clear();
                }
            } else {
                // With no disc_group, the pre-order rows are read without any discount join.
                try {
                    selectQuery += "select preorder.szcda as szcda, preorder.szcd as szcd, preorder.flcd as flcd,  " +
                            "preorder.mrp as mrp, preorder.rate_basic as rate_basic, preorder.rate_rental as rate_rental,  " +
                            "preorder.serial_no as serial_no, preorder.item_code as item_code, preorder.item_descn as item_descn,  " +
                            "preorder.brand as brand, preorder.nob as nob, preorder.disc_amt as disc_amt, preorder.vat_rate as vat_rate,  " +
                            "preorder.rent_vat_rate as rent_vat_rate, cast(trn.qty AS double) as ttlqty " +
                            " from (select * from (select case when (cast(mpr.szcd as float)<=20 )then cast(mpr.szcd as float)*1000 " +
                            "when (cast(mpr.szcd as float) == 120) " +
                            " then cast(mpr.szcd as float)*10  when (cast(mpr.szcd as float) == 125) " +
                            " then cast(mpr.szcd as float)*10 when (cast(mpr.szcd as float) == 175) then cast(mpr.szcd as float)*10 else cast(mpr.szcd as float) end as szcda, " +
                            "mi.szcd  as szcd, mpr.flcd as flcd, mpr.mrp as mrp, mpr.rate_basic as rate_basic, mpr.rate_rental as rate_rental," +
                            " mi.serial_no as serial_no, mi.item_code as item_code, mi.item_descn as item_descn, mi.brand as brand, mi.nob as nob, mvr.vat_rate as vat_rate, mvr.rent_vat_rate as rent_vat_rate " +
                            "from mast_prod_rate mpr left join mast_item mi " +
                            " on mpr.flcd= mi.flcd and mpr.szcd= mi.szcd " +
                            "left outer join mast_vat_rate mvr on mpr.vat_code = mvr.vat_code " +
                            "where mi.item_descn!=''" +
                            ") as sitem " +
                            "order by  cast(sitem.szcda as integer) asc) as preorder inner join (select * from trn_pre_order where cust_code=?" +
                            "and order_no=?) as trn on preorder.item_code=trn.item_code and preorder.mrp=trn.mrp";

                    Cursor cursor = db.rawQuery(selectQuery, new String[]{custCode, orderNo});

                    if (cursor.moveToFirst()) {
                        do {
                            listOrderItem.add(new SalesLiteOrderItemModel(
                                    cursor.getString(cursor.getColumnIndex("item_code")),
                                    cursor.getString(cursor.getColumnIndex("item_descn")),
                                    cursor.getString(cursor.getColumnIndex("brand")),
                                    cursor.getString(cursor.getColumnIndex("flcd")),
                                    cursor.getString(cursor.getColumnIndex("szcd")),
                                    cursor.getString(cursor.getColumnIndex("mrp")),
                                    cursor.getString(cursor.getColumnIndex("disc_amt")),
                                    cursor.getString(cursor.getColumnIndex("nob")),
                                    cursor.getString(cursor.getColumnIndex("rate_basic")),
                                    cursor.getString(cursor.getColumnIndex("rate_rental")),
                                    cursor.getString(cursor.getColumnIndex("vat_rate")),
                                    cursor.getString(cursor.getColumnIndex("rent_vat_rate")),
                                    cursor.getString(cursor.getColumnIndex("ttlqty"))
                            ));
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return listOrderItem;
    }

}
