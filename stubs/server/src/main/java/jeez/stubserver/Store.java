// Stand-in for the server's database: tables loaded from the plain data files in stubs/server/data
// (one <table>.tsv per table, a header line of column names, then one row per line, tab-separated;
// lines starting with '#' are comments). What the app sends is kept here in memory while the
// stand-in runs, and each table keeps the insert/update/delete times GetTableRefreshTimeFuncByID
// reports. The data files themselves are never written.
package jeez.stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {

    static final class Table {
        final List<String> columns = new ArrayList<String>();
        final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        int insertTime, updateTime, deleteTime;
    }

    private final Map<String, Table> tables = new HashMap<String, Table>();
    /** The data folder; the app build the server offers for upgrade lies in it beside the tables. */
    final File dir;

    Store(File dir) throws IOException {
        this.dir = dir;
        File[] files = dir.listFiles();
        if (files == null) {
            throw new IOException("no data folder: " + dir.getAbsolutePath());
        }
        int now = now();
        for (File f : files) {
            String name = f.getName();
            if (!name.endsWith(".tsv")) {
                continue;
            }
            Table t = new Table();
            t.insertTime = t.updateTime = t.deleteTime = now;
            for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] cells = line.split("\t", -1);
                if (t.columns.isEmpty()) {
                    t.columns.addAll(Arrays.asList(cells));
                    continue;
                }
                Map<String, String> row = new LinkedHashMap<String, String>();
                for (int i = 0; i < t.columns.size(); i++) {
                    row.put(t.columns.get(i), i < cells.length ? cells[i] : "");
                }
                t.rows.add(row);
            }
            tables.put(name.substring(0, name.length() - 4), t);
        }
    }

    /** Seconds since 2000-01-01, so the times fit the int the app reads. */
    static int now() {
        return (int) (System.currentTimeMillis() / 1000L - 946684800L);
    }

    private Table table(String name) {
        Table t = tables.get(name);
        if (t == null) {
            t = new Table();
            tables.put(name, t);
        }
        return t;
    }

    /** A copy of every row of the table, in file (then insertion) order. */
    public synchronized List<Map<String, String>> rows(String table) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : table(table).rows) {
            out.add(new LinkedHashMap<String, String>(r));
        }
        return out;
    }

    /** Rows whose column equals the value (ignoring case). */
    public synchronized List<Map<String, String>> where(String table, String column, String value) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : table(table).rows) {
            if (value != null && value.equalsIgnoreCase(r.get(column))) {
                out.add(new LinkedHashMap<String, String>(r));
            }
        }
        return out;
    }

    public Map<String, String> find(String table, String column, String value) {
        List<Map<String, String>> found = where(table, column, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** A value of the settings table (columns Key, Value), or "" when it has none. */
    public String setting(String key) {
        Map<String, String> r = find("settings", "Key", key);
        return r == null ? "" : r.get("Value");
    }

    /**
     * Adds a row. When the table has an ID column and the row gives none, the next free ID is
     * assigned. Returns the stored row.
     */
    public synchronized Map<String, String> insert(String table, Map<String, String> values) {
        Table t = table(table);
        for (String c : values.keySet()) {
            if (!t.columns.contains(c)) {
                t.columns.add(c);
            }
        }
        Map<String, String> row = new LinkedHashMap<String, String>();
        for (String c : t.columns) {
            row.put(c, values.containsKey(c) ? values.get(c) : "");
        }
        if (t.columns.contains("ID") && row.get("ID").isEmpty()) {
            int max = 0;
            for (Map<String, String> r : t.rows) {
                max = Math.max(max, toInt(r.get("ID")));
            }
            row.put("ID", String.valueOf(max + 1));
        }
        t.rows.add(row);
        t.insertTime = now();
        return new LinkedHashMap<String, String>(row);
    }

    /** Sets the given columns on every row whose key column equals key; returns how many changed. */
    public synchronized int update(String table, String keyColumn, String key, Map<String, String> values) {
        Table t = table(table);
        int n = 0;
        for (Map<String, String> r : t.rows) {
            if (key.equalsIgnoreCase(r.get(keyColumn))) {
                r.putAll(values);
                n++;
            }
        }
        for (String c : values.keySet()) {
            if (!t.columns.contains(c)) {
                t.columns.add(c);
            }
        }
        if (n > 0) {
            t.updateTime = now();
        }
        return n;
    }

    /** Removes every row whose key column equals key; returns how many went. */
    public synchronized int delete(String table, String keyColumn, String key) {
        Table t = table(table);
        int before = t.rows.size();
        for (int i = t.rows.size() - 1; i >= 0; i--) {
            if (key.equalsIgnoreCase(t.rows.get(i).get(keyColumn))) {
                t.rows.remove(i);
            }
        }
        int n = before - t.rows.size();
        if (n > 0) {
            t.deleteTime = now();
        }
        return n;
    }

    /** {insert, update, delete} times of a table; zeros for a table the store does not have. */
    public synchronized int[] times(String table) {
        Table t = tables.get(table);
        return t == null ? new int[3] : new int[] {t.insertTime, t.updateTime, t.deleteTime};
    }

    static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
