package com.bravefen.keventer.dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.bravefen.keventer.fragment.analytics.ChartDataResponse;
import com.bravefen.keventer.fragment.analytics.PieDataResponse;
import com.bravefen.keventer.fragment.analytics.SpeedoDataResponse;
import com.bravefen.keventer.model.AnalyticsModel;
import com.bravefen.keventer.model.Answer;
import com.bravefen.keventer.model.Asset;
import com.bravefen.keventer.model.AssetQuestion;
import com.bravefen.keventer.model.AssetQuestionAns;
import com.bravefen.keventer.model.CoolerDataModel;
import com.bravefen.keventer.model.CoolerListingModel;
import com.bravefen.keventer.model.MasterDistributorModel;
import com.bravefen.keventer.model.MasterPJPModel;
import com.bravefen.keventer.model.MasterRouteModel;
import com.bravefen.keventer.model.NofificationModel;
import com.bravefen.keventer.model.NotificationModelUpdate;
import com.bravefen.keventer.model.OfflineDataToBeSyncedModel;
import com.bravefen.keventer.model.OrderHistoryModelforLastthree;
import com.bravefen.keventer.model.OutletWiseOrderSummaryModel;
import com.bravefen.keventer.model.PreOrderModel;
import com.bravefen.keventer.model.PrivilegeModel;
import com.bravefen.keventer.model.PurchaseHistoryModel;
import com.bravefen.keventer.model.Question;
import com.bravefen.keventer.model.QuestionAns;
import com.bravefen.keventer.model.ReasonMasterModel;
import com.bravefen.keventer.model.ReasonOrdernotGivingModel;
import com.bravefen.keventer.model.SKUwiseOrderReportModel;
import com.bravefen.keventer.model.SalesLiteOrderItemModel;
import com.bravefen.keventer.model.SchemeDetailModel;
import com.bravefen.keventer.model.SchemeModel;
import com.bravefen.keventer.model.Survey;
import com.bravefen.keventer.model.SurveyDataModel;
import com.bravefen.keventer.model.SurveyOutlet;
import com.bravefen.keventer.model.SurveyQuestionListModel;
import com.bravefen.keventer.model.TrnInvoiceModel;
import com.bravefen.keventer.model.UserDetailsModel;
import com.bravefen.keventer.utils.Constants;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Database helper for the sales database: table creation, filtered view setup,
 * and customer and PJP date queries.
 *
 * A SQLite helper for payable amounts and for building order item lists from the rate, item,
 * discount and VAT tables.
 *
 * SQLite helper for the sales app's local tables: master item lookup, invoice, stock, cooler
 * service, survey, reason and offline sync rows. Every method opens the database via
 * getWritableDatabase, including the read-only queries.
 *
 * SQLite access helper over the sales tables; every query here fails soft: errors are caught and
 * turned into null, 0, "" or an empty list, so callers cannot tell a failure from "no data".
 */
public class SalesLiteSqlLiteHelper extends SQLiteOpenHelper {

    private static Context context;

    /**
     * Column and table names for the analytics, survey, asset, privilege, setting and salesman
     * tables. Several constants share one value, matching columns that the survey and asset tables
     * both use: ANSWER and ASSET_ANSWER are both ODESC, ANSWER_ID and ASSET_ANSWER_ID both OID,
     * and QUESTION_ID and ASSET_QUESTION_ID both QID, the columns read by getAnswerList,
     * getAssetAnswerList, getQuestions and getAssetQuestions.
     */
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
    /**
     * STATUS and ASSET_STATUS both name STATE, the column that holds the 'Y' or 'N' text written
     * through getString(boolean) when survey or asset questions are marked.
     */
    private static final String ASSET_STATUS = "STATE";
    private static final String CHART_DATA = "Data";
    private static final String CHART_ID = "Chart_Id";
    private static final String CHART_ISENABLED = "Is_Enabled";
    private static final String CHART_ORDER = "Chart_Order";
    private static final String CHART_TEXT = "Header";
    private static final String CHART_TYPE = "Chart_Type";
    /**
     * Same statement that getMySaleDate and addMySaleDate build inline before touching
     * my_sale_dates; the table has no key, so one date can be stored more than once.
     */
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
    /**
     * Table names; the queries below write these names as literals in their SQL rather than
     * through the constants, so renaming a constant alone changes no query.
     */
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

    /**
     * Notification table name and columns; TABLE_NOTIFICATION is public and also feeds
     * CREATE_TABLE_NOTIFICATION below.
     */
    public static final String TABLE_NOTIFICATION = "tbl_notification";
    private static final String NOTIFICATION_ID = "notification_id";
    private static final String NOTIFICATION_TYPE = "notification_type";
    private static final String NOTIFICATION_HEADER = "notification_header";
    private static final String NOTIFICATION_BODY = "notification_body";
    private static final String NOTIFICATION_TIME = "notification_time";
    private static final String NOTIFICATION_READ = "notification_read";

    /**
     * Executed by getNotificationsByType, getNotification, addNotification,
     * updateNotification(long, boolean) and addNotificationData before they touch the table, so
     * their first call on a fresh file creates it; the later readers such as getNotificationBody
     * skip this step and fall into their catch block when the table is absent. notification_id
     * autoincrements unless addNotificationData supplies one, and notification_read defaults to 0,
     * meaning unread.
     */
    private static String CREATE_TABLE_NOTIFICATION = "CREATE TABLE if not exists " + TABLE_NOTIFICATION + "("
            + NOTIFICATION_ID + " integer primary key autoincrement, "
            + NOTIFICATION_TYPE + " TEXT,"
            + NOTIFICATION_HEADER + " TEXT,"
            + NOTIFICATION_BODY + " TEXT,"
            + NOTIFICATION_TIME + " TEXT,"
            + NOTIFICATION_READ + " integer not null default 0" +
            ");";

    /**
     * Last helper built by getInstance; each call replaces it with a new object.
     */
    private static SalesLiteSqlLiteHelper saleslitedb = null;

    /**
     * Opens the file named by Constants.DATABASENAME2 at schema version 15 with no cursor factory,
     * so queries return the platform's default SQLiteCursor. onUpgrade is empty, so raising this
     * number only triggers that empty callback and leaves existing tables as they are.
     */
    public SalesLiteSqlLiteHelper (Context context) {

        super(context, Constants.DATABASENAME2, null,15);

    }

    /**
     * DOWNLOAD_TIME_STAMP layout; the private createCreationTimeTable is what executes it.
     */
    private static String CREATE_TABLE_CREATION_TIME_MAST = "CREATE TABLE if not exists "
            + "DOWNLOAD_TIME_STAMP(CREATIONTIME char(15), DOWNNLOADEDTIMESTAMP char(50))";

    /**
     * Holds PJPDATE and DEVICEDATE pairs appended by addDatetoTable once createDateTable has run.
     */
    private static String CREATE_DB_DOWNLOADED_DATE_TABLE = "CREATE TABLE if not exists DB_DOWNLOADED_PJP_DATE" +
            "(PJPDATE date, DEVICEDATE date)";

    /**
     * Cooler service rows written by addDatatoCoolerDataTable: one row per cooler visit, looked up
     * by olId plus coolerID and dated by PJPDATE and by DEVICEDATE in MM/dd/yyyy form.
     * FinalySubmitted is 'No' when written in the unlocking flow, is later set by
     * updateCoolerServiceDataTable, and is compared with 'Yes' by the completion checks.
     */
    private  static String CREATE_COOLER_DATA_TABLE = "CREATE TABLE if not exists "+"MAST_COOLER_SERVICE_DATA(COOLER_DATA_INSERT_ID " +
            "integer primary key autoincrement, olName TEXT, olId TEXT, coolerName TEXT, coolerID TEXT, coolerMissing TEXT, barcodeData TEXT, workingFine TEXT, \t\t\t\t\t\t\t\t\t\t\t\t\t" +
            "productCharged TEXT, productEmpty TEXT, cPure TEXT, cRemainsImpure TEXT, competitor TEXT, coolerImagePath TEXT, PJPDATE date, DEVICEDATE date, Latitude TEXT, Longitude TEXT, CoolerDataNotSubmittingReason TEXT, FinalySubmitted TEXT) ";

    /**
     * Survey answers for up to three questions per outlet row; TransactionDate receives the padded
     * MM/dd/yyyy PJP date from getPJP_date, and isSurveyDataSubmittedForOutlet checks Outletid.
     */
    private  static String CREATE_SURVEY_DATA_TABLE =  "CREATE TABLE if not exists "+"MAST_SURVEY_DATA(INSERT_ID " +
            "integer primary key autoincrement, Outletid TEXT, Question1 TEXT, Answer1 TEXT, Question2 TEXT, Answer2 TEXT, Question3 TEXT, Answer3 TEXT, TransactionDate Date )";

    /**
     * Coordinates saved under a caller-chosen tag by addDataToLocationTable; TimeStamp holds
     * System.currentTimeMillis(), and getLatLongbyTag reads back the first row for a tag.
     */
    private static String CREATE_TABLE_TO_STORE_LOCATION = "CREATE TABLE if not exists STORE_LOCATION_AGAINST_TAG (INSERT_ID integer primary key autoincrement, Tag TEXT, Latitude TEXT, Longitude TEXT, TimeStamp TEXT)";

    /**
     * TRN_INVOICE layout used by onCreate. It lacks the ORDER_INSERT_ID key that
     * createTrnInvoiceTable declares; both statements use IF NOT EXISTS, so whichever runs first
     * fixes the columns, and only dropTrnInvoice followed by createTrnInvoiceTable gives the
     * layout with ORDER_INSERT_ID that getOrderNoasolandDate groups and sorts by.
     */
    private static String CREATE_TABLE_TRN_INVOICE = "CREATE TABLE if not exists TRN_INVOICE("
            +  "LS_NO char(20), LS_DT char(20), SMAN char(40), VEHNO char(20), CASH_CR numeric(20), OLCUSTCD char(20), OLCUSTNAME char(40), ITEMCODE char(20),"
            + "MRP numeric(10), MFGDT char(10), BATCHNO char(10), TOTALQTY numeric(10), EQTY numeric(10), RATE numeric(15), BASIC_AMT numeric(20), "
            + "DISC_AMT numeric(20), VAT_AMT numeric(20), SURCHG_AMT numeric(20),SAT_AMT numeric(20), RENTAL_AMT numeric(20), RENTAL_VAT numeric(20), "
            + "BILLAMOUNT numeric(20), SCH_IT1 char(20), SCH_MRP1 numeric(20), SCH_QTY1 numeric(20), SCH_IT2 char(20), SCH_MRP2 numeric(20), "
            + "SCH_QTY2 numeric(20), BILLNO numeric(20), ORDER_NO char(20), BILLDT date, VAT_CODE char(20),SHELL_CD char(20),SHELL_QTY numeric(20), INVTIME time(20), FREIGHT_AMT numeric(20))";


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet, inside the first
        // getWritableDatabase or getReadableDatabase call, so a fresh file starts with TRN_INVOICE
        // alone and every other table has to come from the create methods or createTable before
        // its readers and writers work.
        db.execSQL(CREATE_TABLE_TRN_INVOICE);
    }

    /**
     * Executes whatever statement the caller passes, without escaping or checks; a failing
     * statement throws SQLException straight to the caller.
     */
    public void createTable(String create_table)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(create_table);
    }
    /**
     * Creates DB_DOWNLOADED_PJP_DATE if absent; until it exists, addDatetoTable's insert fails and
     * returns -1 without throwing.
     */
    public void createDateTable()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(CREATE_DB_DOWNLOADED_DATE_TABLE);
    }
    /**
     * Creates STORE_LOCATION_AGAINST_TAG if absent; addDataToLocationTable and getLatLongbyTag
     * depend on it.
     */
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
     * Builds a fresh helper on every call and opens the writable database at once, so onCreate
     * runs here on first use and an open failure surfaces to the caller instead of at the first
     * query. The static field is overwritten each time, so two callers hold two helper objects
     * over the same file; synchronized only serialises the construction.
     */
    public static synchronized SalesLiteSqlLiteHelper getInstance(Context context) {
        saleslitedb = null;
        saleslitedb = new SalesLiteSqlLiteHelper(context);
        SQLiteDatabase db = saleslitedb.getWritableDatabase();
        db.isDbLockedByOtherThreads();

        return saleslitedb;
    }
    /**
     * Only opens the writable database, which creates the file and runs onCreate when needed;
     * nothing is returned or stored.
     */
    public void getcreationtime()
    {
        getWritableDatabase();
    }

    /**
     * Defines filtered_master_discount as the mast_discount rows of one discount group. The group
     * is written into the view text through sqlLiteral, and IF NOT EXISTS means a later call with
     * another group keeps the old view, so dropViewDisc must run first to switch groups. A null
     * group gives disc_group = NULL, which matches no row, so isDiscountAvailablefortheoutlet then
     * reports false.
     */
    public final void createViewFilteredDiscountmasterforoutlet(String disc_group) {

        SQLiteDatabase db = SalesLiteSqlLiteHelper.this.getWritableDatabase();
         String query2 = "CREATE VIEW IF NOT EXISTS filtered_master_discount AS SELECT * FROM mast_discount WHERE mast_discount.disc_group = "+sqlLiteral(disc_group);
        db.execSQL(query2);
        // Logged at error level on every call, also when the view already existed and nothing
        // changed.
        Log.e("DBOperations", "view filter discount created successfully");
    }


    /**
     * Same pattern for filtered_master_rate over mast_prod_rate by rate_code; dropViewRate must
     * run before it can be built for another rate code. getMasterOrderItem uses this view's row
     * count to pick its query, and its discount branch also reads the rows.
     */
    public final void createViewFilteredRateMasterforoutlet(String rate_code) {

        SQLiteDatabase db = SalesLiteSqlLiteHelper.this.getWritableDatabase();
        String query1 = "CREATE VIEW IF NOT EXISTS filtered_master_rate AS SELECT * FROM mast_prod_rate WHERE mast_prod_rate.rate_code = "+sqlLiteral(rate_code);
        db.execSQL(query1);
        Log.e("DBOperations", "view filter product rate created successfully");
    }

    /**
     * filtered_master_cust keeps the mast_cust rows whose DistCode equals the given code;
     * getMasterCustomerFromView reads it, and dropViewFilteredCust must run before it can be
     * rebuilt for another distributor.
     */
    public final void createViewFilteredMastCust(String dist_code) {

        SQLiteDatabase db = SalesLiteSqlLiteHelper.this.getWritableDatabase();
        String query = "CREATE VIEW IF NOT EXISTS filtered_master_cust AS SELECT * FROM mast_cust WHERE DistCode = "+sqlLiteral(dist_code);
        db.execSQL(query);
        Log.e("DBOperations", "view filter mast_cust created successfully");
    }

    /**
     * Turns a Java string into a quoted SQL literal with DatabaseUtils.sqlEscapeString, which
     * wraps it in single quotes and doubles each quote inside, so ab'c becomes 'ab''c'; null
     * becomes the bare keyword NULL. The view statements need a literal here because SQLite does
     * not allow bound parameters inside a view definition.
     */
    private static String sqlLiteral(String value) {
        return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
    }


    /**
     * Probes a table by selecting from it: rawQuery throws for an unknown name, leaving false, and
     * any table or view that compiles gives true even when it has no rows.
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
     * Searches outlets through filtered_master_cust, so createViewFilteredMastCust must have run;
     * without the view the query throws, is caught, and an empty list comes back. Null or empty
     * arguments drop their filter, search is matched anywhere in cust_name with LIKE, which SQLite
     * treats case-insensitively for ASCII letters, and there is no ORDER BY, unlike
     * getMasterCustomer.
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
                    String query = "SELECT * FROM filtered_master_cust mc left join (select *, count(*) as custcount from REASON_MASTER_ORDER_NOT_GIVEN group by OLNAME having count(*)>1) as rm on mc.cust_code = rm.OLCODE WHERE route_code =? AND cust_name LIKE ?";
                    // The search text is bound rather than spliced, but a % or _ typed by the user
                    // still acts as a LIKE wildcard inside the pattern.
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

            // Each named column must exist in the joined row; getColumnIndex returns -1 for an
            // absent one such as Payble_Amount, getString then throws, and the catch returns only
            // the outlets built so far.
            if (cursor.moveToFirst()) {

                do {
                    // The custcount and visit date slots get the constant 10 and a fixed date text
                    // here, the PJP-only slots get empty strings and 0, and the reason columns
                    // from the join are not read.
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



    /**
     * Creates MAST_COOLER_SERVICE_DATA if absent; addDatatoCoolerDataTable, the cooler lookups and
     * getnototalCoolerServicedOutlet need it, and the boolean cooler checks have no catch, so they
     * throw while it is absent.
     */
    public final void createCoolerDataTable() {

        SQLiteDatabase db = SalesLiteSqlLiteHelper.this.getWritableDatabase();

        db.execSQL(CREATE_COOLER_DATA_TABLE);

        Log.e("DBOperations", "TABLE MAST_COOLER_SERVICE_DATA created successfully");

    }

    /**
     * Creates MAST_SURVEY_DATA if absent; isSurveyDataSubmittedForOutlet has no catch and throws
     * until this has run.
     */
    public final void createSurveyDataTable() {

        SQLiteDatabase db = SalesLiteSqlLiteHelper.this.getWritableDatabase();

        db.execSQL(CREATE_SURVEY_DATA_TABLE );

        Log.e("DBOperations", "TABLE MAST_SURVEY_DATA created successfully");

    }

    /**
     * Creates TRN_INVOICE with an ORDER_INSERT_ID autoincrement key, but only when no TRN_INVOICE
     * exists yet; the numeric columns hold the quantities and amounts that the report queries SUM,
     * and BILLDT holds the MM/dd/yyyy text written by addTrnInvoiceTable.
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


    /**
     * Creates STOCK_OUTLET for outlet stock counts, reusing invoice column names: STOCK_INFO_NO
     * takes the order number and BILLDT and INVTIME the capture date and time.
     */
    public final void createOutletStockTable() {

        SQLiteDatabase db = SalesLiteSqlLiteHelper.this.getWritableDatabase();
        String trn_invoice_creation_query = "CREATE TABLE if not exists "
                + "STOCK_OUTLET(STOCK_INSERT_ID integer primary key autoincrement, SMAN TEXT,  OLCUSTCD TEXT, OLCUSTNAME TEXT, ITEMCODE TEXT,"
        + " MRP numeric, nob integer TOTALQTY numeric, EQTY numeric,   BILLNO numeric, STOCK_INFO_NO TEXT, BILLDT date,  INVTIME time )";

        db.execSQL(trn_invoice_creation_query);

        Log.e("DBOperations", "TABLE STOCK_OUTLET created successfully");

    }

    /**
     * Drops TRN_INVOICE with no IF EXISTS, so it throws when the table is absent; every saved
     * order line is lost, and the reports and isOrdergiven fail until a create method runs again.
     */
    public final void dropTrnInvoice() {

        SQLiteDatabase db = SalesLiteSqlLiteHelper.this.getWritableDatabase();
        String drop_trn_tab = "DROP TABLE TRN_INVOICE";

        db.execSQL(drop_trn_tab);

        Log.e("DBOperations", "TABLE TRN_INVOICE dropped successfully");

    }

    /**
     * Queue for requests to be sent later: each row keeps the URL pieces, headers, body and media
     * path of one request plus the server response and sync_tag. Only rows whose sync_tag is the
     * text 'false' count as pending in getcountofofflinedata and getOfflineDataNotSyncedfromDB.
     */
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
     * Creates REASON_MASTER_ORDER_NOT_GIVEN, one row per recorded no-order visit; the customer
     * queries count rows per OLNAME and mark outlets with more than one, and
     * deleteFromReasonafterorder removes an outlet's rows.
     */
    public final void createReasonOrdernotGivingTable() {
        SQLiteDatabase db = SalesLiteSqlLiteHelper.this.getWritableDatabase();
        String  reason_table_creation_query = "create table if not exists "
                +"REASON_MASTER_ORDER_NOT_GIVEN(NON_P_OUTLET_ID integer primary key autoincrement, OLNAME char(50), OLCODE char(50), REASONAME char(80), REASONVALUE char(10), VISITDATE date , SMAN_ID TEXT , LATITUDE TEXT , LONGITUDE TEXT , PJP_DATE TEXT)";

        db.execSQL(reason_table_creation_query);

        Log.e("DBOperations", "TABLE REASON_MASTER_ORDER_NOT_GIVEN created successfully");

    }

    /**
     * Reads pjp_date from the first mast_sman row, splits it on '/' as month, day and year, and
     * pads a one-digit month or day, so a stored month 8 and day 3 come back as 08/03/ followed by
     * the year. With no row the value is "", the split fails and "" is returned; a value without
     * two '/' fails the same way after pjpDate was set, so that first token comes back
     * unformatted.
     */
    public String getPJP_date()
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
            // Only the part before the first run of whitespace is kept, dropping any time-of-day
            // suffix before the split on '/'.
            pjpDate = pjpdate.split("\\s+")[0];
            String month = pjpDate.split("/")[0];
            String day = pjpDate.split("/")[1];
            String year = pjpDate.split("/")[2];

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
    /**
     * Same parsing as getPJP_date, reassembled as year-month-day, so month 8 and day 3 become the
     * year followed by -08-03. The same failure cases apply: no row gives "", and a value with
     * fewer than three '/' parts returns its first token unchanged.
     */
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

    /**
     * Returns pjp_date exactly as stored, time part included, or "" when mast_sman is empty or
     * unreadable; the other PJP getters trim and reformat this same value.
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
        // Same parsing and padding as getPJP_date, reassembled day first, so month 8 and day 3
        // show as 03/08/ followed by the year; failures leave "" or the unformatted first token.
        String pjpdate = "", pjpDate = "";
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT pjp_date from mast_sman";

            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                pjpdate = cursor.getString(cursor.getColumnIndex("pjp_date"));
            }
            pjpDate = pjpdate.split("\\s+")[0];

            String month = pjpDate.split("/")[0];
            String day = pjpDate.split("/")[1];
            String year = pjpDate.split("/")[2];

            if (month.length() == 1)
                month = "0" + month;

            if (day.length() == 1)
                day = "0" + day;

            pjpDate = day + "/" + month + "/" + year;

        } catch (Exception e) {
            e.printStackTrace();

        }

        return pjpDate;
    }

    /* To get user id */
    public String getUserId() {
        // Returns uid_code of the first mast_sman row, or "" when there is none; with several
        // salesman rows the one picked depends on SQLite's scan order. The privilege lookups call
        // this on every use and bind the result as a LIKE pattern.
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
        // Returns disc_group of the first mast_sman row, or "" when there is no row or the table
        // is absent.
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
        // Returns comp_id of the first mast_company row, or ""; getChartOrder puts it into every
        // exported chart entry.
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
        // Returns the stored pwd of the first mast_sman row, or ""; storeUserDetails overwrites
        // this column only when a non-empty password is supplied.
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
        // Returns imei_no of the first mast_sman row, or "", with the same first-row and
        // empty-on-error rules as the other salesman getters.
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


    /**
     * Status of the 'Order' module for the current user. UserId is matched with LIKE against
     * getUserId(), which SQLite treats case-insensitively for ASCII with % and _ acting as
     * wildcards, and ModuleName is matched the same way. Returns "" when no row matches, when
     * mast_Privilege is absent, or when the user id is empty and no row has an empty UserId.
     */
    public String getOrderStatus() {

        String status = "";
        try {

            SQLiteDatabase db = this.getWritableDatabase();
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

    /**
     * Same lookup as getOrderStatus for the 'CoolerService' module.
     */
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

    /**
     * Same lookup for the 'New Outlet Addition' module; the spaces are part of the ModuleName text
     * being matched.
     */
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
     * General form of the three lookups above: the module name is bound as a LIKE pattern too, so
     * % or _ in it widen the match, and the first matching row's Status is returned. Unlike
     * isModulePermitted, this filters by the current user and returns the raw Status text instead
     * of testing for 'Yes'.
     */
    public String getUserPreviligeStat(String modulename) {

        String status = "";
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            String query = "select Status from mast_Privilege where UserId LIKE ? and ModuleName LIKE ?";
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
        // Counts queued requests whose sync_tag is exactly 'false'; rows tagged any other way,
        // including NULL, are left out. Returns 0 when the queue table has not been created.
        int count = 0;
        try {

            SQLiteDatabase db = this.getWritableDatabase();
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
        // Routes served by distributors of the given name: mast_route rows joined to
        // mast_Distributor where route_code equals route_no, sorted by route_descn. A route shared
        // by several distributor rows of that name appears once per row, since nothing removes
        // duplicates.
        ArrayList<MasterRouteModel> lstmasterroute = new ArrayList<>();
        SQLiteDatabase db;
        try {
            db = this.getWritableDatabase();
            String sql = "";
            sql += "select mr.route_code as route_code, mr.route_descn as route_descn" +
                    " from mast_route mr" +
                    " inner join mast_Distributor md on mr.route_code = md.route_no" +
                    " where md.dist_name=? order by mr.route_descn";

            // select data from table
            Cursor cursor = db.rawQuery(sql, new String[]{distName});
            if (cursor.moveToFirst()) {
                do {
                    // Columns are read by position, matching the two aliases in the SELECT: 0 is
                    // route_code and 1 is route_descn.
                    lstmasterroute.add(new MasterRouteModel(cursor.getString(0), cursor.getString(1)));

                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();;
        }


        // return content
        return lstmasterroute;
    }

    /**
     * Returns route_descn for a route code. With no matching row moveToFirst leaves the cursor
     * before the first row, getString throws, and the catch returns "".
     */
    public String getRouteNameAgainstRouteCode(String routeCode) {
        String routeName = "";
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT route_descn from mast_route where route_code = ?";

            // select data from table
            Cursor cursor = db.rawQuery(query, new String[]{routeCode});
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
        // Distributors, one per dist_id, sorted by dist_name. GROUP BY collapses rows sharing a
        // dist_id, and SQLite takes their other columns, such as route_no and payable_amount, from
        // one of the grouped rows. An absent column makes getColumnIndex return -1 and the read
        // throw, which the catch turns into a partial or empty list.
        ArrayList<MasterDistributorModel> lstmasterdistributor = new ArrayList<>();
        SQLiteDatabase db;
        try {
            db = this.getWritableDatabase();
            String sql = "";
            sql += "SELECT * FROM mast_Distributor group by dist_id" + " order by dist_name";

            // select data from table
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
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
        // Every mast_route row as code and description, in table order; an absent mast_route gives
        // an empty list.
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
     * Outlet list straight from mast_cust, filtered by route and a cust_name substring and sorted
     * by cust_name. Unlike the other list readers this method has no try block, so a missing table
     * or column throws to the caller.
     */
    public ArrayList<MasterPJPModel> getMasterCustomer(String routecode, String searchTerm) {

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor;

        String query;
        // Four query variants cover the null-or-empty combinations of searchTerm and routecode; an
        // empty string counts as null, so passing "" for both lists every outlet.
        if (searchTerm == null || searchTerm.isEmpty()) {
            if (routecode == null || routecode.isEmpty()) {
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

        // custcount is NULL for outlets with fewer than two reason rows, and Cursor.getInt reads
        // NULL as 0; an outlet with three reason rows under one OLNAME gets 3. VISITDATE comes
        // from the joined reason row, so it is null for outlets outside that subquery.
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
     * PJP variant of getMasterCustomer over mast_pjp, joined to mast_Order_Not_Given grouped by
     * OutletId and ordered by Sl_No. The queries run outside the try block, so a missing table
     * throws to the caller; only failures while reading columns are caught, returning the rows
     * built so far.
     */
    public ArrayList<MasterPJPModel> getMasterPJP(String routecode, String searchTerm) {

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor;

        String query;
        if (searchTerm == null || searchTerm.isEmpty()) {
            if (routecode == null || routecode.isEmpty()) {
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
     * PJP outlets whose VStatus equals the given text exactly, ordered by cust_name, with the same
     * repeat-reason join as getMasterPJP; any failure returns the rows read so far.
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

        // True when filtered_master_discount has at least one row. When the view was never created
        // or mast_discount is absent, the query throws and the count stays 0, so an absent view
        // reads as no discount rather than an error.
        int icount = 0;
        SQLiteDatabase db;
        try {
            db = this.getWritableDatabase();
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

        // Same count over filtered_master_rate; an absent view and a rate code with no rates both
        // give false, which makes the two item list methods return an empty list for a non-empty
        // discount group.
        int icount = 0;
        SQLiteDatabase db;
        try {
            db = this.getWritableDatabase();
            String count = "SELECT count(*) FROM filtered_master_rate";
            Cursor mcursor = db.rawQuery(count, null);
            mcursor.moveToFirst();
            icount = mcursor.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return icount > 0;
    }

    // put the payable amount in the mast_cust table, or in mast_pjp for PJP outlets
    public void updatePayableAmount(boolean isPjp, String cust_code, String payableAmt) {
        // Writes into Payble_Amount, the column's own spelling, on every row carrying that
        // cust_code. When no row matches, nothing is written and no error is raised.
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues newValues = new ContentValues();

            newValues.put("Payble_Amount", payableAmt);

            if (!isPjp) {
                db.update("mast_cust", newValues, "cust_code=?", new String[]{cust_code});
            } else {
                db.update("mast_pjp", newValues, "cust_code=?", new String[]{cust_code});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // reads the payable amount of a customer from mast_cust (or mast_pjp); "0" on any failure
    public String getPayableAmount(boolean isPjp, String cust_code) {
        // Reads Payble_Amount of the first matching row. With no match, getString on the
        // unpositioned cursor throws and the fallback is returned, but a row whose column is NULL
        // returns null rather than "0".
        try {

            String query = null;
            SQLiteDatabase db = this.getWritableDatabase();
            if (!isPjp) {
                query = "select * from mast_cust where cust_code=?";
            } else {
                query = "select * from mast_pjp where cust_code=?";
            }

            Cursor cursor = db.rawQuery(query, new String[]{cust_code});
            cursor.moveToFirst();
            int colindex = cursor.getColumnIndex("Payble_Amount");
            return cursor.getString(colindex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    // put the payable amount in the mast_Distributor table
    public void updatePayableAmountInMastDist(String cust_code, String payableAmt) {
        // Distributor version of updatePayableAmount: the id is matched against dist_id and the
        // column is the lower-case payable_amount of mast_Distributor.
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues newValues = new ContentValues();

            newValues.put("payable_amount", payableAmt);

            db.update("mast_Distributor", newValues, "dist_id=?", new String[]{cust_code});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // reads the payable amount of a distributor from mast_Distributor; "0" on any failure
    public String getPayableAmountFromMastDist(String cust_code) {
        // Reads payable_amount for a distributor id, with the same outcomes as getPayableAmount:
        // "0" when no row matches or on error, null when the column is NULL.
        try {

            String query = "select * from mast_Distributor where dist_id=?";
            SQLiteDatabase db = this.getWritableDatabase();

            Cursor cursor = db.rawQuery(query, new String[]{cust_code});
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
        // Only the emptiness of disc_group matters here: the rate code and discount group actually
        // applied are whatever filtered_master_rate and filtered_master_discount currently hold. A
        // non-empty group takes the view-based queries when the rate view has rows, and an empty
        // group lists every priced item of mast_prod_rate with a blank discount.
        ArrayList<SalesLiteOrderItemModel> listOrderItem = new ArrayList<SalesLiteOrderItemModel>();
        String selectQuery = "";

        SQLiteDatabase db = this.getWritableDatabase();
        if (searchTerm != null && !searchTerm.isEmpty()) {
            // the search query is built but not executed
            selectQuery = selectQuery + "SELECT * FROM mast_item";
            selectQuery += " WHERE item_descn LIKE '%" + searchTerm + "%'";
        } else {

            if (disc_group != null && !disc_group.isEmpty()) {

                // Both views have rows: rates come from the filtered rate view and discounts are
                // left-joined by item code plus MRP cast to integer, so an MRP of 25.5 in one
                // table matches 25 in the other. Items without a discount keep a null disc_amt.
                // Each availability check runs its own COUNT query, and the else-if below runs
                // them again.
                if (isProdRateAvailablefortheoutlet() == true && isDiscountAvailablefortheoutlet() == true) {
                    try {
                        // szcda is a sort key derived from szcd: values up to 20 are multiplied by
                        // 1000, 120, 125 and 175 by 10, others kept, so szcd 2, 1.5, 250 and 120
                        // become 2000, 1500, 250 and 1200, giving the order 250, 1200, 1500, 2000.
                        // The filter on item_descn also drops rate rows with no matching item,
                        // because the left join leaves the description NULL and NULL != '' is not
                        // true. GROUP BY item_code, mrp keeps one row per item and price.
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
                    // Reached when the rate view is empty or absent; the list comes back empty
                    // even if the discount view has rows.
                    listOrderItem.clear();
                }
            } else {
                // Empty or null disc_group: every mast_prod_rate row with a matching item is
                // listed with a blank discount, independent of both views.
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
        return listOrderItem;
    }

    // pre-order item list of one customer's order, joined with the master rates
    public ArrayList<SalesLiteOrderItemModel> getMasterPreOrderItem(String searchTerm, String disc_group, String rate_code, String custCode, String orderNo) {
        // Reloads one saved pre-order: the priced item rows are inner-joined to the trn_pre_order
        // lines of the given cust_code and order_no on item_code and mrp, so only items on that
        // order come back, each with its quantity as ttlqty. Which query runs still depends on the
        // emptiness of disc_group and on the two views' row counts.
        ArrayList<SalesLiteOrderItemModel> listOrderItem = new ArrayList<SalesLiteOrderItemModel>();
        String selectQuery = "";

        SQLiteDatabase db = this.getWritableDatabase();
        if (searchTerm != null && !searchTerm.isEmpty()) {
            // the search query is built but not executed
            selectQuery = selectQuery + "SELECT * FROM mast_item";
            selectQuery += " WHERE item_descn LIKE '%" + searchTerm + "%'";
        } else {

            if (disc_group != null && !disc_group.isEmpty()) {

                if (isProdRateAvailablefortheoutlet() == true && isDiscountAvailablefortheoutlet() == true) {
                    try {

                        // In this branch the rate code and discount group are bound parameters, so
                        // prices and discounts come from the given codes even though the branch
                        // was chosen by the views' row counts. The four ? marks bind in order:
                        // rate_code, disc_group, custCode, orderNo.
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

                        // Branch without discounts: prices come from the whole mast_prod_rate
                        // table, and only custCode and orderNo are bound.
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
                } else {
                    // Empty or absent rate view: nothing is listed, even when the pre-order has
                    // lines.
                    listOrderItem.clear();
                }
            } else {
                // Empty or null disc_group: the same unfiltered rate query as the no-discount
                // branch, joined to the pre-order lines.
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

    /**
     * Item list that does not use the filtered views: the rate code and discount group are bound
     * straight into subqueries, so it works without any createView call. An empty or null
     * disc_group returns an empty list, and String.valueOf turns a null rate_code into the text
     * "null", which matches no rate row.
     */
    public ArrayList<SalesLiteOrderItemModel> getMasterMyOrderStockItem(String searchTerm, String disc_group,
                                                                        String rate_code) {
        String selectQuery = "";
        ArrayList<SalesLiteOrderItemModel> listOrderItem = new ArrayList<SalesLiteOrderItemModel>();
        SQLiteDatabase db = this.getWritableDatabase();

        if (searchTerm != null && !searchTerm.isEmpty()) {
            // The search query is built here but never executed
            selectQuery += "SELECT * FROM mast_item";
            selectQuery += " WHERE item_descn LIKE '%" + searchTerm + "%'";
        } else if (disc_group != null && !disc_group.isEmpty()) {
            try {
                selectQuery += "select * from (select case when (cast(mpr.szcd as float)<=20 )then cast(mpr.szcd as float)*1000 when (cast(mpr.szcd as float) == 120)  then cast(mpr.szcd as float)*10  when (cast(mpr.szcd as float) == 125) then cast(mpr.szcd as float)*10 when (cast(mpr.szcd as float) == 175) then cast(mpr.szcd as float)*10 else cast(mpr.szcd as float) end as szcda, mi.szcd as szcd, mpr.flcd as flcd, mpr.mrp as mrp, mpr.rate_basic as rate_basic, mpr.rate_rental as rate_rental, mi.serial_no as serial_no, mi.item_code as item_code, mi.item_descn as item_descn, mi.brand as brand, mi.nob as nob, md.disc_amt as disc_amt, mvr.vat_rate as vat_rate, mvr.rent_vat_rate as rent_vat_rate from (select * from mast_prod_rate where rate_code=?) as mpr left join mast_item mi on mpr.flcd= mi.flcd and mpr.szcd= mi.szcd left outer join (select * from mast_discount where disc_group=?) as md on mi.item_code = md.itcd and cast(mpr.mrp as integer) = cast(md.mrp as integer) left outer join mast_vat_rate mvr on mpr.vat_code = mvr.vat_code where mi.item_descn!='') as sitem group by sitem.item_code, sitem.mrp order by (cast(sitem.szcda as float) ), sitem.item_descn";
                Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(rate_code), String.valueOf(disc_group)});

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
                e.printStackTrace();
            }
        }

        return listOrderItem;
    }

    /**
     * Appends the given PJP date with today's device date formatted yyyy-MM-dd; each call adds a
     * new row, with no check for an existing one.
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
     * Stores one location row per call; Latitude and Longitude are put as doubles into TEXT
     * columns and TimeStamp as epoch milliseconds.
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

    /**
     * Formats the first row stored for a tag as latitude--longitude, so 12.5 and 77.25 give
     * "12.5--77.25". With no row for the tag, getDouble throws and "" comes back; the query itself
     * is outside the try, so an absent table throws to the caller.
     */
    public String getLatLongbyTag(String tag) {
        SQLiteDatabase db = this.getWritableDatabase();
        String latlong = "";
        String query = "Select * from STORE_LOCATION_AGAINST_TAG where Tag = ?";

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(tag)});
        cursor.moveToFirst();
        try {
            latlong = String.valueOf((cursor.getDouble(cursor.getColumnIndex("Latitude")))) + "--" + String.valueOf((cursor.getDouble(cursor.getColumnIndex("Longitude"))));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return latlong;
    }

    /**
     * Appends one TRN_INVOICE row per line. The date (MM/dd/yyyy) and time (HH:mm) are taken once
     * before the loop, so every line of a batch shares them, and the report queries find these
     * rows only when given a date in the same MM/dd/yyyy form. One ContentValues object is reused;
     * every key is rewritten on each pass, so no value carries over between lines.
     */
    @SuppressLint("SimpleDateFormat")
    public void addTrnInvoiceTable(ArrayList<TrnInvoiceModel> listTrnInvoice) {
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

                // insert returns -1 instead of throwing when a row is rejected, so a failing line
                // is skipped, the loop continues and the log still reports data added.
                db.insert("TRN_INVOICE", null, values);
            }

            Log.d("Order table inserting", "adding invoice data to table");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stock counterpart of addTrnInvoiceTable: the same shared date and time, the model's order
     * number stored as STOCK_INFO_NO, and only outlet, item, MRP and quantity fields written.
     */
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

    /**
     * Writes one cooler service row per model with the given PJP date, the device date as
     * MM/dd/yyyy and the coordinates as text. getFlowStat is queried once per row; only in the
     * 'unlocking' flow is FinalySubmitted set to 'No', otherwise the column stays NULL.
     */
    public void addDatatoCoolerDataTable(ArrayList<CoolerDataModel> listcoolerData, String pjpdate, String lat, String lon) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        long currenttime = System.currentTimeMillis();


        SimpleDateFormat sm = new SimpleDateFormat("MM/dd/yyyy");
        Date dt = new Date(currenttime);
        String currentdate = sm.format(dt);

        SimpleDateFormat sma = new SimpleDateFormat("HH:mm");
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
                values.put("CoolerDataNotSubmittingReason", coolerDataObj.getCoolerDataNotSubmittingReport());

                if (getFlowStat().equalsIgnoreCase("unlocking")) {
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
     * Sets FinalySubmitted on every service row of the outlet and cooler pair, so repeated visits
     * to one cooler all take the new value; isCoolerDataSubmitedCompletely looks for 'Yes'.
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
     * Queues each request as its own row; sync_tag comes from the model, and only rows stored with
     * the text 'false' are later picked up as pending.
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

    /**
     * Appends one reason row per model. Nothing stops a second row for the same outlet, and that
     * is what the customer lists detect: an outlet with two or more rows under one OLNAME gets a
     * custcount.
     */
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

                values.put("PJP_DATE", reasonobj.getPjpDate());

                db.insert("REASON_MASTER_ORDER_NOT_GIVEN", null, values);
            }

            Log.d("Reason table inserting", "Reason table data adding");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each row's TransactionDate is getPJP_date() at insert time, padded MM/dd/yyyy or "" when the
     * PJP date cannot be read; the call repeats for every row, one query each.
     */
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
                values.put("TransactionDate", getPJP_date());

                db.insert("MAST_SURVEY_DATA", null, values);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Coolers registered for an outlet in Mast_Cooler_info, with its eight generic Field columns
     * passed through as text.
     */
    public ArrayList<CoolerListingModel> getCoolerListingdata(String olid) {

        ArrayList<CoolerListingModel> listcoolerdata = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT * FROM Mast_Cooler_info" + " where OutletId = ?";

            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(olid)});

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

    /**
     * Every service row saved for the outlet and cooler pair, in table order. The model's
     * constructor takes CoolerDataNotSubmittingReason before Latitude and Longitude, unlike the
     * table's column order, so a change to either order must be matched here.
     */
    public ArrayList<CoolerDataModel> getCoolerDataList(String olid, String coolerID) {
        ArrayList<CoolerDataModel> listCoolerServiceData = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT * FROM MAST_COOLER_SERVICE_DATA where olId = ? and coolerID = ?";

            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(olid), String.valueOf(coolerID)});

            if (cursor.moveToFirst()) {
                do {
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
     * Every TRN_INVOICE line with no date or outlet filter and no try block, so an absent table or
     * column throws to the caller.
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

    /**
     * Pending requests in insertion order, oldest first, since STOREDDATAID autoincrements; each
     * row's id is what updateOfflineStorageTableafterSync takes.
     */
    public ArrayList<OfflineDataToBeSyncedModel> getOfflineDataNotSyncedfromDB() {
        ArrayList<OfflineDataToBeSyncedModel> lstmastOfflineDataModel = new ArrayList<OfflineDataToBeSyncedModel>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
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
            e.printStackTrace();
        }
        return lstmastOfflineDataModel;
    }

    /**
     * Survey questions of one type from mast_Survey, ordered by QuestionId; empty on error or when
     * the table is absent.
     */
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

    /**
     * Per-outlet order totals for one BILLDT, which must be in the MM/dd/yyyy form written by
     * addTrnInvoiceTable. The inner query sums quantity, basic amount and discount per outlet for
     * that date, and joining it back to TRN_INVOICE then grouping again gives one row per outlet
     * with its name. Lines of 2 and 3 units at basic 100 and 150 with discounts 5 and 0 give 5,
     * 250 and 5.
     */
    public ArrayList<OutletWiseOrderSummaryModel> getOutletwiseOrderSummaryListfromDB(String date) {
        ArrayList<OutletWiseOrderSummaryModel> lstmastOutletwiseOrderSummary = new ArrayList<OutletWiseOrderSummaryModel>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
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

    /**
     * Same shape over STOCK_OUTLET: one row per outlet with its summed quantity for the date, and
     * "0" in both amount slots.
     */
    public ArrayList<OutletWiseOrderSummaryModel> getOutletwiseStockSummaryListfromDB(String date) {
        ArrayList<OutletWiseOrderSummaryModel> lstmastOutletwiseOrderSummary = new ArrayList<OutletWiseOrderSummaryModel>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT T.OLCUSTNAME, T.OLCUSTCD, s.TotalQuantity FROM STOCK_OUTLET AS T " +
                    "JOIN (" +
                    "SELECT OLCUSTCD,  SUM(TOTALQTY) AS TotalQuantity FROM STOCK_OUTLET WHERE BILLDT = ? " +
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

    /**
     * Lists every reason row, sorted by OLNAME, as a summary entry: quantity fixed at "0.0", the
     * reason name in the slot that order summaries use for the amount, and "0" for discount. The
     * loop walks getCount rows with moveToNext, so an empty cursor simply gives zero passes.
     */
    public ArrayList<OutletWiseOrderSummaryModel> getOutletWiseOrderNotGivenSummaryListFromDB(String date) {
        ArrayList<OutletWiseOrderSummaryModel> outletWiseOrderSummaryList = new ArrayList<OutletWiseOrderSummaryModel>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT * FROM REASON_MASTER_ORDER_NOT_GIVEN order by OLNAME";
            Cursor cursor = db.rawQuery(query, null);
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
            Log.d("TAG", "Error :: getDetailOfLastThreeOrder() " + e.getMessage());
        }
        return outletWiseOrderSummaryList;
    }

    /**
     * Per-item totals for one outlet and one BILLDT, grouped by item code and MRP and joined to
     * mast_item for description and nob. Two lines of one item at one MRP with 2 and 4 units
     * become a single row with totalqty 6, while the same item at two MRPs stays two rows.
     */
    public ArrayList<SKUwiseOrderReportModel> getSingleOutletDetailedReport(String date, String code) {
        ArrayList<SKUwiseOrderReportModel> lstSingleOutletOrderedDetail = new ArrayList<SKUwiseOrderReportModel>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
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

    /**
     * Stock version of getSingleOutletDetailedReport over STOCK_OUTLET, with the amount and
     * discount slots set to "0".
     */
    public ArrayList<SKUwiseOrderReportModel> getSingleOutletDetailedStockReport(String date, String code) {
        ArrayList<SKUwiseOrderReportModel> lstSingleOutletOrderedDetail = new ArrayList<SKUwiseOrderReportModel>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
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

    /**
     * All-outlet version of getSingleOutletDetailedReport: the same per item and MRP sums across
     * every outlet for the date.
     */
    public ArrayList<SKUwiseOrderReportModel> getSkuWiseReportModel(String date) {
        ArrayList<SKUwiseOrderReportModel> lstSKUwisereport = new ArrayList<SKUwiseOrderReportModel>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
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

    /**
     * Reasons recorded with the given VISITDATE, one row per OLNAME; when an outlet has several
     * rows that day, SQLite supplies the other columns from one of them.
     */
    public ArrayList<ReasonOrdernotGivingModel> getlistReasonOrdernotGiven(String date) {
        ArrayList<ReasonOrdernotGivingModel> lstReason = new ArrayList<>();
        try {
            lstReason = new ArrayList<ReasonOrdernotGivingModel>();
            SQLiteDatabase db = this.getWritableDatabase();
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

    /**
     * Outlets with two or more reason rows in total, across all dates, one row per OLNAME; the
     * extra count(*) column is not read into the model.
     */
    public ArrayList<ReasonOrdernotGivingModel> getlistReasonOrdernotGivenForlasttwovisit() {
        ArrayList<ReasonOrdernotGivingModel> lstReason = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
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

    /**
     * Takes the three most recently inserted TRN_INVOICE rows for the outlet name, highest
     * ORDER_INSERT_ID first, then returns their ORDER_NO values sorted by BILLDT. Each row is one
     * invoice line, so one order with three lines fills all three slots with the same number, and
     * BILLDT is MM/dd/yyyy text, so the sort compares month before year. Without the
     * ORDER_INSERT_ID layout the query fails and the list is empty.
     */
    public ArrayList<String> getOrderNoasolandDate(String olname, String date) {
        ArrayList<String> lstorderno = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "select ORDER_NO from ( select * from TRN_INVOICE where OLCUSTNAME = ? " +
                    "group by ORDER_INSERT_ID order by ORDER_INSERT_ID desc limit 3" +
                    " )" +
                    "\t\t\t as m order by m.BILLDT ";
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

    /**
     * One entry per OrderId from mast_Order_History for the outlet, with both amount fields fixed
     * at "0.0" and the OrderDate of one grouped row; no limit is applied, so every stored order is
     * listed.
     */
    public ArrayList<OrderHistoryModelforLastthree> getLastthreeOrder(String outletid) {
        ArrayList<OrderHistoryModelforLastthree> lstOrderHistory = new ArrayList<OrderHistoryModelforLastthree>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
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

    /**
     * All lines of one history order with item descriptions from mast_item; the left join keeps
     * lines whose ItemId has no item, giving a null description.
     */
    public ArrayList<SKUwiseOrderReportModel> getDetailOfLastThreeOrder(String orderno) {
        ArrayList<SKUwiseOrderReportModel> skuWiseOrderReportList = new ArrayList<SKUwiseOrderReportModel>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String selectQuery = "select * from mast_Order_History mo " +
                    "left join mast_item mi on mo.ItemId = mi.item_code " +
                    "where mo.OrderId = ?";
            Cursor cursor = db.rawQuery(selectQuery, new String[]{orderno});
            cursor.moveToFirst();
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


    /**
     * Replaces sync_tag of one queued row; any value other than 'false' takes the row out of the
     * pending count and list.
     */
    public void updateOfflineStorageTableafterSync(String status, String id){
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("sync_tag",status);
            db.update("OFFLINEDATATOBESYNCED", cv,"STOREDDATAID= ?",new String[]{id});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Overwrites Latitude and Longitude of every mast_pjp row with that cust_code; getPjpLatitude
     * and getPjpLongitude read them back.
     */
    public void updatePjpLatLong(String outletId, double latitude, double longitude) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("Latitude", latitude);
            cv.put("Longitude", longitude);
            db.update("mast_pjp", cv, "cust_code= ?", new String[]{outletId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same update against mast_cust, read back by getUjpLatitude and getUjpLongitude.
     */
    public void updateUjpLatLong(String outletId, double latitude, double longitude) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("Latitude", latitude);
            cv.put("Longitude", longitude);
            db.update("mast_cust", cv, "cust_code= ?", new String[]{outletId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same update against mast_Distributor, keyed by dist_id and using its lower-case latitude and
     * longitude columns.
     */
    public void updateDistLatLong(String outletId, double latitude, double longitude) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("latitude", latitude);
            cv.put("longitude", longitude);
            db.update("mast_Distributor", cv, "dist_id= ?", new String[]{outletId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites every reason row whose OLCODE matches each model with that model's values. An
     * outlet with no existing row gets nothing inserted, and an outlet with several rows has them
     * all made identical, which keeps its row count, and so its custcount, unchanged.
     */
    public void updateDataToReasonTable(ArrayList<ReasonOrdernotGivingModel> listReason) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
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
                db.update("REASON_MASTER_ORDER_NOT_GIVEN", values, "OLCODE= ?", new String[]{reasonobj.getOlCode()});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The visit status column name differs by table: VStatus in mast_pjp, VisitStatus in mast_cust
     * and Vstatus in mast_Distributor; the PJP and mast_cust counters below test the same set of
     * codes.
     */
    public void updatePJPVisitStatus(String olcode, String status) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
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

    public void updateDistributorVisitStatus(String olcode, String status) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues VStatus = new ContentValues();

            VStatus.put("Vstatus", status);

            db.update("mast_Distributor", VStatus, "dist_id= ?", new String[]{olcode});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts TRN_INVOICE lines for the outlet whose BILLDT is greater than the given text. Both
     * sides are strings, so the comparison is textual: the argument must use the stored MM/dd/yyyy
     * form, and a day in month 01 of a later year still compares lower than month 12 of an earlier
     * one. A result above 0 means at least one such line.
     */
    public int checkIFOutletbeingProductiveorNot(String custcode, String lastordernotgivenvisitdate) {
        int count = 0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String getTotalSchemes = "select count(*) as lastordergivendate from TRN_INVOICE where OLCUSTCD = ? and BILLDT > ?";
            Cursor cursor = db.rawQuery(getTotalSchemes, new String[]{String.valueOf(custcode), String.valueOf(lastordernotgivenvisitdate)});
            if (cursor.moveToFirst()) {
                count = cursor.getInt(cursor.getColumnIndex("lastordergivendate"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Builds a two-line address from address1, then address2 and address3 joined by a space; city
     * and pin are not included. Java string concatenation turns a NULL column into the text
     * "null", and an unknown outlet gives "".
     */
    public String getAddressofanOutlet(String olcode) {
        String addressofol = "";
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String getTotalSchemes = "select address1, address2, address3, city, pin from mast_cust where cust_code = ?";
            Cursor cursor = db.rawQuery(getTotalSchemes, new String[]{String.valueOf(olcode)});
            if (cursor.moveToFirst()) {
                addressofol = cursor.getString(cursor.getColumnIndex("address1")) + "\n" + cursor.getString(cursor.getColumnIndex("address2")) + " " + cursor.getString(cursor.getColumnIndex("address3"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return addressofol;
    }

    /**
     * Same address format read from mast_pjp.
     */
    public String getAddressofanOutletfromPJP(String olcode) {
        String addressofol = "";
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String getTotalSchemes = "select address1, address2, address3, city, pin from mast_pjp where cust_code = ?";
            Cursor cursor = db.rawQuery(getTotalSchemes, new String[]{String.valueOf(olcode)});
            if (cursor.moveToFirst()) {
                addressofol = cursor.getString(cursor.getColumnIndex("address1")) + "\n" + cursor.getString(cursor.getColumnIndex("address2")) + " " + cursor.getString(cursor.getColumnIndex("address3"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return addressofol;
    }


    /**
     * Returns dist_id of the first distributor with exactly that name, or ""; = uses SQLite's
     * default binary comparison, so case must match.
     */
    public String getDistcode(String distname) {
        String distcode = "";
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String getTotalSchemes = "select dist_id from mast_Distributor where dist_name = ?";
            Cursor cursor = db.rawQuery(getTotalSchemes, new String[]{String.valueOf(distname)});
            if (cursor.moveToFirst()) {
                distcode = cursor.getString(cursor.getColumnIndex("dist_id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return distcode;
    }

    /**
     * VStatus of the PJP outlet; "" when the outlet is not in mast_pjp, null when the column is
     * NULL.
     */
    public String getVisitStatusFromPJP(String olCode) {
        String VStatus = "";
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "Select VStatus from mast_pjp where cust_code = ?";
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(olCode)});

            if (cursor.moveToFirst()) {
                VStatus = cursor.getString(cursor.getColumnIndex("VStatus"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return VStatus;
    }

    /**
     * mast_cust counterpart reading VisitStatus, with the same "" and null outcomes.
     */
    public String getVisitStatusFromUJP(String olCode) {
        String VStatus = "";
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "Select VisitStatus from mast_cust where cust_code = ?";
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(olCode)});

            if (cursor.moveToFirst()) {
                VStatus = cursor.getString(cursor.getColumnIndex("VisitStatus"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return VStatus;
    }

    /**
     * Removes the discount view so createViewFilteredDiscountmasterforoutlet can define it again
     * for another group; IF EXISTS makes it a no-op when there is none.
     */
    public void dropViewDisc() {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "drop view if exists filtered_master_discount";
        db.execSQL(query);
    }

    /**
     * Removes the rate view so createViewFilteredRateMasterforoutlet can rebuild it for another
     * rate code.
     */
    public void dropViewRate() {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "drop view if exists filtered_master_rate";
        db.execSQL(query);
    }

    /**
     * Removes the customer view so createViewFilteredMastCust can rebuild it for another
     * distributor code.
     */
    public void dropViewFilteredCust() {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "drop view if exists filtered_master_cust";
        db.execSQL(query);
    }

    /**
     * True when at least one reason row exists for the outlet code. There is no try block, so an
     * absent reason table throws to the caller.
     */
    public boolean isOrdernotgiven(String olCode) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "select * from REASON_MASTER_ORDER_NOT_GIVEN where OLCODE=?";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(olCode)});
        if (c.getCount() <= 0) {
            c.close();
            return false;
        }
        c.close();
        return true;
    }

    /**
     * True when TRN_INVOICE has any line for the outlet code, on any date.
     */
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

    /**
     * True when any cooler service row exists for the outlet, whatever its FinalySubmitted value;
     * isAnyCoolerDataSubmitedAgainstOl runs the same query.
     */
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

    /**
     * nob of the first mast_item row with the item code, or "".
     */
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
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                SchemeUrl = cursor.getString(cursor.getColumnIndex("SchemePath"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SchemeUrl;
    }

    /**
     * Counts mast_cust outlets whose VisitStatus is one of OT, ONT, Y or NCL;
     * getTotalnoOFVisitedFromPJP counts the same four codes in mast_pjp.VStatus.
     */
    public int getnoofNonTarget() {
        int count = 0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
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

    /**
     * Counts cooler service rows, not distinct outlets, whose DEVICEDATE equals the argument,
     * which addDatatoCoolerDataTable writes as MM/dd/yyyy; two coolers serviced at one outlet
     * count as 2.
     */
    public int getnototalCoolerServicedOutlet(String date) {
        int count = 0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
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

    /**
     * Deletes every reason row of the outlet, which takes it out of the repeat-reason joins and
     * makes isOrdernotgiven false. The delete goes by OLCODE while the repeat counts group by
     * OLNAME.
     */
    public void deleteFromReasonafterorder(String OLCODE) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "delete from REASON_MASTER_ORDER_NOT_GIVEN where OLCODE = ?";
        db.execSQL(query, new Object[]{String.valueOf(OLCODE)});
    }

    /**
     * REASONAME of the first reason row for the outlet, or "" when none; there is no try block, so
     * an absent table throws.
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

    /**
     * One entry per invoice number from mast_Purchase for the outlet; only InvoiceNo and
     * InvoiceDate are real values, and the other seven slots hold fixed label strings.
     */
    public ArrayList<PurchaseHistoryModel> getPurchaseHistory(String olid) {

        ArrayList<PurchaseHistoryModel> listPurchaseHistoryModel = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "select InvoiceNo, InvoiceDate from mast_Purchase where OutletId = ? group by InvoiceNo";
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(olid)});

            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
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

    /**
     * All lines of one invoice with item descriptions joined from mast_item; the description fills
     * the model's last slot.
     */
    public ArrayList<PurchaseHistoryModel> getPurchaseHistoryDetail(String invoiceNo) {

        ArrayList<PurchaseHistoryModel> listPurchaseHistoryModel = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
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

    /**
     * Reasons offered for one menu, sorted by ReasonDtls, as id and text pairs; empty when none or
     * on error.
     */
    public ArrayList<ReasonMasterModel> getReasonDataFromMaster(String reasonMenuName) {

        ArrayList<ReasonMasterModel> listReason = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT * FROM  mast_Reason where ReasonMenu=? order by ReasonDtls";

            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(reasonMenuName)});

            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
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
        // Parses the stored Latitude text with Double.parseDouble. No row, a NULL value or
        // non-numeric text all throw and leave 0.0, so 0.0 cannot be told apart from a real zero
        // coordinate; the other coordinate getters follow the same rule.
        double latitude = 0.0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT Latitude FROM mast_pjp WHERE cust_code = ?";

            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(outletId)});

            cursor.moveToFirst();

            latitude = Double.parseDouble(cursor.getString(cursor.getColumnIndex("Latitude")));

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("TAG", "Error :: getPjpLatitude() " + e.getMessage());
        }
        return latitude;
    }

    //pjp longitude
    public double getPjpLongitude(String outletId) {
        // Longitude counterpart, with the same 0.0 result on any failure.
        double longitude = 0.0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT Longitude FROM mast_pjp WHERE cust_code = ?";

            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(outletId)});

            cursor.moveToFirst();

            longitude = Double.parseDouble(cursor.getString(cursor.getColumnIndex("Longitude")));

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("TAG", "Error :: getPjpLongitude() " + e.getMessage());
        }
        return longitude;
    }

    //getUjpLatitude
    public double getUjpLatitude(String outletId) {
        // mast_cust version of getPjpLatitude, with the same 0.0 fallback.
        double latitude = 0.0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT Latitude FROM mast_cust WHERE cust_code = ?";

            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(outletId)});

            cursor.moveToFirst();

            latitude = Double.parseDouble(cursor.getString(cursor.getColumnIndex("Latitude")));

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("TAG", "Error :: getPjpLatitude() " + e.getMessage());
        }
        return latitude;
    }

    //getUjpLongitude
    public double getUjpLongitude(String outletId) {
        // mast_cust version of getPjpLongitude, with the same 0.0 fallback.
        double longitude = 0.0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT Longitude FROM mast_cust WHERE cust_code = ?";

            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(outletId)});

            cursor.moveToFirst();

            longitude = Double.parseDouble(cursor.getString(cursor.getColumnIndex("Longitude")));

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("TAG", "Error :: getPjpLongitude() " + e.getMessage());
        }
        return longitude;
    }

    //distributor coordinate
    public double getDistLatitude(String outletId) {
        // Distributor latitude by dist_id from the lower-case latitude column, 0.0 on any failure.
        double latitude = 0.0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT latitude FROM mast_Distributor WHERE dist_id = ?";

            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(outletId)});

            cursor.moveToFirst();

            latitude = Double.parseDouble(cursor.getString(cursor.getColumnIndex("latitude")));

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("TAG", "Error :: getDistLatitude() " + e.getMessage());
        }
        return latitude;
    }

    /**
     * Distributor longitude by dist_id from the lower-case longitude column, 0.0 on any failure.
     */
    public double getDistLongitude(String outletId) {
        double longitude = 0.0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT longitude FROM mast_Distributor WHERE dist_id = ?";

            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(outletId)});

            cursor.moveToFirst();

            longitude = Double.parseDouble(cursor.getString(cursor.getColumnIndex("longitude")));

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("TAG", "Error :: getDistLongitude() " + e.getMessage());
        }
        return longitude;
    }

    /**
     * Same test as isCoolerDataSubmittedagainstOl: any service row for the outlet makes it true.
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
     * True when any service row exists for this outlet and cooler pair, whether finally submitted
     * or not.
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
     * True only when a row for the pair has FinalySubmitted exactly 'Yes'; 'No', NULL or 'yes' do
     * not count. isCoolerDataFinallySubmited runs the identical query.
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
     * FinalySubmitted of the first row for the pair, which is null when the row was written
     * outside the unlocking flow. With no row, or without the table, the read throws to the
     * caller, since there is no try block.
     */
    public String getCoolerDataFinallySubmitedStat(String outletID, String coolerID) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "select FinalySubmitted from MAST_COOLER_SERVICE_DATA where coolerID=? and olId = ?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(coolerID), String.valueOf(outletID)});
        cursor.moveToFirst();
        String finallySubmissionStat = cursor.getString(cursor.getColumnIndex("FinalySubmitted"));
        cursor.close();
        return finallySubmissionStat;
    }

    /**
     * True when any stock line exists for the outlet, on any date.
     */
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

    /**
     * True when any survey row exists for the outlet.
     */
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

    /**
     * Distributor name for an id, or "" when the id is not found.
     */
    public String getDistNameAgainstOutlet(String distid) {
        String distName = "";
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT dist_name from mast_Distributor where dist_id = ?";
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(distid)});

            cursor.moveToFirst();

            distName = cursor.getString(cursor.getColumnIndex("dist_name"));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("TAG", "Error :: getDistNameAgainstOutlet(String distid) " + e.getMessage());
        }
        return distName;
    }

    /**
     * Seeds mast_Setting with flowType = unlocking only when getFlowStat returns empty text, which
     * happens when no such row exists or the read fails. A row whose Status is NULL makes
     * getFlowStat return null, isEmpty then throws into the catch, and nothing is inserted.
     */
    public void addModuleStat() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Create a new map of values, where column names are the keys
        try {
            if (getFlowStat().isEmpty()) {
                values.put("ModuleName", "flowType");
                values.put("Status", "unlocking");
                db.insert("mast_Setting", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("pjp date inserting", "adding pjpdate data to table");
    }

    /**
     * Status of the first mast_Setting row with ModuleName flowType; "" when there is none or the
     * table is absent. addDatatoCoolerDataTable compares this with 'unlocking' for every row it
     * writes.
     */
    public String getFlowStat() {
        String flowType = "";
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT Status from mast_Setting where ModuleName = 'flowType'";
            Cursor cursor = db.rawQuery(query, null);

            cursor.moveToFirst();

            flowType = cursor.getString(cursor.getColumnIndex("Status"));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("TAG", "Error :: getFlowStat() " + e.getMessage());
        }
        return flowType;
    }

    /**
     * Left empty: moving to a higher version keeps every table and view as it was, so new columns
     * or tables have to come from the create methods or createTable.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Maps 'Y' in any case to true and everything else to false; a null argument throws
     * NullPointerException. It overloads the private getBoolean(int), which reads the 0 or 1
     * notification flag.
     */
    public boolean getBoolean(String value)
    {
        if(value.equalsIgnoreCase("Y"))
            return true;
        else
            return false;
    }

    /**
     * Inverse mapping to 'Y' or 'N'; the STATE columns of survey and asset questions are written
     * with it.
     */
    public String getString(boolean barStatus)
    {
        if(barStatus)
            return "Y";
        else
            return "N";
    }

    /**
     * Parses text in the form yyyy/MM/dd'T'HH:mm:ss, which getSurveyList builds by joining DTFROM
     * or DTTO, the letter T and TMFROM or TMTO, so the dates must use slashes and the times a form
     * such as 09:30:00. Any other form, dashes in the date included, makes parse fail; the error
     * is printed and null is returned.
     */
    public Date getDate(String dateTimeStr)
    {
        Date date = null;
        // create SimpleDateFormat object with source string date format
        SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy/MM/dd'T'HH:mm:ss");

        try
        {
            // parse the string into Date object
            date = sourceFormat.parse(dateTimeStr);
            System.out.println(date);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return date;
    }

    //SURVEY RELATED METHODS
    public ArrayList<Survey> getSurveyList(Date currentDate)
    {
        // Keeps the surveys open right now: currentDate must be strictly after the start and
        // strictly before the end, so a survey is left out at its exact start instant. If any
        // row's dates fail to parse, getDate returns null, Date.after(null) throws, and the catch
        // replaces the whole list with an empty one, hiding the valid surveys too.
        ArrayList<Survey> surveyList;
        try
        {
            surveyList = new ArrayList<Survey>();

            SQLiteDatabase db = this.getReadableDatabase();
            String query = "select * from MULTI_SURVEY_MAST";
            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++)
            {
                Survey survey = new Survey();

                // Column 0 is taken as the row id, so MULTI_SURVEY_MAST's first column has to be
                // its key.
                survey.setRowId(cursor.getLong(0));
                survey.setSurveyId(cursor.getLong(cursor.getColumnIndex("SID")));
                survey.setSurveyName(cursor.getString(cursor.getColumnIndex("SNAME")));
                survey.setSurveyDes(cursor.getString(cursor.getColumnIndex("SDESC")));

                String startDtString = cursor.getString(cursor.getColumnIndex("DTFROM"));
                String startTimeString = cursor.getString(cursor.getColumnIndex("TMFROM"));
                String endDtString = cursor.getString(cursor.getColumnIndex("DTTO"));
                String endTimeString = cursor.getString(cursor.getColumnIndex("TMTO"));

                survey.setStartDate(getDate(startDtString + "T" + startTimeString));
                survey.setEndDate(getDate(endDtString + "T" + endTimeString));

                //compare current date and time with form start and end date and time
                if(currentDate.after(survey.getStartDate()) && currentDate.before(survey.getEndDate()))
                    surveyList.add(survey);

                cursor.moveToNext();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            surveyList = new ArrayList<Survey>();
        }
        return surveyList;
    }

    /**
     * Outlets that still have unanswered questions for the survey, meaning rows in STATE 'N';
     * DISTINCT over OLTID, OLTNAME and STATE gives one entry per outlet. The surveyId long is
     * written into the SQL as a quoted literal rather than bound.
     */
    public ArrayList<SurveyOutlet> getsurveyOutletList(long surveyId)
    {
        ArrayList<SurveyOutlet> surveyOutletList;
        try
        {
            surveyOutletList = new ArrayList<SurveyOutlet>();

            SQLiteDatabase db = this.getReadableDatabase();
            String query = "select DISTINCT OLTID, OLTNAME, STATE from MULTI_SURVEY_QUESTION where STATE='N' and SID='" + surveyId + "'";
            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++)
            {
                SurveyOutlet surveyOutlet = new SurveyOutlet();
                surveyOutlet.setOutletId(cursor.getString(0));
                surveyOutlet.setOutletName(cursor.getString(1));
                surveyOutletList.add(surveyOutlet);
                cursor.moveToNext();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            surveyOutletList = new ArrayList<SurveyOutlet>();
        }
        return surveyOutletList;
    }

    //change survey question status using question id
    public void updateSurveyStatusById(ArrayList<QuestionAns> questionAnsList, boolean status)
    {
        // Sets STATE to 'Y' or 'N' on every MULTI_SURVEY_QUESTION row whose QID matches each
        // answered question. The update is not limited to one outlet or survey, so rows sharing a
        // QID change together; marking 'Y' removes them from getQuestions and getsurveyOutletList.
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();
            for(int i = 0; i < questionAnsList.size(); i++)
            {
                ContentValues cvCategory = new ContentValues();
                cvCategory.put("STATE", getString(status));
                db.update("MULTI_SURVEY_QUESTION", cvCategory, "QID=?", new String[]{String.valueOf(questionAnsList.get(i).getQuestion().getQuestionId())});
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Assembles the open questions of a survey for one outlet with their option lists. A question
     * with no options is left out, each kept question's AnsId starts as its first option's id cast
     * from long to int, and a failure anywhere gives an empty list.
     */
    public ArrayList<QuestionAns> getQuestionAnsList(long surveyId, String outletId)
    {
        ArrayList<QuestionAns> questionAnsList;
        try
        {
            questionAnsList = new ArrayList<QuestionAns>();
            ArrayList<Question> questionArrayList = getQuestions(surveyId, outletId);

            for (int i = 0; i < questionArrayList.size(); i++)
            {
                Question question = questionArrayList.get(i);
                ArrayList<Answer> answerArrayList = getAnswerList(question.getQuestionId());
                if (answerArrayList.size() > 0)
                {
                    question.setAnsId((int) answerArrayList.get(0).getAnswerId());
                    QuestionAns questionAns = new QuestionAns();
                    questionAns.setQuestion(question);
                    questionAns.setAnswerList(answerArrayList);
                    questionAnsList.add(questionAns);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            questionAnsList = new ArrayList<QuestionAns>();
        }
        return questionAnsList;
    }

    /**
     * Questions in STATE 'N' for the survey and outlet, with column 0 as the row id; errors give
     * an empty list with no trace printed.
     */
    private ArrayList<Question> getQuestions(long surveyId, String outletId)
    {
        ArrayList<Question> questions;
        try
        {
            questions = new ArrayList<Question>();

            SQLiteDatabase db = this.getReadableDatabase();
            String query = "select * from MULTI_SURVEY_QUESTION where SID='" + surveyId + "' and OLTID=? and STATE='N'";
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(outletId)});
            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++)
            {
                Question question = new Question();
                question.setRowId(cursor.getLong(0));
                question.setQuestionId(cursor.getString(cursor.getColumnIndex("QID")));
                question.setSurveyId(surveyId);
                question.setQuestion(cursor.getString(cursor.getColumnIndex("QDESC")));
                questions.add(question);
                cursor.moveToNext();
            }
        }
        catch(Exception e)
        {
            questions = new ArrayList<Question>();
        }
        return questions;
    }

    /**
     * Options of one question from MULTI_SURVEY_OPTION as row id, OID and ODESC text; an empty
     * result makes getQuestionAnsList skip the question.
     */
    private ArrayList<Answer> getAnswerList(String questionId)
    {
        ArrayList<Answer> answerList;
        try
        {
            answerList = new ArrayList<Answer>();

            SQLiteDatabase db = this.getReadableDatabase();
            String query = "select * from MULTI_SURVEY_OPTION where QID=?";
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(questionId)});
            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++)
            {
                Answer answer = new Answer();
                answer.setRowId(cursor.getLong(0));
                answer.setAnswerId(cursor.getLong(cursor.getColumnIndex("OID")));
                answer.setQuestionId(questionId);
                answer.setAnswer(cursor.getString(cursor.getColumnIndex("ODESC")));
                answerList.add(answer);
                cursor.moveToNext();
            }
        }
        catch(Exception e)
        {
            answerList = new ArrayList<Answer>();
        }
        return answerList;
    }
    //END - SURVEY RELATED METHODS

    //MANAGE NOTIFICATION
    public ArrayList<NofificationModel> getNotificationsByType(String type)
    {
        // Notifications of one type. The CREATE TABLE runs first, so a fresh install returns an
        // empty list rather than failing; notification_time is read as a long and
        // notification_read counts as read only when it is 1. Any error gives an empty list
        // without logging.
        ArrayList<NofificationModel> notificationList;
        try
        {
            notificationList = new ArrayList<NofificationModel>();

            SQLiteDatabase db = this.getReadableDatabase();
            db.execSQL(CREATE_TABLE_NOTIFICATION);
            String query = "select * from tbl_notification where notification_type=?";
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(type)});
            cursor.moveToFirst();

            for(int i = 0; i < cursor.getCount(); i++)
            {
                NofificationModel model = new NofificationModel();
                model.setNotificationId(cursor.getLong(cursor.getColumnIndex("notification_id")));
                model.setType(cursor.getString(cursor.getColumnIndex("notification_type")));
                model.setMsgHeader(cursor.getString(cursor.getColumnIndex("notification_header")));
                model.setMsgBody(cursor.getString(cursor.getColumnIndex("notification_body")));
                model.setTimeStamp(cursor.getLong(cursor.getColumnIndex("notification_time")));
                model.setIsRead(getBoolean(cursor.getInt(cursor.getColumnIndex("notification_read"))));
                notificationList.add(model);
                cursor.moveToNext();
            }
        }
        catch (Exception e)
        {
            notificationList = new ArrayList<NofificationModel>();
        }
        return notificationList;
    }

    /**
     * One notification by id, or null when absent or on error. The id is written into the WHERE
     * text as a quoted literal, which SQLite converts to an integer when comparing it with the
     * INTEGER key.
     */
    public NofificationModel getNotification(long notificationId)
    {
        NofificationModel notification;
        try
        {
            SQLiteDatabase db = this.getReadableDatabase();
            db.execSQL(CREATE_TABLE_NOTIFICATION);
            String query = "select * from tbl_notification where notification_id='" + notificationId + "'";
            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToFirst();

            if(cursor.getCount() > 0)
            {
                notification = new NofificationModel();
                notification.setNotificationId(cursor.getLong(cursor.getColumnIndex("notification_id")));
                notification.setType(cursor.getString(cursor.getColumnIndex("notification_type")));
                notification.setMsgHeader(cursor.getString(cursor.getColumnIndex("notification_header")));
                notification.setMsgBody(cursor.getString(cursor.getColumnIndex("notification_body")));
                notification.setTimeStamp(cursor.getLong(cursor.getColumnIndex("notification_time")));
                notification.setIsRead(getBoolean(cursor.getInt(cursor.getColumnIndex("notification_read"))));
                return notification;
            }
        }
        catch (Exception e)
        {
            return null;
        }
        return null;
    }

    /**
     * Inserts a notification with an autoassigned id; isRead is stored as 0 or 1 through getInt.
     */
    public void addNotification(NofificationModel notification)
    {
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL(CREATE_TABLE_NOTIFICATION);
            ContentValues values = new ContentValues();
            values.put("notification_type", notification.getType());
            values.put("notification_header", notification.getMsgHeader());
            values.put("notification_body", notification.getMsgBody());
            values.put("notification_time", notification.getTimeStamp());
            values.put("notification_read", getInt(notification.isRead()));
            db.insert("tbl_notification", null, values);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sets the read flag of one notification; an id with no row changes nothing.
     */
    public void updateNotification(long notificationId, boolean isRead)
    {
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL(CREATE_TABLE_NOTIFICATION);
            ContentValues cvProduct = new ContentValues();
            cvProduct.put("notification_read", getInt(isRead));
            db.update("tbl_notification", cvProduct, "notification_id='" + notificationId + "'", null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Inserts a notification with the caller's own id. A duplicate id breaks the primary key,
     * insert returns -1 instead of throwing, and the existing row stays; notification_read is
     * stored as given, and getNotificationsByType treats only 1 as read.
     */
    public void addNotificationData(NotificationModelUpdate notificationData)
    {
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL(CREATE_TABLE_NOTIFICATION);
            ContentValues values = new ContentValues();
            values.put("notification_id", notificationData.getNotificationId());
            values.put("notification_type", notificationData.getNotificationType());
            values.put("notification_header", notificationData.getNotificationHeader());
            values.put("notification_body", notificationData.getNotificationBody());
            values.put("notification_time", notificationData.getNotificationTime());
            values.put("notification_read", notificationData.getNotificationRead());
            db.insert("tbl_notification", null, values);
        }
        catch(Exception e)
        {

        }
    }

    /**
     * 1 means read; any other stored value, including NULL read as 0, means unread.
     */
    private boolean getBoolean(int result)
    {
        return result == 1;
    }

    /**
     * false gives 0 and true gives 1; this is also the value written into Is_Enabled and compared
     * in getChartList.
     */
    private int getInt(boolean result)
    {
        return result == false ? 0 : 1;
    }

    //PRIVILEGE RELATED METHODS
    public boolean isModulePermitted(String moduleName)
    {
        // True when any mast_Privilege row for the module has Status exactly 'Yes'. Unlike
        // getUserPreviligeStat it does not filter by user, and ModuleName is compared with =, so
        // case must match; errors give false.
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "select * from mast_Privilege where ModuleName=? and Status='Yes'";
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(moduleName)});
            cursor.moveToFirst();

            if (cursor.getCount() > 0)
                return true;
            else
                return false;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Label and description of the first permitted row for the module, or null when none is
     * permitted or on error; a non-null result always carries status true.
     */
    public PrivilegeModel getPrivilegeModelIfModulePermitted(String moduleName)
    {
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "select * from mast_Privilege where ModuleName=? and Status='Yes'";
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(moduleName)});
            cursor.moveToFirst();

            PrivilegeModel privilegeModel = null;
            if (cursor.getCount() > 0)
            {
                privilegeModel = new PrivilegeModel();
                privilegeModel.setModulePrivilegeStatus(true);
                privilegeModel.setModuleName(moduleName);
                privilegeModel.setModuleLabel(cursor.getString(cursor.getColumnIndex("Label")));
                privilegeModel.setModuleDescription(cursor.getString(cursor.getColumnIndex("Description")));
            }
            return privilegeModel;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    //ANALYTICS RELATED METHODS
    public ArrayList<AnalyticsModel> getChartList(boolean isEnabled)
    {
        // Loads the enabled or disabled charts in Chart_Order order, with Is_Enabled compared
        // against the text '0' or '1'. Each row's Data column is JSON parsed by Gson into the
        // response class for the chart type, and the parsed data is attached only when its status
        // field is 1.
        ArrayList<AnalyticsModel> chartList;
        try
        {
            chartList = new ArrayList<AnalyticsModel>();

            SQLiteDatabase db = this.getReadableDatabase();
            String query = "select * from Mast_Analytics where Is_Enabled='" + getInt(isEnabled) + "' order by Chart_Order";
            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++)
            {
                AnalyticsModel analyticsModel = new AnalyticsModel();
                analyticsModel.setId(cursor.getLong(cursor.getColumnIndex("id")));
                analyticsModel.setChartId(cursor.getString(cursor.getColumnIndex("Chart_Id")));

                String chartType = cursor.getString(cursor.getColumnIndex("Chart_Type"));
                String header = cursor.getString(cursor.getColumnIndex("Header"));
                String startDate = cursor.getString(cursor.getColumnIndex("Start_Date"));
                String endDate = cursor.getString(cursor.getColumnIndex("End_Date"));
                long chartOrder = cursor.getLong(cursor.getColumnIndex("Chart_Order"));

                analyticsModel.setChartType(chartType);
                analyticsModel.setChartText(header);
                analyticsModel.setStartDate(startDate);
                analyticsModel.setEndDate(endDate);
                analyticsModel.setChartOrder(chartOrder);

                //set chart data object
                String data = cursor.getString(cursor.getColumnIndex("Data"));
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                // Types 1 and 2 share ChartDataResponse, 3 uses the pie response and 4 the
                // speedometer response; any other type leaves the bundle unset. A NULL Data column
                // makes fromJson return null and reading status throws, and malformed JSON throws
                // too; either way the catch returns an empty list for all charts.
                if(analyticsModel.getTypeInt() == 1 || analyticsModel.getTypeInt() == 2)
                {
                    ChartDataResponse chartDataResponse = gson.fromJson(data, ChartDataResponse.class);
                    if(chartDataResponse.status == 1)
                        analyticsModel.setBundleObj(chartDataResponse.data);
                }
                else if(analyticsModel.getTypeInt() == 3)
                {
                    PieDataResponse pieDataResponse = gson.fromJson(data, PieDataResponse.class);
                    if(pieDataResponse.status == 1)
                        analyticsModel.setBundleObj(pieDataResponse.data);
                }
                else if(analyticsModel.getTypeInt() == 4)
                {
                    SpeedoDataResponse speedoDataModel = gson.fromJson(data, SpeedoDataResponse.class);
                    if(speedoDataModel.status == 1)
                        analyticsModel.setBundleObj(speedoDataModel.data);
                }

                chartList.add(analyticsModel);
                cursor.moveToNext();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            chartList = new ArrayList<AnalyticsModel>();
        }
        return chartList;
    }

    //change chart enabled status using id
    public void changeChartStatus(AnalyticsModel analyticsModel, boolean status)
    {
        // Writes Is_Enabled as 0 or 1 for the chart's id; Chart_Order is left as it is.
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValue = new ContentValues();
            contentValue.put("Is_Enabled", getInt(status));
          db.update("Mast_Analytics", contentValue, "id='" + analyticsModel.getId() + "'", null);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    //shift disabled charts up by one and move the given chart to the last position
    public void updateNotEnabledChartOrder(AnalyticsModel analyticsModel)
    {
        // With 6 charts where the disabled ones sit at orders 4 and 5, those move to 3 and 4, then
        // the given chart gets 6 - 1 = 5. If the given chart is itself already disabled, its own
        // decrement is overwritten by that last update; queryNumEntries counts all rows, enabled
        // or not.
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();

            //get id and order of all disabled charts
            String query = "Select id, Chart_Order from Mast_Analytics where Is_Enabled='0'";
            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToFirst();

            if (cursor.getCount() > 0)
            {
                for (int i = 0; i < cursor.getCount(); i++)
                {
                    long analytics_id = cursor.getLong(0);
                    long chartOrder = cursor.getLong(1);
                    long toBeUpdatedChartOrder = chartOrder - 1;

                    //apply above details to update statement
                    ContentValues contentValue = new ContentValues();
                    contentValue.put("Chart_Order", toBeUpdatedChartOrder);
                    db.update("Mast_Analytics", contentValue, "id='" + analytics_id + "'", null);

                    cursor.moveToNext();
                }
            }
            long count = DatabaseUtils.queryNumEntries(db, "Mast_Analytics");
            //update current chart order with row count - 1
            ContentValues contentValue = new ContentValues();
            contentValue.put("Chart_Order", count-1);
            db.update("Mast_Analytics", contentValue, "id='" + analyticsModel.getId() + "'", null);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Saves each model's Chart_Order with one update per chart and no transaction; each private
     * call catches its own failure, so one bad row is skipped and the rest are still written.
     */
    public void updateChartOrder(ArrayList<AnalyticsModel> analyticsModelList)
    {
        for(int i = 0; i < analyticsModelList.size(); i++)
        {
            AnalyticsModel analyticModel = analyticsModelList.get(i);
            updateChartOrder(analyticModel.getId(), analyticModel.getChartOrder());
        }
    }

    private void updateChartOrder(long id, long chartOrder)
    {
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValue = new ContentValues();
            contentValue.put("Chart_Order", chartOrder);
            db.update("Mast_Analytics", contentValue, "id='" + id + "'", null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Highest Chart_Order. An empty table still yields one row with MAX NULL, which getInt reads
     * as 0, so -1 comes back only when the query fails, for example when Mast_Analytics is absent.
     */
    public int getMaxChartOrder()
    {
        int maxChartOrder = -1;
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "select MAX(Chart_Order) as maxorder from Mast_Analytics";
            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToFirst();

            if (cursor.getCount() > 0)
                maxChartOrder = cursor.getInt(cursor.getColumnIndex("maxorder"));
        }
        catch (Exception e)
        {
        }
        return maxChartOrder;
    }

    /**
     * Serialises every chart, enabled or not: CompanyId, ChartId, Order, IsEnabled, UserId and one
     * shared Time in milliseconds as text. getCompanyId and getUserId each run a query per row,
     * and any failure returns an empty array rather than a partial one.
     */
    public JSONArray getChartOrder()
    {
        JSONArray jsonArray;
        try
        {
            jsonArray = new JSONArray();
            SQLiteDatabase db = this.getReadableDatabase();
            String query = "select * from Mast_Analytics order by Chart_Order";
            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToFirst();

            long retailCurrMillTime = System.currentTimeMillis();

            for (int i = 0; i < cursor.getCount(); i++)
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("CompanyId", getCompanyId());
                jsonObject.put("ChartId", cursor.getString(cursor.getColumnIndex("Chart_Id")));
                jsonObject.put("Order", (long) cursor.getLong(cursor.getColumnIndex("Chart_Order")));
                jsonObject.put("IsEnabled", cursor.getInt(cursor.getColumnIndex("Is_Enabled")));
                jsonObject.put("UserId", getUserId());
                jsonObject.put("Time", "" + retailCurrMillTime);
                jsonArray.put(jsonObject);
                cursor.moveToNext();
            }
        }
        catch (Exception e)
        {
            jsonArray = new JSONArray();
        }
        return jsonArray;
    }

    /**
     * Total number of chart rows; 0 on failure.
     */
    public int getAllChartCount()
    {
        int chartCount = 0;
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT  count (*) as count FROM Mast_Analytics";
            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToFirst();

            if (cursor.getCount() > 0)
                chartCount = cursor.getInt(cursor.getColumnIndex("count"));
        }
        catch (Exception e)
        {
        }
        return chartCount;
    }

    //USER DETAILS RELATED METHODS
    public void storeUserDetails(UserDetailsModel userDetailsModel)
    {
        // Saves the profile into mast_sman, updating the row with the same uid_code or inserting
        // one. Password and image are written only when non-empty, so an update without them keeps
        // the stored values; rate_code, disc_group and DistCode are not written here.
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues user = new ContentValues();
            user.put("uid_code", userDetailsModel.getUserId());
            if(userDetailsModel.getUserPwd() != null && userDetailsModel.getUserPwd().length() > 0)
                user.put("pwd", userDetailsModel.getUserPwd());

            user.put("username", userDetailsModel.getUserName());
            if(userDetailsModel.getUserImageBase64() != null && userDetailsModel.getUserImageBase64().length() > 0)
                user.put("uimagebase64", userDetailsModel.getUserImageBase64());

            user.put("umobile", userDetailsModel.getUserMobile());
            user.put("uemail", userDetailsModel.getUserEmail());

            // The user's row is found by the user id: the mobile number is one of the edited fields
            if(isUserDataExsists(userDetailsModel))
                db.update("mast_sman", user, "uid_code=?", new String[]{String.valueOf(userDetailsModel.getUserId())});
            else
                db.insert("mast_sman", null, user);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * True when a mast_sman row has the model's user id; false when none or on error, in which
     * case storeUserDetails inserts.
     */
    public boolean isUserDataExsists(UserDetailsModel userDetailsModel)
    {
        boolean isDataExsists = false;
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "select * from mast_sman where uid_code=?";

            Cursor userCursor = db.rawQuery(query, new String[]{String.valueOf(userDetailsModel.getUserId())});
            userCursor.moveToFirst();
            if (userCursor.getCount() == 0)
                isDataExsists = false;
            else
                isDataExsists = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return isDataExsists;
    }

    /**
     * Reads the first mast_sman row into a model, or returns null when the table is empty or
     * unreadable.
     */
    public UserDetailsModel getUserDetails(){
        UserDetailsModel userDetailsModel = null;
        try{
            SQLiteDatabase db = this.getReadableDatabase();
            String query = "select * from mast_sman";
            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            if(cursor.getCount() > 0) {
                userDetailsModel = new UserDetailsModel();
                userDetailsModel.setUserId(cursor.getString(cursor
                        .getColumnIndex("uid_code")));
                userDetailsModel.setUserPwd(cursor.getString(cursor
                        .getColumnIndex("pwd")));
                userDetailsModel.setUserName(cursor.getString(cursor
                        .getColumnIndex("username")));
                userDetailsModel.setUserMobile(cursor.getString(cursor
                        .getColumnIndex("umobile")));
                userDetailsModel.setUserEmail(cursor.getString(cursor
                        .getColumnIndex("uemail")));
                userDetailsModel.setUserImageBase64(cursor.getString(cursor
                        .getColumnIndex("uimagebase64")));
                userDetailsModel.setRateCode(cursor.getString(cursor
                        .getColumnIndex("rate_code")));
                userDetailsModel.setDiscountGrp(cursor.getString(cursor
                        .getColumnIndex("disc_group")));
                cursor.getString(cursor
                        .getColumnIndex("DistCode"));
                userDetailsModel.setDistCode(cursor.getString(cursor
                        .getColumnIndex("DistCode")));

            }
        }catch(Exception e){
            e.printStackTrace();
            userDetailsModel = null;
        }

        return userDetailsModel;

    }
    /**
     * Counts trn_pre_order rows, meaning order lines, still open with extra '0' for the customer;
     * an order with three lines counts 3. updateOrderStatus closes lines by setting extra to '1'.
     */
    public  int getPreorderCount(String cust_code){
        int TotalOrder=0;
        try {
            SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
            String query = "Select count(*) as Total from trn_pre_order where cust_code=? and extra='0'";

            Cursor Cursor = sqLiteDatabase.rawQuery(query, new String[]{cust_code});
            Cursor.moveToFirst();
            if (Cursor.getCount() > 0) {
                TotalOrder = Cursor.getInt(0);
            }
        }catch (Exception e){
            TotalOrder=0;
        }
        return TotalOrder;

    }

    /**
     * nonvat_invoice_code of the first Last_invoice_No row, or "".
     */
    public String getNonvatInvoceCode() {
        String nonvat_invoice_code = "";
        try {
            SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
            String query = "select * from Last_invoice_No";
            Cursor Cursor = sqLiteDatabase.rawQuery(query, null);
            Cursor.moveToFirst();
            if (Cursor.getCount() > 0) {
                nonvat_invoice_code = Cursor.getString(Cursor
                        .getColumnIndex("nonvat_invoice_code"));
            }
        }catch (Exception e){
            nonvat_invoice_code="";
        }
        return nonvat_invoice_code;
    }

    /**
     * Updates every Last_invoice_No row, since the WHERE argument is null; with an empty table
     * nothing is stored and no row is created, and errors are discarded.
     */
    public void updateNonvatInvoceCode(String newNonvatInvoceCode) {
        try {
            SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
            ContentValues earnedMatsData = new ContentValues();
            earnedMatsData.put("nonvat_invoice_code", newNonvatInvoceCode);
            sqLiteDatabase.update("Last_invoice_No", earnedMatsData,
                    null, null);
        }catch (Exception err){

        }
    }

    /**
     * Open pre-orders of a customer as distinct order number and date pairs; an order whose lines
     * carry different dates appears once per date.
     */
    public ArrayList<PreOrderModel> getPreorderList(String cust_code){
        ArrayList<PreOrderModel> scheduleList = new ArrayList<PreOrderModel>();
        PreOrderModel preOrderModel;
        try {

            SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
            String query = "Select Distinct Order_no,order_date from trn_pre_order where cust_code=? and extra='0'";
            Cursor Cursor = sqLiteDatabase.rawQuery(query, new String[]{cust_code});
            Cursor.moveToFirst();
            for (int i = 0; i < Cursor.getCount(); i++) {
                preOrderModel = new PreOrderModel();
                preOrderModel.setOrderNo(Cursor.getString(0));
                preOrderModel.setOrderDate(Cursor.getString(1));
                scheduleList.add(preOrderModel);
                Cursor.moveToNext();
            }

        }catch (Exception e){
            scheduleList = new ArrayList<PreOrderModel>();
        }
        return scheduleList;
    }
    /**
     * Closes all lines with that order number by setting extra to '1', which removes them from
     * getPreorderCount and getPreorderList; the number is matched across all customers.
     */
    public void updateOrderStatus(String orderno) {
        try {
            SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
            ContentValues earnedMatsData = new ContentValues();
            earnedMatsData.put("extra","1");
            sqLiteDatabase.update("trn_pre_order", earnedMatsData,
                    "Order_no=?", new String[]{orderno});
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Reloads one pending purchase invoice with prices. With a discount group, rates and discounts
     * come from bound rate_code and discount_group subqueries; without one, from the whole
     * mast_prod_rate. Rows are inner-joined to the Trn_Pre_Purchase lines of the customer and
     * invoice, so only invoiced items return, with Qty as ttlqty and FreeProduct1Qty as the scheme
     * quantity; the filtered views play no part.
     */
    public ArrayList<SalesLiteOrderItemModel> getMasterPrePurchaseItem(String searchTerm,String discount_group,String rate_code,String CustCode,String InvoiceNo){
        String sql = "";
        ArrayList<SalesLiteOrderItemModel> listOrderItem = new ArrayList<SalesLiteOrderItemModel>();
        SalesLiteOrderItemModel item;
        SQLiteDatabase db = this.getWritableDatabase();
        if(discount_group != null && !discount_group.isEmpty()) {
            try {
                sql = sql + "select prepurchase.szcda as szcda, prepurchase.szcd as szcd, prepurchase.flcd as flcd," +
                        " prepurchase.mrp as mrp, prepurchase.rate_basic as rate_basic, prepurchase.rate_rental as rate_rental," +
                        " prepurchase.serial_no as serial_no, prepurchase.item_code as item_code, prepurchase.item_descn as item_descn," +
                        " prepurchase.brand as brand, prepurchase.nob as nob, prepurchase.disc_amt as disc_amt," +
                        " prepurchase.vat_rate as vat_rate, prepurchase.rent_vat_rate as rent_vat_rate, cast(trn.Qty AS double) as ttlqty," +
                        " cast(trn.FreeProduct1Qty AS double) as ttlSchemeQty from (select * from (" +
                        "select case when (cast(mpr.szcd as float)<=20)then cast(mpr.szcd as float)*1000 when (cast(mpr.szcd as float) == 120) " +
                        "then cast(mpr.szcd as float)*10  when (cast(mpr.szcd as float) == 125) then cast(mpr.szcd as float)*10 " +
                        "when (cast(mpr.szcd as float) == 175) " +
                        "then cast(mpr.szcd as float)*10 else cast(mpr.szcd as float) end as szcda," +
                        " mi.szcd as szcd, mpr.flcd as flcd, mpr.mrp as mrp, mpr.rate_basic as rate_basic, " +
                        "mpr.rate_rental as rate_rental, mi.serial_no as serial_no, mi.item_code as item_code, mi.item_descn as item_descn, " +
                        "mi.brand as brand, mi.nob as nob, md.disc_amt as disc_amt, " +
                        "mvr.vat_rate as vat_rate, mvr.rent_vat_rate as rent_vat_rate from " +
                        "(select * from mast_prod_rate where rate_code=?) as mpr left join mast_item mi on " +
                        "mpr.flcd= mi.flcd and mpr.szcd= mi.szcd left outer join (select * from mast_discount where disc_group=?) as md on " +
                        "mi.item_code = md.itcd and cast(mpr.mrp as integer) = cast(md.mrp as integer) " +
                        "left outer join mast_vat_rate mvr on mpr.vat_code = mvr.vat_code " +
                        "where mi.item_descn!='') as sitem " +
                        "group by sitem.item_code, sitem.mrp  order by (cast(sitem.szcda as float) ) asc, sitem.item_descn) as prepurchase " +
                        "inner join (select * from Trn_Pre_Purchase where CustCode=? and InvoiceNo=?) as trn on " +
                        "prepurchase.item_code=trn.ItemCode and prepurchase.mrp=trn.Mrp";
                // Bind order: rate_code, discount_group, CustCode, InvoiceNo.
                Cursor cursor = db.rawQuery(sql.toString(), new String[]{rate_code, discount_group, CustCode, InvoiceNo});
                if (cursor.moveToFirst()) {
                    do {
                        item = new SalesLiteOrderItemModel(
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
                                cursor.getString(cursor.getColumnIndex("ttlqty")));

                        item.setSchemeQty(cursor.getString(cursor
                                .getColumnIndex("ttlSchemeQty")));
                        listOrderItem.add(item);
                    } while (cursor.moveToNext());
                }
            }  catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            try {
                sql = sql +"select prepurchase.szcda as szcda, prepurchase.szcd as szcd, prepurchase.flcd as flcd," +
                        " prepurchase.mrp as mrp, prepurchase.rate_basic as rate_basic, prepurchase.rate_rental as rate_rental," +
                        " prepurchase.serial_no as serial_no, prepurchase.item_code as item_code, prepurchase.item_descn as item_descn," +
                        " prepurchase.brand as brand, prepurchase.nob as nob, prepurchase.disc_amt as disc_amt," +
                        " prepurchase.vat_rate as vat_rate, prepurchase.rent_vat_rate as rent_vat_rate, cast(trn.Qty AS double) as ttlqty," +
                        " cast(trn.FreeProduct1Qty AS double) as ttlSchemeQty from (select * from (" +
                        "select case when (cast(mpr.szcd as float)<=20 )then cast(mpr.szcd as float)*1000 when (cast(mpr.szcd as float) == 120) " +
                        "then cast(mpr.szcd as float)*10  when (cast(mpr.szcd as float) == 125) then cast(mpr.szcd as float)*10 " +
                        "when (cast(mpr.szcd as float) == 175) " +
                        "then cast(mpr.szcd as float)*10 else cast(mpr.szcd as float) end as szcda," +
                        " mi.szcd  as szcd, mpr.flcd as flcd, mpr.mrp as mrp, mpr.rate_basic as rate_basic, " +
                        "mpr.rate_rental as rate_rental, mi.serial_no as serial_no, mi.item_code as item_code, mi.item_descn as item_descn, " +
                        "mi.brand as brand, mi.nob as nob, " +
                        "mvr.vat_rate as vat_rate, mvr.rent_vat_rate as rent_vat_rate from " +
                        "mast_prod_rate mpr left join mast_item mi on " +
                        "mpr.flcd= mi.flcd and mpr.szcd= mi.szcd " +
                        "left outer join mast_vat_rate mvr on mpr.vat_code = mvr.vat_code " +
                        "where mi.item_descn!='') as sitem order by cast(sitem.szcda as integer) asc," +
                        " sitem.item_descn) as prepurchase inner join (select * from Trn_Pre_Purchase where CustCode=? and InvoiceNo=?) as trn on prepurchase.item_code=trn.ItemCode and prepurchase.mrp=trn.Mrp";

                Cursor cursor = db.rawQuery(sql.toString(), new String[]{CustCode, InvoiceNo});
                if (cursor.moveToFirst()) {
                    do {
                        item = new SalesLiteOrderItemModel(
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
                                cursor.getString(cursor.getColumnIndex("ttlqty")));

                        item.setSchemeQty(cursor.getString(cursor
                                .getColumnIndex("ttlSchemeQty")));
                        listOrderItem.add(item);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return listOrderItem;
    }

    /**
     * Open purchase invoices, Extra '0', of the customer as distinct number, date and creator
     * triples.
     */
    public ArrayList<PreOrderModel> getPrePurchaseList(String cust_code){
        ArrayList<PreOrderModel> scheduleList = new ArrayList<PreOrderModel>();
        PreOrderModel preOrderModel;
        try {
            SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
            String query = "Select Distinct InvoiceNo,InvoiceDate,InvoiceCreatedBy from Trn_Pre_Purchase where CustCode=? and Extra='0'";
            Cursor Cursor = sqLiteDatabase.rawQuery(query, new String[]{cust_code});
            Cursor.moveToFirst();
            for (int i = 0; i < Cursor.getCount(); i++) {
                preOrderModel = new PreOrderModel();
                preOrderModel.setOrderNo(Cursor.getString(0));
                preOrderModel.setOrderDate(Cursor.getString(1));
                preOrderModel.setOrderCreatedBy(Cursor.getString(2));
                scheduleList.add(preOrderModel);
                Cursor.moveToNext();
            }

        }catch (Exception e){
            scheduleList = new ArrayList<PreOrderModel>();
        }
        return scheduleList;
    }
    /**
     * Closes every line with that invoice number by setting Extra to '1'.
     */
    public void updatePrePurchaseStatus(String invoiceNo) {
        try {
            SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
            ContentValues earnedMatsData = new ContentValues();
            earnedMatsData.put("Extra","1");
            sqLiteDatabase.update("Trn_Pre_Purchase", earnedMatsData,
                    "InvoiceNo=?", new String[]{invoiceNo});
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Counts open Trn_Pre_Purchase lines, not invoices, for the customer.
     */
    public  int getPrePurchaseCount(String cust_code){
        int TotalOrder=0;
        try {
            SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
            String query = "Select count(*) as Total from Trn_Pre_Purchase where CustCode=? and Extra='0'";

            Cursor Cursor = sqLiteDatabase.rawQuery(query, new String[]{cust_code});
            Cursor.moveToFirst();
            if (Cursor.getCount() > 0) {
                TotalOrder = Cursor.getInt(0);
            }
        }catch (Exception e){
            TotalOrder=0;
        }
        return TotalOrder;

    }


    /**
     * View_Group_Item lists, per group code, the items of that group: a group_detail row matches
     * an item either by item code or by its flcd and szcd pair, so one detail row holding only
     * that pair covers every item sharing it.
     */
    public void createSchemeView1() {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String viewQuery="CREATE VIEW if not exists View_Group_Item AS select code,itcd,item_descn," +
                "mast_item.flcd,mast_item.szcd,nob from group_detail,mast_item where group_detail.itcd=mast_item.item_code or " +
                "(group_detail.flcd = mast_item.flcd and group_detail.szcd = mast_item.szcd)";
        sqLiteDatabase.execSQL(viewQuery);
    }


    /**
     * View_Scheme_Group_Item expands each scheme_detail row into items through View_Group_Item for
     * the applying group and both free groups. The left joins multiply rows: a group of 3 items
     * with a free group of 2 gives 6 rows per scheme line. It reads View_Group_Item, so selecting
     * from it needs createSchemeView1 to have run.
     */
    public void createSchemeView2(){
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String viewQuery="CREATE VIEW if not exists View_Scheme_Group_Item AS Select  SD.srlno as srlno ," +
                "SD.app_group as app_group,SD.free_group1 as free_group1,SD.sale_qty as sale_qty,SD.free_qty_btls1 as free_qty_btls1, SD.free_group2 as " +
                "free_group2, SD.free_qty_btls2 as free_qty_btls2,VGI1.itcd as 'Item_Code',VGI1.item_descn as 'Item_descn',VGI1.nob as 'Item_Nob', " +
                "VGI2.itcd as 'Free_Item_Code'," +
                "VGI2.item_descn as 'Free_Item_descn',VGI3.itcd as 'Free_Item_Code2',VGI3.item_descn as " +
                "'Free_Item_descn2',INCR_SCM,SD.sch_code as sch_code, SD.app_mrp as app_mrp,SD.free1_mrp as free1_mrp,sd.free2_mrp as free2_mrp," +
                "sd.disc_per as disc_per,sd.disc_amt as disc_amt " +
                "From scheme_detail SD left join View_Group_Item VGI1 on SD.app_group = VGI1.code " +
                "left join View_Group_Item VGI2 on SD.free_group1 = VGI2.code " +
                "left join View_Group_Item VGI3 on SD.free_group2 = VGI3.code";
        sqLiteDatabase.execSQL(viewQuery);
    }

    /**
     * Finds the scheme for an outlet: a scheme_header whose code appears in scheme_detail2 for
     * that pcd and whose date range contains date(). SQLite's date() is today's UTC date as
     * YYYY-MM-DD text, so from_date and upto_date must be stored in that form for the text
     * comparison to hold. Returns the first match, or null.
     */
    public SchemeModel getScheme(String oulcode){
        SchemeModel schemeModel = null;
        try {
            SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
            String query = "select sch_code,schm_btls,scope_sch from scheme_header where sch_code in (select sch_code from scheme_detail2 where pcd=? )" +
                    " and date()>=from_date and date()<=upto_date";
            Cursor Cursor = sqLiteDatabase.rawQuery(query, new String[]{oulcode});
            Cursor.moveToFirst();
            schemeModel = (Cursor.getCount() > 0) ?
                    new SchemeModel(Cursor.getString(0), Cursor.getString(1), Cursor.getString(2))
                    : null;
        }catch (Exception e){
        }
        return schemeModel;
    }

    /**
     * Scheme line for an item, scheme code and applying MRP from View_Scheme_Group_Item; app_mrp
     * is compared with =, so the MRP must match as stored. Only the first row is read, although
     * the view can yield one row per free item; null when none or on error.
     */
    public SchemeDetailModel getSchemedetail(String itemcode, String scm_code,String mrp){
        SchemeDetailModel schemeDetailModel = null;
        try {
            SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
            String query="Select app_group,item_code,free_item_code,Free_item_descn,incr_scm,app_mrp,free1_mrp,sale_qty,free_qty_btls1,item_nob from " +
                    "View_Scheme_Group_Item where item_code=? " +
                    "and sch_code=? and app_mrp=?";
            Cursor Cursor = sqLiteDatabase.rawQuery(query, new String[]{itemcode, scm_code, mrp});
            Cursor.moveToFirst();
            if(Cursor.getCount() > 0) {
                schemeDetailModel = new SchemeDetailModel();
                schemeDetailModel.setApp_group(Cursor.getString(Cursor.getColumnIndex("app_group")));
                schemeDetailModel.setItem_code(Cursor.getString(Cursor.getColumnIndex("Item_Code")));
                schemeDetailModel.setFree_item_code(Cursor.getString(Cursor.getColumnIndex("Free_Item_Code")));
                schemeDetailModel.setFree_item_descn(Cursor.getString(Cursor.getColumnIndex("Free_Item_descn")));
                schemeDetailModel.setIncr_scm(Cursor.getString(Cursor.getColumnIndex("INCR_SCM")));
                schemeDetailModel.setApp_mrp(Cursor.getString(Cursor.getColumnIndex("app_mrp")));
                schemeDetailModel.setFree1_mrp(Cursor.getString(Cursor.getColumnIndex("free1_mrp")));
                schemeDetailModel.setSale_qty(Cursor.getString(Cursor.getColumnIndex("sale_qty")));
                schemeDetailModel.setFree_qty_btls1(Cursor.getString(Cursor.getColumnIndex("free_qty_btls1")));
                schemeDetailModel.setItem_nob(Cursor.getString(Cursor.getColumnIndex("Item_Nob")));
            }
        }catch (Exception e){
            e.printStackTrace();
            schemeDetailModel = null;
            Log.e("TAGGER",e.getMessage());
        }
        return schemeDetailModel;
    }

    //Multi Asset Query
    public ArrayList<Asset> getAssetList() {
        // Every MULTI_ASSET_MAST row, with column 0 as the row id; empty on error.
        ArrayList<Asset> assetList;
        try{
            assetList = new ArrayList<>();
            SQLiteDatabase db = this.getReadableDatabase();
            String query = "select * from MULTI_ASSET_MAST";
            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            Asset asset;
            for(int i = 0; i < cursor.getCount(); i++) {
                asset = new Asset();
                asset.setRowId(cursor.getLong(0));
                asset.setAssetId(cursor.getLong(cursor.getColumnIndex
                        ("AID")));
                asset.setAssetName(cursor.getString(cursor
                        .getColumnIndex("ANAME")));
                asset.setAssetDes(cursor.getString(cursor
                        .getColumnIndex("ADESC")));
                assetList.add(asset);
                cursor.moveToNext();
            }
        }catch(Exception e){
            e.printStackTrace();
            Log.e("TEST",e.getMessage());
            assetList = new ArrayList<>();
        }
        return assetList;
    }

    /**
     * Sets STATE on every MULTI_ASSET_QUESTION row whose QID matches each question, across all
     * assets sharing that QID.
     */
    public void updateAssetStatusById(ArrayList<AssetQuestionAns> questionAnsList, boolean status) {
        try{
            SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
            for(int i = 0; i < questionAnsList.size(); i++) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("STATE", getString(status));
                sqLiteDatabase.update("MULTI_ASSET_QUESTION", contentValues,
                        "QID=?", new String[]{
                                questionAnsList.get(i).getQuestion().getQuestionId()});
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //get Question List
    public ArrayList<AssetQuestionAns> getAssetQuestionAnsList(long surveyId) {
        // The argument is used as an asset id: questions of that AID in STATE 'N' with their
        // options, dropping questions that have none and preselecting each kept question's first
        // option id.
        ArrayList<AssetQuestionAns> questionAnsArrayList;
        try {
            questionAnsArrayList = new ArrayList<>();
            ArrayList<AssetQuestion> assetQuestionList = getAssetQuestions(surveyId);
            AssetQuestion assetQuestion;
            ArrayList<Answer> answerList;
            AssetQuestionAns assetQuestionAns;
            for(int i = 0; i < assetQuestionList.size(); i++) {
                assetQuestion = assetQuestionList.get(i);
                answerList = getAssetAnswerList(assetQuestion.getQuestionId());
                if(answerList.size() > 0) {
                    assetQuestion.setAnsId((int) answerList.get(0).getAnswerId());
                    assetQuestionAns = new AssetQuestionAns();
                    assetQuestionAns.setQuestion(assetQuestion);
                    assetQuestionAns.setAnswerList(answerList);
                    questionAnsArrayList.add(assetQuestionAns);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            questionAnsArrayList = new ArrayList<>();
        }
        return questionAnsArrayList;
    }

    //get Answer List
    private ArrayList<Answer> getAssetAnswerList(String questionId) {
        // Options from MULTI_ASSET_OPTION for one question; a null questionId in the bind array
        // makes rawQuery throw, which the catch turns into an empty list.
        ArrayList<Answer>answerList;
        try{
            answerList = new ArrayList<>();
            SQLiteDatabase db = this.getReadableDatabase();
            String query = "select * from MULTI_ASSET_OPTION where QID=?";
            Cursor cursor = db.rawQuery(query, new String[]{questionId});
            cursor.moveToFirst();
            Answer answer;
            for(int i = 0; i < cursor.getCount(); i++) {
                answer = new Answer();
                answer.setRowId(cursor.getLong(0));
                answer.setAnswerId(cursor.getLong(cursor.getColumnIndex
                        ("OID")));
                answer.setQuestionId(questionId);
                answer.setAnswer(cursor.getString(cursor
                        .getColumnIndex("ODESC")));
                answerList.add(answer);
                cursor.moveToNext();
            }
        }catch(Exception e) {
            answerList = new ArrayList<>();
        }
        return answerList;
    }


    /**
     * Questions of one asset id in STATE 'N'; the id is written into the SQL as a quoted literal
     * and each question is tagged with it.
     */
    private ArrayList<AssetQuestion> getAssetQuestions(long _aid) {
        ArrayList<AssetQuestion> ver = new ArrayList<AssetQuestion>();
        try {

            SQLiteDatabase db = this.getReadableDatabase();
            String query = "select * from MULTI_ASSET_QUESTION where AID='"
                    + _aid + "' and STATE='N'";

            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                AssetQuestion
                        option = new AssetQuestion();
                option.setRowId(cursor.getLong(0));
                option.setQuestionId(cursor.getString(cursor.getColumnIndex("QID")));
                option.setAssetId(_aid);
                option.setQuestion(cursor.getString(cursor.getColumnIndex("QDESC")));


                ver.add(option);
                cursor.moveToNext();
            }

        } catch (Exception ex) {
            ver = new ArrayList<AssetQuestion>();
        }
        return ver;
    }


    /**
     * Interval of the first mast_Config row whose Purpose is 'gps', read as a long; 0 when absent
     * or on error, with no unit conversion applied.
     */
    public long getGpsInterval() {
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

    /**
     * True only when the first Download_Status row's status is 'Y' in any case; false when there
     * is no row, the table is absent, or status is NULL, since the resulting exception is
     * swallowed.
     */
    public boolean isDataBaseOK() {
        boolean isDataBaseOK = false;
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            String query = "select * from Download_Status";

            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                if (cursor.getString(cursor.getColumnIndex("status")).equalsIgnoreCase("Y")) {
                    isDataBaseOK = true;
                }
            }
        } catch (Exception ex) {
        }
        return isDataBaseOK;
    }

    /**
     * True when mast_Setting has a row for the module whose Status is exactly 'Yes'.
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

    /**
     * True when the 'GPRS Priority' setting row has Status '0'; unlike isSettingsModulePermitted,
     * the test is for '0', not 'Yes'.
     */
    public boolean isGPRS() {
        boolean isSettingsModuleExist = false;
        try {

            SQLiteDatabase db = this.getWritableDatabase();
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

    /**
     * Same test for the 'SMS Priority' setting.
     */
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




    /**
     * AssetName of every mast_assets row in table order, with NULL names added as null.
     */
    public ArrayList<String> getAllAssetsFromMastAssets() {
        ArrayList<String> listAllAssets = new ArrayList<String>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            String query = "SELECT * FROM mast_assets";
            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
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



    /**
     * Groups notifications of a type by header: each entry is 'Message : ' plus the body, a line
     * break and 'Received on : ' plus the time, with NULL fields shown as empty. The outer ORDER
     * BY notification_time desc decides the order; the column is TEXT, so millisecond stamps
     * compare as text, which matches time order while they have the same number of digits. A NULL
     * header is stored under "".
     */
    public HashMap<String, List<String>> getNotificationBodyByTypeExcel(String _type) {
        HashMap<String, List<String>> listAssetByArea = new HashMap<String, List<String>>();
        String notiBody = "";
        try {
            SQLiteDatabase db = this.getWritableDatabase();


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

    /**
     * Distinct headers of a type, with NULL returned as ""; errors give an empty list.
     */
    public List<String> getNotificationHeaderbyTypeExcel(String _type) {
        List<String> arrSchemeName = new ArrayList<String>();
        try {
            SQLiteDatabase db = this.getWritableDatabase();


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


    /**
     * Every notification of a type as string fields, newest time first, with each NULL column
     * replaced by "", so notification_read comes back as the text "0" or "1".
     */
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
     * Deletes one notification by id; there is no try block, so an absent table throws.
     */
    public void deleteNotificationData(String _notId){

        SQLiteDatabase db = this.getWritableDatabase();
        String query = "delete from tbl_notification where notification_id = ?";
        db.execSQL(query, new Object[]{String.valueOf(_notId)});

    }

    /**
     * Creates my_sale_dates if needed, then reports whether the exact date text has been recorded;
     * errors give false.
     */
    public boolean getMySaleDate(String _date) {
        boolean isAvailable = false;
        try {
            SQLiteDatabase db = this.getReadableDatabase();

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

    /**
     * Records a date with no uniqueness check, so repeated calls add duplicate rows, which
     * getMySaleDate still reports as one match.
     */
    public void addMySaleDate(String sate_date) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            String CREATE_SALE_DATES_MY_TABLE = "CREATE TABLE if not exists my_sale_dates(" + "dates TEXT"
                    + ")";
            db.execSQL(CREATE_SALE_DATES_MY_TABLE);

            ContentValues values = new ContentValues();
            values.put("dates", sate_date);

            db.insert("my_sale_dates", null, values);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
