package com.bravefen.keventer.dao;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravefen.keventer.fragment.analytics.ChartDataResponse;
import com.bravefen.keventer.fragment.analytics.PieDataResponse;
import com.bravefen.keventer.fragment.analytics.SpeedoDataResponse;
import com.bravefen.keventer.model.AnalyticsModel;
import com.bravefen.keventer.model.Answer;
import com.bravefen.keventer.model.NofificationModel;
import com.bravefen.keventer.model.NotificationModelUpdate;
import com.bravefen.keventer.model.PrivilegeModel;
import com.bravefen.keventer.model.Question;
import com.bravefen.keventer.model.QuestionAns;
import com.bravefen.keventer.model.Survey;
import com.bravefen.keventer.model.SurveyOutlet;
import com.bravefen.keventer.model.UserDetailsModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class SalesLiteSqlLiteHelper extends SQLiteOpenHelper
{
    //CREATE NOTIFICATION TABLE
    private static String CREATE_TABLE_NOTIFICATION = "CREATE TABLE if not exists tbl_notification(notification_id integer primary key autoincrement, notification_type TEXT,"
            +"notification_header TEXT,notification_body TEXT,notification_time TEXT," +
            "notification_read integer not null default 0);";

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public boolean getBoolean(String value)
    {
        if(value.equalsIgnoreCase("Y"))
            return true;
        else
            return false;
    }

    public String getString(boolean barStatus)
    {
        if(barStatus)
            return "Y";
        else
            return "N";
    }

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

    private boolean getBoolean(int result)
    {
        return result == 1;
    }

    private int getInt(boolean result)
    {
        return result == false ? 0 : 1;
    }

    //PRIVILEGE RELATED METHODS
    public boolean isModulePermitted(String moduleName)
    {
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

            if(isUserDataExsists(userDetailsModel))
                db.update("mast_sman", user, "umobile=?", new String[]{String.valueOf(userDetailsModel.getUserMobile())});
            else
                db.insert("mast_sman", null, user);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public boolean isUserDataExsists(UserDetailsModel userDetailsModel)
    {
        boolean isDataExsists = false;
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "select * from mast_sman where umobile=?";

            Cursor userCursor = db.rawQuery(query, new String[]{String.valueOf(userDetailsModel.getUserMobile())});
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
}
