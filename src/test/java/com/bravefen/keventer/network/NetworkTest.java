/*
 * Runs OfflineDataSync against a local HTTP server on a loopback port and checks which stored
 * transactions remain after a sync. Each test stores transactions in the device database and hands
 * the pending list to OfflineDataSync. It then calls SyncNow and polls until the completion
 * callback reports a result. The server records every request as its path and body in received,
 * and replies with whatever answerCode and answer hold, so a test sets those two fields before
 * syncing. WebClient.SERVER_PROPERTY points the client at this server for one test and is cleared
 * afterwards.
 */
package com.bravefen.keventer.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.bravefen.keventer.OfflineDataSync;
import com.dradaza.db.DataBase;
import com.dradaza.model.Transaction;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** OfflineDataSync's answer handling against a local HTTP endpoint. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The server's handler thread appends to this list while the test thread reads it, so it needs
     * a thread-safe list.
     */
    private final List<String> received = new CopyOnWriteArrayList<>();
    private HttpServer server;
    /**
     * Volatile because the test thread writes it and the server's handler thread reads it; the
     * defaults, 200 with status 1, describe a successful answer unless a test changes them.
     */
    private volatile int answerCode = 200;
    private volatile String answer = "{\"status\":1}";

    @Before
    public void startEndpoint() throws IOException {
        // Port 0 lets the system pick a free port; the port actually chosen is read back from
        // getAddress when the property is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context matches every path and records entries such as
        // "/api/ApiHandler.svc/AddPreOrder {"OrderNo":"9"}", which the first test compares
        // against.
        server.createContext("/", exchange -> {
            received.add(exchange.getRequestURI().getPath() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            // The content length is the byte count of the encoded answer, and it has to be sent
            // before the body is written.
            exchange.sendResponseHeaders(answerCode, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // The tests expect the stored https URL to arrive here with its path unchanged, so only
        // the scheme, host and port come from this property.
        System.setProperty(WebClient.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopEndpoint() {
        // Clearing the property keeps later tests from being sent to a port that is now closed.
        server.stop(0);
        System.clearProperty(WebClient.SERVER_PROPERTY);
    }

    /**
     * Polls up to 200 times at 25 ms, about five seconds in all, and idles the paused main looper
     * on each round so that callbacks posted to it can run; fails with "timed out" if the
     * condition is still false.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Returns every pending row, not just the new one, so a second call also returns what was
     * stored before.
     */
    private ArrayList<Transaction> storePending(String body) {
        Transaction transaction = new Transaction();
        transaction.setUrl("https://presales.example/api/ApiHandler.svc/AddPreOrder");
        transaction.setBodyJson(body);
        transaction.setTimeStamp(System.currentTimeMillis());
        DataBase.getInstance(context).storeTransaction(transaction);
        return DataBase.getInstance(context).getTransactionsForForeGround(0, 0);
    }

    @Test
    public void syncSendsAStoredTransactionAndClearsItOnStatusOne() throws Exception {
        ArrayList<Transaction> pending = storePending("{\"OrderNo\":\"9\"}");
        // A one-element array lets the lambda store the result; null means the callback has not
        // run yet.
        final Boolean[] done = new Boolean[1];
        OfflineDataSync sync = new OfflineDataSync(context, pending);
        sync.setAlldatsyncinter((ok, msg) -> done[0] = ok);
        sync.SyncNow();
        waitFor(() -> done[0] != null);

        assertTrue(done[0]);
        assertEquals("/api/ApiHandler.svc/AddPreOrder {\"OrderNo\":\"9\"}", received.get(0));
        // A status of 1 in the answer removes the sent row from storage.
        assertEquals(0, DataBase.getInstance(context).getTransactionsForForeGround(0, 0).size());
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void aFailedSyncLeavesTheTransactionPending() throws Exception {
        // A server error must end the sync as failed and keep the row.
        answerCode = 500;
        ArrayList<Transaction> pending = storePending("{\"OrderNo\":\"10\"}");
        final Boolean[] done = new Boolean[1];
        OfflineDataSync sync = new OfflineDataSync(context, pending);
        sync.setAlldatsyncinter((ok, msg) -> done[0] = ok);
        sync.SyncNow();
        waitFor(() -> done[0] != null);

        assertEquals(false, done[0]);
        assertEquals(1, DataBase.getInstance(context).getTransactionsForForeGround(0, 0).size());
    }

    @Test
    public void aRefusedStatusLeavesTheTransactionPending() throws Exception {
        // HTTP 200 but status 0; only the stored row is checked here, not the callback value.
        answer = "{\"status\":0}";
        ArrayList<Transaction> pending = storePending("{\"OrderNo\":\"11\"}");
        final Boolean[] done = new Boolean[1];
        OfflineDataSync sync = new OfflineDataSync(context, pending);
        sync.setAlldatsyncinter((ok, msg) -> done[0] = ok);
        sync.SyncNow();
        waitFor(() -> done[0] != null);

        assertEquals(1, DataBase.getInstance(context).getTransactionsForForeGround(0, 0).size());
    }

    @Test
    public void aConnectionLostMidSyncLeavesTheUnsentTransactionPending() throws Exception {
        // The return value is discarded; the next call returns both rows, and the test expects
        // order 12 to be sent first.
        storePending("{\"OrderNo\":\"12\"}");
        ArrayList<Transaction> pending = storePending("{\"OrderNo\":\"13\"}");
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network drops once the first transaction has been answered
        server.createContext("/api/ApiHandler.svc/AddPreOrder", exchange -> {
            received.add(exchange.getRequestURI().getPath());
            shadowOf(connectivity).setActiveNetworkInfo(null);
            // answer.length() counts chars, so it matches the byte length only while answer stays
            // ASCII.
            exchange.sendResponseHeaders(200, answer.length());
            exchange.getResponseBody().write(answer.getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        final Boolean[] done = new Boolean[1];
        OfflineDataSync sync = new OfflineDataSync(context, pending);
        sync.setAlldatsyncinter((ok, msg) -> done[0] = ok);
        sync.SyncNow();
        waitFor(() -> done[0] != null);

        assertEquals(false, done[0]);
        // Only one request reached the server, so the sync stopped once the network was gone and
        // order 13 was never sent.
        assertEquals(1, received.size());
        ArrayList<Transaction> left = DataBase.getInstance(context).getTransactionsForForeGround(0, 0);
        assertEquals(1, left.size());
        assertEquals("{\"OrderNo\":\"13\"}", left.get(0).getBodyJson());
    }
}
