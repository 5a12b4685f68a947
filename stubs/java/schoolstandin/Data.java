/*
 * The school web service stand-in's data: tables of rows held in memory, loaded from every *.json seed file in
 * the data folder (each file an object of table name -> array of rows; a table named in several files gets all
 * their rows). Rows are org.json objects; the services read and change them in place.
 * Every date of the seed (yyyy-MM-dd, alone or before a time) is moved by the whole weeks from the week of the
 * reference day that the seed's table "seed" gives to this week, so that today falls in the same week of the school
 * year as on that day, each date on its own weekday.
 */
package schoolstandin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Data {
    private final Map<String, List<JSONObject>> tables = new LinkedHashMap<>();
    /** The whole weeks by which the seed's dates are moved. */
    private long weeks;

    public static Data load(String folder) throws IOException, JSONException {
        Data data = new Data();
        File[] files = new File(folder).listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) throw new IOException("No seed data folder: " + new File(folder).getAbsolutePath());
        Arrays.sort(files);
        for (File file : files) {
            JSONObject seed = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (Iterator<String> names = seed.keys(); names.hasNext(); ) {
                String table = names.next();
                JSONArray rows = seed.getJSONArray(table);
                for (int i = 0; i < rows.length(); i++) data.table(table).add(rows.getJSONObject(i));
            }
        }
        LocalDate reference = LocalDate.parse(data.table("seed").get(0).getString("reference_day"));
        data.weeks = ChronoUnit.WEEKS.between(sunday(reference), sunday(LocalDate.now()));
        for (Map.Entry<String, List<JSONObject>> table : data.tables.entrySet()) {
            if (table.getKey().equals("seed")) continue;
            for (JSONObject row : table.getValue()) {
                for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    Object value = row.get(key);
                    if (value instanceof String && ((String) value).matches("\\d{4}-\\d{2}-\\d{2}( .*)?")) {
                        row.put(key, data.moved((String) value));
                    }
                }
            }
        }
        return data;
    }

    private static LocalDate sunday(LocalDate day) {
        return day.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
    }

    /** A seed date (yyyy-MM-dd, maybe followed by a time) as the stand-in holds it: moved by the seed's weeks. */
    public String moved(String seedDate) {
        return LocalDate.parse(seedDate.substring(0, 10)).plusWeeks(weeks) + seedDate.substring(10);
    }

    /** The rows of a table (an empty table where none was seeded). */
    public List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, n -> new ArrayList<>());
    }

    /** The rows whose fields hold the given values: where("students", "SCHOOL_ID", "1", "GRADE", "9"). */
    public List<JSONObject> where(String table, String... fieldsAndValues) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : table(table)) {
            boolean match = true;
            for (int i = 0; i + 1 < fieldsAndValues.length; i += 2) {
                if (!row.optString(fieldsAndValues[i]).equals(fieldsAndValues[i + 1])) {
                    match = false;
                    break;
                }
            }
            if (match) found.add(row);
        }
        return found;
    }

    /** The first row that where() gives, or null. */
    public JSONObject find(String table, String... fieldsAndValues) {
        List<JSONObject> found = where(table, fieldsAndValues);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Adds a row, giving its idField the next number in the table where it has none; returns the row. */
    public JSONObject insert(String table, String idField, JSONObject row) throws JSONException {
        if (idField != null && row.optString(idField).isEmpty()) {
            long max = 0;
            for (JSONObject r : table(table)) {
                try {
                    max = Math.max(max, Long.parseLong(r.optString(idField)));
                } catch (NumberFormatException ignored) {
                    // ids that are not numbers take no part in the count
                }
            }
            row.put(idField, String.valueOf(max + 1));
        }
        table(table).add(row);
        return row;
    }

    /** Removes the rows that where() gives; returns how many. */
    public int delete(String table, String... fieldsAndValues) {
        List<JSONObject> found = where(table, fieldsAndValues);
        table(table).removeAll(found);
        return found.size();
    }
}
