package reportsender;

import com.evnevo.pacdatasender.SendStatus;

import datareporter.EndPoint;
import datareporter.FailedState;
import datareporter.ReportTable;
import datareporter.StreamConfig;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import transport.ReportPoster;

/**
 * Sends a table's stored reports to the bulk endpoint, bulkSize at a time, as
 * {"stream": table, "bulk": true, "auth": app token, "data": [reports]}, and drops what the server
 * took (or refused for good).
 */
public final class TableFlusher {
    private TableFlusher() {
    }

    /** True when the table was emptied; false when the server asked to retry. */
    public static boolean flush(ReportTable table, StreamConfig config, FailedState db) throws JSONException {
        EndPoint endPoint = config.bulkEndPoint;
        List<FailedState.Row> rows;
        while (!(rows = db.oldest(table.name, config.bulkSize)).isEmpty()) {
            JSONArray reports = new JSONArray();
            for (FailedState.Row row : rows) {
                reports.put(new JSONObject(row.json));
            }
            JSONObject body = new JSONObject();
            body.put("stream", table.name);
            body.put("bulk", true);
            body.put("auth", config.dataExtractor.appToken);
            body.put("data", reports);
            if (ReportPoster.post(body.toString(), endPoint.url, endPoint.headers) == SendStatus.RETRY) {
                return false;
            }
            db.delete(table.name, rows.get(rows.size() - 1).id);
        }
        return true;
    }
}
