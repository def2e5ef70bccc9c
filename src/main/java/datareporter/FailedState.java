package datareporter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The reporter's store: the reports waiting to be sent, in SQLite, one row per report with the
 * name of its table. One instance per process, made under LOCK.
 */
public final class FailedState extends SQLiteOpenHelper {
    public static final Object LOCK = new Object();
    public static FailedState instance;

    /** A stored report and its row id. */
    public static final class Row {
        public final long id;
        public final String json;

        Row(long id, String json) {
            this.id = id;
            this.json = json;
        }
    }

    public FailedState(Context context) {
        super(context, "datareporter.db", null, 1);
    }

    public static FailedState get(Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new FailedState(context);
            }
            return instance;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE reports (id INTEGER PRIMARY KEY AUTOINCREMENT, table_name TEXT NOT NULL, json TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(String table, String json) {
        ContentValues values = new ContentValues();
        values.put("table_name", table);
        values.put("json", json);
        getWritableDatabase().insertOrThrow("reports", null, values);
    }

    /** The tables that hold reports. */
    public Iterable<ReportTable> getTables() {
        List<ReportTable> tables = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(true, "reports", new String[]{"table_name"},
                null, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                tables.add(new ReportTable(cursor.getString(0)));
            }
        }
        return tables;
    }

    public int tableSize(String table) {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "reports", "table_name = ?", new String[]{table});
    }

    /** The oldest reports of table, at most limit of them. */
    public List<Row> oldest(String table, int limit) {
        List<Row> rows = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("reports", new String[]{"id", "json"},
                "table_name = ?", new String[]{table}, null, null, "id", String.valueOf(limit))) {
            while (cursor.moveToNext()) {
                rows.add(new Row(cursor.getLong(0), cursor.getString(1)));
            }
        }
        return rows;
    }

    /** Drops the reports of table up to and including row lastId. */
    public void delete(String table, long lastId) {
        getWritableDatabase().delete("reports", "table_name = ? AND id <= ?", new String[]{table, String.valueOf(lastId)});
    }
}
