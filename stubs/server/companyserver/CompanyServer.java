/*
 * A stand-in for the company server written for this project (not the company's code), from the
 * requests that the app builds and the answers that it reads. A plain JDK HTTP server on 127.0.0.1
 * and a free port; tests and the start command start it, point the app's keventer.server setting
 * at baseUrl(), and stop it.
 *
 * Addresses: POST <any path>/<RequestName> (the path's last segment names the request; a path
 * ending in "/" or ".svc" is named by its body, see Requests), GET /db/<file> (a user's database
 * built on UserAuthentication) and GET /files/Scheme.PDF (the scheme leaflet).
 */
package companyserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class CompanyServer {

    private final HttpServer http;
    private final ExecutorService executor;
    private final File dir;
    private final String baseUrl;
    private final ServerData data;
    private final Requests requests;

    private CompanyServer(HttpServer http, ExecutorService executor, File dir, String baseUrl,
                          ServerData data) {
        this.http = http;
        this.executor = executor;
        this.dir = dir;
        this.baseUrl = baseUrl;
        this.data = data;
        this.requests = new Requests(data, baseUrl);
    }

    /** Builds the server's database from seed.sql in a new temporary folder and starts serving. */
    public static CompanyServer start() {
        try {
            HttpServer http = HttpServer.create(
                    new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            String baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
            File dir = Files.createTempDirectory("companyserver").toFile();
            ServerData data = new ServerData(dir, baseUrl);
            ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "companyserver");
                    thread.setDaemon(true);
                    return thread;
                }
            });
            final CompanyServer server = new CompanyServer(http, executor, dir, baseUrl, data);
            http.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    server.handle(exchange);
                }
            });
            http.setExecutor(executor);
            http.start();
            return server;
        } catch (Exception e) {
            throw new IllegalStateException("The company server stand-in did not start", e);
        }
    }

    /** For example "http://127.0.0.1:41234". */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        data.close();
        delete(dir);
    }

    /**
     * The bodies received for a request name (the path's last segment, e.g. "AddInvoice" or
     * "hndlAddOrderNotTaken.ashx", or "SurveyAnswers" and "ChartData" for the body-named ones),
     * oldest first.
     */
    public List<String> received(String requestName) {
        try {
            return data.received(requestName);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/db/")) {
                answer = databaseFile(path.substring("/db/".length()));
            } else if (path.equals("/files/Scheme.PDF")) {
                answer = new Answer(200, "application/pdf", requests.schemePdf());
            } else {
                answer = requests.answer(path, readBody(exchange.getRequestBody()));
            }
        } catch (Exception e) {
            answer = Answer.json(500, Requests.error("Server error: " + e));
        }
        try {
            exchange.getResponseHeaders().set("Content-Type", answer.contentType);
            exchange.sendResponseHeaders(answer.code, answer.body.length == 0 ? -1 : answer.body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer.body);
            out.close();
        } finally {
            exchange.close();
        }
    }

    private Answer databaseFile(String name) throws IOException {
        File file = new File(data.dbDir(), name);
        if (!name.matches("[A-Za-z0-9_.-]+") || !file.isFile()) {
            return Answer.json(404, Requests.error("No such file"));
        }
        return new Answer(200, "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] data = new byte[8192];
        int count;
        while ((count = in.read(data)) != -1) {
            buffer.write(data, 0, count);
        }
        in.close();
        return buffer.toString("UTF-8");
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** One HTTP answer: status code, content type and body. */
    static class Answer {
        final int code;
        final String contentType;
        final byte[] body;

        Answer(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }

        static Answer json(int code, Object json) {
            return new Answer(code, "application/json; charset=utf-8", bytes(json.toString()));
        }

        static Answer text(String text) {
            return new Answer(200, "text/plain; charset=utf-8", bytes(text));
        }

        private static byte[] bytes(String text) {
            try {
                return text.getBytes("UTF-8");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
