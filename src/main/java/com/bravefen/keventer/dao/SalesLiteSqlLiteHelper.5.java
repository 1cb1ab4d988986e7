package com.bravefen.keventer.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.bravefen.keventer.model.OfflineDataToBeSyncedModel;
import com.bravefen.keventer.model.OrderHistoryModelforLastthree;
import com.bravefen.keventer.model.OutletWiseOrderSummaryModel;
import com.bravefen.keventer.model.ReasonOrdernotGivingModel;
import com.bravefen.keventer.model.SKUwiseOrderReportModel;
import com.bravefen.keventer.model.SurveyQuestionListModel;
import java.util.ArrayList;

public class SalesLiteSqlLiteHelper extends SQLiteOpenHelper {

    public ArrayList<OfflineDataToBeSyncedModel> getOfflineDataNotSyncedfromDB() {
        ArrayList<OfflineDataToBeSyncedModel> lstmastOfflineDataModel = new ArrayList<OfflineDataToBeSyncedModel>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // The sync flag is stored as the text 'false', not as a boolean, so only rows whose
            // sync_tag holds exactly that string are returned. Ordering by STOREDDATAID replays
            // pending requests in the order they were stored.
            String query = "SELECT * FROM OFFLINEDATATOBESYNCED WHERE sync_tag = 'false' Order By STOREDDATAID";
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    lstmastOfflineDataModel.add(new OfflineDataToBeSyncedModel(
                            cursor.getInt(cursor.getColumnIndex("STOREDDATAID")),
                            cursor.getString(cursor.getColumnIndex("dataType")),
                            cursor.getString(cursor.getColumnIndex("BASE_URL")),
                            cursor.getString(cursor.getColumnIndex("String_for_append_a")),
                            cursor.getString(cursor.getColumnIndex("String_for_append_b")),
                            cursor.getString(cursor.getColumnIndex("String_for_append_c")),
                            cursor.getString(cursor.getColumnIndex("final_url")),
                            cursor.getString(cursor.getColumnIndex("media_url")),
                            cursor.getString(cursor.getColumnIndex("header_a")),
                            cursor.getString(cursor.getColumnIndex("header_b")),
                            cursor.getString(cursor.getColumnIndex("body")),
                            cursor.getString(cursor.getColumnIndex("synced_response")),
                            cursor.getString(cursor.getColumnIndex("recieved_media_url")),
                            cursor.getString(cursor.getColumnIndex("sync_tag"))
                    ));
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any query or column error is printed and the rows read so far are returned, so
            // callers get a partial or empty list rather than an exception.
            e.printStackTrace();
        }
        return lstmastOfflineDataModel;
    }

    public ArrayList<SurveyQuestionListModel> getSurveyQuestionListbyType(String questionType) {
        ArrayList<SurveyQuestionListModel> listSurveyQuestions = new ArrayList<SurveyQuestionListModel>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT * FROM mast_Survey WHERE QType = ? order by QuestionId";
            Cursor cursor = db.rawQuery(query, new String[]{questionType});
            if (cursor.moveToFirst()) {
                do {
                    listSurveyQuestions.add(new SurveyQuestionListModel(
                            cursor.getInt(cursor.getColumnIndex("QuestionId")),
                            cursor.getString(cursor.getColumnIndex("Question")),
                            cursor.getString(cursor.getColumnIndex("QType"))
                    ));
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listSurveyQuestions;
    }

    public ArrayList<OutletWiseOrderSummaryModel> getOutletwiseOrderSummaryListfromDB(String date) {
        ArrayList<OutletWiseOrderSummaryModel> lstmastOutletwiseOrderSummary = new ArrayList<OutletWiseOrderSummaryModel>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // The subquery totals quantity, amount and discount per outlet for the given bill
            // date. The outer GROUP BY then reduces the joined invoice rows back to one row per
            // outlet. For example, two invoice lines for one outlet with TOTALQTY 5 and 3 give one
            // row with TotalQuantity 8. The outer table is not filtered by date, but the inner
            // join only keeps outlets that have bills on that date.
            String query = "SELECT T.OLCUSTNAME, T.OLCUSTCD, s.TotalQuantity, s.TotalAmount, s.TotalDisc FROM TRN_INVOICE AS T " +
                    "JOIN (" +
                    "SELECT OLCUSTCD, SUM(BASIC_AMT) AS TotalAmount, SUM(DISC_AMT) AS TotalDisc, SUM(TOTALQTY) AS TotalQuantity FROM TRN_INVOICE WHERE BILLDT = ? " +
                    "GROUP BY OLCUSTCD ) " +
                    "AS s ON T.OLCUSTCD = s.OLCUSTCD " +
                    "group by T.OLCUSTCD Order by T.OLCUSTNAME";
            Cursor cursor = db.rawQuery(query, new String[]{date});
            if (cursor.moveToFirst()) {
                do {
                    lstmastOutletwiseOrderSummary.add(new OutletWiseOrderSummaryModel(
                            cursor.getString(cursor.getColumnIndex("OLCUSTNAME")),
                            cursor.getString(cursor.getColumnIndex("OLCUSTCD")),
                            cursor.getString(cursor.getColumnIndex("TotalQuantity")),
                            cursor.getString(cursor.getColumnIndex("TotalAmount")),
                            cursor.getString(cursor.getColumnIndex("TotalDisc"))
                    ));
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lstmastOutletwiseOrderSummary;
    }

    public ArrayList<OutletWiseOrderSummaryModel> getOutletwiseStockSummaryListfromDB(String date) {
        ArrayList<OutletWiseOrderSummaryModel> lstmastOutletwiseOrderSummary = new ArrayList<OutletWiseOrderSummaryModel>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // This has the same shape as the order summary but reads STOCK_OUTLET and totals only
            // quantity, so amount and discount are later filled with "0".
            String query = "SELECT T.OLCUSTNAME, T.OLCUSTCD, s.TotalQuantity FROM STOCK_OUTLET AS T " +
                    "JOIN (" +
                    "SELECT OLCUSTCD,  SUM(TOTALQTY) AS TotalQuantity FROM STOCK_OUTLET WHERE BILLDT = ? " +
                    "GROUP BY OLCUSTCD ) " +
                    "AS s ON T.OLCUSTCD = s.OLCUSTCD " +
                    "group by T.OLCUSTCD Order by T.OLCUSTNAME";
            Cursor cursor = db.rawQuery(query, new String[]{date});
            if (cursor.moveToFirst()) {
                do {
                    // The literal "0" strings take the amount and discount positions, so the
                    // order-summary model can be reused for stock.
                    lstmastOutletwiseOrderSummary.add(new OutletWiseOrderSummaryModel(
                            cursor.getString(cursor.getColumnIndex("OLCUSTNAME")),
                            cursor.getString(cursor.getColumnIndex("OLCUSTCD")),
                            cursor.getString(cursor.getColumnIndex("TotalQuantity")),
                            "0",
                            "0"
                    ));
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lstmastOutletwiseOrderSummary;
    }

    public ArrayList<OutletWiseOrderSummaryModel> getOutletWiseOrderNotGivenSummaryListFromDB(String date) {
        ArrayList<OutletWiseOrderSummaryModel> outletWiseOrderSummaryList = new ArrayList<OutletWiseOrderSummaryModel>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Every stored reason row is listed regardless of date. OLNAME, OLCODE and REASONAME
            // are mapped into the name, code and amount positions of the summary model, and the
            // quantity is fixed at "0.0".
            String query = "SELECT * FROM REASON_MASTER_ORDER_NOT_GIVEN order by OLNAME";
            Cursor cursor = db.rawQuery(query, null);
            // The loop is bounded by getCount(), so an empty result skips the body even though
            // moveToFirst() returned false.
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                OutletWiseOrderSummaryModel outletWiseOrderSummaryModel = new OutletWiseOrderSummaryModel(
                        cursor.getString(cursor.getColumnIndex("OLNAME")),
                        cursor.getString(cursor.getColumnIndex("OLCODE")),
                        "0.0",
                        cursor.getString(cursor.getColumnIndex("REASONAME")),
                        "0"
                );
                outletWiseOrderSummaryList.add(outletWiseOrderSummaryModel);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The log text names getDetailOfLastThreeOrder although it is logged from this method.
            Log.d("TAG", "Error :: getDetailOfLastThreeOrder() " + e.getMessage());
        }
        return outletWiseOrderSummaryList;
    }

    public ArrayList<SKUwiseOrderReportModel> getSingleOutletDetailedReport(String date, String code) {
        ArrayList<SKUwiseOrderReportModel> lstSingleOutletOrderedDetail = new ArrayList<SKUwiseOrderReportModel>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Grouping by ITEMCODE and MRP gives a separate line for each price of the same item.
            // For example, one item billed at two MRPs appears twice, each line with its own sums.
            // The join to mast_item drops invoice lines whose item code is absent from the master.
            String query = "SELECT distinct ITEMCODE , mi.item_descn, mi.nob as nob, MRP, SUM(TOTALQTY) as totalqty, SUM(BASIC_AMT) as totalamt, SUM(DISC_AMT) as totaldisc from TRN_INVOICE TI " +
                    " join mast_item mi on TI.ITEMCODE = mi.item_code where BILLDT = ? and OLCUSTCD = ? group by ITEMCODE,MRP ";
            Cursor cursor = db.rawQuery(query, new String[]{date, code});
            if (cursor.moveToFirst()) {
                do {
                    lstSingleOutletOrderedDetail.add(new SKUwiseOrderReportModel(
                            cursor.getString(cursor.getColumnIndex("ITEMCODE")),
                            cursor.getString(cursor.getColumnIndex("item_descn")),
                            cursor.getString(cursor.getColumnIndex("MRP")),
                            cursor.getString(cursor.getColumnIndex("totalqty")),
                            cursor.getString(cursor.getColumnIndex("totalamt")),
                            cursor.getString(cursor.getColumnIndex("totaldisc")),
                            cursor.getInt(cursor.getColumnIndex("nob"))
                    ));
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lstSingleOutletOrderedDetail;
    }

    public ArrayList<SKUwiseOrderReportModel> getSingleOutletDetailedStockReport(String date, String code) {
        ArrayList<SKUwiseOrderReportModel> lstSingleOutletOrderedDetail = new ArrayList<SKUwiseOrderReportModel>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // This is the stock version of the per-outlet item report: only quantity is summed,
            // and the join to mast_item drops items missing from the master.
            String query = "SELECT distinct ITEMCODE , mi.item_descn, mi.nob as nob, MRP, SUM(TOTALQTY) as totalqty  from STOCK_OUTLET TI " +
                    " join mast_item mi on TI.ITEMCODE = mi.item_code where BILLDT = ? and OLCUSTCD = ? group by ITEMCODE,MRP ";
            Cursor cursor = db.rawQuery(query, new String[]{date, code});
            if (cursor.moveToFirst()) {
                do {
                    lstSingleOutletOrderedDetail.add(new SKUwiseOrderReportModel(
                            cursor.getString(cursor.getColumnIndex("ITEMCODE")),
                            cursor.getString(cursor.getColumnIndex("item_descn")),
                            cursor.getString(cursor.getColumnIndex("MRP")),
                            cursor.getString(cursor.getColumnIndex("totalqty")),
                            "0",
                            "0",
                            cursor.getInt(cursor.getColumnIndex("nob"))
                    ));
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lstSingleOutletOrderedDetail;
    }

    public ArrayList<SKUwiseOrderReportModel> getSkuWiseReportModel(String date) {
        ArrayList<SKUwiseOrderReportModel> lstSKUwisereport = new ArrayList<SKUwiseOrderReportModel>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // This has the same grouping as the single-outlet report but covers every outlet
            // billed on the date.
            String query = "SELECT distinct ITEMCODE , mi.item_descn, mi.nob as nob, MRP, SUM(TOTALQTY) as totalqty, SUM(BASIC_AMT) as totalamt, SUM(DISC_AMT) as totaldisc from TRN_INVOICE TI " +
                    " join mast_item mi on TI.ITEMCODE = mi.item_code where BILLDT = ? group by ITEMCODE,MRP ";
            Cursor cursor = db.rawQuery(query, new String[]{date});
            if (cursor.moveToFirst()) {
                do {
                    lstSKUwisereport.add(new SKUwiseOrderReportModel(
                            cursor.getString(cursor.getColumnIndex("ITEMCODE")),
                            cursor.getString(cursor.getColumnIndex("item_descn")),
                            cursor.getString(cursor.getColumnIndex("MRP")),
                            cursor.getString(cursor.getColumnIndex("totalqty")),
                            cursor.getString(cursor.getColumnIndex("totalamt")),
                            cursor.getString(cursor.getColumnIndex("totaldisc")),
                            cursor.getInt(cursor.getColumnIndex("nob"))
                    ));
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lstSKUwisereport;
    }

    public ArrayList<ReasonOrdernotGivingModel> getlistReasonOrdernotGiven(String date) {
        ArrayList<ReasonOrdernotGivingModel> lstReason = new ArrayList<>();
        try {
            lstReason = new ArrayList<ReasonOrdernotGivingModel>();
            SQLiteDatabase db = this.getWritableDatabase();
            // Grouping by OLNAME gives one row per outlet name for the date. Where an outlet has
            // several reasons that day, SQLite takes the non-aggregated columns from one row of
            // the group.
            String query = "SELECT * from REASON_MASTER_ORDER_NOT_GIVEN where VISITDATE = ? group by OLNAME";
            Cursor cursor = db.rawQuery(query, new String[]{date});
            if (cursor.moveToFirst()) {
                do {
                    lstReason.add(new ReasonOrdernotGivingModel(
                            cursor.getString(cursor.getColumnIndex("OLNAME")),
                            cursor.getString(cursor.getColumnIndex("OLCODE")),
                            cursor.getString(cursor.getColumnIndex("REASONAME")),
                            cursor.getString(cursor.getColumnIndex("REASONVALUE")),
                            cursor.getString(cursor.getColumnIndex("VISITDATE")),
                            cursor.getString(cursor.getColumnIndex("SMAN_ID")),
                            cursor.getString(cursor.getColumnIndex("LATITUDE")),
                            cursor.getString(cursor.getColumnIndex("LONGITUDE")),
                            cursor.getString(cursor.getColumnIndex("PJP_DATE"))
                    ));
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lstReason;
    }

    public ArrayList<ReasonOrdernotGivingModel> getlistReasonOrdernotGivenForlasttwovisit() {
        ArrayList<ReasonOrdernotGivingModel> lstReason = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Grouping by OLNAME with count(*) > 1 keeps only outlets that have more than one
            // stored reason row. For each group, SQLite returns the other columns from one row of
            // that group, so the reason and date shown come from a single one of those visits.
            String query = "select *, count(*) from REASON_MASTER_ORDER_NOT_GIVEN group by OLNAME having count(*)>1";
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    lstReason.add(new ReasonOrdernotGivingModel(
                            cursor.getString(cursor.getColumnIndex("OLNAME")),
                            cursor.getString(cursor.getColumnIndex("OLCODE")),
                            cursor.getString(cursor.getColumnIndex("REASONAME")),
                            cursor.getString(cursor.getColumnIndex("REASONVALUE")),
                            cursor.getString(cursor.getColumnIndex("VISITDATE")),
                            cursor.getString(cursor.getColumnIndex("SMAN_ID")),
                            cursor.getString(cursor.getColumnIndex("LATITUDE")),
                            cursor.getString(cursor.getColumnIndex("LONGITUDE")),
                            cursor.getString(cursor.getColumnIndex("PJP_DATE"))
                    ));
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lstReason;
    }

    public ArrayList<String> getOrderNoasolandDate(String olname, String date) {
        ArrayList<String> lstorderno = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // The inner query keeps one row per ORDER_INSERT_ID for this outlet name and takes the
            // three highest ids, which are the latest three inserts. The outer query then puts
            // those three back in ascending BILLDT order. For example, ids 7, 9 and 12 are
            // selected and then listed oldest bill date first. Matching is on OLCUSTNAME, so two
            // outlets with the same name share one result.
            String query = "select ORDER_NO from ( select * from TRN_INVOICE where OLCUSTNAME = ? " +
                    "group by ORDER_INSERT_ID order by ORDER_INSERT_ID desc limit 3" +
                    " )" +
                    "\t\t\t as m order by m.BILLDT ";
            // Only the outlet name is bound; the query has a single placeholder.
            Cursor cursor = db.rawQuery(query, new String[]{olname});
            if (cursor.moveToFirst()) {
                do {
                    lstorderno.add(cursor.getString(cursor.getColumnIndex("ORDER_NO")));
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lstorderno;
    }

    public ArrayList<OrderHistoryModelforLastthree> getLastthreeOrder(String outletid) {
        ArrayList<OrderHistoryModelforLastthree> lstOrderHistory = new ArrayList<OrderHistoryModelforLastthree>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Grouping by OrderId gives one entry per order. The amount fields are filled with
            // "0.0" because only the id and date are read here.
            String query = "select OrderId, OrderDate from mast_Order_History where OutletId = ? group by OrderId";
            Cursor cursor = db.rawQuery(query, new String[]{outletid});
            if (cursor.moveToFirst()) {
                do {
                    lstOrderHistory.add(new OrderHistoryModelforLastthree(
                            cursor.getString(cursor.getColumnIndex("OrderId")),
                            "0.0",
                            "0.0",
                            cursor.getString(cursor.getColumnIndex("OrderDate"))
                    ));
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lstOrderHistory;
    }

    public ArrayList<SKUwiseOrderReportModel> getDetailOfLastThreeOrder(String orderno) {
        ArrayList<SKUwiseOrderReportModel> skuWiseOrderReportList = new ArrayList<SKUwiseOrderReportModel>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // This is a left join, so history lines whose ItemId has no match in mast_item are
            // still returned, with item_descn null.
            String selectQuery = "select * from mast_Order_History mo " +
                    "left join mast_item mi on mo.ItemId = mi.item_code " +
                    "where mo.OrderId = ?";
            Cursor cursor = db.rawQuery(selectQuery, new String[]{orderno});
            cursor.moveToFirst();
            // The loop runs getCount() times. For an unknown order number it adds nothing.
            for (int i = 0; i < cursor.getCount(); i++) {
                SKUwiseOrderReportModel skuWiseOrderReportModel = new SKUwiseOrderReportModel(
                        cursor.getString(cursor.getColumnIndex("ItemId")),
                        cursor.getString(cursor.getColumnIndex("item_descn")),
                        cursor.getString(cursor.getColumnIndex("MRP")),
                        cursor.getString(cursor.getColumnIndex("Qty")),
                        cursor.getString(cursor.getColumnIndex("Amount")),
                        cursor.getString(cursor.getColumnIndex("Discount"))
                );
                skuWiseOrderReportList.add(skuWiseOrderReportModel);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("TAG", "Error :: getDetailOfLastThreeOrder() " + e.getMessage());
        }
        return skuWiseOrderReportList;
    }


    public void updateOfflineStorageTableafterSync(String status, String id){
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            // The status is written as text into the same column that
            // getOfflineDataNotSyncedfromDB filters on. A row drops out of the pending list only
            // if the value written here differs from the string 'false'.
            cv.put("sync_tag",status);
            // Failures are only printed, so a caller cannot tell whether the flag was changed.
            db.update("OFFLINEDATATOBESYNCED", cv,"STOREDDATAID= ?",new String[]{id});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void updatePjpLatLong(String outletId, double latitude, double longitude) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            // SQLite column names are case-insensitive, so "Latitude" here and "latitude" in
            // updateDistLatLong both resolve whatever case the schema uses.
            cv.put("Latitude", latitude);
            cv.put("Longitude", longitude);
            // Every mast_pjp row with this cust_code is updated. No matching row means no change
            // and no error.
            db.update("mast_pjp", cv, "cust_code= ?", new String[]{outletId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateUjpLatLong(String outletId, double latitude, double longitude) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("Latitude", latitude);
            cv.put("Longitude", longitude);
            // This writes to the customer master instead of the PJP table, using the same
            // cust_code match.
            db.update("mast_cust", cv, "cust_code= ?", new String[]{outletId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateDistLatLong(String outletId, double latitude, double longitude) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("latitude", latitude);
            cv.put("longitude", longitude);
            // The distributor table is keyed by dist_id; the parameter name outletId holds that
            // id.
            db.update("mast_Distributor", cv, "dist_id= ?", new String[]{outletId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateDataToReasonTable(ArrayList<ReasonOrdernotGivingModel> listReason) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // One ContentValues is reused for every model. This is harmless because all nine keys
            // are overwritten on each pass.
            ContentValues values = new ContentValues();
            for (ReasonOrdernotGivingModel reasonobj:listReason
                 ) {
                values.put("OLNAME", reasonobj.getOlName());
                values.put("OLCODE", reasonobj.getOlCode());
                values.put("REASONAME", reasonobj.getR_name());
                values.put("REASONVALUE", reasonobj.getR_value());
                values.put("VISITDATE", reasonobj.getR_visitdate());
                values.put("SMAN_ID", reasonobj.getsManId());
                values.put("LATITUDE", reasonobj.getLatitude());
                values.put("LONGITUDE", reasonobj.getLongitude());
                values.put("PJP_DATE", reasonobj.getPjpDate());
                // The match is on OLCODE alone, so every stored reason row for that outlet, across
                // all visit dates, is overwritten with this model's values.
                db.update("REASON_MASTER_ORDER_NOT_GIVEN", values, "OLCODE= ?", new String[]{reasonobj.getOlCode()});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updatePJPVisitStatus(String olcode, String status) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            // Visit status goes to column VStatus in mast_pjp, while updateUJPVisitStatus writes
            // VisitStatus in mast_cust; the two tables name the column differently.
            values.put("VStatus", status);
            db.update("mast_pjp", values, "cust_code= ?", new String[]{olcode});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateUJPVisitStatus(String olcode, String status) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("VisitStatus", status);
            db.update("mast_cust", values, "cust_code= ?", new String[]{olcode});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
