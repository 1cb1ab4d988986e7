package com.bravefen.keventer.dao;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.bravefen.keventer.model.Answer;
import com.bravefen.keventer.model.Asset;
import com.bravefen.keventer.model.AssetQuestion;
import com.bravefen.keventer.model.AssetQuestionAns;
import com.bravefen.keventer.model.PreOrderModel;
import com.bravefen.keventer.model.SalesLiteOrderItemModel;
import com.bravefen.keventer.model.SchemeDetailModel;
import com.bravefen.keventer.model.SchemeModel;
import com.bravefen.keventer.model.UserDetailsModel;
import java.util.ArrayList;

/**
 * SQLite access helper over the sales tables; every query here fails soft: errors are caught and
 * turned into null, 0, "" or an empty list, so callers cannot tell a failure from "no data".
 */
public class SalesLiteSqlLiteHelper extends SQLiteOpenHelper {

    /**
     * Reads only the first row of mast_sman; returns null when the table is empty or any column is
     * missing.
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
     * Counts trn_pre_order rows of the customer still marked extra='0'; this counts item rows, not
     * distinct orders, and gives 0 on any error.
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
     * Returns "" when Last_invoice_No has no row or the read fails.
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
     * With a null where clause this sets the code on every row of Last_invoice_No; errors are
     * ignored silently.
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
     * Lists each open (extra='0') order number and date once, because of DISTINCT.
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
     * Setting extra to '1' hides every row of the order from getPreorderList and getPreorderCount.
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
     * Returns the items of one pre-purchase invoice with their rate, discount, VAT and quantities;
     * the query used depends on whether a discount group is given.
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
                // The bind arguments must follow the order of the ? marks: rate_code, disc_group,
                // then CustCode and InvoiceNo.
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
     * Lists each open pre-purchase invoice once; the invoice number is stored in the order-number
     * field of PreOrderModel.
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
     * Setting Extra to '1' removes the invoice from getPrePurchaseList and getPrePurchaseCount.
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
     * Counts item rows, not invoices, among open pre-purchases of the customer.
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
     * This view must exist before createSchemeView2, which joins on it; IF NOT EXISTS makes repeat
     * calls harmless but keeps an older definition unchanged.
     */
    public void createSchemeView1() {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // An item belongs to a group either by item code or by a matching flcd and szcd pair, so
        // one item can appear twice in the same group.
        String viewQuery="CREATE VIEW if not exists View_Group_Item AS select code,itcd,item_descn," +
                "mast_item.flcd,mast_item.szcd,nob from group_detail,mast_item where group_detail.itcd=mast_item.item_code or " +
                "(group_detail.flcd = mast_item.flcd and group_detail.szcd = mast_item.szcd)";
        sqLiteDatabase.execSQL(viewQuery);
    }


    public void createSchemeView2(){
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // The three left joins give one row per combination of qualifying item, free item 1 and
        // free item 2.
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
     * Returns the first scheme for the code that is active today; date() is compared as text, so
     * from_date and upto_date must be stored as YYYY-MM-DD. Returns null when there is none or on
     * error.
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
     * Only the first matching row is read; mrp must match app_mrp exactly as text.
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
                schemeDetailModel.setItem_code(Cursor.getString(Cursor.getColumnIndex("item_code")));
                schemeDetailModel.setFree_item_code(Cursor.getString(Cursor.getColumnIndex("free_item_code")));
                schemeDetailModel.setFree_item_descn(Cursor.getString(Cursor.getColumnIndex("Free_item_descn")));
                schemeDetailModel.setIncr_scm(Cursor.getString(Cursor.getColumnIndex("incr_scm")));
                schemeDetailModel.setApp_mrp(Cursor.getString(Cursor.getColumnIndex("app_mrp")));
                schemeDetailModel.setFree1_mrp(Cursor.getString(Cursor.getColumnIndex("free1_mrp")));
                schemeDetailModel.setSale_qty(Cursor.getString(Cursor.getColumnIndex("sale_qty")));
                schemeDetailModel.setFree_qty_btls1(Cursor.getString(Cursor.getColumnIndex("free_qty_btls1")));
                schemeDetailModel.setItem_nob(Cursor.getString(Cursor.getColumnIndex("item_nob")));
            }
        }catch (Exception e){
            e.printStackTrace();
            schemeDetailModel = null;
            // Log.e throws when the message is null, and that exception is not caught here.
            Log.e("TAGGER",e.getMessage());
        }
        return schemeDetailModel;
    }

    //Multi Asset Query
    public ArrayList<Asset> getAssetList() {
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
     * Every question in the list gets the same STATE value.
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
                    // The answer id is narrowed to int, so ids beyond the int range wrap around.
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

}
