package com.bravefen.keventer.dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.bravefen.keventer.model.CoolerDataModel;
import com.bravefen.keventer.model.CoolerListingModel;
import com.bravefen.keventer.model.OfflineDataToBeSyncedModel;
import com.bravefen.keventer.model.ReasonOrdernotGivingModel;
import com.bravefen.keventer.model.SalesLiteOrderItemModel;
import com.bravefen.keventer.model.SurveyDataModel;
import com.bravefen.keventer.model.TrnInvoiceModel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * SQLite helper for the sales app's local tables: master item lookup, invoice, stock, cooler
 * service, survey, reason and offline sync rows. Every method opens the database via
 * getWritableDatabase, including the read-only queries.
 */
public class SalesLiteSqlLiteHelper extends SQLiteOpenHelper {

    public ArrayList<SalesLiteOrderItemModel> getMasterMyOrderStockItem(String searchTerm, String disc_group,
                                                                        String rate_code) {
        String selectQuery = "";
        ArrayList<SalesLiteOrderItemModel> listOrderItem = new ArrayList<SalesLiteOrderItemModel>();
        SQLiteDatabase db = this.getWritableDatabase();

        // Only the disc_group branch runs a query. When searchTerm is non-empty, the list always
        // comes back empty, and disc_group is ignored even if it is set.
        if (searchTerm != null && !searchTerm.isEmpty()) {
            // The search query is built here but never executed
            selectQuery += "SELECT * FROM mast_item";
            selectQuery += " WHERE item_descn LIKE '%" + searchTerm + "%'";
        } else if (disc_group != null && !disc_group.isEmpty()) {
            try {
                // szcda is a sort key only. Sizes of 20 or less are multiplied by 1000 and the
                // sizes 120, 125 and 175 by 10, so 20 sorts as 20000 and 125 as 1250. The other
                // sizes keep their own value. Results are grouped per item_code and mrp, then
                // ordered by this key and by description.
                selectQuery += "select * from (select case when (cast(mpr.szcd as float)<=20 )then cast(mpr.szcd as float)*1000 when (cast(mpr.szcd as float) == 120)  then cast(mpr.szcd as float)*10  when (cast(mpr.szcd as float) == 125) then cast(mpr.szcd as float)*10 when (cast(mpr.szcd as float) == 175) then cast(mpr.szcd as float)*10 else cast(mpr.szcd as float) end as szcda, mi.szcd as szcd, mpr.flcd as flcd, mpr.mrp as mrp, mpr.rate_basic as rate_basic, mpr.rate_rental as rate_rental, mi.serial_no as serial_no, mi.item_code as item_code, mi.item_descn as item_descn, mi.brand as brand, mi.nob as nob, md.disc_amt as disc_amt, mvr.vat_rate as vat_rate, mvr.rent_vat_rate as rent_vat_rate from (select * from mast_prod_rate where rate_code=?) as mpr left join mast_item mi on mpr.flcd= mi.flcd and mpr.szcd= mi.szcd left outer join (select * from mast_discount where disc_group=?) as md on mi.item_code = md.itcd and cast(mpr.mrp as integer) = cast(md.mrp as integer) left outer join mast_vat_rate mvr on mpr.vat_code = mvr.vat_code where mi.item_descn!='') as sitem group by sitem.item_code, sitem.mrp order by (cast(sitem.szcda as float) ), sitem.item_descn";
                // The bind order must match the placeholders in the query text: rate_code fills
                // the mast_prod_rate filter and disc_group fills the mast_discount filter.
                // String.valueOf turns a null rate_code into the text "null", so it never binds as
                // SQL NULL.
                Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(rate_code), String.valueOf(disc_group)});

                if (cursor.moveToFirst()) {
                    do {
                        // disc_amt, vat_rate and rent_vat_rate come from outer joins, so they are
                        // null when no discount or VAT row matches. rate_basic and rate_rental are
                        // always present from mast_prod_rate.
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
                // Any query or column error is swallowed, and the caller gets whatever rows were
                // read before the failure.
                e.printStackTrace();
            }
        }

        return listOrderItem;
    }

    /**
     * Records a downloaded PJP date next to today's device date in yyyy-MM-dd form. Every call
     * inserts a new row, so calling it again for the same date adds a duplicate.
     */
    public void addDatetoTable(String pjpdate) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        long currenttime = System.currentTimeMillis();
        SimpleDateFormat sm = new SimpleDateFormat("yyyy-MM-dd");
        Date dt = new Date(currenttime);
        String currentdate = sm.format(dt);

        values.put("PJPDATE", pjpdate);
        values.put("DEVICEDATE", currentdate);

        db.insert("DB_DOWNLOADED_PJP_DATE", null, values);
        Log.d("pjp date inserting", "adding pjpdate data to table");

    }

    /**
     * Each call appends a new row, and the timestamp is epoch milliseconds. getLatLongbyTag reads
     * back only the first matching row, which is not necessarily the latest one.
     */
    public void addDataToLocationTable(String tag, double latitude, double longitude) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        long currenttime = System.currentTimeMillis();


        values.put("Tag", tag);
        values.put("Latitude", latitude);
        values.put("Longitude", longitude);
        values.put("TimeStamp", currenttime);


        db.insert("STORE_LOCATION_AGAINST_TAG", null, values);
        Log.d("location inserting", "adding location data to table");

    }

    public String getLatLongbyTag(String tag) {
        SQLiteDatabase db = this.getWritableDatabase();
        String latlong = "";
        String query = "Select * from STORE_LOCATION_AGAINST_TAG where Tag = ?";

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(tag)});
        // The return value of moveToFirst is not checked. When no row matches, the getDouble call
        // throws, the catch logs it, and the method returns "".
        cursor.moveToFirst();
        try {
            // The result has the form "lat--lon", for example "12.5--77.25". Callers split the
            // string on "--".
            latlong = String.valueOf((cursor.getDouble(cursor.getColumnIndex("Latitude")))) + "--" + String.valueOf((cursor.getDouble(cursor.getColumnIndex("Longitude"))));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return latlong;
    }

    @SuppressLint("SimpleDateFormat")
    public void addTrnInvoiceTable(ArrayList<TrnInvoiceModel> listTrnInvoice) {
        SQLiteDatabase db = this.getWritableDatabase();
        // A single ContentValues is reused across the loop. Each row overwrites the same keys, so
        // every insert carries exactly the columns put in that iteration.
        ContentValues values = new ContentValues();
        long currenttime = System.currentTimeMillis();

        // BILLDT uses MM/dd/yyyy here, unlike the yyyy-MM-dd format in addDatetoTable. Queries
        // that compare these columns must use the matching format.
        SimpleDateFormat sm = new SimpleDateFormat("MM/dd/yyyy");
        Date dt = new Date(currenttime);
        String currentdate = sm.format(dt);

        SimpleDateFormat sma = new SimpleDateFormat("HH:mm");
        String timecurrent = sma.format(dt);

        try {
            for (TrnInvoiceModel trninvoice : listTrnInvoice) {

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
                // All rows in one call share the same bill date and time, which are taken once
                // before the loop.
                values.put("BILLDT", currentdate);
                values.put("VAT_CODE", trninvoice.getVAT_CODE());
                values.put("INVTIME", timecurrent);

                // The return value of insert is not checked. A failed row is skipped silently, and
                // the loop carries on with the next one.
                db.insert("TRN_INVOICE", null, values);
            }

            Log.d("Order table inserting", "adding invoice data to table");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SimpleDateFormat")
    public void addDataToStockOutletTable(ArrayList<TrnInvoiceModel> listTrnInvoice) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        long currenttime = System.currentTimeMillis();


        SimpleDateFormat sm = new SimpleDateFormat("MM/dd/yyyy");
        Date dt = new Date(currenttime);
        String currentdate = sm.format(dt);

        SimpleDateFormat sma = new SimpleDateFormat("HH:mm");
        String timecurrent = sma.format(dt);

        try {
            for (TrnInvoiceModel trninvoice : listTrnInvoice) {

                values.put("SMAN", trninvoice.getSMAN());
                values.put("OLCUSTCD", trninvoice.getCUSTCD());
                values.put("OLCUSTNAME", trninvoice.getCUSTNAME());
                values.put("ITEMCODE", trninvoice.getITEMCODE());
                values.put("MRP", trninvoice.getMRP());
                values.put("TOTALQTY", trninvoice.getTOTALQTY());
                // The order number from the model is stored as STOCK_INFO_NO. STOCK_OUTLET has no
                // ORDER_NO column in these inserts.
                values.put("STOCK_INFO_NO", trninvoice.getORDER_NO());
                values.put("BILLDT", currentdate);
                values.put("INVTIME", timecurrent);

                db.insert("STOCK_OUTLET", null, values);
            }

            Log.d("Stock table inserting", "adding stock data to table");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addDatatoCoolerDataTable(ArrayList<CoolerDataModel> listcoolerData, String pjpdate, String lat, String lon) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        long currenttime = System.currentTimeMillis();


        SimpleDateFormat sm = new SimpleDateFormat("MM/dd/yyyy");
        Date dt = new Date(currenttime);
        String currentdate = sm.format(dt);

        SimpleDateFormat sma = new SimpleDateFormat("HH:mm");
        // The formatted time is discarded, and no time column is written for cooler rows.
        sma.format(dt);

        try {
            for (CoolerDataModel coolerDataObj : listcoolerData) {

                values.put("olName", coolerDataObj.getOlName());
                values.put("olId", coolerDataObj.getOlId());
                values.put("coolerName", coolerDataObj.getCoolerName());
                values.put("coolerID", coolerDataObj.getCoolerID());
                values.put("coolerMissing", coolerDataObj.getCoolerMissing());
                values.put("barcodeData", coolerDataObj.getBarcodeData());
                values.put("workingFine", coolerDataObj.getWorkingFine());
                values.put("productCharged", coolerDataObj.getProductCharged());
                values.put("productEmpty", coolerDataObj.getProductEmpty());
                values.put("cPure", coolerDataObj.getcPure());
                values.put("cRemainsImpure", coolerDataObj.getcRemainsImpure());
                values.put("competitor", coolerDataObj.getCompetitor());
                values.put("coolerImagePath", coolerDataObj.getCoolerImagePath());
                values.put("PJPDATE", pjpdate);
                values.put("DEVICEDATE", currentdate);
                values.put("Latitude", lat);
                values.put("Longitude", lon);
                // This getter is named getCoolerDataNotSubmittingReport, but its value is stored
                // in CoolerDataNotSubmittingReason.
                values.put("CoolerDataNotSubmittingReason", coolerDataObj.getCoolerDataNotSubmittingReport());

                // getFlowStat is called once per row, and a null return would throw here. That
                // exception aborts the remaining inserts, and the catch swallows it.
                if (getFlowStat().equalsIgnoreCase("unlocking")) {
                    // Because values is reused, once one row puts FinalySubmitted every later row
                    // in this call keeps "No" as well. Outside the unlocking flow, the column is
                    // left to the table default.
                    values.put("FinalySubmitted", "No");

                }

                db.insert("MAST_COOLER_SERVICE_DATA", null, values);
            }
            Log.d("Cooler table inserting", "adding cooler data to table");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates every service row for this outlet and cooler pair, not just one row. Note that the
     * argument order is olid first, matching the where clause.
     */
    public void updateCoolerServiceDataTable(String coolerid, String olid, String data) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put("FinalySubmitted", data);
            db.update("MAST_COOLER_SERVICE_DATA", values,
                    "olId = ? AND coolerID = ?",
                    new String[]{olid, coolerid});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a request so it can be replayed later. Each call only appends rows and never
     * deduplicates on sync_tag.
     */
    public void addDatatoofflineSyncStorage(ArrayList<OfflineDataToBeSyncedModel> listOfflineStorageData) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        try {
            for (OfflineDataToBeSyncedModel offlineDataModel : listOfflineStorageData) {

                values.put("dataType", offlineDataModel.getDataType());
                values.put("BASE_URL", offlineDataModel.getBaseURl());
                values.put("String_for_append_a", offlineDataModel.getStoAppenda());
                values.put("String_for_append_b", offlineDataModel.getStoAppendb());
                values.put("String_for_append_c", offlineDataModel.getStoAppendc());
                values.put("final_url", offlineDataModel.getFinalurl());
                values.put("media_url", offlineDataModel.getMediaurl());
                values.put("header_a", offlineDataModel.getHeadera());
                values.put("header_b", offlineDataModel.getHeaderb());
                values.put("body", offlineDataModel.getBody());
                values.put("synced_response", offlineDataModel.getResponse());
                values.put("recieved_media_url", offlineDataModel.getRecievedmediaurl());
                values.put("sync_tag", offlineDataModel.getSynctag());

                db.insert("OFFLINEDATATOBESYNCED", null, values);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addDatatoReasonTable(ArrayList<ReasonOrdernotGivingModel> listReason) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        try {
            for (ReasonOrdernotGivingModel reasonobj : listReason) {

                values.put("OLNAME", reasonobj.getOlName());
                values.put("OLCODE", reasonobj.getOlCode());
                values.put("REASONAME", reasonobj.getR_name());
                values.put("REASONVALUE", reasonobj.getR_value());
                values.put("VISITDATE", reasonobj.getR_visitdate());
                values.put("SMAN_ID", reasonobj.getsManId());
                values.put("LATITUDE", reasonobj.getLatitude());
                values.put("LONGITUDE", reasonobj.getLongitude());

                // PJP_DATE comes from the model here, whereas the survey rows take their date from
                // getPJP_date().
                values.put("PJP_DATE", reasonobj.getPjpDate());

                db.insert("REASON_MASTER_ORDER_NOT_GIVEN", null, values);
            }

            Log.d("Reason table inserting", "Reason table data adding");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addDataToSurveyDataTable(ArrayList<SurveyDataModel> listSurveyData) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        try {
            for (SurveyDataModel surveyObj : listSurveyData) {

                values.put("Outletid", surveyObj.getOutletid());
                values.put("Question1", surveyObj.getQuestion1());
                values.put("Answer1", surveyObj.getAnswer1());
                values.put("Question2", surveyObj.getQuestion2());
                values.put("Answer2", surveyObj.getAnswer2());
                values.put("Question3", surveyObj.getQuestion3());
                values.put("Answer3", surveyObj.getAnswer3());
                // getPJP_date is re-read for every row, so all rows written in one call normally
                // share one transaction date.
                values.put("TransactionDate", getPJP_date());

                db.insert("MAST_SURVEY_DATA", null, values);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<CoolerListingModel> getCoolerListingdata(String olid) {

        ArrayList<CoolerListingModel> listcoolerdata = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // The table and column names use a different casing from MAST_COOLER_SERVICE_DATA.
            // SQLite identifiers are case-insensitive, but the getColumnIndex lookups below expect
            // these exact names.
            String query = "SELECT * FROM Mast_Cooler_info" + " where OutletId = ?";

            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(olid)});

            // An empty result, or any exception (such as a missing column making getColumnIndex
            // return -1), yields a list that is empty or only partly filled.
            if (cursor.moveToFirst()) {
                do {
                    listcoolerdata.add(new CoolerListingModel(
                            cursor.getString(cursor.getColumnIndex("RecId")),
                            cursor.getString(cursor.getColumnIndex("OutletId")),
                            cursor.getString(cursor.getColumnIndex("OutletName")),
                            cursor.getString(cursor.getColumnIndex("CoolerId")),
                            cursor.getString(cursor.getColumnIndex("CoolerName")),
                            cursor.getString(cursor.getColumnIndex("Field1")),
                            cursor.getString(cursor.getColumnIndex("Field2")),
                            cursor.getString(cursor.getColumnIndex("Field3")),
                            cursor.getString(cursor.getColumnIndex("Field4")),
                            cursor.getString(cursor.getColumnIndex("Field5")),
                            cursor.getString(cursor.getColumnIndex("Field6")),
                            cursor.getString(cursor.getColumnIndex("Field7")),
                            cursor.getString(cursor.getColumnIndex("Field8"))
                    ));

                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return listcoolerdata;
    }

    public ArrayList<CoolerDataModel> getCoolerDataList(String olid, String coolerID) {
        ArrayList<CoolerDataModel> listCoolerServiceData = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT * FROM MAST_COOLER_SERVICE_DATA where olId = ? and coolerID = ?";

            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(olid), String.valueOf(coolerID)});

            if (cursor.moveToFirst()) {
                do {
                    // The constructor argument order must follow CoolerDataModel. Latitude and
                    // Longitude are read as strings, matching how addDatatoCoolerDataTable stores
                    // them.
                    listCoolerServiceData.add(new CoolerDataModel(
                            cursor.getString(cursor.getColumnIndex("olName")),
                            cursor.getString(cursor.getColumnIndex("olId")),
                            cursor.getString(cursor.getColumnIndex("coolerName")),
                            cursor.getString(cursor.getColumnIndex("coolerID")),
                            cursor.getString(cursor.getColumnIndex("coolerMissing")),
                            cursor.getString(cursor.getColumnIndex("barcodeData")),
                            cursor.getString(cursor.getColumnIndex("workingFine")),
                            cursor.getString(cursor.getColumnIndex("productCharged")),
                            cursor.getString(cursor.getColumnIndex("productEmpty")),
                            cursor.getString(cursor.getColumnIndex("cPure")),
                            cursor.getString(cursor.getColumnIndex("cRemainsImpure")),
                            cursor.getString(cursor.getColumnIndex("competitor")),
                            cursor.getString(cursor.getColumnIndex("coolerImagePath")),
                            cursor.getString(cursor.getColumnIndex("CoolerDataNotSubmittingReason")),
                            cursor.getString(cursor.getColumnIndex("Latitude")),
                            cursor.getString(cursor.getColumnIndex("Longitude"))

                    ));

                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return listCoolerServiceData;
    }

    /**
     * Returns every invoice row with no filter. BILLDT and INVTIME are stored but not loaded into
     * the model. This method has no try/catch, so a cursor error propagates to the caller.
     */
    public ArrayList<TrnInvoiceModel> getTrnDatafromDb() {

        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT * FROM TRN_INVOICE";

        Cursor cursor = db.rawQuery(query, null);

        ArrayList<TrnInvoiceModel> lstmastTrnInvoice = new ArrayList<TrnInvoiceModel>();


        if (cursor.moveToFirst()) {
            do {
                lstmastTrnInvoice.add(new TrnInvoiceModel(cursor.getString(cursor.getColumnIndex("SMAN")),
                        cursor.getString(cursor.getColumnIndex("OLCUSTCD")),
                        cursor.getString(cursor.getColumnIndex("OLCUSTNAME")),
                        cursor.getString(cursor.getColumnIndex("ITEMCODE")),
                        cursor.getString(cursor.getColumnIndex("MRP")),
                        cursor.getString(cursor.getColumnIndex("TOTALQTY")),
                        cursor.getString(cursor.getColumnIndex("RATE")),
                        cursor.getString(cursor.getColumnIndex("BASIC_AMT")),
                        cursor.getString(cursor.getColumnIndex("DISC_AMT")),
                        cursor.getString(cursor.getColumnIndex("VAT_AMT")),
                        cursor.getString(cursor.getColumnIndex("SURCHG_AMT")),
                        cursor.getString(cursor.getColumnIndex("SAT_AMT")),
                        cursor.getString(cursor.getColumnIndex("RENTAL_AMT")),
                        cursor.getString(cursor.getColumnIndex("RENTAL_VAT")),
                        cursor.getString(cursor.getColumnIndex("BILLAMOUNT")),
                        cursor.getString(cursor.getColumnIndex("ORDER_NO")),
                        cursor.getString(cursor.getColumnIndex("VAT_CODE"))));
            } while (cursor.moveToNext());
        }
        return lstmastTrnInvoice;
    }


}
