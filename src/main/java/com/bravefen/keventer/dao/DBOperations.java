/*
 * Wraps the app's SQLite helper with the queries the sales screens need. It rebuilds two
 * per-outlet views that narrow the discount and rate masters to one outlet's group or code,
 * creates the invoice transaction table, reads routes and customers into model lists, and inserts
 * invoice lines. Each method gets a writable database from the helper and closes it before
 * returning, so no connection is held between calls. addTrnInvoiceTable needs TRN_INVOICE, which
 * createTrnInvoiceTable makes if it is absent.
 */
package com.bravefen.keventer.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bravefen.keventer.model.MasterCustomerModel;
import com.bravefen.keventer.model.MasterRouteModel;
import com.bravefen.keventer.model.TrnInvoiceModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DBOperations {
    Context context;
    /**
     * Obtained once in the constructor from SalesLiteSqlLiteHelper.getInstance and reused by every
     * method.
     */
    SalesLiteSqlLiteHelper dbhelper = null;
    public DBOperations(Context context){
        this.context = context;
        dbhelper = SalesLiteSqlLiteHelper.getInstance(context);
    }
    /**
     * Points the filtered_master_discount view at one discount group. When disc_group is null or
     * empty nothing is dropped or created, so the view left by the previous outlet stays in place,
     * yet the success line is still logged.
     */
    public final void createViewFilteredDiscountmasterforoutlet(String disc_group)
    {
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        //createview for filtered discmaster needs condition by disc_group which we will get from outlet
        if(disc_group != null && !disc_group.isEmpty())
        {
            // Dropping first is required, because CREATE VIEW IF NOT EXISTS would otherwise keep
            // the old view with its old group filter.
            db.execSQL("DROP VIEW IF EXISTS filtered_master_discount");
            // The group is inlined as a quoted SQL literal, with each single quote doubled so it
            // cannot end the literal early; for example A'B becomes 'A''B'.
            String query = "CREATE VIEW IF NOT EXISTS filtered_master_discount" + " AS SELECT * FROM mast_discount WHERE mast_discount.disc_group" + " = " + "'" + disc_group.replace("'", "''") + "'";
            db.execSQL(query);
        }

        Log.e("DBOperations","view filter discount created successfully");
        db.close();
    }
    /**
     * Same rebuild as the discount view, but unconditional: the rate view is always dropped and
     * recreated for the given rate_code.
     */
    public final void createViewFilteredRateMasterforoutlet(String rate_code)
    {
        SQLiteDatabase db = dbhelper.getWritableDatabase();
//createview for filtered productrate needs condition by rate_code which we will get from outlet
        db.execSQL("DROP VIEW IF EXISTS filtered_master_rate");
        // Quotes are doubled as in the discount view. A null rate_code is concatenated by Java as
        // the text null, giving the filter rate_code = 'null'.
        String query = "CREATE VIEW IF NOT EXISTS filtered_master_rate" + " AS SELECT * FROM mast_prod_rate WHERE mast_prod_rate.rate_code" + " = " + "'" + (rate_code == null ? null : rate_code.replace("'", "''")) + "'";
        db.execSQL(query);
        Log.e("DBOperations","view filter product rate created successfully");
        db.close();
    }
    public final void createTrnInvoiceTable()
    {
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        // IF NOT EXISTS lets this run repeatedly without error. An existing table is left as it
        // is, so column changes made here do not reach a table that already exists.
        String trn_invoice_creation_query = "CREATE TABLE if not exists TRN_INVOICE(LS_NO char(20), LS_DT char(20), SMAN char(40), VEHNO char(20), CASH_CR numeric(20), OLCUSTCD char(20)" +
                ", OLCUSTNAME char(40), ITEMCODE char(20),MRP numeric(10), MFGDT char(10), " +
                "BATCHNO char(10), TOTALQTY numeric(10), EQTY numeric(10), RATE numeric(15), BASIC_AMT" +
                " numeric(20), DISC_AMT numeric(20), VAT_AMT numeric(20), SURCHG_AMT numeric(20),SAT_AMT" +
                " numeric(20), RENTAL_AMT numeric(20), RENTAL_VAT numeric(20), BILLAMOUNT numeric(20), " +
                "SCH_IT1 char(20), SCH_MRP1 numeric(20), SCH_QTY1 numeric(20), SCH_IT2 char(20), " +
                "SCH_MRP2 numeric(20), SCH_QTY2 numeric(20), BILLNO numeric(20), ORDER_NO char(20), " +
                "BILLDT date, VAT_CODE char(20),SHELL_CD char(20), SHELL_QTY numeric(20), " +
                "INVTIME time(20), FREIGHT_AMT numeric(20))";
        db.execSQL(trn_invoice_creation_query);
        Log.e("DBOperations","TABLE TRN_INVOICE created successfully");
        db.close();
    }
    /**
     * Returns routes whose description contains searchTerm anywhere. The term is wrapped in %
     * wildcards and bound as a parameter, so an empty term matches every row with a non-null
     * description.
     */
    public ArrayList<MasterRouteModel> getMasterRoute(String searchTerm) {
        SQLiteDatabase db = dbhelper.getWritableDatabase();

        String selectQuery = "";
        selectQuery += "SELECT * FROM mast_route";
        selectQuery += " WHERE route_descn LIKE ?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{"%" + searchTerm + "%"});
        ArrayList<MasterRouteModel> lstmasterroute = new ArrayList<>();
        // moveToFirst is false for an empty result, which yields an empty list rather than null.
        if (cursor.moveToFirst()) {
            do {
                lstmasterroute.add(new MasterRouteModel(cursor.getString(cursor.getColumnIndex("route_code")),
                        cursor.getString(cursor.getColumnIndex("route_descn"))));
            }
            while (cursor.moveToNext());
        }
        db.close();
        return lstmasterroute;
    }
    /**
     * Unfiltered variant that returns every row of mast_route, mapped the same way.
     */
    public ArrayList<MasterRouteModel> getMasterRoute() {
        SQLiteDatabase db = dbhelper.getWritableDatabase();

        // Select All Query
        String selectQuery = "";
        selectQuery += "SELECT * FROM mast_route";
        Cursor cursor = db.rawQuery(selectQuery, null);
        ArrayList<MasterRouteModel> lstmasterroute = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                lstmasterroute.add(new MasterRouteModel(cursor.getString(cursor.getColumnIndex("route_code")),
                        cursor.getString(cursor.getColumnIndex("route_descn"))));
            }
            while (cursor.moveToNext());
        }
        db.close();
        return lstmasterroute;
    }

    /**
     * Builds one of four queries depending on which filters are non-empty: route only, name only,
     * both, or neither. For example, routecode R1 with an empty searchTerm takes the route-only
     * branch and binds just R1.
     */
    public ArrayList<MasterCustomerModel> getMasterCustomer(String routecode, String searchTerm) {
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        // customers joined with the count of their "order not given" reasons
        String query;
        Cursor cursor;
        if(searchTerm != null && !searchTerm.isEmpty())
        {
            if(routecode != null && !routecode.isEmpty())
            {
                // The subquery groups REASON_MASTER_ORDER_NOT_GIVEN by OLNAME and keeps only
                // groups with more than one row, tagging each with custcount. The left join on
                // cust_code = OLCODE keeps customers without such a group, with NULL in the joined
                // columns.
                query = "SELECT * FROM mast_cust mc left join " + "(select *, count(*) as custcount from REASON_MASTER_ORDER_NOT_GIVEN group by OLNAME" + " having count(*)>1)" + " as rm on mc.cust_code = rm.OLCODE WHERE route_code =?" + " AND cust_name LIKE ?";
                cursor = db.rawQuery(query, new String[]{routecode, "%" + searchTerm + "%"});
            }
            else
            {
                query = "SELECT * FROM mast_cust mc left join " + "(select *, count(*) as custcount from REASON_MASTER_ORDER_NOT_GIVEN group by OLNAME" + " having count(*)>1)" + " as rm on mc.cust_code = rm.OLCODE WHERE cust_name LIKE ?";
                cursor = db.rawQuery(query, new String[]{"%" + searchTerm + "%"});
            }
        }
        else
        {
            if(routecode != null && !routecode.isEmpty())
            {
                query = "SELECT * FROM mast_cust mc left join " + "(select *, count(*) as custcount from REASON_MASTER_ORDER_NOT_GIVEN group by OLNAME" + " having count(*)>1)" + " as rm on mc.cust_code = rm.OLCODE WHERE route_code =?";
                cursor = db.rawQuery(query, new String[]{routecode});
            }
            else
            {
                query = "SELECT * FROM mast_cust mc left join " + "(select *, count(*) as custcount from REASON_MASTER_ORDER_NOT_GIVEN group by OLNAME" + " having count(*)>1)" + " as rm on mc.cust_code = rm.OLCODE";
                cursor = db.rawQuery(query, null);
            }
        }
        ArrayList<MasterCustomerModel> lstmastercust = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                // Columns are read by name from the joined row. custcount is NULL for customers
                // with no matching group.
                lstmastercust.add(new MasterCustomerModel(cursor.getString(cursor.getColumnIndex("cust_code")),
                        cursor.getString(cursor.getColumnIndex("cust_name")),
                        cursor.getString(cursor.getColumnIndex("address1")),
                        cursor.getString(cursor.getColumnIndex("address2")),
                        cursor.getString(cursor.getColumnIndex("address3")),
                        cursor.getString(cursor.getColumnIndex("city")),
                        cursor.getString(cursor.getColumnIndex("pin")),
                        cursor.getString(cursor.getColumnIndex("route_code")),
                        cursor.getString(cursor.getColumnIndex("channel")),
                        cursor.getString(cursor.getColumnIndex("cash")),
                        cursor.getString(cursor.getColumnIndex("tinno")),
                        cursor.getString(cursor.getColumnIndex("telno")),
                        cursor.getString(cursor.getColumnIndex("rate_code")),
                        cursor.getString(cursor.getColumnIndex("disc_group")),
                        cursor.getString(cursor.getColumnIndex("credit_limit")),
                        cursor.getString(cursor.getColumnIndex("ar_balance")),
                        cursor.getInt(cursor.getColumnIndex("custcount")),
                        cursor.getString(cursor.getColumnIndex("VISITDATE"))));
            }
            while (cursor.moveToNext());
        }
        db.close();
        return lstmastercust;
    }
    /**
     * Inserts one TRN_INVOICE row per model. Every row of the call gets the same BILLDT
     * (yyyy-MM-dd) and INVTIME (HH:mm, 24-hour, so 2:05 pm is 14:05), taken once before the loop.
     * Columns not put here, such as LS_NO and BILLNO, are left NULL.
     */
    public void addTrnInvoiceTable(ArrayList<TrnInvoiceModel> listTrnInvoice)
    {
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        // One ContentValues is reused for all rows. Each iteration puts the same keys, so every
        // value from the previous row is overwritten before the insert.
        ContentValues values = new ContentValues();
        long currenttime = System.currentTimeMillis();
        SimpleDateFormat sm = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat timeformat = new SimpleDateFormat("HH:mm");
        Date dt = new Date(currenttime);
        String currentdate = sm.format(dt);
        String timecurrent = timeformat.format(dt);
        for (TrnInvoiceModel trninvoice : listTrnInvoice)
        {
            values.put("SMAN", trninvoice.getSMAN());
            values.put("OLCUSTCD", trninvoice.getCUSTCD());
            values.put("OLCUSTNAME", trninvoice.getCUSTNAME());
            values.put("ITEMCODE", trninvoice.getITEMCODE());
            values.put("MRP", trninvoice.getMRP());
            values.put("TOTALQTY", trninvoice.getTOTALQTY());
            values.put("RATE", trninvoice.getRATE());
            values.put("BASIC_AMT", trninvoice.getBASIC_AMT());
            values.put("DISC_AMT", trninvoice.getDISC_AMT());
            values.put("VAT_AMT", trninvoice.getVAT_AMT());
            values.put("SURCHG_AMT", trninvoice.getSURCHG_AMT());
            values.put("SAT_AMT", trninvoice.getSAT_AMT());
            values.put("RENTAL_AMT", trninvoice.getRENTAL_AMT());
            values.put("RENTAL_VAT", trninvoice.getRENTAL_VAT());
            values.put("BILLAMOUNT", trninvoice.getBILLAMOUNT());
            values.put("ORDER_NO", trninvoice.getORDER_NO());
            values.put("BILLDT", currentdate);
            values.put("VAT_CODE", trninvoice.getVAT_CODE());
            values.put("INVTIME", timecurrent);
            // insert reports failure through its return value, which is not checked here, so the
            // loop continues with the next row.
            db.insert("TRN_INVOICE", null, values);
        }
        db.close();
        Log.d("Order table inserting", "adding invoice data to table");
    }
}
