package com.bravefen.keventer.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.network.ServerResponse;
import com.bravefen.keventer.network.WebClient;
import com.bravefen.keventer.network.WebServiceTask;
import com.bravefen.keventer.utils.Constants;

import companyserver.CompanyServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

/** A user's database, named by UserAuthentication, downloaded and opened as the app does. */
@RunWith(RobolectricTestRunner.class)
public class DownloadDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private CompanyServer server;

    @Before
    public void setUp() {
        server = CompanyServer.start();
        System.setProperty(WebClient.SERVER_PROPERTY, server.baseUrl());
        new File(Constants.DATABASENAME2).delete();
    }

    @After
    public void tearDown() {
        System.clearProperty(WebClient.SERVER_PROPERTY);
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private JSONObject authenticate(String user, String password) throws Exception {
        JSONObject body = new JSONObject().put("CompanyId", "1087").put("UserID", user)
                .put("Password", password).put("RequestType", "DBRequest");
        final ServerResponse[] answer = new ServerResponse[1];
        new WebServiceTask(context, "https://orders-api.example/app/api/ApiHandler.svc/UserAuthentication", 2,
                null, body.toString(), true, "", false, (response, id, json) -> answer[0] = response).execute();
        waitFor(() -> answer[0] != null);
        return new JSONObject(answer[0].getResponseAsString());
    }

    @Test
    public void theNamedDatabaseDownloadsAndOpensWithTheUsersData() throws Exception {
        JSONObject answer = authenticate("SM001", "secret1");
        assertEquals("SUCCESS", answer.getString("status"));

        final String[] path = new String[1];
        DownloadDatabase download = new DownloadDatabase(context);
        download.setDataDownloadManagerListner(databasePath -> path[0] = databasePath);
        download.downloadDBFile(answer.getString("DBLink"));
        waitFor(() -> path[0] != null);

        assertEquals(Constants.DATABASENAME2, path[0]);
        SalesLiteSqlLiteHelper helper = SalesLiteSqlLiteHelper.getInstance(context);
        assertTrue(helper.isDataBaseOK());
        assertEquals("SM001", helper.getUserId());
        assertTrue(helper.getMasterPJP("", "").size() >= 5);
    }

    @Test
    public void aWrongPasswordIsRefusedWithAMessage() throws Exception {
        JSONObject answer = authenticate("SM001", "wrong");
        assertEquals("FAILED", answer.getString("status"));
        assertTrue(answer.getString("Msg").length() > 0);
        assertEquals(1, server.received("UserAuthentication").size());
    }
}
