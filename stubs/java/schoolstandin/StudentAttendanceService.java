/*
 * Part of the school web service stand-in: a student's attendance as the student and the student's parents see
 * it, from the codes that teachers saved (attendance_period, written by save_attendance.php) for the student's
 * classes. The classes of a day with their codes and each day's code of a week (student/stu_attendance.php,
 * parent/parent_attendance.php), and the days of a date range on which attendance was taken, by period
 * (student/stu_attendance_custom.php, parent/parent_attendance_custom.php).
 */
package schoolstandin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class StudentAttendanceService {

    private final Data data;

    public StudentAttendanceService(SchoolServer server) throws JSONException {
        data = server.data;
        server.route("/webservice/student/stu_attendance.php", this::attendance);
        server.route("/webservice/parent/parent_attendance.php", this::attendance);
        server.route("/webservice/student/stu_attendance_custom.php", this::customRange);
        server.route("/webservice/parent/parent_attendance_custom.php", this::customRange);
    }

    /** The student's classes that meet on the date (none on a holiday of the school's default calendar). */
    private List<JSONObject> classes(String studentId, LocalDate date) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject holiday : data.where("calendar_events", "school_date", date.toString(), "holiday", "Y")) {
            if (data.find("school_calendars", "calendar_id", holiday.optString("calendar_id"), "default_calendar", "Y") != null) {
                return list;
            }
        }
        for (JSONObject row : data.where("schedule", "student_id", studentId)) {
            JSONObject cp = data.find("course_periods", "cp_id", row.optString("cp_id"));
            JSONObject mp = cp == null ? null : data.find("marking_periods", "id", cp.optString("marking_period_id"));
            if (mp != null && cp.optString("does_attendance").equals("Y") && TeacherScheduleService.within(row, date)
                    && TeacherScheduleService.within(mp, date) && TeacherScheduleService.meetsOn(cp, date)) {
                list.add(cp);
            }
        }
        list.sort((a, b) -> a.optString("start_time").compareTo(b.optString("start_time")));
        return list;
    }

    /** The state code (P, A, H) that the teacher saved for the student in the class on the date, or null. */
    private String stateCode(String studentId, JSONObject cp, LocalDate date) {
        JSONObject taken = data.find("attendance_period", "student_id", studentId, "cpv_id", cp.optString("cpv_id"), "school_date", date.toString());
        JSONObject code = taken == null ? null : data.find("attendance_codes", "id", taken.optString("attendance_code"));
        return code == null ? null : code.optString("state_code");
    }

    /**
     * The day's code from its classes' codes: P where the student was present in all of them, A where absent in
     * all, H (half day) otherwise; "" while no code is saved for the day.
     */
    private String dailyCode(String studentId, List<JSONObject> classes, LocalDate date) {
        int present = 0, absent = 0;
        for (JSONObject cp : classes) {
            String code = stateCode(studentId, cp, date);
            if ("A".equals(code)) absent++;
            else if (code != null) present++;
        }
        return present + absent == 0 ? "" : absent == 0 ? "P" : present == 0 ? "A" : "H";
    }

    private Object attendance(SchoolServer.Request request) throws JSONException {
        String studentId = request.param("student_id");
        JSONArray day = new JSONArray();
        LocalDate selected = LocalDate.parse(request.param("selected_date"));
        for (JSONObject cp : classes(studentId, selected)) {
            String code = stateCode(studentId, cp, selected);
            day.put(new JSONObject()
                    .put("COURSE_PERIOD", cp.optString("title"))
                    .put("PERIOD_TIME_TEXT", cp.optString("period") + " " + TeacherScheduleService.time(cp))
                    .put("STATE_CODE", code == null ? JSONObject.NULL : code));
        }
        // One entry per day of the range; a day without classes has no STATE_CODE.
        JSONArray week = new JSONArray();
        if (!request.param("start_date").isEmpty() && !request.param("end_date").isEmpty()) {
            LocalDate last = LocalDate.parse(request.param("end_date"));
            for (LocalDate date = LocalDate.parse(request.param("start_date")); !date.isAfter(last); date = date.plusDays(1)) {
                JSONObject entry = new JSONObject().put("SCHOOL_DATE", date.toString());
                List<JSONObject> classes = classes(studentId, date);
                if (!classes.isEmpty()) entry.put("STATE_CODE", dailyCode(studentId, classes, date));
                week.put(entry);
            }
        }
        return new JSONObject()
                .put("sch_success", day.length() > 0 ? "1" : "0")
                .put("student_schedule_data", day)
                .put("att_success", week.length() > 0 ? "1" : "0")
                .put("student_attendance_all_data", week);
    }

    /**
     * The periods of the student's classes, and each day of the range on which a code was saved for the student:
     * the day's summary (Full-Day, Half-Day, None), its first and last class times, and the code of each period.
     */
    private Object customRange(SchoolServer.Request request) throws JSONException {
        String studentId = request.param("student_id");
        JSONObject student = data.find("students", "student_id", studentId);
        List<JSONObject> periods = new ArrayList<>();
        for (JSONObject period : data.where("school_periods", "school_id", student == null ? "" : student.optString("school_id"), "syear", request.param("syear"))) {
            for (JSONObject row : data.where("schedule", "student_id", studentId)) {
                JSONObject cp = data.find("course_periods", "cp_id", row.optString("cp_id"));
                if (cp != null && cp.optString("period").equals(period.optString("title")) && !periods.contains(period)) {
                    periods.add(period);
                }
            }
        }
        periods.sort((a, b) -> a.optString("start_time").compareTo(b.optString("start_time")));
        JSONArray periodData = new JSONArray();
        for (JSONObject period : periods) {
            periodData.put(new JSONObject().put("PERIOD_ID", period.optString("id")).put("SHORT_NAME", period.optString("title")));
        }
        JSONArray days = new JSONArray();
        LocalDate last = LocalDate.parse(request.param("end_date"));
        for (LocalDate date = LocalDate.parse(request.param("start_date")); !date.isAfter(last); date = date.plusDays(1)) {
            List<JSONObject> classes = classes(studentId, date);
            String daily = dailyCode(studentId, classes, date);
            if (daily.isEmpty()) continue;
            JSONArray byPeriod = new JSONArray();
            for (JSONObject period : periods) {
                String code = null;
                for (JSONObject cp : classes) {
                    if (cp.optString("period").equals(period.optString("title"))) code = stateCode(studentId, cp, date);
                }
                byPeriod.put(new JSONObject().put("STATE_CODE", code == null ? "" : code));
            }
            days.put(new JSONObject()
                    .put("SCHOOL_DATE", date.toString())
                    .put("DAILY", daily.equals("P") ? "Full-Day" : daily.equals("A") ? "None" : "Half-Day")
                    .put("OFFICE_COMMENT", "")
                    .put("TEACHER_COMMENT", "")
                    .put("START_TIME", classes.get(0).optString("start_time"))
                    .put("END_TIME", classes.get(classes.size() - 1).optString("end_time"))
                    .put("PERIOD_INFO", byPeriod));
        }
        return new JSONObject()
                .put("period_data_success", periodData.length() > 0 ? "1" : "0")
                .put("period_data", periodData)
                .put("student_data_success", days.length() > 0 ? "1" : "0")
                .put("student_data", days);
    }
}
