/*
 * Part of the school web service stand-in: a student's schedule as the student and the student's parents see it.
 * The classes that meet on a day or in a week (student/stu_view_schedule.php, parent/parent_view_schedule.php), the
 * week's classes by weekday (student/stu_schedule_report.php), and the course requests for the next schedule, listed,
 * added, changed and deleted (student/stu_schedule_request.php, parent/parent_schedule_request.php), from the
 * students' schedule rows, the course periods, courses, subjects, periods and marking periods, and the
 * course_requests table.
 */
package schoolstandin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StudentScheduleService {

    private final Data data;

    public StudentScheduleService(SchoolServer server) throws JSONException {
        data = server.data;
        server.route("/webservice/student/stu_view_schedule.php", this::viewSchedule);
        server.route("/webservice/parent/parent_view_schedule.php", this::viewSchedule);
        server.route("/webservice/student/stu_schedule_report.php", this::scheduleReport);
        server.route("/webservice/student/stu_schedule_request.php", this::requests);
        server.route("/webservice/parent/parent_schedule_request.php", this::requests);
    }

    private String schoolOf(SchoolServer.Request request) {
        JSONObject student = data.find("students", "student_id", request.param("student_id"));
        return student == null ? request.param("school_id") : student.optString("school_id");
    }

    private JSONArray markingPeriodList(String schoolId, String syear) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject mp : TeacherScheduleService.markingPeriods(data, schoolId, syear)) {
            list.put(new JSONObject().put("MARKING_PERIOD_ID", mp.optString("id")).put("TITLE", mp.optString("title")));
        }
        return list;
    }

    /**
     * The student's course periods of the marking period mpId (all where it is unknown) on the date: enrolled
     * then, within their own marking period, and, with meets, meeting on the date's weekday.
     */
    private List<JSONObject> classes(String studentId, String mpId, LocalDate date, boolean meets) {
        JSONObject selected = data.find("marking_periods", "id", mpId);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject row : data.where("schedule", "student_id", studentId)) {
            JSONObject cp = data.find("course_periods", "cp_id", row.optString("cp_id"));
            JSONObject mp = cp == null ? null : data.find("marking_periods", "id", cp.optString("marking_period_id"));
            if (mp == null || selected != null && !TeacherScheduleService.overlap(mp, selected)
                    || !TeacherScheduleService.within(row, date) || !TeacherScheduleService.within(mp, date)
                    || meets && !TeacherScheduleService.meetsOn(cp, date)) {
                continue;
            }
            list.add(cp);
        }
        list.sort((a, b) -> a.optString("start_time").compareTo(b.optString("start_time")));
        return list;
    }

    private String courseTitle(JSONObject cp) {
        JSONObject course = data.find("courses", "id", cp.optString("course_id"));
        return course == null ? cp.optString("title") : course.optString("title");
    }

    /** The day's classes, or with view_mode=week, the week's periods with the class of each weekday, Monday first. */
    private Object viewSchedule(SchoolServer.Request request) throws JSONException {
        String studentId = request.param("student_id");
        JSONArray list = new JSONArray();
        if (request.param("view_mode").equals("week")) {
            // week_start is the first day of the week the app shows: a Sunday takes the Monday after it.
            LocalDate monday = LocalDate.parse(request.param("week_start")).plusDays(1);
            monday = monday.minusDays(monday.getDayOfWeek().getValue() - 1);
            List<JSONObject> periods = data.where("school_periods", "school_id", schoolOf(request), "syear", request.param("syear"));
            periods.sort((a, b) -> a.optString("start_time").compareTo(b.optString("start_time")));
            for (JSONObject period : periods) {
                JSONArray week = new JSONArray();
                boolean any = false;
                for (int i = 0; i < 7; i++) {
                    String title = "";
                    for (JSONObject cp : classes(studentId, request.param("mp_id"), monday.plusDays(i), true)) {
                        if (cp.optString("period").equals(period.optString("title"))) title = courseTitle(cp);
                    }
                    any |= !title.isEmpty();
                    week.put(new JSONObject().put("TITLE", title));
                }
                if (any) {
                    list.put(new JSONObject()
                            .put("TITLE", period.optString("title"))
                            .put("TIME_PERIOD", TeacherScheduleService.time(period))
                            .put("COURSE_DATA", week));
                }
            }
        } else {
            for (JSONObject cp : classes(studentId, request.param("mp_id"), LocalDate.parse(request.param("date")), true)) {
                JSONObject mp = data.find("marking_periods", "id", cp.optString("marking_period_id"));
                list.put(new JSONObject()
                        .put("COURSE_PERIOD_ID", cp.optString("cp_id"))
                        .put("ROOM", cp.optString("room"))
                        .put("MARKING_PERIOD_ID", mp.optString("id"))
                        .put("TITLE", courseTitle(cp))
                        .put("TERM", mp.optString("title"))
                        .put("TIME_PERIOD", TeacherScheduleService.time(cp))
                        .put("PERIOD_PULLDOWN", cp.optString("period"))
                        .put("DAYS", TeacherScheduleService.days(cp)));
            }
        }
        return new JSONObject()
                .put("success", list.length() > 0 ? "1" : "0")
                .put("msg", list.length() > 0 ? "" : "No classes were found")
                .put("schedule_data", list)
                .put("mp_success", "1")
                .put("mp_data", markingPeriodList(schoolOf(request), request.param("syear")));
    }

    /** The classes of the marking period sel_mp for each weekday, Monday to Sunday, as of today. */
    private Object scheduleReport(SchoolServer.Request request) throws JSONException {
        String selectedMp = request.param("sel_mp").isEmpty() ? request.param("mp_id") : request.param("sel_mp");
        JSONObject mp = data.find("marking_periods", "id", selectedMp);
        JSONArray days = new JSONArray();
        boolean any = false;
        for (DayOfWeek weekday : DayOfWeek.values()) {
            JSONArray classes = new JSONArray();
            if (mp != null) {
                // A day of that weekday within the marking period: its first one.
                LocalDate day = LocalDate.parse(mp.optString("start_date"));
                while (day.getDayOfWeek() != weekday) day = day.plusDays(1);
                for (JSONObject cp : classes(request.param("student_id"), selectedMp, day, true)) {
                    classes.put(new JSONObject()
                            .put("CP_TITLE", cp.optString("title"))
                            .put("ROOM", cp.optString("room"))
                            .put("START_TIME", cp.optString("start_time"))
                            .put("END_TIME", cp.optString("end_time"))
                            .put("TITLE", cp.optString("period")));
                }
            }
            any |= classes.length() > 0;
            days.put(new JSONObject().put("DAY", weekday.getDisplayName(TextStyle.FULL, Locale.US)).put("SCHEDULE", classes));
        }
        JSONArray mps = markingPeriodList(request.param("school_id"), request.param("syear"));
        return new JSONObject()
                .put("mp_success", mps.length() > 0 ? "1" : "0")
                .put("mp_data", mps)
                .put("schedule_success", any ? "1" : "0")
                .put("err_msg", any ? "" : "No classes were found")
                .put("selected_mp", selectedMp)
                .put("selected_day", LocalDate.now().getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US))
                .put("schedule_data", days);
    }

    /** action: view, add_view, edit_view, add_submit, edit_submit or delete, for the student student_id. */
    private Object requests(SchoolServer.Request request) throws JSONException {
        String studentId = request.param("student_id");
        String syear = request.param("syear");
        switch (request.param("action")) {
            case "view": {
                JSONArray list = new JSONArray();
                for (JSONObject row : data.where("course_requests", "student_id", studentId, "syear", syear)) {
                    JSONObject course = data.find("courses", "id", row.optString("course_id"));
                    JSONObject cp = data.find("course_periods", "course_id", row.optString("course_id"));
                    list.put(new JSONObject()
                            .put("REQUEST_ID", row.optString("request_id"))
                            .put("COURSE", course == null ? "" : course.optString("title"))
                            .put("COURSE_ID", row.optString("course_id"))
                            .put("COURSE_WEIGHT", cp == null ? "" : cp.optString("credits"))
                            .put("MARKING_PERIOD_ID", row.optString("marking_period_id"))
                            .put("WITH_TEACHER_ID", row.optString("with_teacher_id"))
                            .put("NOT_TEACHER_ID", row.optString("not_teacher_id"))
                            .put("WITH_PERIOD_ID", row.optString("with_period_id"))
                            .put("NOT_PERIOD_ID", row.optString("not_period_id"))
                            .put("WITH_TEACHER_NAME", TeacherScheduleService.staffName(data, row.optString("with_teacher_id")))
                            .put("WITHOUT_TEACHER_NAME", TeacherScheduleService.staffName(data, row.optString("not_teacher_id")))
                            .put("WITH_PERIOD_NAME", periodTitle(row.optString("with_period_id")))
                            .put("WITHOUT_PERIOD_NAME", periodTitle(row.optString("not_period_id"))));
                }
                return new JSONObject()
                        .put("success", list.length() > 0 ? "1" : "0")
                        .put("msg", list.length() > 0 ? "" : "No requests were found")
                        .put("request_data", list);
            }
            case "add_view":
                return choices(schoolOf(request), syear, request.param("subject_id"), request.param("course_id"), null);
            case "edit_view": {
                JSONObject row = data.find("course_requests", "request_id", request.param("req_id"), "student_id", studentId);
                if (row == null) return new JSONObject().put("success", "0");
                JSONObject course = data.find("courses", "id", row.optString("course_id"));
                return choices(schoolOf(request), syear, course == null ? "" : course.optString("subject_id"), row.optString("course_id"), row);
            }
            case "add_submit":
            case "edit_submit": {
                boolean add = request.param("action").equals("add_submit");
                JSONObject course = data.find("courses", "id", request.param("course_id"), "subject_id", request.param("subject_id"));
                JSONObject row = add ? new JSONObject().put("student_id", studentId).put("syear", syear)
                        : data.find("course_requests", "request_id", request.param("req_id"), "student_id", studentId);
                JSONObject same = data.find("course_requests", "student_id", studentId, "syear", syear, "course_id", request.param("course_id"));
                String error = course == null ? "Please choose a course of the subject"
                        : row == null ? "The request was not found"
                        : same != null && same != row ? "This course is already requested" : "";
                if (error.isEmpty()) {
                    row.put("course_id", request.param("course_id"))
                            .put("marking_period_id", request.param("mp_id"))
                            .put("with_teacher_id", request.param("with_teacher_id"))
                            .put("not_teacher_id", request.param("not_teacher_id"))
                            .put("with_period_id", request.param("with_period_id"))
                            .put("not_period_id", request.param("not_period_id"));
                    if (add) data.insert("course_requests", "request_id", row);
                }
                String success = error.isEmpty() ? "1" : "0";
                return add ? new JSONObject().put("add_success", success).put("add_msg", error.isEmpty() ? "The request was added" : error)
                        : new JSONObject().put("update_success", success).put("msg", error);
            }
            case "delete": {
                boolean deleted = data.delete("course_requests", "request_id", request.param("req_id"), "student_id", studentId) > 0;
                return new JSONObject()
                        .put("delete_success", deleted ? "1" : "0")
                        .put("msg", deleted ? "The request was deleted" : "The request was not found");
            }
            default:
                return new JSONObject().put("success", "0").put("msg", "Unknown action");
        }
    }

    private String periodTitle(String periodId) {
        JSONObject period = data.find("school_periods", "id", periodId);
        return period == null ? "" : period.optString("title");
    }

    /**
     * The choices of the request form: the school's subjects, the chosen subject's courses, and the teachers and
     * periods of the chosen course's course periods, each of the last two led by an empty choice (no preference).
     * An existing request gives the selected teachers and periods.
     */
    private JSONObject choices(String schoolId, String syear, String subjectId, String courseId, JSONObject row) throws JSONException {
        JSONArray subjects = new JSONArray();
        for (JSONObject subject : data.where("subjects", "school_id", schoolId, "syear", syear)) {
            subjects.put(new JSONObject().put("SUBJECT_ID", subject.optString("id")).put("TITLE", subject.optString("title")));
        }
        JSONArray courses = new JSONArray();
        for (JSONObject course : data.where("courses", "subject_id", subjectId)) {
            courses.put(new JSONObject().put("COURSE_ID", course.optString("id")).put("TITLE", course.optString("title")));
        }
        JSONArray teachers = new JSONArray().put(new JSONObject().put("TEACHER_ID", "").put("NAME", "N/A"));
        JSONArray periods = new JSONArray().put(new JSONObject().put("PERIOD_ID", "").put("TITLE", "N/A"));
        if (data.find("courses", "id", courseId, "subject_id", subjectId) != null) {
            for (JSONObject cp : data.where("course_periods", "course_id", courseId)) {
                teachers.put(new JSONObject().put("TEACHER_ID", cp.optString("teacher_id"))
                        .put("NAME", TeacherScheduleService.staffName(data, cp.optString("teacher_id"))));
                JSONObject period = data.find("school_periods", "school_id", schoolId, "syear", syear, "title", cp.optString("period"));
                if (period != null) {
                    periods.put(new JSONObject().put("PERIOD_ID", period.optString("id")).put("TITLE", period.optString("title")));
                }
            }
        }
        JSONObject answer = new JSONObject()
                .put("success", "1")
                .put("Subject_success", "1").put("subject_data", subjects)
                .put("course_success", "1").put("course_data", courses)
                .put("teacher_success", "1").put("teacher_data", teachers)
                .put("period_success", "1").put("period_data", periods)
                .put("selected_subject", subjectId)
                .put("selected_course", courseId);
        if (row != null) {
            answer.put("selected_with_teacher", row.optString("with_teacher_id"))
                    .put("selected_not_teacher", row.optString("not_teacher_id"))
                    .put("selected_with_period", row.optString("with_period_id"))
                    .put("selected_not_period", row.optString("not_period_id"));
        }
        return answer;
    }
}
