/*
 * Part of the school web service stand-in: the school calendars. The teacher's (calender.php), the student's
 * (student/stu_calendar.php) and a parent's child's (parent/parent_calendar.php) calendar for the month or the week
 * of a date, or for the whole school year (view_type list): the school's calendars, the chosen calendar's events and
 * the assignments due, from the school_calendars and calendar_events tables and the gradebook's assignments.
 */
package schoolstandin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CalendarService {

    private final Data data;

    public CalendarService(SchoolServer server) throws JSONException {
        data = server.data;
        server.route("/webservice/calender.php", this::teacherCalendar);
        server.route("/webservice/student/stu_calendar.php", this::studentCalendar);
        server.route("/webservice/parent/parent_calendar.php", this::studentCalendar);
    }

    /** The teacher's calendar: events, or the assignments of the teacher's course periods, one row each. */
    private Object teacherCalendar(SchoolServer.Request request) throws JSONException {
        JSONObject answer = calendars(request.param("school_id"), request.param("syear"), request.param("calendar_id"));
        LocalDate[] range = range(request, request.param("school_id"));
        JSONArray list = new JSONArray();
        if (request.param("action_type").equals("assignment")) {
            for (JSONObject assignment : assignments(data.where("assignments", "staff_id", request.param("staff_id")), range)) {
                list.put(assignment(assignment));
            }
        } else {
            for (JSONObject event : events(answer.getString("selected_calender_id"), range)) {
                list.put(event(event).put("ID", event.optString("event_id")).put("SCHOOL_DATE", event.optString("school_date")));
            }
        }
        return answer.put("data_success", list.length() > 0 ? "1" : "0").put("cal_data", list);
    }

    /**
     * A student's calendar (the parent's path names the child in student_id): per date, its events (EVENT), the
     * assignments of the student's course periods due that day (ASSIGNMENT), or both (compact: EVENTS, ASSIGNMENTS).
     */
    private Object studentCalendar(SchoolServer.Request request) throws JSONException {
        JSONObject student = data.find("students", "student_id", request.param("student_id"));
        String schoolId = student == null ? request.param("school_id") : student.optString("school_id");
        JSONObject answer = calendars(schoolId, request.param("syear"), request.param("calendar_id"));
        LocalDate[] range = range(request, schoolId);
        String action = request.param("action_type");
        String[] keys = action.equals("compact") ? new String[]{"EVENTS", "ASSIGNMENTS"}
                : action.equals("assignment") ? new String[]{"ASSIGNMENT"} : new String[]{"EVENT"};
        Map<String, JSONObject> days = new TreeMap<>();
        if (!action.equals("assignment")) {
            for (JSONObject event : events(answer.getString("selected_calender_id"), range)) {
                day(days, event.optString("school_date"), keys).getJSONArray(keys[0]).put(event(event));
            }
        }
        if (!action.equals("event")) {
            List<JSONObject> ofStudent = new ArrayList<>();
            for (JSONObject row : data.where("schedule", "student_id", request.param("student_id"))) {
                JSONObject cp = data.find("course_periods", "cp_id", row.optString("cp_id"));
                if (cp != null) ofStudent.addAll(data.where("assignments", "cpv_id", cp.optString("cpv_id")));
            }
            for (JSONObject assignment : assignments(ofStudent, range)) {
                day(days, assignment.optString("due_date"), keys).getJSONArray(keys[keys.length - 1]).put(assignment(assignment));
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject day : days.values()) list.put(day);
        return answer.put("data_success", list.length() > 0 ? "1" : "0").put("cal_data", list);
    }

    /** The date's entry in days, made with an empty list under each key on first use. */
    private static JSONObject day(Map<String, JSONObject> days, String date, String[] keys) throws JSONException {
        JSONObject day = days.get(date);
        if (day == null) {
            day = new JSONObject().put("SCHOOL_DATE", date);
            for (String key : keys) day.put(key, new JSONArray());
            days.put(date, day);
        }
        return day;
    }

    /** The school year's calendars and the one asked for (the school's default one where none or an unknown one is). */
    private JSONObject calendars(String schoolId, String syear, String calendarId) throws JSONException {
        JSONArray list = new JSONArray();
        String selected = "";
        for (JSONObject calendar : data.where("school_calendars", "school_id", schoolId, "syear", syear)) {
            list.put(new JSONObject().put("ID", calendar.optString("calendar_id")).put("TITLE", calendar.optString("title")));
            if (calendar.optString("calendar_id").equals(calendarId)
                    || selected.isEmpty() && calendar.optString("default_calendar").equals("Y")) {
                selected = calendar.optString("calendar_id");
            }
        }
        if (selected.isEmpty() && list.length() > 0) selected = list.getJSONObject(0).getString("ID");
        return new JSONObject()
                .put("cal_success", list.length() > 0 ? "1" : "0")
                .put("school_calender", list)
                .put("selected_calender_id", selected);
    }

    /** The first and last day shown: the date's month, its week (Monday to Sunday), or the school year for a list. */
    private LocalDate[] range(SchoolServer.Request request, String schoolId) {
        String view = request.param("view_type");
        if (view.equals("list") || request.param("date").isEmpty()) {
            JSONObject year = data.find("school_years", "school_id", schoolId, "syear", request.param("syear"));
            return year == null ? new LocalDate[]{LocalDate.MIN, LocalDate.MAX}
                    : new LocalDate[]{LocalDate.parse(year.optString("start_date")), LocalDate.parse(year.optString("end_date"))};
        }
        LocalDate date = LocalDate.parse(request.param("date"));
        if (view.equals("week")) {
            LocalDate monday = date.minusDays(date.getDayOfWeek().getValue() - 1);
            return new LocalDate[]{monday, monday.plusDays(6)};
        }
        return new LocalDate[]{date.withDayOfMonth(1), date.withDayOfMonth(date.lengthOfMonth())};
    }

    private static boolean inRange(String date, LocalDate[] range) {
        LocalDate day = LocalDate.parse(date);
        return !day.isBefore(range[0]) && !day.isAfter(range[1]);
    }

    /** The calendar's events within the range, by date. */
    private List<JSONObject> events(String calendarId, LocalDate[] range) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject event : data.where("calendar_events", "calendar_id", calendarId)) {
            if (inRange(event.optString("school_date"), range)) list.add(event);
        }
        list.sort((a, b) -> a.optString("school_date").compareTo(b.optString("school_date")));
        return list;
    }

    /** The assignments due within the range, by due date. */
    private static List<JSONObject> assignments(List<JSONObject> assignments, LocalDate[] range) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject assignment : assignments) {
            if (inRange(assignment.optString("due_date"), range)) list.add(assignment);
        }
        list.sort((a, b) -> a.optString("due_date").compareTo(b.optString("due_date")));
        return list;
    }

    private static JSONObject event(JSONObject event) throws JSONException {
        return new JSONObject().put("TITLE", event.optString("title")).put("DESCRIPTION", event.optString("description"));
    }

    private static JSONObject assignment(JSONObject assignment) throws JSONException {
        return new JSONObject()
                .put("TITLE", assignment.optString("title"))
                .put("ASSIGNED_DATE", assignment.optString("assigned_date"))
                .put("DUE_DATE", assignment.optString("due_date"))
                .put("DESCRIPTION", assignment.optString("description"));
    }
}
