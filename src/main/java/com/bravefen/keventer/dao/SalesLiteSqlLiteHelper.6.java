package com.bravefen.keventer.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.bravefen.keventer.model.PurchaseHistoryModel;
import com.bravefen.keventer.model.ReasonMasterModel;
import java.util.ArrayList;

public class SalesLiteSqlLiteHelper extends SQLiteOpenHelper {

    public void updateDistributorVisitStatus(String olcode, String status) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues VStatus = new ContentValues();

            VStatus.put("Vstatus", status);

            // Updates every distributor row with this dist_id; no row matching is not an error and
            // changes nothing.
            db.update("mast_Distributor", VStatus, "dist_id= ?", new String[]{olcode});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int checkIFOutletbeingProductiveorNot(String custcode, String lastordernotgivenvisitdate) {
        int count = 0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // BILLDT is compared with > on whatever type it is stored as; for text dates the
            // ordering is lexical, so both sides must share one format. Dates equal to the given
            // one are not counted.
            String getTotalSchemes = "select count(*) as lastordergivendate from TRN_INVOICE where OLCUSTCD = ? and BILLDT > ?";
            Cursor cursor = db.rawQuery(getTotalSchemes, new String[]{String.valueOf(custcode), String.valueOf(lastordernotgivenvisitdate)});
            if (cursor.moveToFirst()) {
                // Returns the number of invoices after the date, not a date, despite the column
                // alias. Any failure leaves 0.
                count = cursor.getInt(cursor.getColumnIndex("lastordergivendate"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public String getAddressofanOutlet(String olcode) {
        String addressofol = "";
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String getTotalSchemes = "select address1, address2, address3, city, pin from mast_cust where cust_code = ?";
            Cursor cursor = db.rawQuery(getTotalSchemes, new String[]{String.valueOf(olcode)});
            if (cursor.moveToFirst()) {
                // Only address1, address2 and address3 are used, joined as address1, newline,
                // address2, space, address3. A null column appears as the text "null" through
                // string concatenation.
                addressofol = cursor.getString(cursor.getColumnIndex("address1")) + "\n" + cursor.getString(cursor.getColumnIndex("address2")) + " " + cursor.getString(cursor.getColumnIndex("address3"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return addressofol;
    }

    public String getAddressofanOutletfromPJP(String olcode) {
        String addressofol = "";
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String getTotalSchemes = "select address1, address2, address3, city, pin from mast_pjp where cust_code = ?";
            Cursor cursor = db.rawQuery(getTotalSchemes, new String[]{String.valueOf(olcode)});
            if (cursor.moveToFirst()) {
                // Same format as getAddressofanOutlet, read from mast_pjp instead of mast_cust.
                addressofol = cursor.getString(cursor.getColumnIndex("address1")) + "\n" + cursor.getString(cursor.getColumnIndex("address2")) + " " + cursor.getString(cursor.getColumnIndex("address3"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return addressofol;
    }


    public String getDistcode(String distname) {
        String distcode = "";
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String getTotalSchemes = "select dist_id from mast_Distributor where dist_name = ?";
            // If several distributors share the name, the first returned row wins; with none, the
            // empty string is returned.
            Cursor cursor = db.rawQuery(getTotalSchemes, new String[]{String.valueOf(distname)});
            if (cursor.moveToFirst()) {
                distcode = cursor.getString(cursor.getColumnIndex("dist_id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return distcode;
    }

    public String getVisitStatusFromPJP(String olCode) {
        String VStatus = "";
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "Select VStatus from mast_pjp where cust_code = ?";
            // The first matching plan row decides the status; no row gives the empty string.
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(olCode)});

            if (cursor.moveToFirst()) {
                VStatus = cursor.getString(cursor.getColumnIndex("VStatus"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return VStatus;
    }

    public String getVisitStatusFromUJP(String olCode) {
        String VStatus = "";
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "Select VisitStatus from mast_cust where cust_code = ?";
            // Reads VisitStatus from mast_cust, the column counted by getnoofNonTarget.
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(olCode)});

            if (cursor.moveToFirst()) {
                VStatus = cursor.getString(cursor.getColumnIndex("VisitStatus"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return VStatus;
    }

    public void dropViewDisc() {
        SQLiteDatabase db = this.getWritableDatabase();
        // "if exists" lets this run safely when the view was never created.
        String query = "drop view if exists filtered_master_discount";
        db.execSQL(query);
    }

    public void dropViewRate() {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "drop view if exists filtered_master_rate";
        db.execSQL(query);
    }

    public void dropViewFilteredCust() {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "drop view if exists filtered_master_cust";
        db.execSQL(query);
    }

    public boolean isOrdernotgiven(String olCode) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "select * from REASON_MASTER_ORDER_NOT_GIVEN where OLCODE=?";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(olCode)});
        // getCount runs the query to its end; any row at all makes this true.
        if (c.getCount() <= 0) {
            c.close();
            return false;
        }
        c.close();
        return true;
    }

    public boolean isOrdergiven(String olCode) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "select * from TRN_INVOICE where OLCUSTCD=?";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(olCode)});
        if (c.getCount() <= 0) {
            c.close();
            return false;
        }
        c.close();
        return true;
    }

    public boolean isCoolerDataSubmittedagainstOl(String olCode) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "select * from MAST_COOLER_SERVICE_DATA where olId=?";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(olCode)});
        if (c.getCount() <= 0) {
            c.close();
            return false;
        }
        c.close();
        return true;
    }

    public String getNobfromItemCode(String itemcode) {
        String nob = "";
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String getTotalSchemes = "select nob from mast_item where item_code=?";
            Cursor cursor = db.rawQuery(getTotalSchemes, new String[]{String.valueOf(itemcode)});
            if (cursor.moveToFirst()) {
                nob = cursor.getString(cursor.getColumnIndex("nob"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nob;
    }

    //this method is used to get scheme url from table
    public String getSchemeUrl() {
        String SchemeUrl = "";
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String selectQuery = "select * from mast_Scheme";
            // Only the first row of mast_Scheme is used; an empty table returns the empty string.
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                SchemeUrl = cursor.getString(cursor.getColumnIndex("SchemePath"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SchemeUrl;
    }

    public int getnoofNonTarget() {
        int count = 0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Counts mast_cust rows whose VisitStatus is one of these four codes; rows with any
            // other status or null are excluded.
            String getTotalSchemes = "select count(*) as noFnonTargetOutlet from mast_cust where VisitStatus IN ('OT','ONT','Y', 'NCL')";
            Cursor cursor = db.rawQuery(getTotalSchemes, null);
            if (cursor.moveToFirst()) {
                count = cursor.getInt(cursor.getColumnIndex("noFnonTargetOutlet"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public int getnototalCoolerServicedOutlet(String date) {
        int count = 0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // DEVICEDATE must equal the argument exactly, so the caller must pass the same date
            // format that was stored.
            String getTotalSchemes = "select count(*) as totalCoolerServicedOutlet from MAST_COOLER_SERVICE_DATA where DEVICEDATE = ?";
            Cursor cursor = db.rawQuery(getTotalSchemes, new String[]{String.valueOf(date)});
            if (cursor.moveToFirst()) {
                count = cursor.getInt(cursor.getColumnIndex("totalCoolerServicedOutlet"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public int getTotalnoOFVisitedFromPJP() {
        int count = 0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Uses the same four status codes as getnoofNonTarget, applied to the VStatus column
            // of mast_pjp.
            String getTotalSchemes = "select count(*) as visitedNotarget from mast_pjp where VStatus IN('OT',  'NCL', 'Y', 'ONT')";
            Cursor cursor = db.rawQuery(getTotalSchemes, null);
            if (cursor.moveToFirst()) {
                count = cursor.getInt(cursor.getColumnIndex("visitedNotarget"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public void deleteFromReasonafterorder(String OLCODE) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "delete from REASON_MASTER_ORDER_NOT_GIVEN where OLCODE = ?";
        // Removes every reason row for the outlet, so isOrdernotgiven and getReasonName see
        // nothing afterwards.
        db.execSQL(query, new Object[]{String.valueOf(OLCODE)});
    }

    /**
     * Not wrapped in try: a query failure propagates to the caller. With no row, the empty string
     * is returned.
     */
    public String getReasonName(String olcode) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "select REASONAME from REASON_MASTER_ORDER_NOT_GIVEN where OLCODE=?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(olcode)});
        String reasonname = "";
        if (cursor.moveToFirst()) {
            reasonname = cursor.getString(cursor.getColumnIndex("REASONAME"));
        }
        return reasonname;
    }

    public ArrayList<PurchaseHistoryModel> getPurchaseHistory(String olid) {

        ArrayList<PurchaseHistoryModel> listPurchaseHistoryModel = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Grouping by InvoiceNo gives one row per invoice; InvoiceDate comes from an arbitrary
            // row of each group.
            String query = "select InvoiceNo, InvoiceDate from mast_Purchase where OutletId = ? group by InvoiceNo";
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(olid)});

            // The loop is bounded by getCount, so an empty result adds nothing even though
            // moveToFirst failed.
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                // Only InvoiceNo and InvoiceDate are real; the other fields are fixed placeholder
                // strings for the list view.
                PurchaseHistoryModel purchaseHistoryModel = new PurchaseHistoryModel(
                        cursor.getString(cursor.getColumnIndex("InvoiceNo")),
                        "order id",
                        "outlet id",
                        "Item id",
                        "quantity",
                        cursor.getString(cursor.getColumnIndex("InvoiceDate")),
                        "amount",
                        "discount",
                        "date"
                );
                listPurchaseHistoryModel.add(purchaseHistoryModel);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("TAG", "Error :: getPurchaseHistory() " + e.getMessage());
        }

        return listPurchaseHistoryModel;
    }

    public ArrayList<PurchaseHistoryModel> getPurchaseHistoryDetail(String invoiceNo) {

        ArrayList<PurchaseHistoryModel> listPurchaseHistoryModel = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // The left join keeps purchase lines whose ItemId has no mast_item row; item_descn is
            // then null.
            String query = "select * from mast_Purchase mo left join mast_item mi on mo.ItemId = mi.item_code where mo.InvoiceNo = ?";
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(invoiceNo)});

            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                PurchaseHistoryModel purchaseHistoryModel = new PurchaseHistoryModel(
                        cursor.getString(cursor.getColumnIndex("InvoiceNo")),
                        cursor.getString(cursor.getColumnIndex("OrderId")),
                        cursor.getString(cursor.getColumnIndex("OutletId")),
                        cursor.getString(cursor.getColumnIndex("ItemId")),
                        cursor.getString(cursor.getColumnIndex("Qty")),
                        cursor.getString(cursor.getColumnIndex("InvoiceDate")),
                        cursor.getString(cursor.getColumnIndex("Amount")),
                        cursor.getString(cursor.getColumnIndex("Discount")),
                        cursor.getString(cursor.getColumnIndex("item_descn"))
                );
                listPurchaseHistoryModel.add(purchaseHistoryModel);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("TAG", "Error :: getPurchaseHistoryDetail() " + e.getMessage());
        }

        return listPurchaseHistoryModel;
    }

    public ArrayList<ReasonMasterModel> getReasonDataFromMaster(String reasonMenuName) {

        ArrayList<ReasonMasterModel> listReason = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Reasons come back sorted by their detail text, not by id.
            String query = "SELECT * FROM  mast_Reason where ReasonMenu=? order by ReasonDtls";

            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(reasonMenuName)});

            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                // Any failure while reading rows stops the loop, and the list keeps the entries
                // added so far.
                ReasonMasterModel reasonMasterModel = new ReasonMasterModel(cursor.getString(cursor.getColumnIndex("ReasonId")),
                        cursor.getString(cursor.getColumnIndex("ReasonDtls")));
                listReason.add(reasonMasterModel);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listReason;
    }

    //pjp latitude
    public double getPjpLatitude(String outletId) {
        // Returns 0.0 both for an outlet with no row and for one stored at 0.0, so callers cannot
        // tell the two apart.
        double latitude = 0.0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT Latitude FROM mast_pjp WHERE cust_code = ?";

            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(outletId)});

            cursor.moveToFirst();

            // When no row matches, moveToFirst leaves the cursor before the first row, so
            // getString throws; the catch keeps the 0.0 default. A null or non-numeric column is
            // handled the same way.
            latitude = Double.parseDouble(cursor.getString(cursor.getColumnIndex("Latitude")));

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("TAG", "Error :: getPjpLatitude() " + e.getMessage());
        }
        return latitude;
    }

    //pjp longitude
    public double getPjpLongitude(String outletId) {
        double longitude = 0.0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT Longitude FROM mast_pjp WHERE cust_code = ?";

            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(outletId)});

            cursor.moveToFirst();

            // Same failure path as the latitude lookup: a missing row, a null column or unparsable
            // text leaves longitude at 0.0.
            longitude = Double.parseDouble(cursor.getString(cursor.getColumnIndex("Longitude")));

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("TAG", "Error :: getPjpLongitude() " + e.getMessage());
        }
        return longitude;
    }

    //getUjpLatitude
    public double getUjpLatitude(String outletId) {
        double latitude = 0.0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT Latitude FROM mast_cust WHERE cust_code = ?";

            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(outletId)});

            cursor.moveToFirst();

            // Reads from mast_cust rather than mast_pjp; a missing row or bad value leaves 0.0
            // through the catch.
            latitude = Double.parseDouble(cursor.getString(cursor.getColumnIndex("Latitude")));

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("TAG", "Error :: getPjpLatitude() " + e.getMessage());
        }
        return latitude;
    }

    //getUjpLongitude
    public double getUjpLongitude(String outletId) {
        double longitude = 0.0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT Longitude FROM mast_cust WHERE cust_code = ?";

            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(outletId)});

            cursor.moveToFirst();

            // A missing row or bad value leaves 0.0 through the catch, as in the other coordinate
            // lookups.
            longitude = Double.parseDouble(cursor.getString(cursor.getColumnIndex("Longitude")));

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("TAG", "Error :: getPjpLongitude() " + e.getMessage());
        }
        return longitude;
    }

    //distributor coordinate
    public double getDistLatitude(String outletId) {
        double latitude = 0.0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT latitude FROM mast_Distributor WHERE dist_id = ?";

            // The argument is matched against dist_id, so a distributor id is expected here
            // despite the parameter name.
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(outletId)});

            cursor.moveToFirst();

            // A missing row, null or unparsable latitude is caught and leaves 0.0.
            latitude = Double.parseDouble(cursor.getString(cursor.getColumnIndex("latitude")));

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("TAG", "Error :: getDistLatitude() " + e.getMessage());
        }
        return latitude;
    }

    public double getDistLongitude(String outletId) {
        double longitude = 0.0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT longitude FROM mast_Distributor WHERE dist_id = ?";

            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(outletId)});

            cursor.moveToFirst();

            // A missing row, null or unparsable longitude is caught and leaves 0.0.
            longitude = Double.parseDouble(cursor.getString(cursor.getColumnIndex("longitude")));

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("TAG", "Error :: getDistLongitude() " + e.getMessage());
        }
        return longitude;
    }

    /**
     * Same query and result as isCoolerDataSubmittedagainstOl.
     */
    public boolean isAnyCoolerDataSubmitedAgainstOl(String outletID) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "select * from MAST_COOLER_SERVICE_DATA where olId = ?";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(outletID)});
        if (c.getCount() <= 0) {
            c.close();
            return false;
        }
        c.close();
        return true;
    }

    /**
     * True when any row exists for this cooler at this outlet, whatever its FinalySubmitted value.
     */
    public boolean isCoolerDataSubmited(String outletID, String coolerID) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "select * from MAST_COOLER_SERVICE_DATA where coolerID=? and olId = ?";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(coolerID), String.valueOf(outletID)});
        if (c.getCount() <= 0) {
            c.close();
            return false;
        }
        c.close();
        return true;
    }

    /**
     * Counts only rows whose FinalySubmitted is exactly 'Yes'; any other value, including null,
     * yields false.
     */
    public boolean isCoolerDataSubmitedCompletely(String outletID, String coolerID) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "select * from MAST_COOLER_SERVICE_DATA where coolerID=? and olId = ? and FinalySubmitted = 'Yes'";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(coolerID), String.valueOf(outletID)});
        if (c.getCount() <= 0) {
            c.close();
            return false;
        }
        c.close();
        return true;
    }

    /**
     * Same query and result as isCoolerDataSubmitedCompletely.
     */
    public boolean isCoolerDataFinallySubmited(String outletID, String coolerID) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "select * from MAST_COOLER_SERVICE_DATA where coolerID=? and olId = ? and FinalySubmitted = 'Yes'";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(coolerID), String.valueOf(outletID)});
        if (c.getCount() <= 0) {
            c.close();
            return false;
        }
        c.close();
        return true;
    }

    /**
     * Unlike the boolean cooler checks, this returns the raw FinalySubmitted value of the first
     * matching row, which may be null.
     */
    public String getCoolerDataFinallySubmitedStat(String outletID, String coolerID) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "select FinalySubmitted from MAST_COOLER_SERVICE_DATA where coolerID=? and olId = ?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(coolerID), String.valueOf(outletID)});
        // Nothing here catches a failure: with no matching row, getString throws out of this
        // method instead of returning a default.
        cursor.moveToFirst();
        String finallySubmissionStat = cursor.getString(cursor.getColumnIndex("FinalySubmitted"));
        cursor.close();
        return finallySubmissionStat;
    }

    public boolean isStockDataSubmittedForOutlet(String outletID) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "select * from STOCK_OUTLET where  OLCUSTCD = ?";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(outletID)});
        if (c.getCount() <= 0) {
            c.close();
            return false;
        }
        c.close();
        return true;
    }

    public boolean isSurveyDataSubmittedForOutlet(String outletID) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "select * from MAST_SURVEY_DATA where  Outletid = ?";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(outletID)});
        if (c.getCount() <= 0) {
            c.close();
            return false;
        }
        c.close();
        return true;
    }

    public String getDistNameAgainstOutlet(String distid) {
        String distName = "";
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT dist_name from mast_Distributor where dist_id = ?";
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(distid)});

            cursor.moveToFirst();

            // With no matching distributor, getString throws and the empty default is returned.
            distName = cursor.getString(cursor.getColumnIndex("dist_name"));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("TAG", "Error :: getDistNameAgainstOutlet(String distid) " + e.getMessage());
        }
        return distName;
    }

    public void addModuleStat() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Create a new map of values, where column names are the keys
        try {
            // The default row is inserted only when getFlowStat returns an empty string, which
            // covers both a missing row and a failed read. A stored empty Status would therefore
            // get a second flowType row.
            if (getFlowStat().isEmpty()) {
                values.put("ModuleName", "flowType");
                values.put("Status", "unlocking");
                db.insert("mast_Setting", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This log line runs whether or not a row was inserted.
        Log.d("pjp date inserting", "adding pjpdate data to table");
    }

    public String getFlowStat() {
        String flowType = "";
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Only the first matching flowType row is read; if several exist, the others are
            // ignored.
            String query = "SELECT Status from mast_Setting where ModuleName = 'flowType'";
            Cursor cursor = db.rawQuery(query, null);

            cursor.moveToFirst();

            // With no flowType row, getString throws and the catch returns the empty default,
            // which addModuleStat relies on.
            flowType = cursor.getString(cursor.getColumnIndex("Status"));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("TAG", "Error :: getFlowStat() " + e.getMessage());
        }
        return flowType;
    }

}
