package com.bravefen.keventer.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.bravefen.keventer.model.AssetQuestion;
import com.bravefen.keventer.model.NotificationModelUpdate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SalesLiteSqlLiteHelper extends SQLiteOpenHelper {


    private ArrayList<AssetQuestion> getAssetQuestions(long _aid) {
        ArrayList<AssetQuestion> ver = new ArrayList<AssetQuestion>();
        try {

            SQLiteDatabase db = this.getReadableDatabase();
            // AID is a long concatenated into the SQL text, so no quoting issue arises from the
            // value itself; only rows with STATE 'N' are returned.
            String query = "select * from MULTI_ASSET_QUESTION where AID='"
                    + _aid + "' and STATE='N'";

            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                AssetQuestion
                        option = new AssetQuestion();
                // Column 0 is taken as the row id, so this relies on the table's first column
                // being that id.
                option.setRowId(cursor.getLong(0));
                option.setQuestionId(cursor.getString(cursor.getColumnIndex("QID")));
                option.setAssetId(_aid);
                option.setQuestion(cursor.getString(cursor.getColumnIndex("QDESC")));


                ver.add(option);
                cursor.moveToNext();
            }

        } catch (Exception ex) {
            // Any failure part way discards rows already read and returns an empty list rather
            // than a partial one.
            ver = new ArrayList<AssetQuestion>();
        }
        return ver;
    }


    public long getGpsInterval() {
        // Returns 0 when the config row is missing or the query fails; with several 'gps' rows
        // only the first is read.
        long getInterval = 0;
        try {

            SQLiteDatabase db = this.getReadableDatabase();
            String query = "select * from mast_Config where Purpose='gps'";

            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                getInterval = cursor.getLong(cursor.getColumnIndex("Interval"));


            }
        } catch (Exception ex) {
        }
        return getInterval;
    }

    public boolean isDataBaseOK() {
        boolean isDataBaseOK = false;
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            String query = "select * from Download_Status";

            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                // Only the first Download_Status row is checked; a null status makes
                // equalsIgnoreCase throw, which the catch turns into false.
                if (cursor.getString(cursor.getColumnIndex("status")).equalsIgnoreCase("Y")) {
                    isDataBaseOK = true;
                }
            }
        } catch (Exception ex) {
        }
        return isDataBaseOK;
    }

    /**
     * True only when a row for the module has Status 'Yes'; a null module name is bound as the
     * text "null", matching nothing.
     */
    public boolean isSettingsModulePermitted(String strModuleName) {
        boolean isSettingsModuleExist = false;
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            String query = "select * from mast_Setting where ModuleName=? and Status='Yes'";
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(strModuleName)});
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                isSettingsModuleExist = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSettingsModuleExist;
    }

    public boolean isGPRS() {
        boolean isSettingsModuleExist = false;
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            // Here Status '0' means the priority is on, unlike the 'Yes' flag used by
            // isSettingsModulePermitted.
            String query = "select * from mast_Setting where ModuleName='GPRS Priority' and Status='0'";
            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                isSettingsModuleExist = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSettingsModuleExist;
    }

    public boolean isSMS() {
        boolean isSettingsModuleExist = false;
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            String query = "select * from mast_Setting where ModuleName='SMS Priority' and Status='0'";
            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                isSettingsModuleExist = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSettingsModuleExist;
    }




    public ArrayList<String> getAllAssetsFromMastAssets() {
        ArrayList<String> listAllAssets = new ArrayList<String>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            String query = "SELECT * FROM mast_assets";
            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    // Null AssetName values are added as null, unlike the notification readers,
                    // which swap null for "".
                    listAllAssets.add(
                            cursor.getString(cursor.getColumnIndex("AssetName"))
                    );
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listAllAssets;
    }



    public HashMap<String, List<String>> getNotificationBodyByTypeExcel(String _type) {
        HashMap<String, List<String>> listAssetByArea = new HashMap<String, List<String>>();
        // Each entry reads "Message : <body>\nReceived on : <time>", with missing fields shown as
        // empty text.
        String notiBody = "";
        try {
            SQLiteDatabase db = this.getWritableDatabase();


            // Inner query orders by notification_read, but the outer "order by notification_time
            // desc" decides the final order, so rows come newest first by time string; equal times
            // keep no guaranteed order.
            String query = "select * from (select * from tbl_notification order by notification_read) where notification_type = ? order by notification_time desc ";
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(_type)});
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    String body;
                    String date;

                    if (cursor.getString(cursor.getColumnIndex("notification_body")) == null) {
                        body = "";
                    } else {
                        body = cursor.getString(cursor.getColumnIndex("notification_body"));
                    }

                    if (cursor.getString(cursor.getColumnIndex("notification_time")) == null) {
                        date = "";
                    } else {
                        date = cursor.getString(cursor.getColumnIndex("notification_time"));
                    }

                    notiBody = "Message : " + body + "\n" +
                            "Received on : " + date;

                    // Rows are grouped by header, and within a group they keep the query's
                    // newest-first order. A null header is looked up as null but stored under "",
                    // so two null-header rows each start a fresh list under "" and the later one
                    // replaces the earlier.
                    if (listAssetByArea.containsKey(cursor.getString(cursor.getColumnIndex("notification_header")))) {
                        List<String> lstData = listAssetByArea.get(cursor.getString(cursor.getColumnIndex("notification_header")));
                        lstData.add(notiBody);

                    } else {
                        List<String> arrSchemeDesc = new ArrayList<String>();
                        arrSchemeDesc.add(notiBody);
                        listAssetByArea.put(cursor.getString(cursor.getColumnIndex("notification_header")) == null ? "" : cursor.getString(cursor.getColumnIndex("notification_header")), arrSchemeDesc);

                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listAssetByArea;
    }

    public List<String> getNotificationHeaderbyTypeExcel(String _type) {
        List<String> arrSchemeName = new ArrayList<String>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();


            // Distinct headers are ordered by notification_time of whichever row SQLite keeps for
            // each header, so header order need not match the newest message under that header.
            String query = "select distinct notification_header from (select * from tbl_notification order by notification_read) where notification_type = ? order by notification_time desc ";
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(_type)});
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    arrSchemeName.add(cursor.getString(0) == null ? "" : cursor.getString(0));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrSchemeName;
    }


    public ArrayList<NotificationModelUpdate> getNotificationBody(String _type) {

        ArrayList<NotificationModelUpdate> arrNotiData = new ArrayList<NotificationModelUpdate>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            String query = "select * from (select * from tbl_notification order by notification_read) where notification_type = ? order by notification_time desc ";
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(_type)});
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    NotificationModelUpdate model = new NotificationModelUpdate();
                    model.setNotificationBody(cursor.getString(cursor.getColumnIndex("notification_body")) == null ? "" : cursor.getString(cursor.getColumnIndex("notification_body")));
                    model.setNotificationTime(cursor.getString(cursor.getColumnIndex("notification_time")) == null ? "" : cursor.getString(cursor.getColumnIndex("notification_time")));
                    model.setNotificationHeader(cursor.getString(cursor.getColumnIndex("notification_header")) == null ? "" : cursor.getString(cursor.getColumnIndex("notification_header")));
                    model.setNotificationId(cursor.getString(cursor.getColumnIndex("notification_id")) == null ? "" : cursor.getString(cursor.getColumnIndex("notification_id")));
                    model.setNotificationRead(cursor.getString(cursor.getColumnIndex("notification_read")) == null ? "" : cursor.getString(cursor.getColumnIndex("notification_read")));
                    model.setNotificationType(cursor.getString(cursor.getColumnIndex("notification_type")) == null ? "" : cursor.getString(cursor.getColumnIndex("notification_type")));
                    arrNotiData.add(model);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrNotiData;
    }


    /**
     * Sets notification_read to "1" on every row regardless of type.
     */
    public void updateNotification() {

        try {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues contentValues = new ContentValues();
            contentValues.put("notification_read", "1");

            // An empty where clause marks every notification as read
            db.update("tbl_notification", contentValues, "", null);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Not wrapped in try/catch, so database errors reach the caller; a null id is bound as the
     * text "null" and deletes nothing matching a real id.
     */
    public void deleteNotificationData(String _notId){

        SQLiteDatabase db = this.getWritableDatabase();
        String query = "delete from tbl_notification where notification_id = ?";
        db.execSQL(query, new Object[]{String.valueOf(_notId)});

    }

    /**
     * Returns false both when the date is absent and when any query error occurs.
     */
    public boolean getMySaleDate(String _date) {
        boolean isAvailable = false;
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            // The table is created on demand here and in addMySaleDate, so either method may run
            // first on a database that lacks it; this runs through getReadableDatabase, which
            // normally hands back a writable handle.
            String CREATE_SALE_DATES_MY_TABLE = "CREATE TABLE if not exists my_sale_dates(" + "dates TEXT"
                    + ")";
            db.execSQL(CREATE_SALE_DATES_MY_TABLE);


            String query = "select * from my_sale_dates where dates=?";

            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(_date)});
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                isAvailable = true;
            }

        } catch (Exception ex) {

        }
        return isAvailable;
    }

    public void addMySaleDate(String sate_date) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            String CREATE_SALE_DATES_MY_TABLE = "CREATE TABLE if not exists my_sale_dates(" + "dates TEXT"
                    + ")";
            db.execSQL(CREATE_SALE_DATES_MY_TABLE);

            ContentValues values = new ContentValues();
            values.put("dates", sate_date);

            // No uniqueness is enforced on dates, so adding the same date twice stores two rows;
            // getMySaleDate only checks that at least one exists.
            db.insert("my_sale_dates", null, values);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
