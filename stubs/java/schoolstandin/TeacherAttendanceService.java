/*
 * Part of the school web service stand-in: the teacher's attendance. The students of a course period on a date
 * with their codes (take_attendance_view.php), saving the codes that the teacher picked (save_attendance.php,
 * kept in the attendance_period table, and the course period and date in attendance_completed), and the dates
 * and course periods whose attendance is not taken yet (missing_attendance.php), from the course periods' days,
 * the school year's marking periods, the students' schedule rows and what was saved.
 */
package schoolstandin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;

public class TeacherAttendanceService {

    private final Data data;

    public TeacherAttendanceService(SchoolServer server) throws JSONException {
        data = server.data;
        server.route("/webservice/take_attendance_view.php", this::view);
        server.route("/webservice/save_attendance.php", this::save);
        server.route("/webservice/missing_attendance.php", this::missing);
    }

    /** The school's attendance codes; the one that is DEFAULT_FOR_TEACHER stands for a student not yet marked. */
    private Object view(SchoolServer.Request request) throws JSONException {
        JSONObject cp = data.find("course_periods", "cpv_id", request.param("cpv_id"), "teacher_id", request.param("staff_id"));
        LocalDate date = LocalDate.parse(request.param("date"));
        JSONObject mp = cp == null ? null : data.find("marking_periods", "id", cp.optString("marking_period_id"));
        String error = cp == null ? "No course period was found"
                : !cp.optString("does_attendance").equals("Y") ? "This course period does not take attendance"
                : !TeacherScheduleService.within(mp, date) || !TeacherScheduleService.meetsOn(cp, date)
                ? "This course period does not meet on the selected date" : "";
        if (!error.isEmpty()) {
            return new JSONObject().put("success", "0").put("error_msg", error);
        }
        JSONArray codes = new JSONArray();
        JSONObject defaultCode = null;
        for (JSONObject code : data.where("attendance_codes", "school_id", request.param("school_id"), "syear", mp.optString("syear"))) {
            codes.put(new JSONObject()
                    .put("ID", code.optString("id"))
                    .put("TITLE", code.optString("title"))
                    .put("SHORT_NAME", code.optString("short_name"))
                    .put("SORT_ORDER", code.optString("sort_order"))
                    .put("STATE_CODE", code.optString("state_code"))
                    .put("DEFAULT_FOR_TEACHER", code.optString("default_for_teacher"))
                    .put("TYPE", code.optString("type")));
            if (code.optString("default_for_teacher").equals("Y")) defaultCode = code;
        }
        JSONArray students = new JSONArray();
        for (JSONObject row : data.where("schedule", "cp_id", cp.optString("cp_id"))) {
            JSONObject student = data.find("students", "student_id", row.optString("student_id"));
            if (student == null || !TeacherScheduleService.within(row, date)) continue;
            JSONObject taken = data.find("attendance_period", "student_id", student.optString("student_id"),
                    "cpv_id", cp.optString("cpv_id"), "school_date", date.toString());
            JSONObject code = taken == null ? defaultCode : data.find("attendance_codes", "id", taken.optString("attendance_code"));
            students.put(new JSONObject()
                    .put("FULL_NAME", TeacherScheduleService.fullName(student))
                    .put("STUDENT_ID", student.optString("student_id"))
                    .put("PHOTO", student.optString("photo"))
                    .put("ATTENDANCE_CODE", code == null ? "" : code.optString("id"))
                    .put("GENDER", student.optString("gender"))
                    .put("STATE_CODE", code == null ? "" : code.optString("state_code")));
        }
        return new JSONObject().put("success", "1").put("error_msg", "").put("attendance_code", codes).put("students", students);
    }

    /** Keeps one code per student, course period and date; a later save for them replaces the earlier one. */
    private Object save(SchoolServer.Request request) throws JSONException {
        JSONObject cp = data.find("course_periods", "cpv_id", request.param("cpv_id"), "teacher_id", request.param("staff_id"));
        JSONArray marks = new JSONArray(request.param("student_attendanceArr").isEmpty() ? "[]" : request.param("student_attendanceArr"));
        if (cp == null || marks.length() == 0) {
            return new JSONObject().put("success", "0").put("information", "There is no attendance to save");
        }
        String date = LocalDate.parse(request.param("date")).toString();
        for (int i = 0; i < marks.length(); i++) {
            JSONObject mark = marks.getJSONObject(i);
            if (data.find("attendance_codes", "id", mark.optString("attendance_code")) == null) {
                return new JSONObject().put("success", "0").put("information", "Unknown attendance code " + mark.optString("attendance_code"));
            }
        }
        for (int i = 0; i < marks.length(); i++) {
            JSONObject mark = marks.getJSONObject(i);
            data.delete("attendance_period", "student_id", mark.optString("student_id"), "cpv_id", cp.optString("cpv_id"), "school_date", date);
            data.insert("attendance_period", null, new JSONObject()
                    .put("student_id", mark.optString("student_id"))
                    .put("cpv_id", cp.optString("cpv_id"))
                    .put("school_date", date)
                    .put("attendance_code", mark.optString("attendance_code"))
                    .put("marking_period_id", request.param("mp_id"))
                    .put("staff_id", request.param("staff_id")));
        }
        data.delete("attendance_completed", "cpv_id", cp.optString("cpv_id"), "school_date", date);
        data.insert("attendance_completed", null, new JSONObject()
                .put("staff_id", request.param("staff_id")).put("cpv_id", cp.optString("cpv_id")).put("school_date", date));
        return new JSONObject().put("success", "1").put("information", "Attendance has been taken successfully");
    }

    /**
     * Each day of the school year up to today on which one of the teacher's course periods that take attendance
     * meets within its marking period, and whose attendance was not saved, oldest first.
     */
    private Object missing(SchoolServer.Request request) throws JSONException {
        JSONObject year = data.find("school_years", "school_id", request.param("school_id"), "syear", request.param("syear"));
        JSONObject school = data.find("schools", "id", request.param("school_id"));
        JSONArray list = new JSONArray();
        if (year != null && school != null) {
            LocalDate last = LocalDate.now().isBefore(LocalDate.parse(year.optString("end_date")))
                    ? LocalDate.now() : LocalDate.parse(year.optString("end_date"));
            for (LocalDate day = LocalDate.parse(year.optString("start_date")); !day.isAfter(last); day = day.plusDays(1)) {
                for (JSONObject cp : data.where("course_periods", "teacher_id", request.param("staff_id"), "does_attendance", "Y")) {
                    JSONObject mp = data.find("marking_periods", "id", cp.optString("marking_period_id"));
                    if (mp == null || !TeacherScheduleService.within(mp, day) || !TeacherScheduleService.meetsOn(cp, day)
                            || data.find("attendance_completed", "cpv_id", cp.optString("cpv_id"), "school_date", day.toString()) != null) {
                        continue;
                    }
                    list.put(new JSONObject()
                            .put("SCHOOL", school.optString("title"))
                            .put("SCHOOL_ID", school.optString("id"))
                            .put("SCHOOL_DATE", day.toString())
                            .put("TITLE", cp.optString("title"))
                            .put("COURSE_PERIOD_ID", cp.optString("cp_id"))
                            .put("PERIOD_ID", cp.optString("period"))
                            .put("CPV_ID", cp.optString("cpv_id"))
                            .put("SHORT_NAME", cp.optString("short_name")));
                }
            }
        }
        return new JSONObject()
                .put("success", list.length() > 0 ? "1" : "0")
                .put("missing_attendance_count", String.valueOf(list.length()))
                .put("ma_list", list);
    }
}
