/*
 * A stand-in for the company server written for this project (not the company's code): the
 * requests that the app sends, each checked for the fields it must carry, stored in the
 * stand-in's srv_... tables and answered in the shape its caller reads. Stored transactions answer
 * {"status":1,"msg":...}; a bad request answers {"status":0,"msg":<what is wrong>}.
 */
package companyserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class Requests {

    private final ServerData data;
    private final String baseUrl;

    Requests(ServerData data, String baseUrl) {
        this.data = data;
        this.baseUrl = baseUrl;
    }

    /**
     * The request's name is the path's last segment. A path ending in "/" or ".svc" is named by
     * its body: RequestType "DBRequest" is UserAuthentication, a body with surveyId carries survey
     * answers ("SurveyAnswers"), one with chartId asks for chart data ("ChartData").
     */
    static String requestName(String path, String body) {
        String last = path.substring(path.lastIndexOf('/') + 1);
        if (last.length() > 0 && !last.endsWith(".svc")) {
            return last;
        }
        JsonObject o = object(body);
        if (o != null) {
            if ("DBRequest".equalsIgnoreCase(str(o, "RequestType"))) {
                return "UserAuthentication";
            }
            if (o.has("surveyId")) {
                return "SurveyAnswers";
            }
            if (o.has("chartId")) {
                return "ChartData";
            }
        }
        return "";
    }

    CompanyServer.Answer answer(String path, String body) throws Exception {
        String name = requestName(path, body);
        synchronized (data) {
            data.record(name, body);
            if (name.equals("UserAuthentication")) {
                return CompanyServer.Answer.json(200, userAuthentication(body));
            } else if (name.equals("hndlAddOrderNotTaken.ashx")) {
                return CompanyServer.Answer.text(orderNotTaken(body));
            } else if (name.equals("AddPreOrder")) {
                return CompanyServer.Answer.json(200, addPreOrder(body));
            } else if (name.equals("AddStock")) {
                return CompanyServer.Answer.json(200, addStock(body));
            } else if (name.equals("AddInvoice")) {
                return CompanyServer.Answer.json(200, addInvoice(body));
            } else if (name.equals("AddPurchase")) {
                return CompanyServer.Answer.json(200, addPurchase(body));
            } else if (name.equals("AddPaymentCollection")) {
                return CompanyServer.Answer.json(200, addPaymentCollection(body));
            } else if (name.equals("AddDsr")) {
                return CompanyServer.Answer.json(200, addDsr(body));
            } else if (name.equals("AddOutletSurvey")) {
                return CompanyServer.Answer.json(200, addOutletSurvey(body));
            } else if (name.equals("SurveyAnswers")) {
                return CompanyServer.Answer.json(200, surveyAnswers(body));
            } else if (name.equals("AddAssetService")) {
                return CompanyServer.Answer.json(200, addAssetService(body));
            } else if (name.equals("GeoTagOutlet")) {
                return CompanyServer.Answer.json(200, geoTagOutlet(body));
            } else if (name.equals("AddNewOutlet")) {
                return CompanyServer.Answer.json(200, addNewOutlet(body));
            } else if (name.equals("EditProfile")) {
                return CompanyServer.Answer.json(200, editProfile(body));
            } else if (name.equals("AddChart")) {
                return CompanyServer.Answer.json(200, addChart(body));
            } else if (name.equals("GetCurrentStock")) {
                return CompanyServer.Answer.json(200, getCurrentStock(body));
            } else if (name.equals("ViewSales")) {
                return CompanyServer.Answer.json(200, viewSales(body));
            } else if (name.equals("ChartData")) {
                return CompanyServer.Answer.json(200, chartData(body));
            }
            return CompanyServer.Answer.json(404, error("Unknown request " + path));
        }
    }

    /** {"status":"SUCCESS","DBLink":<address of the user's database>} or {"status":"FAILED","Msg":...}. */
    private JsonObject userAuthentication(String body) throws Exception {
        JsonObject o = object(body);
        JsonObject answer = new JsonObject();
        String uid = o == null ? "" : str(o, "UserID");
        String pwd = o == null ? "" : str(o, "Password");
        if (uid.isEmpty() || pwd.isEmpty()) {
            answer.addProperty("status", "FAILED");
            answer.addProperty("Msg", "Please enter user id and password.");
            return answer;
        }
        String company = str(o, "CompanyId");
        if (!company.isEmpty() && data.value("SELECT comp_id FROM mast_company WHERE comp_id = ?", company) == null) {
            answer.addProperty("status", "FAILED");
            answer.addProperty("Msg", "Unknown company " + company + ".");
            return answer;
        }
        if (!pwd.equals(data.value("SELECT pwd FROM mast_sman WHERE uid_code = ?", uid))) {
            answer.addProperty("status", "FAILED");
            answer.addProperty("Msg", "Invalid user id or password.");
            return answer;
        }
        File file = data.buildUserDb(uid);
        answer.addProperty("status", "SUCCESS");
        answer.addProperty("DBLink", baseUrl + "/db/" + file.getName());
        return answer;
    }

    /** The caller reads the plain text SUCCESSFUL; anything else counts as a failure. */
    private String orderNotTaken(String body) throws Exception {
        JsonObject o = object(body);
        if (o == null) {
            return "FAILED: the body is not a JSON object";
        }
        String missing = firstMissing(o, "olcd", "smanid", "type", "reason");
        if (missing == null && str(o, "type").equals("CI")) {
            missing = firstMissing(o, "coolerid");
        }
        if (missing != null) {
            return "FAILED: " + missing + " is missing";
        }
        data.insert("srv_order_not_taken", str(o, "olcd"), str(o, "smanid"), str(o, "type"),
                str(o, "coolerid"), str(o, "reason"), str(o, "datetime"), str(o, "pjpdt"),
                str(o, "lat"), str(o, "long"), str(o, "Location"));
        return "SUCCESSFUL";
    }

    /**
     * Body: a header "address^company^lat^lon^ ^ ^salesman^ ^ ^outlet^outlet name^ ^order no^ ^date"
     * then per product "~code^mrp^ ^ ^qty^ ^rate^basic^discount^vat^...^bill amount^...".
     */
    private JsonObject addPreOrder(String body) throws Exception {
        List<String[]> records = records(body);
        String[] h = records.get(0);
        String problem = checkOrder(h, records);
        if (problem != null) {
            return error(problem);
        }
        for (int i = 1; i < records.size(); i++) {
            String[] item = records.get(i);
            data.insert("srv_pre_order", field(h, 12), field(h, 14), field(h, 6), field(h, 9), field(h, 10),
                    field(item, 0), field(item, 1), number(field(item, 4)), number(field(item, 6)),
                    number(field(item, 7)), number(field(item, 8)), number(field(item, 14)),
                    field(h, 2), field(h, 3), field(h, 0));
        }
        return ok("Order saved");
    }

    /** Body: a JSON array, one object per product: Outletid, UserId, ItemId, SQty, StockDate, ... */
    private JsonObject addStock(String body) throws Exception {
        JsonArray rows = array(body);
        String problem = checkRows(rows, "Outletid", "UserId", "ItemId", "SQty");
        if (problem != null) {
            return error(problem);
        }
        for (JsonElement e : rows) {
            JsonObject o = e.getAsJsonObject();
            if (number(str(o, "SQty")) == null) {
                return error("SQty is not a number");
            }
        }
        for (JsonElement e : rows) {
            JsonObject o = e.getAsJsonObject();
            data.insert("srv_outlet_stock", str(o, "Outletid"), str(o, "UserId"), str(o, "ItemId"),
                    number(str(o, "SQty")), str(o, "StockDate"), str(o, "Latitude"), str(o, "Longitude"));
        }
        return ok("Stock saved");
    }

    /**
     * Body: a header "address^company^lat^lon^ ^ ^salesman^ ^ ^customer^customer name^invoice
     * no^order no^invoice date^order date", per product "~code^mrp^ ^ ^qty^ ^rate^basic^discount^
     * ...^bill amount^free item^its mrp^scheme qty, or the free item's count (field 17)^...", then
     * optionally "|" and the payment as JSON.
     * The sale is the customer's when the customer is a distributor, else that of the outlet's
     * distributor (or the salesman's).
     */
    private JsonObject addInvoice(String body) throws Exception {
        String payment = null;
        int bar = body.indexOf("|{");
        if (bar >= 0) {
            payment = body.substring(bar + 1);
            body = body.substring(0, bar);
        }
        List<String[]> records = records(body);
        String[] h = records.get(0);
        String problem = checkOrder(h, records);
        if (problem != null) {
            return error(problem);
        }
        JsonObject pay = payment == null ? null : object(payment);
        if (payment != null && pay == null) {
            return error("The payment after | is not a JSON object");
        }
        String customer = field(h, 9);
        String seller = seller(customer, field(h, 6));
        String date = field(h, 13).matches("\\d{4}-\\d{2}-\\d{2}") ? field(h, 13)
                : new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The invoice's bill: what a delivery on credit adds to what the customer owes
        double bill = 0;
        for (int i = 1; i < records.size(); i++) {
            String[] item = records.get(i);
            Double amount = number(field(item, 14));
            bill += amount == null ? 0 : amount;
            Double scheme = number(field(item, 17));
            // With a free item (code and mrp in fields 15 and 16) field 17 is that item's free count
            String freeItem = field(item, 15);
            boolean hasFreeItem = !freeItem.isEmpty() && !freeItem.equals(field(item, 0));
            data.insert("srv_invoice", field(h, 11), field(h, 12), field(h, 6), customer, field(h, 10),
                    seller, date, field(item, 0), field(item, 1), cases(field(item, 4), field(item, 0)),
                    scheme == null || hasFreeItem ? 0.0 : scheme, number(field(item, 6)), number(field(item, 7)),
                    number(field(item, 8)), amount);
            if (hasFreeItem && scheme != null) {
                data.insert("srv_invoice", field(h, 11), field(h, 12), field(h, 6), customer, field(h, 10),
                        seller, date, freeItem, field(item, 16), 0.0, scheme, 0.0, 0.0, 0.0, 0.0);
            }
        }
        if (!field(h, 12).isEmpty()) {
            data.update("UPDATE trn_pre_order SET extra = '1' WHERE order_no = ? AND cust_code = ?",
                    field(h, 12), customer);
        }
        if (pay != null && number(str(pay, "receivedAmount")) != null) {
            data.insert("srv_invoice_payment", customer, str(pay, "userId"), str(pay, "payableAmount"),
                    str(pay, "receivedAmount"), str(pay, "dueAmount"), str(pay, "modeOfPayment"),
                    str(pay, "chequeNo"), str(pay, "chequeDate"), str(pay, "bankName"), str(pay, "Time"));
            updateDue(customer, str(pay, "dueAmount"));
        } else {
            // On credit the customer owes this bill besides what it owed before, when that was more
            // than 0, as the app counts it
            Double owed = number(String.valueOf(data.value("SELECT Payble_Amount FROM mast_cust WHERE cust_code = ?1"
                    + " UNION ALL SELECT payable_amount FROM mast_Distributor WHERE dist_id = ?1", customer)));
            updateDue(customer, String.valueOf(owed != null && owed > 0 ? owed + bill : bill));
        }
        return ok("Invoice saved");
    }

    /**
     * Body: a JSON array, one object per product of an invoice taken in: Outletid, UserId, ItemId,
     * SQty, SchemeQty, InvoiceNo, InvoiceDate, InvoiceCreatedBy. An invoice already taken in by
     * that party answers status 2.
     */
    private JsonObject addPurchase(String body) throws Exception {
        JsonArray rows = array(body);
        String problem = checkRows(rows, "Outletid", "ItemId", "SQty", "InvoiceNo");
        if (problem != null) {
            return error(problem);
        }
        JsonObject first = rows.get(0).getAsJsonObject();
        String party = str(first, "Outletid");
        String invoice = str(first, "InvoiceNo");
        if (data.value("SELECT invoice_no FROM srv_purchase WHERE party_id = ? AND invoice_no = ?",
                party, invoice) != null) {
            JsonObject answer = new JsonObject();
            answer.addProperty("status", 2);
            answer.addProperty("msg", "This invoice no. is already purchased.");
            return answer;
        }
        for (JsonElement e : rows) {
            JsonObject o = e.getAsJsonObject();
            Double qty = cases(str(o, "SQty"), str(o, "ItemId"));
            Double scheme = number(str(o, "SchemeQty"));
            data.insert("srv_purchase", str(o, "Outletid"), str(o, "UserId"), str(o, "InvoiceNo"),
                    str(o, "InvoiceDate"), str(o, "InvoiceCreatedBy"), str(o, "ItemId"),
                    qty == null ? 0.0 : qty, scheme == null ? 0.0 : scheme, str(o, "StockDate"));
            data.update("UPDATE Trn_Pre_Purchase SET Extra = '1' WHERE InvoiceNo = ? AND CustCode = ?",
                    str(o, "InvoiceNo"), str(o, "Outletid"));
        }
        return ok("Purchase saved");
    }

    /** Body: outletId, userId, payableAmount, receivedAmount, dueAmount, modeOfPayment, cheque... */
    private JsonObject addPaymentCollection(String body) throws Exception {
        JsonObject o = object(body);
        if (o == null) {
            return error("The body is not a JSON object");
        }
        String missing = firstMissing(o, "outletId", "userId", "receivedAmount", "modeOfPayment");
        if (missing == null && str(o, "modeOfPayment").equalsIgnoreCase("cheque")) {
            missing = firstMissing(o, "chequeNo", "chequeDate");
        }
        if (missing != null) {
            return error(missing + " is missing");
        }
        Double received = number(str(o, "receivedAmount"));
        if (received == null || received <= 0) {
            return error("receivedAmount must be more than 0");
        }
        data.insert("srv_payment", str(o, "outletId"), str(o, "userId"), str(o, "payableAmount"),
                str(o, "receivedAmount"), str(o, "dueAmount"), str(o, "modeOfPayment"), str(o, "chequeNo"),
                str(o, "chequeDate"), str(o, "bankName"), str(o, "chequeImageBase64").isEmpty() ? 0 : 1,
                str(o, "signatureImageBase64").isEmpty() ? 0 : 1, str(o, "Time"), str(o, "lat"),
                str(o, "lon"), str(o, "Location"));
        updateDue(str(o, "outletId"), str(o, "dueAmount"));
        return ok("Payment saved");
    }

    /** Body: CompanyId, UserId, EntryTime, Date (yyyy-MM-dd), Flag and the report's figures. */
    private JsonObject addDsr(String body) throws Exception {
        JsonObject o = object(body);
        if (o == null) {
            return error("The body is not a JSON object");
        }
        String missing = firstMissing(o, "UserId", "Date");
        if (missing != null) {
            return error(missing + " is missing");
        }
        data.insert("srv_dsr", str(o, "UserId"), str(o, "Date"), str(o, "EntryTime"), str(o, "Flag"), body);
        return ok("Report saved");
    }

    /** Body: OutletId, UserID, SQId1..3 (the questions), Answ1..3, TransactionDate. */
    private JsonObject addOutletSurvey(String body) throws Exception {
        JsonObject o = object(body);
        if (o == null) {
            return error("The body is not a JSON object");
        }
        String missing = firstMissing(o, "OutletId", "UserID");
        if (missing != null) {
            return error(missing + " is missing");
        }
        data.insert("srv_outlet_survey", str(o, "OutletId"), str(o, "UserID"), str(o, "SQId1"),
                str(o, "Answ1"), str(o, "SQId2"), str(o, "Answ2"), str(o, "SQId3"), str(o, "Answ3"),
                str(o, "TransactionDate"));
        return ok("Survey saved");
    }

    /** Body: userId, time, surveyId, outletId, data [{questionId, answerId, answer}]. */
    private JsonObject surveyAnswers(String body) throws Exception {
        JsonObject o = object(body);
        String missing = firstMissing(o, "userId", "surveyId", "outletId");
        if (missing != null) {
            return error(missing + " is missing");
        }
        JsonArray rows = o.get("data") != null && o.get("data").isJsonArray() ? o.getAsJsonArray("data") : null;
        String problem = checkRows(rows, "questionId", "answerId");
        if (problem != null) {
            return error("data: " + problem);
        }
        for (JsonElement e : rows) {
            JsonObject a = e.getAsJsonObject();
            data.insert("srv_survey_answer", str(o, "surveyId"), str(o, "outletId"), str(o, "userId"),
                    str(a, "questionId"), str(a, "answerId"), str(a, "answer"), str(o, "time"));
            data.update("UPDATE MULTI_SURVEY_QUESTION SET STATE = 'Y' WHERE QID = ? AND OLTID = ?",
                    str(a, "questionId"), str(o, "outletId"));
        }
        return ok("Survey saved");
    }

    /** Body: CompanyId, UserId, Time, AssetId, OutletId, Data [{QuestionId, AnswerId}]. */
    private JsonObject addAssetService(String body) throws Exception {
        JsonObject o = object(body);
        if (o == null) {
            return error("The body is not a JSON object");
        }
        String missing = firstMissing(o, "UserId", "AssetId", "OutletId");
        if (missing != null) {
            return error(missing + " is missing");
        }
        JsonArray rows = o.get("Data") != null && o.get("Data").isJsonArray() ? o.getAsJsonArray("Data") : null;
        String problem = checkRows(rows, "QuestionId", "AnswerId");
        if (problem != null) {
            return error("Data: " + problem);
        }
        for (JsonElement e : rows) {
            JsonObject a = e.getAsJsonObject();
            data.insert("srv_asset_answer", str(o, "AssetId"), str(o, "OutletId"), str(o, "UserId"),
                    str(a, "QuestionId"), str(a, "AnswerId"), str(o, "Time"));
        }
        return ok("Asset audit saved");
    }

    /** Body: CompanyId, UID, OutletID, Lat, Long, Location, GeoCodedOn. The outlet keeps the place. */
    private JsonObject geoTagOutlet(String body) throws Exception {
        JsonObject o = object(body);
        if (o == null) {
            return error("The body is not a JSON object");
        }
        String missing = firstMissing(o, "OutletID", "Lat", "Long");
        if (missing != null) {
            return error(missing + " is missing");
        }
        Double lat = number(str(o, "Lat"));
        Double lon = number(str(o, "Long"));
        if (lat == null || lon == null || lat == 0 || lon == 0) {
            return error("Lat and Long must give a location");
        }
        String id = str(o, "OutletID");
        int changed = data.update("UPDATE mast_cust SET Latitude = ?, Longitude = ? WHERE cust_code = ?",
                str(o, "Lat"), str(o, "Long"), id)
                + data.update("UPDATE mast_pjp SET Latitude = ?, Longitude = ? WHERE cust_code = ?",
                str(o, "Lat"), str(o, "Long"), id)
                + data.update("UPDATE mast_Distributor SET latitude = ?, longitude = ? WHERE dist_id = ?",
                str(o, "Lat"), str(o, "Long"), id);
        if (changed == 0) {
            return error("No outlet or distributor " + id);
        }
        data.insert("srv_geotag", id, str(o, "UID"), str(o, "Lat"), str(o, "Long"), str(o, "Location"),
                str(o, "GeoCodedOn"));
        return ok("Location saved");
    }

    /** Body: the proposed outlet's DistributorId, OutletName, Address, RouteNo, ..., Image1, Lat, Long. */
    private JsonObject addNewOutlet(String body) throws Exception {
        JsonObject o = object(body);
        if (o == null) {
            return error("The body is not a JSON object");
        }
        String missing = firstMissing(o, "OutletName", "DistributorId", "RouteNo", "UserID");
        if (missing != null) {
            return error(missing + " is missing");
        }
        data.insert("srv_new_outlet", str(o, "OutletName"), str(o, "DistributorId"), str(o, "RouteNo"),
                str(o, "Address"), str(o, "Town"), str(o, "Dist"), str(o, "Pin"), str(o, "TelephoneNo"),
                str(o, "MobileNo2"), str(o, "TypeOfOutlet"), str(o, "CategoryOfOutlet"), str(o, "ChilingMedia"),
                str(o, "UserID"), str(o, "Lat"), str(o, "Long"), str(o, "Location"),
                str(o, "Image1").isEmpty() ? 0 : 1, str(o, "Entrytime"));
        return ok("Outlet proposed");
    }

    /**
     * Body: userid, name, mob, email, passwordChanged with oldPassword and newPassword,
     * imageChanged with image (base64). The user's record changes for the next download.
     */
    private JsonObject editProfile(String body) throws Exception {
        JsonObject o = object(body);
        if (o == null) {
            return error("The body is not a JSON object");
        }
        String missing = firstMissing(o, "userid", "name");
        if (missing != null) {
            return error(missing + " is missing");
        }
        String uid = str(o, "userid");
        String pwd = data.value("SELECT pwd FROM mast_sman WHERE uid_code = ?", uid);
        if (pwd == null) {
            return error("No user " + uid);
        }
        if (str(o, "passwordChanged").equals("1")) {
            if (!pwd.equals(str(o, "oldPassword"))) {
                return error("The old password does not match");
            }
            if (str(o, "newPassword").isEmpty()) {
                return error("newPassword is missing");
            }
            pwd = str(o, "newPassword");
        }
        data.update("UPDATE mast_sman SET username = ?, umobile = ?, uemail = ?, pwd = ? WHERE uid_code = ?",
                str(o, "name"), str(o, "mob"), str(o, "email"), pwd, uid);
        if (str(o, "imageChanged").equals("1")) {
            data.update("UPDATE mast_sman SET uimagebase64 = ? WHERE uid_code = ?", str(o, "image"), uid);
        }
        return ok("Profile saved");
    }

    /** Body: a JSON array, one object per chart: CompanyId, ChartId, Order, IsEnabled, UserId, Time. */
    private JsonObject addChart(String body) throws Exception {
        JsonArray rows = array(body);
        String problem = checkRows(rows, "ChartId", "Order", "IsEnabled", "UserId");
        if (problem != null) {
            return error(problem);
        }
        for (JsonElement e : rows) {
            JsonObject o = e.getAsJsonObject();
            data.insert("srv_chart_setting", str(o, "UserId"), str(o, "ChartId"), str(o, "Order"),
                    str(o, "IsEnabled"), str(o, "Time"));
        }
        return ok("Charts saved");
    }

    /**
     * Body: userId, DistId, companyId. Answers {"status":1,"msg":"","products":[{"product_name",
     * "product_qty"}]}: opening stock plus purchases taken in less invoices sold, in cases.
     */
    private JsonObject getCurrentStock(String body) throws Exception {
        JsonObject o = object(body);
        String party = o == null ? "" : str(o, "DistId");
        if (party.isEmpty()) {
            return error("DistId is missing");
        }
        if (!isParty(party)) {
            return error("No distributor " + party);
        }
        List<String[]> rows = data.rows("SELECT s.item_code, COALESCE(m.item_descn, s.item_code), SUM(s.qty)"
                + " FROM (SELECT item_code, qty FROM srv_opening_stock WHERE party_id = ?1"
                + " UNION ALL SELECT item_code, qty + scheme_qty FROM srv_purchase WHERE party_id = ?1"
                + " UNION ALL SELECT item_code, -(qty + scheme_qty) FROM srv_invoice WHERE seller_id = ?1) s"
                + " LEFT JOIN mast_item m ON m.item_code = s.item_code"
                + " GROUP BY s.item_code ORDER BY m.serial_no, s.item_code", party);
        JsonArray products = new JsonArray();
        for (String[] row : rows) {
            JsonObject product = new JsonObject();
            product.addProperty("product_name", row[1]);
            product.addProperty("product_qty", quantity(row[2]));
            products.add(product);
        }
        JsonObject answer = ok("");
        answer.add("products", products);
        return answer;
    }

    /**
     * Body: DistId, companyId, DateTime. Answers {"status":1,"msg":"","dates":[{"date":"dd/MM/yyyy",
     * "products":[{"product_name","product_qty","scheme_qty"}]}]}: the distributor's invoices by
     * date (newest first) and product.
     */
    private JsonObject viewSales(String body) throws Exception {
        JsonObject o = object(body);
        String party = o == null ? "" : str(o, "DistId");
        if (party.isEmpty()) {
            return error("DistId is missing");
        }
        if (!isParty(party)) {
            return error("No distributor " + party);
        }
        List<String[]> rows = data.rows("SELECT i.invoice_date, COALESCE(m.item_descn, i.item_code),"
                + " SUM(i.qty), SUM(i.scheme_qty) FROM srv_invoice i"
                + " LEFT JOIN mast_item m ON m.item_code = i.item_code WHERE i.seller_id = ?"
                + " GROUP BY i.invoice_date, i.item_code ORDER BY i.invoice_date DESC, m.serial_no", party);
        JsonArray dates = new JsonArray();
        JsonObject day = null;
        for (String[] row : rows) {
            String[] ymd = row[0].split("-");
            String date = ymd.length == 3 ? ymd[2] + "/" + ymd[1] + "/" + ymd[0] : row[0];
            if (day == null || !day.get("date").getAsString().equals(date)) {
                day = new JsonObject();
                day.addProperty("date", date);
                day.add("products", new JsonArray());
                dates.add(day);
            }
            JsonObject product = new JsonObject();
            product.addProperty("product_name", row[1]);
            product.addProperty("product_qty", quantity(row[2]));
            product.addProperty("scheme_qty", quantity(row[3]));
            day.getAsJsonArray("products").add(product);
        }
        JsonObject answer = ok("");
        answer.add("dates", dates);
        return answer;
    }

    /** Body: uid, chartId (the chart's id), fromdate, todate. Answers the chart's data. */
    private JsonElement chartData(String body) throws Exception {
        JsonObject o = object(body);
        String missing = firstMissing(o, "uid", "chartId");
        if (missing != null) {
            return error(missing + " is missing");
        }
        String chart = data.value("SELECT Data FROM Mast_Analytics WHERE id = ?", str(o, "chartId"));
        if (chart == null) {
            return error("No chart " + str(o, "chartId"));
        }
        return JsonParser.parseString(data.stamp(chart));
    }

    /** The scheme leaflet: a one-page PDF listing the current schemes. */
    byte[] schemePdf() throws Exception {
        List<String> lines = new ArrayList<String>();
        lines.add("Current schemes");
        String scheme = null;
        for (String[] row : data.rows("SELECT h.sch_code, h.sch_descn, h.from_date, h.upto_date,"
                + " v.Item_descn, v.sale_qty, v.Free_Item_descn, v.free_qty_btls1 FROM scheme_header h"
                + " JOIN View_Scheme_Group_Item v ON v.sch_code = h.sch_code ORDER BY h.sch_code, v.srlno")) {
            if (!row[0].equals(scheme)) {
                scheme = row[0];
                lines.add("");
                lines.add(row[1] + " (" + data.stamp(row[2]) + " to " + data.stamp(row[3]) + ")");
            }
            lines.add("Buy " + row[5] + " case(s) of " + row[4] + ", get " + row[7] + " case(s) of "
                    + row[6] + " free");
        }
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 16 TL 50 790 Td");
        for (String line : lines) {
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)"))
                    .append(") Tj T*");
        }
        text.append(" ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >>"
                        + " /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        write(pdf, "%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.size();
            write(pdf, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int xref = pdf.size();
        write(pdf, "xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            write(pdf, String.format("%010d 00000 n \n", offset));
        }
        write(pdf, "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + xref
                + "\n%%EOF\n");
        return pdf.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes, 0, bytes.length);
    }

    /** Whose sale an invoice is: a distributor customer's own, else the outlet's distributor's. */
    private String seller(String customer, String salesman) throws Exception {
        if (data.value("SELECT dist_id FROM mast_Distributor WHERE dist_id = ?", customer) != null) {
            return customer;
        }
        String dist = data.value("SELECT DistCode FROM mast_cust WHERE cust_code = ?", customer);
        if (dist == null) {
            dist = data.value("SELECT DistCode FROM mast_sman WHERE uid_code = ?", salesman);
        }
        return dist == null ? "" : dist;
    }

    /** A distributor, an outlet, or a salesman's distributor not yet in the distributor list. */
    private boolean isParty(String id) throws Exception {
        return data.value("SELECT dist_id FROM mast_Distributor WHERE dist_id = ?", id) != null
                || data.value("SELECT cust_code FROM mast_cust WHERE cust_code = ?", id) != null
                || data.value("SELECT DistCode FROM mast_sman WHERE DistCode = ?", id) != null;
    }

    /** The amount still due from an outlet or distributor after a payment. */
    private void updateDue(String party, String due) throws Exception {
        if (number(due) == null) {
            return;
        }
        data.update("UPDATE mast_cust SET Payble_Amount = ? WHERE cust_code = ?", due, party);
        data.update("UPDATE mast_pjp SET Payble_Amount = ? WHERE cust_code = ?", due, party);
        data.update("UPDATE mast_Distributor SET payable_amount = ? WHERE dist_id = ?", due, party);
    }

    /** An order or invoice needs its salesman (field 6), customer (field 9) and coded products. */
    private static String checkOrder(String[] header, List<String[]> records) {
        if (field(header, 6).isEmpty()) {
            return "The salesman (header field 7) is missing";
        }
        if (field(header, 9).isEmpty()) {
            return "The customer code (header field 10) is missing";
        }
        if (records.size() < 2) {
            return "No products";
        }
        for (int i = 1; i < records.size(); i++) {
            if (field(records.get(i), 0).isEmpty() || number(field(records.get(i), 4)) == null) {
                return "Product " + i + " has no code or quantity";
            }
        }
        return null;
    }

    /** "header~item~item", each record's fields separated by "^". */
    private static List<String[]> records(String body) {
        List<String[]> records = new ArrayList<String[]>();
        for (String record : body.split("~", -1)) {
            if (records.isEmpty() || record.trim().length() > 0) {
                records.add(record.split("\\^", -1));
            }
        }
        return records;
    }

    private static String field(String[] fields, int index) {
        return index < fields.length ? fields[index].trim() : "";
    }

    private static String checkRows(JsonArray rows, String... keys) {
        if (rows == null || rows.size() == 0) {
            return "The body must be a non-empty JSON array";
        }
        for (int i = 0; i < rows.size(); i++) {
            if (!rows.get(i).isJsonObject()) {
                return "Row " + (i + 1) + " is not a JSON object";
            }
            String missing = firstMissing(rows.get(i).getAsJsonObject(), keys);
            if (missing != null) {
                return "Row " + (i + 1) + ": " + missing + " is missing";
            }
        }
        return null;
    }

    private static String firstMissing(JsonObject o, String... keys) {
        if (o == null) {
            return "The JSON body";
        }
        for (String key : keys) {
            if (str(o, key).isEmpty()) {
                return key;
            }
        }
        return null;
    }

    static JsonObject object(String body) {
        try {
            JsonElement e = JsonParser.parseString(body);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static JsonArray array(String body) {
        try {
            JsonElement e = JsonParser.parseString(body);
            return e.isJsonArray() ? e.getAsJsonArray() : null;
        } catch (Exception e) {
            return null;
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return (e.isJsonPrimitive() ? e.getAsString() : e.toString()).trim();
    }

    private static Double number(String text) {
        try {
            return Double.valueOf(text.trim());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A quantity as the app writes it, "cases.packs" ("1.15" is 1 case and 15 packs), in cases
     * from the item's packs per case (mast_item.nob); null when it is not a number.
     */
    private Double cases(String qty, String itemCode) throws Exception {
        if (number(qty) == null) {
            return null;
        }
        String[] parts = qty.trim().split("\\.");
        double cases = parts[0].isEmpty() ? 0 : Double.parseDouble(parts[0]);
        Double nob = number(String.valueOf(data.value("SELECT nob FROM mast_item WHERE item_code = ?", itemCode)));
        if (parts.length > 1 && nob != null && nob > 0) {
            cases += Integer.parseInt(parts[1]) / nob;
        }
        return cases;
    }

    private static String quantity(String text) {
        Double value = number(text == null ? "0" : text);
        return value == null ? "0" : new BigDecimal(String.valueOf(value)).stripTrailingZeros().toPlainString();
    }

    private static JsonObject ok(String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 1);
        answer.addProperty("msg", msg);
        return answer;
    }

    static JsonObject error(String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.addProperty("msg", msg);
        return answer;
    }
}
