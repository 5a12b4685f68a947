/*
 * Part of the school web service stand-in: the teacher's schedules. The teacher's own course periods by marking
 * period (teacher_schedule.php), one student's course periods that meet on a date (view_schedule.php), the lists
 * of the student schedule search (view_schedule_search.php) and the search itself (search_student.php), all from
 * the course periods, their days and times, the marking periods and the students' schedule rows.
 */
package schoolstandin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

public class TeacherScheduleService {

    /** The week as the app's day labels show it, Sunday first, with the letters of course_periods.days. */
    private static final String[] DAY_NAMES = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    private static final String DAY_LETTERS = "UMTWHFS";

    private final Data data;

    public TeacherScheduleService(SchoolServer server) throws JSONException {
        data = server.data;
        server.route("/webservice/teacher_schedule.php", this::teacherSchedule);
        server.route("/webservice/view_schedule.php", this::viewSchedule);
        server.route("/webservice/view_schedule_search.php", this::searchLists);
        server.route("/webservice/search_student.php", this::searchStudent);
    }

    /** The letter of a date's weekday in course_periods.days (U for Sunday ... S for Saturday). */
    static char dayLetter(LocalDate date) {
        return DAY_LETTERS.charAt(date.getDayOfWeek() == DayOfWeek.SUNDAY ? 0 : date.getDayOfWeek().getValue());
    }

    /** Whether the course period meets on the date's weekday. */
    static boolean meetsOn(JSONObject cp, LocalDate date) {
        return cp.optString("days").indexOf(dayLetter(date)) >= 0;
    }

    /** The seven days, Sunday first, each with status "1" where the course period meets. */
    static JSONArray days(JSONObject cp) throws JSONException {
        JSONArray days = new JSONArray();
        for (int i = 0; i < 7; i++) {
            days.put(new JSONObject().put("day", DAY_NAMES[i])
                    .put("status", cp.optString("days").indexOf(DAY_LETTERS.charAt(i)) >= 0 ? "1" : "0"));
        }
        return days;
    }

    /** The course period's time, e.g. "8:00 AM - 8:50 AM". */
    static String time(JSONObject cp) {
        DateTimeFormatter format = DateTimeFormatter.ofPattern("h:mm a", Locale.US);
        return LocalTime.parse(cp.optString("start_time")).format(format) + " - "
                + LocalTime.parse(cp.optString("end_time")).format(format);
    }

    /** Whether the date lies within the row's start_date and end_date (an empty end_date has no end). */
    static boolean within(JSONObject row, LocalDate date) {
        return !date.isBefore(LocalDate.parse(row.optString("start_date")))
                && (row.optString("end_date").isEmpty() || !date.isAfter(LocalDate.parse(row.optString("end_date"))));
    }

    /** Whether two marking periods share a day. */
    static boolean overlap(JSONObject mp1, JSONObject mp2) {
        return !LocalDate.parse(mp1.optString("end_date")).isBefore(LocalDate.parse(mp2.optString("start_date")))
                && !LocalDate.parse(mp2.optString("end_date")).isBefore(LocalDate.parse(mp1.optString("start_date")));
    }

    /** The school year's marking periods: the year, then its semesters, then its quarters. */
    static List<JSONObject> markingPeriods(Data data, String schoolId, String syear) {
        List<JSONObject> list = new ArrayList<>();
        for (String type : new String[]{"year", "semester", "quarter"}) {
            List<JSONObject> ofType = data.where("marking_periods", "school_id", schoolId, "syear", syear, "type", type);
            ofType.sort((a, b) -> a.optString("start_date").compareTo(b.optString("start_date")));
            list.addAll(ofType);
        }
        return list;
    }

    static String staffName(Data data, String staffId) {
        JSONObject staff = data.find("staff", "staff_id", staffId);
        return staff == null ? "" : staff.optString("first_name") + " " + staff.optString("last_name");
    }

    /** "Last, First Middle", as the app's lists show a student. */
    static String fullName(JSONObject student) {
        return (student.optString("last_name") + ", " + student.optString("first_name") + " "
                + student.optString("middle_name")).trim();
    }

    private Object teacherSchedule(SchoolServer.Request request) throws JSONException {
        List<JSONObject> mps = markingPeriods(data, request.param("school_id"), request.param("syear"));
        JSONObject selected = request.param("mp_id").isEmpty() ? null : data.find("marking_periods", "id", request.param("mp_id"));
        if (selected == null) {
            // The shortest marking period that holds today, or the year where none does.
            for (JSONObject mp : mps) {
                if (within(mp, LocalDate.now()) || selected == null) selected = mp;
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject mp : mps) {
            list.put(new JSONObject().put("MARKING_PERIOD_ID", mp.optString("id")).put("TITLE", mp.optString("title")));
        }
        JSONArray schedule = new JSONArray();
        for (JSONObject cp : data.where("course_periods", "teacher_id", request.param("staff_id"))) {
            JSONObject mp = data.find("marking_periods", "id", cp.optString("marking_period_id"));
            if (selected == null || mp == null || !overlap(mp, selected)) continue;
            JSONObject course = data.find("courses", "id", cp.optString("course_id"));
            schedule.put(new JSONObject()
                    .put("SCHEDULE_TYPE", "FIXED")
                    .put("COURSE_PERIOD_ID", cp.optString("cp_id"))
                    .put("ROOM", cp.optString("room"))
                    .put("COURSE", course == null ? cp.optString("title") : course.optString("title"))
                    .put("PERIOD", cp.optString("period"))
                    .put("COURSE_WEIGHT", cp.optString("credits"))
                    .put("MARKING_PERIOD_ID", mp.optString("id"))
                    .put("DURATION", time(cp))
                    .put("TERM", mp.optString("title"))
                    .put("DAYS", days(cp)));
        }
        return new JSONObject()
                .put("success", schedule.length() > 0 ? "1" : "0")
                .put("selected_mp", selected == null ? "" : selected.optString("id"))
                .put("marking_periods_list", list)
                .put("schedule", schedule);
    }

    private Object viewSchedule(SchoolServer.Request request) throws JSONException {
        // The month view writes a day of one digit without a leading zero: 2026-11-6.
        LocalDate date = LocalDate.parse(request.param("date"), DateTimeFormatter.ofPattern("uuuu-M-d"));
        JSONArray schedule = new JSONArray();
        for (JSONObject row : data.where("schedule", "student_id", request.param("student_id"))) {
            JSONObject cp = data.find("course_periods", "cp_id", row.optString("cp_id"));
            JSONObject mp = cp == null ? null : data.find("marking_periods", "id", cp.optString("marking_period_id"));
            if (mp == null || !within(row, date) || !within(mp, date) || !meetsOn(cp, date)) continue;
            schedule.put(new JSONObject()
                    .put("COURSE_PERIOD_ID", cp.optString("cp_id"))
                    .put("ROOM", cp.optString("room"))
                    .put("MARKING_PERIOD_ID", mp.optString("id"))
                    .put("TITLE", cp.optString("title"))
                    .put("TERM", mp.optString("title"))
                    .put("TIME_PERIOD", time(cp))
                    .put("PERIOD_PULLDOWN", cp.optString("period"))
                    .put("DAYS", days(cp)));
        }
        return new JSONObject()
                .put("success", schedule.length() > 0 ? "1" : "0")
                .put("msg", schedule.length() > 0 ? "" : "No classes on this day")
                .put("schedule_data", schedule);
    }

    private Object searchLists(SchoolServer.Request request) throws JSONException {
        // The first entry of each list searches without that criterion.
        JSONArray grades = new JSONArray().put(new JSONObject().put("ID", "").put("TITLE", "All Grades"));
        TreeSet<Integer> levels = new TreeSet<>();
        for (JSONObject student : data.where("students", "school_id", request.param("school_id"), "syear", request.param("syear"))) {
            levels.add(Integer.parseInt(student.optString("grade")));
        }
        for (int level : levels) {
            grades.put(new JSONObject().put("ID", String.valueOf(level)).put("TITLE", "Grade " + level));
        }
        JSONArray activities = new JSONArray().put(new JSONObject().put("ID", "").put("TITLE", "All Activities"));
        for (JSONObject activity : data.where("activities", "school_id", request.param("school_id"), "syear", request.param("syear"))) {
            activities.put(new JSONObject().put("ID", activity.optString("id")).put("TITLE", activity.optString("title")));
        }
        return new JSONObject().put("success", "1").put("grade_data", grades).put("activity_data", activities);
    }

    /**
     * The students of the course period cpv_id (all the school's students where none is given) that match the
     * criteria the stand-in holds data for: last and first name (beginning, any case), student id, grade and
     * activity. Students whose enrollment in the course period has ended count only with include_inactive=Y.
     */
    private Object searchStudent(SchoolServer.Request request) throws JSONException {
        LocalDate today = LocalDate.now();
        JSONObject cp = data.find("course_periods", "cpv_id", request.param("cpv_id"));
        JSONArray found = new JSONArray();
        for (JSONObject student : data.where("students", "school_id", request.param("school_id"), "syear", request.param("syear"))) {
            String id = student.optString("student_id");
            boolean active = true;
            if (cp != null) {
                JSONObject enrollment = data.find("schedule", "student_id", id, "cp_id", cp.optString("cp_id"));
                if (enrollment == null) continue;
                active = within(enrollment, today);
            }
            if (!active && !request.param("include_inactive").equals("Y")) continue;
            if (!startsWith(student.optString("last_name"), request.param("last"))
                    || !startsWith(student.optString("first_name"), request.param("first"))
                    || !(request.param("stuid").isEmpty() || request.param("stuid").equals(id))
                    || !(request.param("grade").isEmpty() || request.param("grade").equals(student.optString("grade")))
                    || !(request.param("activity_id").isEmpty()
                    || data.find("student_activities", "student_id", id, "activity_id", request.param("activity_id")) != null)) {
                continue;
            }
            found.put(new JSONObject()
                    .put("FULL_NAME", fullName(student))
                    .put("LAST_NAME", student.optString("last_name"))
                    .put("FIRST_NAME", student.optString("first_name"))
                    .put("MIDDLE_NAME", student.optString("middle_name"))
                    .put("STUDENT_ID", id)
                    .put("PHONE", student.optString("phone"))
                    .put("ALT_ID", student.optString("alt_id"))
                    .put("SCHOOL_ID", student.optString("school_id"))
                    .put("GRADE_ID", student.optString("grade"))
                    .put("ACTIVE", active ? "Active" : "Inactive")
                    .put("ACTIVE_SCHEDULE", active ? "Scheduled" : "Dropped"));
        }
        return new JSONObject()
                .put("success", found.length() > 0 ? "1" : "0")
                .put("msg", found.length() > 0 ? "" : "No students were found")
                .put("student_data", found);
    }

    private static boolean startsWith(String value, String beginning) {
        return value.toLowerCase(Locale.US).startsWith(beginning.trim().toLowerCase(Locale.US));
    }
}
