/*
 * A stand-in for the company server written for this project (not the company's code): the
 * stand-in's SQLite database. It is built from the script seed.sql (master data and the stand-in's
 * own srv_... tables), keeps what the requests store, and builds each user's downloadable database
 * file from the master tables.
 */
package companyserver;

import org.sqlite.Function;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ServerData {

    /** The schema version of the app's database helper; a downloaded file carries it. */
    private static final int APP_DB_VERSION = 15;

    private static final Pattern DATE_PLACEHOLDER = Pattern.compile("\\{\\{DATE:(-?\\d+):([^}]+)\\}\\}");
    private static final Pattern VIEW_BODY = Pattern.compile("(?is)^\\s*CREATE\\s+VIEW\\s+\\S+\\s+AS\\s+(.*)$");

    /** Tables whose rows belong to one user, with the column that names the user. */
    private static final Map<String, String> USER_COLUMN = new HashMap<String, String>();

    static {
        USER_COLUMN.put("mast_sman", "uid_code");
        USER_COLUMN.put("mast_Privilege", "UserId");
        USER_COLUMN.put("mast_pjp", "sman_code");
    }

    private final Connection conn;
    private final File dbDir;
    private final String baseUrl;
    private int fileCount;

    ServerData(File dir, String baseUrl) throws SQLException, IOException {
        this.baseUrl = baseUrl;
        this.dbDir = new File(dir, "db");
        if (!dbDir.mkdirs()) {
            throw new IOException("Cannot create " + dbDir);
        }
        conn = DriverManager.getConnection("jdbc:sqlite:" + new File(dir, "server.db").getPath());
        Function.create(conn, "stamp", new Function() {
            @Override
            protected void xFunc() throws SQLException {
                switch (value_type(0)) {
                    case 1:
                        result(value_long(0));
                        break;
                    case 2:
                        result(value_double(0));
                        break;
                    case 3:
                        result(stamp(value_text(0)));
                        break;
                    case 4:
                        result(value_blob(0));
                        break;
                    default:
                        result();
                }
            }
        });
        for (String sql : statements(readSeed())) {
            execute(sql);
        }
    }

    synchronized void close() {
        try {
            conn.close();
        } catch (SQLException e) {
        }
    }

    File dbDir() {
        return dbDir;
    }

    /** Fills in {{BASE_URL}} and {{DATE:days:pattern}} (today plus days, in that pattern). */
    String stamp(String text) {
        if (text == null || text.indexOf("{{") < 0) {
            return text;
        }
        text = text.replace("{{BASE_URL}}", baseUrl);
        Matcher m = DATE_PLACEHOLDER.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1)));
            String date = new SimpleDateFormat(m.group(2), Locale.US).format(day.getTime());
            m.appendReplacement(out, Matcher.quoteReplacement(date));
        }
        m.appendTail(out);
        return out.toString();
    }

    /**
     * Writes the user's database: every master table and view (not srv_...), the per-user tables
     * with that user's rows only, mast_cust without the user's planned outlets, placeholders
     * filled in, schema version of the app's helper.
     */
    synchronized File buildUserDb(String uid) throws SQLException {
        fileCount++;
        File file = new File(dbDir, uid.replaceAll("[^A-Za-z0-9]", "_") + "-" + fileCount + ".db");
        execute("ATTACH DATABASE " + literal(file.getPath()) + " AS u");
        try {
            List<String[]> objects = rows("SELECT type, name, sql FROM main.sqlite_master"
                    + " WHERE sql IS NOT NULL AND type IN ('table', 'view')"
                    + " AND name NOT LIKE 'srv\\_%' ESCAPE '\\' AND name NOT LIKE 'sqlite\\_%' ESCAPE '\\'"
                    + " ORDER BY rowid");
            for (String[] object : objects) {
                String name = object[1];
                String sql = object[2];
                if ("table".equals(object[0])) {
                    execute("CREATE TABLE u." + quote(name) + " " + sql.substring(sql.indexOf('(')));
                    copyTable(name, uid);
                } else {
                    Matcher m = VIEW_BODY.matcher(sql);
                    if (m.matches()) {
                        execute("CREATE VIEW u." + quote(name) + " AS " + m.group(1));
                    }
                }
            }
            execute("PRAGMA u.user_version = " + APP_DB_VERSION);
        } finally {
            execute("DETACH DATABASE u");
        }
        return file;
    }

    private void copyTable(String table, String uid) throws SQLException {
        StringBuilder names = new StringBuilder();
        StringBuilder values = new StringBuilder();
        for (String[] column : rows("PRAGMA main.table_info(" + quote(table) + ")")) {
            if (names.length() > 0) {
                names.append(", ");
                values.append(", ");
            }
            names.append(quote(column[1]));
            values.append("stamp(").append(quote(column[1])).append(")");
        }
        String sql = "INSERT INTO u." + quote(table) + " (" + names + ") SELECT " + values
                + " FROM main." + quote(table);
        String userColumn = USER_COLUMN.get(table);
        if (userColumn != null) {
            update(sql + " WHERE " + quote(userColumn) + " = ?", uid);
        } else if ("mast_cust".equals(table)) {
            // The outlets not on the user's plan for the day; the planned ones come in mast_pjp
            update(sql + " WHERE cust_code NOT IN (SELECT cust_code FROM main.mast_pjp WHERE sman_code = ?)", uid);
        } else {
            update(sql);
        }
    }

    synchronized void record(String name, String body) throws SQLException {
        update("INSERT INTO srv_request (name, body, received_at) VALUES (?, ?, datetime('now', 'localtime'))",
                name, body);
    }

    synchronized List<String> received(String name) throws SQLException {
        List<String> bodies = new ArrayList<String>();
        for (String[] row : rows("SELECT body FROM srv_request WHERE name = ? ORDER BY id", name)) {
            bodies.add(row[0]);
        }
        return bodies;
    }

    synchronized void insert(String table, Object... values) throws SQLException {
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            marks.append(i == 0 ? "?" : ", ?");
        }
        update("INSERT INTO " + table + " VALUES (" + marks + ")", values);
    }

    synchronized int update(String sql, Object... args) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(sql);
        try {
            bind(ps, args);
            return ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    /** The first column of the first row, or null when there is no row. */
    synchronized String value(String sql, Object... args) throws SQLException {
        List<String[]> rows = rows(sql, args);
        return rows.isEmpty() ? null : rows.get(0)[0];
    }

    /** All rows, every column as text. */
    synchronized List<String[]> rows(String sql, Object... args) throws SQLException {
        List<String[]> rows = new ArrayList<String[]>();
        PreparedStatement ps = conn.prepareStatement(sql);
        try {
            bind(ps, args);
            ResultSet rs = ps.executeQuery();
            ResultSetMetaData meta = rs.getMetaData();
            while (rs.next()) {
                String[] row = new String[meta.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = rs.getString(i + 1);
                }
                rows.add(row);
            }
            rs.close();
        } finally {
            ps.close();
        }
        return rows;
    }

    private void bind(PreparedStatement ps, Object[] args) throws SQLException {
        for (int i = 0; i < args.length; i++) {
            ps.setObject(i + 1, args[i]);
        }
    }

    private void execute(String sql) throws SQLException {
        Statement st = conn.createStatement();
        try {
            st.execute(sql);
        } finally {
            st.close();
        }
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private static String literal(String text) {
        return "'" + text.replace("'", "''") + "'";
    }

    private static String readSeed() throws IOException {
        InputStream in = ServerData.class.getClassLoader().getResourceAsStream("companyserver/seed.sql");
        if (in == null) {
            throw new IOException("companyserver/seed.sql is not on the class path");
        }
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] data = new byte[8192];
            int count;
            while ((count = in.read(data)) != -1) {
                buffer.write(data, 0, count);
            }
            return buffer.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /** Splits a script at the semicolons outside quotes; "--" comments are dropped. */
    static List<String> statements(String script) {
        List<String> list = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        boolean inQuote = false;
        for (int i = 0; i < script.length(); i++) {
            char c = script.charAt(i);
            if (!inQuote && c == '-' && i + 1 < script.length() && script.charAt(i + 1) == '-') {
                while (i < script.length() && script.charAt(i) != '\n') {
                    i++;
                }
                current.append('\n');
            } else if (!inQuote && c == ';') {
                if (current.toString().trim().length() > 0) {
                    list.add(current.toString().trim());
                }
                current.setLength(0);
            } else {
                if (c == '\'') {
                    inQuote = !inQuote;
                }
                current.append(c);
            }
        }
        if (current.toString().trim().length() > 0) {
            list.add(current.toString().trim());
        }
        return list;
    }
}
