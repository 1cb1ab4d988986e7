package com.bravefen.keventer.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.bravefen.keventer.model.MasterDistributorModel;
import com.bravefen.keventer.model.MasterPJPModel;
import com.bravefen.keventer.model.MasterRouteModel;
import java.util.ArrayList;

public class SalesLiteSqlLiteHelper extends SQLiteOpenHelper {

    /**
     * This returns the raw pjp_date of the first mast_sman row, unformatted. It returns "" when
     * there is no row or the query fails.
     */
    public String getPJP_Time() {
        String pjpdate = "";
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT pjp_date from mast_sman";
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                pjpdate = cursor.getString(cursor.getColumnIndex("pjp_date"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            pjpdate = "";
        }

        return pjpdate;
    }

    /* Reformats the stored PJP date from month/day/year to dd/MM/year */
    public String getPJP_datetoShow() {
        String pjpdate = "", pjpDate = "";
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT pjp_date from mast_sman";

            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                pjpdate = cursor.getString(cursor.getColumnIndex("pjp_date"));
            }
            // Only the part before the first whitespace is kept, so a stored value such as
            // "3/7/2024 10:15:00 AM" becomes "3/7/2024". If the query finds no row, pjpdate stays
            // empty and the indexing below throws; the catch then returns whatever pjpDate held at
            // that point.
            pjpDate = pjpdate.split("\\s+")[0];

            // The stored date is read as month/day/year, so the first slash-separated field is the
            // month. A value with fewer than three fields throws ArrayIndexOutOfBoundsException,
            // which the catch absorbs.
            String month = pjpDate.split("/")[0];
            String day = pjpDate.split("/")[1];
            String year = pjpDate.split("/")[2];

            // Single-digit fields are left-padded to two digits, so "3/7/2024" becomes
            // "07/03/2024". The year is passed through unchanged.
            if (month.length() == 1)
                month = "0" + month;

            if (day.length() == 1)
                day = "0" + day;

            pjpDate = day + "/" + month + "/" + year;

        } catch (Exception e) {
            // On failure pjpDate is not reset, so the caller may get the partly processed value
            // instead of an empty string.
            e.printStackTrace();

        }

        return pjpDate;
    }

    /* To get user id */
    public String getUserId() {
        // Several privilege lookups call this method, so its "" fallback carries through to them.
        String UID = "";
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT uid_code from mast_sman";

            // select data from table
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                UID = cursor.getString(cursor.getColumnIndex("uid_code"));
            }
        } catch (Exception e) {
            e.printStackTrace();

        }


        return UID;
    }

    /* To get the salesman's discount group */
    public String getSmanUserDiscountGrp() {
        String disc_group = "";

        try {

            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT disc_group from mast_sman";

            // select data from table
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                disc_group = cursor.getString(cursor.getColumnIndex("disc_group"));
            }
        } catch (Exception e) {
            e.printStackTrace();

        }


        return disc_group;
    }

    /* To get company id */
    public String getCompanyId() {
        String comp_id = "";
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT comp_id from mast_company";

            // select data from table
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                comp_id = cursor.getString(cursor.getColumnIndex("comp_id"));
            }
        } catch (Exception e) {
            e.printStackTrace();

        }


        return comp_id;
    }

    /* To get password */
    public String getPassword() {
        String PWD = "";
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT pwd from mast_sman";

            // select data from table
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                PWD = cursor.getString(cursor.getColumnIndex("pwd"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return PWD;
    }

    /* To get imei no */
    public String getImei() {
        String PWD = "";
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT imei_no from mast_sman";

            // select data from table
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                PWD = cursor.getString(cursor.getColumnIndex("imei_no"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return PWD;
    }


    public String getOrderStatus() {

        String status = "";
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            // The placeholder is filled with the current user id from getUserId(). LIKE with no
            // wildcard works as a case-insensitive equality for ASCII, but any '%' or '_' inside
            // the id would still act as a pattern character. Only the first matching privilege row
            // is used.
            String query = "select Status from mast_Privilege where UserId LIKE ? and ModuleName LIKE '" + "Order" + "'";
            Cursor cursor = db.rawQuery(query, new String[]{getUserId()});
            if (cursor.moveToFirst()) {
                status = cursor.getString(cursor.getColumnIndex("Status"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return status;
    }

    public String getCoolerServiceStatus() {

        String status = "";
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            String query = "select Status from mast_Privilege where UserId LIKE ? and ModuleName LIKE '" + "CoolerService" + "'";
            Cursor cursor = db.rawQuery(query, new String[]{getUserId()});
            if (cursor.moveToFirst()) {
                status = cursor.getString(cursor.getColumnIndex("Status"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return status;
    }

    public String getNewOutletFeatureStatus() {

        String status = "";
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            String query = "select Status from mast_Privilege where UserId LIKE ? and ModuleName LIKE '" + "New Outlet Addition" + "'";
            Cursor cursor = db.rawQuery(query, new String[]{getUserId()});
            if (cursor.moveToFirst()) {
                status = cursor.getString(cursor.getColumnIndex("Status"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return status;
    }

    /**
     * This is the general form of the three fixed-module lookups above. modulename is bound as a
     * LIKE pattern, so callers may pass wildcards. If there is no match or the query fails, the
     * result is an empty string.
     */
    public String getUserPreviligeStat(String modulename) {

        String status = "";
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            String query = "select Status from mast_Privilege where UserId LIKE ? and ModuleName LIKE ?";
            // getUserId() opens its own query first and returns "" when mast_sman is empty. In
            // that case the lookup matches only rows whose UserId is empty.
            Cursor cursor = db.rawQuery(query, new String[]{getUserId(), modulename});
            if (cursor.moveToFirst()) {
                status = cursor.getString(cursor.getColumnIndex("Status"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return status;
    }

    //-------------------counting no of sync left for offline data------------

    public int getcountofofflinedata() {
        int count = 0;
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            // Only rows whose sync_tag holds the literal text 'false' are counted. A row with any
            // other value, or with NULL, counts as already synced.
            String query = "SELECT count(STOREDDATAID) as NOOFDATA from OFFLINEDATATOBESYNCED where sync_tag = 'false'";
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                count = cursor.getInt(cursor.getColumnIndex("NOOFDATA"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return count;
    }

    /*get masterRoute based on distributor names*/
    public ArrayList<MasterRouteModel> getMasterRoute(String distName) {
        ArrayList<MasterRouteModel> lstmasterroute = new ArrayList<>();
        SQLiteDatabase db;
        try {
            db = this.getWritableDatabase();
            String sql = "";
            // The inner join returns only routes referenced by a distributor with this exact name.
            // A route shared by several matching distributor rows is listed once per row. Columns
            // are read by position, so the select order (code, then description) must match the
            // MasterRouteModel constructor.
            sql += "select mr.route_code as route_code, mr.route_descn as route_descn" +
                    " from mast_route mr" +
                    " inner join mast_Distributor md on mr.route_code = md.route_no" +
                    " where md.dist_name=? order by mr.route_descn";

            // select data from table
            Cursor cursor = db.rawQuery(sql, new String[]{distName});
            if (cursor.moveToFirst()) {
                do {
                    lstmasterroute.add(new MasterRouteModel(cursor.getString(0), cursor.getString(1)));

                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();;
        }


        // return content
        return lstmasterroute;
    }

    public String getRouteNameAgainstRouteCode(String routeCode) {
        String routeName = "";
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT route_descn from mast_route where route_code = ?";

            // select data from table
            Cursor cursor = db.rawQuery(query, new String[]{routeCode});
            // The moveToFirst() result is not checked. When no route has this code, getString
            // throws, the catch absorbs it, and routeName stays "".
            cursor.moveToFirst();
            routeName = cursor.getString(cursor.getColumnIndex("route_descn"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // return content

        return routeName;
    }

    /**
     * get all MasterDistributor
     **/
    public ArrayList<MasterDistributorModel> getMasterDistributor() {
        ArrayList<MasterDistributorModel> lstmasterdistributor = new ArrayList<>();
        SQLiteDatabase db;
        try {
            db = this.getWritableDatabase();
            String sql = "";
            // Grouping by dist_id yields one row per distributor id even if it appears on several
            // routes. In SQLite the non-grouped columns then come from an arbitrary row of that
            // group, so route_no and similar fields are not guaranteed to be any particular one.
            sql += "SELECT * FROM mast_Distributor group by dist_id" + " order by dist_name";

            // select data from table
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    // Every named column must exist in mast_Distributor. getColumnIndex returns -1
                    // for a missing one, getString then throws, and the catch returns only the
                    // rows added so far.
                    lstmasterdistributor.add(new MasterDistributorModel(cursor.getString(cursor.getColumnIndex("dist_name")),
                            cursor.getString(cursor.getColumnIndex("dist_id")),
                            cursor.getString(cursor.getColumnIndex("route_no")),
                            cursor.getString(cursor.getColumnIndex("rate_code")),
                            cursor.getString(cursor.getColumnIndex("disc_group")),
                            cursor.getString(cursor.getColumnIndex("DType")),
                            cursor.getString(cursor.getColumnIndex("address")),
                            cursor.getString(cursor.getColumnIndex("mark_code")),
                            cursor.getString(cursor.getColumnIndex("mark_desc")),
                            cursor.getString(cursor.getColumnIndex("telno")),
                            cursor.getString(cursor.getColumnIndex("latitude")),
                            cursor.getString(cursor.getColumnIndex("longitude")),
                            cursor.getString(cursor.getColumnIndex("HVO_status")),
                            cursor.getString(cursor.getColumnIndex("Vstatus")),
                            cursor.getString(cursor.getColumnIndex("colorCode")),
                            cursor.getString(cursor.getColumnIndex("payable_amount"))));

                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lstmasterdistributor;
    }

    /**
     * get all Masterroute
     **/
    public ArrayList<MasterRouteModel> getMasterRoute() {
        ArrayList<MasterRouteModel> lstmasterroute = new ArrayList<>();
        SQLiteDatabase db;
        try {
            // Select All Query
            db = this.getWritableDatabase();
            String sql = "";
            sql += "SELECT * FROM mast_route";

            // select data from table
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    lstmasterroute.add(new MasterRouteModel(cursor.getString(cursor.getColumnIndex("route_code")),

                            cursor.getString(cursor.getColumnIndex("route_descn"))));
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // return content
        return lstmasterroute;
    }

    /**
     * This method and the one below share the same four-way branch: with no route code and no
     * search term every row is returned, and an empty string is treated the same as null for both
     * filters. Unlike the other readers here, this method has no try/catch, so a database or
     * column error reaches the caller.
     */
    public ArrayList<MasterPJPModel> getMasterCustomer(String routecode, String searchTerm) {

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor;

        String query;
        if (searchTerm == null || searchTerm.isEmpty()) {
            if (routecode == null || routecode.isEmpty()) {
                // The subquery keeps only outlets with more than one not-given reason row, so
                // custcount is either NULL (read as 0 by getInt) or at least 2. Because it is
                // joined on OLCODE but grouped by OLNAME, the grouping and join keys differ.
                // SELECT * over both tables means a column name that appears in both tables
                // resolves to whichever one getColumnIndex finds first.
                query = "SELECT * FROM mast_cust mc " +
                        "left join " +
                        "(select *, count(*) as custcount from REASON_MASTER_ORDER_NOT_GIVEN group by OLNAME having count(*)>1)" +
                        " as rm on mc.cust_code = rm.OLCODE " +
                        "Order By cust_name";
                cursor = db.rawQuery(query, null);

            } else {
                query = "SELECT * FROM mast_cust mc " +
                        "left join " +
                        "(select *, count(*) as custcount from REASON_MASTER_ORDER_NOT_GIVEN group by OLNAME having count(*)>1) " +
                        "as rm on mc.cust_code = rm.OLCODE " +
                        "WHERE route_code =?" +
                        " Order By cust_name";
                cursor = db.rawQuery(query, new String[]{routecode});
            }
        } else {
            if (routecode == null || routecode.isEmpty()) {
                query = "SELECT * FROM mast_cust mc " +
                        "left join " +
                        "(select *, count(*) as custcount from REASON_MASTER_ORDER_NOT_GIVEN group by OLNAME having count(*)>1) " +
                        "as rm on mc.cust_code = rm.OLCODE " +
                        "WHERE cust_name LIKE ? Order By cust_name";

                // The search term is wrapped in '%' for a substring match. Any '%' or '_' the user
                // types therefore also acts as a wildcard.
                cursor = db.rawQuery(query, new String[]{"%" + searchTerm + "%"});
            } else {
                query = "SELECT * FROM mast_cust mc " +
                        "left join " +
                        "(select *, count(*) as custcount from REASON_MASTER_ORDER_NOT_GIVEN group by OLNAME having count(*)>1) " +
                        "as rm on mc.cust_code = rm.OLCODE " +
                        "WHERE route_code =? AND cust_name LIKE ? Order By cust_name";

                cursor = db.rawQuery(query, new String[]{routecode, "%" + searchTerm + "%"});
            }
        }

        ArrayList<MasterPJPModel> lstmastercust = new ArrayList<MasterPJPModel>();

        if (cursor.moveToFirst()) {
            do {
                // The blank strings and the zero fill constructor slots that mast_cust does not
                // supply. Their position must match the MasterPJPModel constructor used by
                // getMasterPJP below.
                lstmastercust.add(new MasterPJPModel(cursor.getString(cursor.getColumnIndex("cust_code")),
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
                        cursor.getString(cursor.getColumnIndex("VISITDATE")),
                        cursor.getString(cursor.getColumnIndex("DistCode")),
                        "",
                        cursor.getString(cursor.getColumnIndex("VisitStatus")),
                        "",
                        0,
                        cursor.getString(cursor.getColumnIndex("Latitude")),
                        cursor.getString(cursor.getColumnIndex("Longitude")),
                        cursor.getString(cursor.getColumnIndex("Mark_Desc")),
                        cursor.getString(cursor.getColumnIndex("Payble_Amount"))));
            } while (cursor.moveToNext());
        }
        // return listmastercust
        return lstmastercust;
    }

    /**
     * This is the same as getMasterCustomer, but it reads the PJP table, takes reasons from
     * mast_Order_Not_Given keyed by OutletId, and sorts by Sl_No. Only the cursor reading is
     * inside try/catch, so a failure while building or running the query reaches the caller.
     */
    public ArrayList<MasterPJPModel> getMasterPJP(String routecode, String searchTerm) {

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor;

        String query;
        if (searchTerm == null || searchTerm.isEmpty()) {
            if (routecode == null || routecode.isEmpty()) {
                // Here the subquery is grouped and joined on the same key, OutletId. custcount is
                // NULL (read as 0) unless an outlet has at least two rows.
                query = "SELECT * FROM mast_pjp mc " +
                        "left join " +
                        "(select *, count(*) as custcount from mast_Order_Not_Given group by OutletId having count(*)>1)" +
                        " as rm on mc.cust_code = rm.OutletId " +
                        "Order By Sl_No";

                cursor = db.rawQuery(query, null);
            } else {
                query = "SELECT * FROM mast_pjp mc " +
                        "left join " +
                        "(select *, count(*) as custcount from mast_Order_Not_Given group by OutletId having count(*)>1) " +
                        "as rm on mc.cust_code = rm.OutletId " +
                        "WHERE route_code =? " +
                        "Order By Sl_No";
                cursor = db.rawQuery(query, new String[]{routecode});
            }
        } else {
            if (routecode == null || routecode.isEmpty()) {
                query = "SELECT * FROM mast_pjp mc " +
                        "left join " +
                        "(select *, count(*) as custcount from mast_Order_Not_Given group by OutletId having count(*)>1) " +
                        "as rm on mc.cust_code = rm.OutletId " +
                        "WHERE cust_name LIKE ? Order By Sl_No";

                cursor = db.rawQuery(query, new String[]{"%" + searchTerm + "%"});
            } else {
                query = "SELECT * FROM mast_pjp mc " +
                        "left join " +
                        "(select *, count(*) as custcount from mast_Order_Not_Given group by OutletId having count(*)>1) " +
                        "as rm on mc.cust_code = rm.OutletId " +
                        "WHERE route_code =? AND cust_name LIKE ? Order By Sl_No";

                cursor = db.rawQuery(query, new String[]{routecode, "%" + searchTerm + "%"});
            }
        }


        ArrayList<MasterPJPModel> lstmastercust = new ArrayList<MasterPJPModel>();

        try {
            if (cursor.moveToFirst()) {
                do {
                    // A missing column or type mismatch stops the loop, and the rows read before
                    // it are still returned.
                    lstmastercust.add(new MasterPJPModel(cursor.getString(cursor.getColumnIndex("cust_code")),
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
                            cursor.getString(cursor.getColumnIndex("PJP_Date")),
                            cursor.getString(cursor.getColumnIndex("DistCode")),
                            cursor.getString(cursor.getColumnIndex("HVO_Status")),
                            cursor.getString(cursor.getColumnIndex("VStatus")),
                            cursor.getString(cursor.getColumnIndex("ColorCode")),
                            cursor.getInt(cursor.getColumnIndex("Sl_No")),
                            cursor.getString(cursor.getColumnIndex("Latitude")),
                            cursor.getString(cursor.getColumnIndex("Longitude")),
                            cursor.getString(cursor.getColumnIndex("Mark_Desc")),
                            cursor.getString(cursor.getColumnIndex("Payble_Amount"))));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // return listmastercust
        return lstmastercust;
    }

    /**
     * This applies the same join as getMasterPJP, filtered by an exact VStatus match and sorted by
     * name rather than Sl_No. A null stat throws when the value is bound, and the catch turns that
     * into an empty list.
     */
    public ArrayList<MasterPJPModel> getPJPListbyVStat(String stat) {
        ArrayList<MasterPJPModel> lstFilteredPJPbyVstat = new ArrayList<MasterPJPModel>();

        try {
            SQLiteDatabase db = this.getWritableDatabase();

            String query = "SELECT * FROM mast_pjp mc " +
                    "left join " +
                    "(select *, count(*) as custcount from mast_Order_Not_Given group by OutletId having count(*)>1)" +
                    " as rm on mc.cust_code = rm.OutletId " +
                    "WHERE VStatus = ? Order By cust_name";

            Cursor cursor = db.rawQuery(query, new String[]{stat});

            if (cursor.moveToFirst()) {
                do {
                    lstFilteredPJPbyVstat.add(new MasterPJPModel(cursor.getString(cursor.getColumnIndex("cust_code")),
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
                            cursor.getString(cursor.getColumnIndex("PJP_Date")),
                            cursor.getString(cursor.getColumnIndex("DistCode")),
                            cursor.getString(cursor.getColumnIndex("HVO_Status")),
                            cursor.getString(cursor.getColumnIndex("VStatus")),
                            cursor.getString(cursor.getColumnIndex("ColorCode")),
                            cursor.getInt(cursor.getColumnIndex("Sl_No")),
                            cursor.getString(cursor.getColumnIndex("Latitude")),
                            cursor.getString(cursor.getColumnIndex("Longitude")),
                            cursor.getString(cursor.getColumnIndex("Mark_Desc")),
                            cursor.getString(cursor.getColumnIndex("Payble_Amount"))));

                } while (cursor.moveToNext());

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // return listmastercust
        return lstFilteredPJPbyVstat;
    }

    //-----Check whether any discount is available for the outlet----
    private boolean isDiscountAvailablefortheoutlet() {

        int icount = 0;
        SQLiteDatabase db;
        try {
            db = this.getWritableDatabase();
            // count(*) always yields exactly one row, so moveToFirst() is expected to succeed. If
            // the table is missing, the exception leaves icount at 0 and the method reports false.
            String count = "SELECT count(*) FROM filtered_master_discount";
            Cursor mcursor = db.rawQuery(count, null);
            mcursor.moveToFirst();
            icount = mcursor.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return icount > 0;
    }

    //-----Check whether any product rate is available for the outlet----
    private boolean isProdRateAvailablefortheoutlet() {

        int icount = 0;
        SQLiteDatabase db;
        try {
            db = this.getWritableDatabase();
            // The rules are the same as the discount check above: a missing table or an error is
            // reported as no rate available.
            String count = "SELECT count(*) FROM filtered_master_rate";
            Cursor mcursor = db.rawQuery(count, null);
            mcursor.moveToFirst();
            icount = mcursor.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return icount > 0;
    }

  
}
