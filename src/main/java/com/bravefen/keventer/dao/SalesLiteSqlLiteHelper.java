package com.bravefen.keventer.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.bravefen.keventer.model.MasterPJPModel;
import com.bravefen.keventer.utils.Constants;
import java.util.ArrayList;

/**
 * Database helper for the sales database: table creation, filtered view setup,
 * and customer and PJP date queries.
 */
public class SalesLiteSqlLiteHelper extends SQLiteOpenHelper {

    private static Context context;

    private static final String ANALYTICS_ID = "id";
    private static final String ANSWER = "ODESC";
    private static final String ANSWER_ID = "OID";
    private static final String ASSET_ANSWER = "ODESC";
    private static final String ASSET_ANSWER_ID = "OID";
    private static final String ASSET_DESCRIPTION = "ADESC";
    private static final String ASSET_ID = "AID";
    private static final String ASSET_KEY = "AID";
    private static final String ASSET_NAME = "ANAME";
    private static final String ASSET_QUESTION = "QDESC";
    private static final String ASSET_QUESTION_ID = "QID";
    private static final String ASSET_QUESTION_KEY = "QID";
    private static final String ASSET_STATUS = "STATE";
    private static final String CHART_DATA = "Data";
    private static final String CHART_ID = "Chart_Id";
    private static final String CHART_ISENABLED = "Is_Enabled";
    private static final String CHART_ORDER = "Chart_Order";
    private static final String CHART_TEXT = "Header";
    private static final String CHART_TYPE = "Chart_Type";
    private static final String CREATE_MY_SALE_SELECTED_DATE = "CREATE TABLE if not exists my_sale_dates(dates TEXT)";
    private static final String CUST_CODE = "CustCode";
    private static final String DIST_ID = "dist_id";
    private static final String DIST_LATITUDE = "latitude";
    private static final String DIST_LONGITUDE = "longitude";
    private static final String END_DATE = "End_Date";
    private static final String EXTRA = "Extra";
    private static final String INVOICE_CREATED_BY = "InvoiceCreatedBy";
    private static final String INVOICE_DATE = "InvoiceDate";
    private static final String INVOICE_NO = "InvoiceNo";
    private static final String ITEM_CODE = "ITEMCODE";
    private static final String ITEM_DISC_AMT = "DISC_AMT";
    private static final String ITEM_MRP = "MRP";
    private static final String ITEM_NAME = "item_descn";
    private static final String ITEM_NET_AMOUNT = "BILLAMOUNT";
    private static final String ITEM_QUANTITY = "TOTALQTY";
    private static final String MAST_ASSETS_ID = "AssetId";
    private static final String MAST_ASSETS_NAME = "AssetName";
    private static final String MODULE_DESCRIPTION = "Description";
    private static final String MODULE_LABEL = "Label";
    private static final String MODULE_NAME = "ModuleName";
    private static final String OUTLET_ID = "OLTID";
    private static final String OUTLET_NAME = "OLTNAME";
    private static final String PRIVILEGE_STATUS = "Status";
    private static final String QUESTION = "QDESC";
    private static final String QUESTION_ID = "QID";
    private static final String QUESTION_KEY = "QID";
    private static final String SETTINGS_MODULE_NAME = "ModuleName";
    private static final String SETTINGS_MODULE_STATUS = "Status";
    private static final String SMAN_PWD = "pwd";
    private static final String SMAN_UID = "uid_code";
    private static final String SMAN_USER_DISCOUNT_GRP = "disc_group";
    private static final String SMAN_USER_DIST_CODE = "DistCode";
    private static final String SMAN_USER_EMAIL = "uemail";
    private static final String SMAN_USER_IMAGE_BASE64 = "uimagebase64";
    private static final String SMAN_USER_MOBILE = "umobile";
    private static final String SMAN_USER_NAME = "username";
    private static final String SMAN_USER_RATE_CODE = "rate_code";
    private static final String START_DATE = "Start_Date";
    private static final String STATUS = "STATE";
    private static final String SURVEY_DESCRIPTION = "SDESC";
    private static final String SURVEY_END_DATE = "DTTO";
    private static final String SURVEY_END_TIME = "TMTO";
    private static final String SURVEY_ID = "SID";
    private static final String SURVEY_KEY = "SID";
    private static final String SURVEY_NAME = "SNAME";
    private static final String SURVEY_START_DATE = "DTFROM";
    private static final String SURVEY_START_TIME = "TMFROM";
    private static final String TABLE_ANALYTICS_MAST = "Mast_Analytics";
    private static final String TABLE_ANSWER_MAST = "MULTI_SURVEY_OPTION";
    private static final String TABLE_ASSES_MAST = "mast_assets";
    private static final String TABLE_ASSET_ANSWER_MAST = "MULTI_ASSET_OPTION";
    private static final String TABLE_ASSET_MAST = "MULTI_ASSET_MAST";
    private static final String TABLE_ASSET_QUESTION_MAST = "MULTI_ASSET_QUESTION";
    private static final String TABLE_MY_SALE_SELECTED_DATE_TABLE = "my_sale_dates";
    private static final String TABLE_PRE_PURCHASE = "Trn_Pre_Purchase";
    private static final String TABLE_PRIVILEGE_MAST = "mast_Privilege";
    private static final String TABLE_QUESTION_MAST = "MULTI_SURVEY_QUESTION";
    private static final String TABLE_SETTINGS_MAST = "mast_Setting";
    private static final String TABLE_SMAN_MAST = "mast_sman";
    private static final String TABLE_SURVEY_MAST = "MULTI_SURVEY_MAST";

    public static final String TABLE_NOTIFICATION = "tbl_notification";
    private static final String NOTIFICATION_ID = "notification_id";
    private static final String NOTIFICATION_TYPE = "notification_type";
    private static final String NOTIFICATION_HEADER = "notification_header";
    private static final String NOTIFICATION_BODY = "notification_body";
    private static final String NOTIFICATION_TIME = "notification_time";
    private static final String NOTIFICATION_READ = "notification_read";

    private static String CREATE_TABLE_NOTIFICATION = "CREATE TABLE if not exists " + TABLE_NOTIFICATION + "("
            + NOTIFICATION_ID + " integer primary key autoincrement, "
            + NOTIFICATION_TYPE + " TEXT,"
            + NOTIFICATION_HEADER + " TEXT,"
            + NOTIFICATION_BODY + " TEXT,"
            + NOTIFICATION_TIME + " TEXT,"
            + NOTIFICATION_READ + " integer not null default 0" +
            ");";

    private static SalesLiteSqlLiteHelper saleslitedb = null;

    public SalesLiteSqlLiteHelper (Context context) {

        // Schema version 15; onCreate runs only when the file does not exist yet, and no onUpgrade
        // is shown.
        super(context, Constants.DATABASENAME2, null,15);

    }

    private static String CREATE_TABLE_CREATION_TIME_MAST = "CREATE TABLE if not exists "
            + "DOWNLOAD_TIME_STAMP(CREATIONTIME char(15), DOWNNLOADEDTIMESTAMP char(50))";

    private static String CREATE_DB_DOWNLOADED_DATE_TABLE = "CREATE TABLE if not exists DB_DOWNLOADED_PJP_DATE" +
            "(PJPDATE date, DEVICEDATE date)";

    private  static String CREATE_COOLER_DATA_TABLE = "CREATE TABLE if not exists "+"MAST_COOLER_SERVICE_DATA(COOLER_DATA_INSERT_ID " +
            "integer primary key autoincrement, olName TEXT, olId TEXT, coolerName TEXT, coolerID TEXT, coolerMissing TEXT, barcodeData TEXT, workingFine TEXT, \t\t\t\t\t\t\t\t\t\t\t\t\t" +
            "productCharged TEXT, productEmpty TEXT, cPure TEXT, cRemainsImpure TEXT, competitor TEXT, coolerImagePath TEXT, PJPDATE date, DEVICEDATE date, Latitude TEXT, Longitude TEXT, CoolerDataNotSubmittingReason TEXT, FinalySubmitted TEXT) ";

    private  static String CREATE_SURVEY_DATA_TABLE =  "CREATE TABLE if not exists "+"MAST_SURVEY_DATA(INSERT_ID " +
            "integer primary key autoincrement, Outletid TEXT, Question1 TEXT, Answer1 TEXT, Question2 TEXT, Answer2 TEXT, Question3 TEXT, Answer3 TEXT, TransactionDate Date )";

    private static String CREATE_TABLE_TO_STORE_LOCATION = "CREATE TABLE if not exists STORE_LOCATION_AGAINST_TAG (INSERT_ID integer primary key autoincrement, Tag TEXT, Latitude TEXT, Longitude TEXT, TimeStamp TEXT)";

    private static String CREATE_TABLE_TRN_INVOICE = "CREATE TABLE if not exists TRN_INVOICE("
            +  "LS_NO char(20), LS_DT char(20), SMAN char(40), VEHNO char(20), CASH_CR numeric(20), OLCUSTCD char(20), OLCUSTNAME char(40), ITEMCODE char(20),"
            + "MRP numeric(10), MFGDT char(10), BATCHNO char(10), TOTALQTY numeric(10), EQTY numeric(10), RATE numeric(15), BASIC_AMT numeric(20), "
            + "DISC_AMT numeric(20), VAT_AMT numeric(20), SURCHG_AMT numeric(20),SAT_AMT numeric(20), RENTAL_AMT numeric(20), RENTAL_VAT numeric(20), "
            + "BILLAMOUNT numeric(20), SCH_IT1 char(20), SCH_MRP1 numeric(20), SCH_QTY1 numeric(20), SCH_IT2 char(20), SCH_MRP2 numeric(20), "
            + "SCH_QTY2 numeric(20), BILLNO numeric(20), ORDER_NO char(20), BILLDT date, VAT_CODE char(20),SHELL_CD char(20),SHELL_QTY numeric(20), INVTIME time(20), FREIGHT_AMT numeric(20))";


    /**
     * A fresh database gets only TRN_INVOICE in its char/numeric form. Other tables come from the
     * create methods, which use IF NOT EXISTS, so this first TRN_INVOICE layout is kept unless
     * dropTrnInvoice runs first.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_TRN_INVOICE);
    }

    /**
     * Runs caller-supplied DDL as given, with no arguments bound.
     */
    public void createTable(String create_table)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(create_table);
    }
    public void createDateTable()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(CREATE_DB_DOWNLOADED_DATE_TABLE);
    }
    public void createTableToStoreLocation()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(CREATE_TABLE_TO_STORE_LOCATION);
    }
    private void createCreationTimeTable()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(CREATE_TABLE_CREATION_TIME_MAST);
    }
    /**
     * Each call builds a new helper and drops the previous reference, so callers do not share one
     * instance. Opening the writable database here makes the open and any onCreate happen at once.
     */
    public static synchronized SalesLiteSqlLiteHelper getInstance(Context context) {
        saleslitedb = null;
        saleslitedb = new SalesLiteSqlLiteHelper(context);
        SQLiteDatabase db = saleslitedb.getWritableDatabase();
        // The result of this check is discarded.
        db.isDbLockedByOtherThreads();

        return saleslitedb;
    }
    /**
     * Only opens the writable database, which triggers creation on first use; nothing is returned.
     */
    public void getcreationtime()
    {
        getWritableDatabase();
    }

    /**
     * IF NOT EXISTS keeps the first view, so calling again with a different group does not change
     * its filter.
     */
    public final void createViewFilteredDiscountmasterforoutlet(String disc_group) {

        SQLiteDatabase db = SalesLiteSqlLiteHelper.this.getWritableDatabase();
         // The group value is escaped into a quoted SQL literal because a view definition cannot
         // take bound arguments; null becomes NULL, which matches no rows under "=".
         String query2 = "CREATE VIEW IF NOT EXISTS filtered_master_discount AS SELECT * FROM mast_discount WHERE mast_discount.disc_group = "+sqlLiteral(disc_group);
        db.execSQL(query2);
        Log.e("DBOperations", "view filter discount created successfully");
    }


    /**
     * Same as the discount view: the first rate_code used stays in the view until it is dropped.
     */
    public final void createViewFilteredRateMasterforoutlet(String rate_code) {

        SQLiteDatabase db = SalesLiteSqlLiteHelper.this.getWritableDatabase();
        String query1 = "CREATE VIEW IF NOT EXISTS filtered_master_rate AS SELECT * FROM mast_prod_rate WHERE mast_prod_rate.rate_code = "+sqlLiteral(rate_code);
        db.execSQL(query1);
        Log.e("DBOperations", "view filter product rate created successfully");
    }

    /**
     * Same as the other views: the first dist_code used stays in the view until it is dropped.
     */
    public final void createViewFilteredMastCust(String dist_code) {

        SQLiteDatabase db = SalesLiteSqlLiteHelper.this.getWritableDatabase();
        String query = "CREATE VIEW IF NOT EXISTS filtered_master_cust AS SELECT * FROM mast_cust WHERE DistCode = "+sqlLiteral(dist_code);
        db.execSQL(query);
        Log.e("DBOperations", "view filter mast_cust created successfully");
    }

    /**
     * Returns NULL for null and otherwise a single-quoted string with embedded quotes doubled,
     * ready for concatenation into SQL.
     */
    private static String sqlLiteral(String value) {
        return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
    }


    /**
     * Existence is inferred from whether selecting from the table throws. The table name is
     * concatenated unescaped, so it must be a plain identifier. The cursor is not closed.
     */
    public boolean doesTableExist( String tableName) {
        boolean table_nt_exist = false;
        try {
            String string = "Select * from " + tableName;
            SQLiteDatabase db2 = getWritableDatabase();
            Cursor cursor = db2.rawQuery(string, null);

            cursor.moveToFirst();
            table_nt_exist = true;

        } catch (Exception e) {

        }
        return table_nt_exist;
    }



    /**
     * Customers come from the filtered_master_cust view, so createViewFilteredMastCust must have
     * run first; without the view, the exception is caught and an empty list is returned. A null
     * or empty search or route code drops that filter.
     */
    public ArrayList<MasterPJPModel> getMasterCustomerFromView(String routecode, String search){

        ArrayList<MasterPJPModel> lstmastercust = new ArrayList<MasterPJPModel>();
        try{
            SQLiteDatabase database ;
            database = getWritableDatabase();
            Cursor cursor;
            // Each outlet is joined with its not-given reasons when more than one is recorded for it
            if(search != null && !search.isEmpty()){

                if(routecode != null && !routecode.isEmpty()) {
                    // The derived table groups reasons by OLNAME but joins on OLCODE, and keeps
                    // only outlets with more than one reason, so outlets with exactly one reason
                    // get null reason columns.
                    String query = "SELECT * FROM filtered_master_cust mc left join (select *, count(*) as custcount from REASON_MASTER_ORDER_NOT_GIVEN group by OLNAME having count(*)>1) as rm on mc.cust_code = rm.OLCODE WHERE route_code =? AND cust_name LIKE ?";
                    // The search text is bound as a LIKE argument wrapped in %, so it matches
                    // anywhere in cust_name. Any % or _ it contains still act as wildcards.
                    cursor = database.rawQuery(query, new String[]{routecode, "%" + search + "%"});
                } else {
                    String query4 = "SELECT * FROM filtered_master_cust mc left join (select *, count(*) as custcount from REASON_MASTER_ORDER_NOT_GIVEN group by OLNAME having count(*)>1) as rm on mc.cust_code = rm.OLCODE WHERE cust_name LIKE ?";
                    cursor = database.rawQuery(query4, new String[]{"%" + search + "%"});
                }

            }else{

                if(routecode != null && !routecode.isEmpty()) {
                    String query = "SELECT * FROM filtered_master_cust mc left join (select *, count(*) as custcount from REASON_MASTER_ORDER_NOT_GIVEN group by OLNAME having count(*)>1) as rm on mc.cust_code = rm.OLCODE WHERE route_code =?";
                    cursor = database.rawQuery(query, new String[]{routecode});
                }
                else{
                    String query5 = "SELECT * FROM filtered_master_cust mc left join (select *, count(*) as custcount from REASON_MASTER_ORDER_NOT_GIVEN group by OLNAME having count(*)>1) as rm on mc.cust_code = rm.OLCODE";
                    cursor = database.rawQuery(query5, null);

                }
            }

            // No matching rows leaves the list empty. getColumnIndex returns -1 for a missing
            // column, which makes getString throw, so one absent column ends the whole read inside
            // the catch.
            if (cursor.moveToFirst()) {

                do {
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
                            10,
                            "2018-08-03",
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
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return lstmastercust;
    }



    public final void createCoolerDataTable() {

        SQLiteDatabase db = SalesLiteSqlLiteHelper.this.getWritableDatabase();

        db.execSQL(CREATE_COOLER_DATA_TABLE);

        Log.e("DBOperations", "TABLE MAST_COOLER_SERVICE_DATA created successfully");

    }

    public final void createSurveyDataTable() {

        SQLiteDatabase db = SalesLiteSqlLiteHelper.this.getWritableDatabase();

        db.execSQL(CREATE_SURVEY_DATA_TABLE );

        Log.e("DBOperations", "TABLE MAST_SURVEY_DATA created successfully");

    }

    /**
     * This layout adds ORDER_INSERT_ID. Because of IF NOT EXISTS it applies only after
     * dropTrnInvoice or when no TRN_INVOICE exists.
     */
    public final void createTrnInvoiceTable() {

        SQLiteDatabase db = SalesLiteSqlLiteHelper.this.getWritableDatabase();
        String trn_invoice_creation_query = "CREATE TABLE if not exists "
                + "TRN_INVOICE(ORDER_INSERT_ID integer primary key autoincrement, LS_NO TEXT, LS_DT TEXT, SMAN TEXT, VEHNO TEXT, CASH_CR numeric, OLCUSTCD TEXT, OLCUSTNAME TEXT, ITEMCODE TEXT,"
                + "MRP numeric, MFGDT TEXT, BATCHNO TEXT, TOTALQTY numeric, EQTY numeric, RATE numeric, BASIC_AMT numeric, "
                + "DISC_AMT numeric, VAT_AMT numeric, SURCHG_AMT numeric,SAT_AMT numeric, RENTAL_AMT numeric, RENTAL_VAT numeric, "
                + "BILLAMOUNT numeric, SCH_IT1 TEXT, SCH_MRP1 numeric, SCH_QTY1 numeric, SCH_IT2 TEXT, SCH_MRP2 numeric, "
                + "SCH_QTY2 numeric, BILLNO numeric, ORDER_NO TEXT, BILLDT date, VAT_CODE TEXT,SHELL_CD TEXT,SHELL_QTY numeric," +
                " INVTIME time, FREIGHT_AMT numeric)";

        db.execSQL(trn_invoice_creation_query);

        Log.e("DBOperations", "TABLE TRN_INVOICE created successfully");

    }


    public final void createOutletStockTable() {

        SQLiteDatabase db = SalesLiteSqlLiteHelper.this.getWritableDatabase();
        // "nob integer TOTALQTY numeric" has no comma between the two, so SQLite reads it as one
        // column named nob whose type is "integer TOTALQTY numeric".
        String trn_invoice_creation_query = "CREATE TABLE if not exists "
                + "STOCK_OUTLET(STOCK_INSERT_ID integer primary key autoincrement, SMAN TEXT,  OLCUSTCD TEXT, OLCUSTNAME TEXT, ITEMCODE TEXT,"
        + " MRP numeric, nob integer TOTALQTY numeric, EQTY numeric,   BILLNO numeric, STOCK_INFO_NO TEXT, BILLDT date,  INVTIME time )";

        db.execSQL(trn_invoice_creation_query);

        Log.e("DBOperations", "TABLE STOCK_OUTLET created successfully");

    }

    /**
     * There is no IF EXISTS, so this throws if TRN_INVOICE is absent. Stored invoice rows are
     * lost.
     */
    public final void dropTrnInvoice() {

        SQLiteDatabase db = SalesLiteSqlLiteHelper.this.getWritableDatabase();
        String drop_trn_tab = "DROP TABLE TRN_INVOICE";

        db.execSQL(drop_trn_tab);

        Log.e("DBOperations", "TABLE TRN_INVOICE dropped successfully");

    }

    public final void createOfflineSyncTable() {

        SQLiteDatabase db = SalesLiteSqlLiteHelper.this.getWritableDatabase();
        String  offline_sync_table_creation_query = "CREATE TABLE if not exists "
                + "OFFLINEDATATOBESYNCED(STOREDDATAID integer primary key autoincrement, dataType TEXT, BASE_URL TEXT, String_for_append_a TEXT, " +
                "String_for_append_b TEXT, String_for_append_c TEXT, final_url TEXT, media_url TEXT, header_a TEXT, header_b TEXT, body TEXT, " +
                "synced_response TEXT, recieved_media_url TEXT, sync_tag TEXT)";

        db.execSQL(offline_sync_table_creation_query);

        Log.e("DBOperations", "TABLE OFFLINEDATATOBESYNCED created successfully");

    }

    /**
     * getMasterCustomerFromView joins on this table, so it must exist before customer lists are
     * read.
     */
    public final void createReasonOrdernotGivingTable() {
        SQLiteDatabase db = SalesLiteSqlLiteHelper.this.getWritableDatabase();
        String  reason_table_creation_query = "create table if not exists "
                +"REASON_MASTER_ORDER_NOT_GIVEN(NON_P_OUTLET_ID integer primary key autoincrement, OLNAME char(50), OLCODE char(50), REASONAME char(80), REASONVALUE char(10), VISITDATE date , SMAN_ID TEXT , LATITUDE TEXT , LONGITUDE TEXT , PJP_DATE TEXT)";

        db.execSQL(reason_table_creation_query);

        Log.e("DBOperations", "TABLE REASON_MASTER_ORDER_NOT_GIVEN created successfully");

    }

    public String getPJP_date()
    {
        String pjpDate = "";
        try {
            SQLiteDatabase database = getWritableDatabase();

            // Only the first mast_sman row is read, with no ordering.
            String query ="SELECT pjp_date from mast_sman";
            Cursor cursor = database.rawQuery(query, null);
            String pjpdate ="";
            if (cursor.moveToFirst()) {

                pjpdate = cursor.getString(cursor.getColumnIndex("pjp_date"));
            }
            // pjp_date is taken as "M/D/YYYY" with an optional time after whitespace; e.g.
            // "8/3/2018 10:00:00" gives "08/03/2018". With no row, the empty string throws on
            // index 1 and the method returns the partly built value.
            pjpDate = pjpdate.split("\\s+")[0];
            String month = pjpDate.split("/")[0];
            String day = pjpDate.split("/")[1];
            String year = pjpDate.split("/")[2];

            // Single-digit month and day are zero-padded so the result always has two-digit
            // fields; longer parts are kept as they are.
            if (month.length() == 1)
                month = "0"+month;
            if(day.length() == 1)
                day = "0"+day;

            pjpDate = month+"/"+day+"/"+year;
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return pjpDate;
    }
    public String getPJP_date_toSendtoServer()
    {
        String pjpDate = "";
        try {
            SQLiteDatabase database = getWritableDatabase();

            String query ="SELECT pjp_date from mast_sman";
            Cursor cursor = database.rawQuery(query, null);
            String pjpdate ="";
            if (cursor.moveToFirst()) {

                pjpdate = cursor.getString(cursor.getColumnIndex("pjp_date"));
            }
            // Same parsing as getPJP_date, but the output is year-month-day; e.g. "8/3/2018
            // 10:00:00" gives "2018-08-03". Any parse failure returns the value reached so far,
            // possibly the bare date part without padding.
            pjpDate = pjpdate.split("\\s+")[0];
            String month = pjpDate.split("/")[0];
            String day = pjpDate.split("/")[1];
            String year = pjpDate.split("/")[2];

            if (month.length() == 1)
                month = "0"+month;
            if(day.length() == 1)
                day = "0"+day;

            pjpDate = year+"-"+month+"-"+day;
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return pjpDate;
    }

}
