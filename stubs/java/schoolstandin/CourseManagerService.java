/*
 * Part of the school web service stand-in: the course manager (course_manager.php: the school year's subjects,
 * a subject's courses, a course's course periods, one course period's details) and the course catalog
 * (course_catalog.php: the course periods of a subject or course in a marking period), from the subjects,
 * courses, course periods, marking periods, rooms, periods and the students' schedule rows.
 */
package schoolstandin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.List;

public class CourseManagerService {

    private final Data data;

    public CourseManagerService(SchoolServer server) throws JSONException {
        data = server.data;
        server.route("/webservice/course_manager.php", this::courseManager);
        server.route("/webservice/course_catalog.php", this::courseCatalog);
    }

    private List<JSONObject> subjects(SchoolServer.Request request) {
        return data.where("subjects", "school_id", request.param("school_id"), "syear", request.param("syear"));
    }

    /** The seats of a course period that no student holds today. */
    private String availableSeats(JSONObject cp) {
        int taken = 0;
        for (JSONObject row : data.where("schedule", "cp_id", cp.optString("cp_id"))) {
            if (TeacherScheduleService.within(row, LocalDate.now())) taken++;
        }
        return String.valueOf(Integer.parseInt(cp.optString("total_seats")) - taken);
    }

    /** The id of the row of a table whose title is the given one, or "". */
    private String idOf(String table, String title) {
        JSONObject row = data.find(table, "title", title);
        return row == null ? "" : row.optString("id");
    }

    private Object courseManager(SchoolServer.Request request) throws JSONException {
        JSONObject answer = new JSONObject();
        String subjectId = request.param("subject_id");
        String courseId = request.param("course_id");
        switch (request.param("view_type")) {
            case "subject": {
                JSONArray subjects = new JSONArray();
                for (JSONObject subject : subjects(request)) {
                    subjects.put(new JSONObject().put("SUBJECT_ID", subject.optString("id")).put("TITLE", subject.optString("title"))
                            .put("COURSE_COUNT", String.valueOf(data.where("courses", "subject_id", subject.optString("id")).size())));
                }
                return answer.put("success", subjects.length() > 0 ? "1" : "0").put("subjects", subjects);
            }
            case "course": {
                JSONArray subjects = new JSONArray();
                for (JSONObject subject : subjects(request)) {
                    subjects.put(new JSONObject().put("SUBJECT_ID", subject.optString("id")).put("TITLE", subject.optString("title")));
                }
                JSONArray courses = new JSONArray();
                for (JSONObject course : data.where("courses", "subject_id", subjectId)) {
                    courses.put(new JSONObject()
                            .put("COURSE_ID", course.optString("id"))
                            .put("TITLE", course.optString("title"))
                            .put("SHORT_NAME", course.optString("short_name"))
                            .put("GRADE_LEVEL", course.optString("grade_level"))
                            .put("GRADE_COURSE", course.optString("grade_course"))
                            .put("PERIOD_COUNT", String.valueOf(data.where("course_periods", "course_id", course.optString("id")).size())));
                }
                return answer.put("sub_success", subjects.length() > 0 ? "1" : "0").put("selected_subject", subjectId)
                        .put("subjects", subjects)
                        .put("success", "1").put("courses", courses);
            }
            case "period": {
                JSONArray courses = new JSONArray();
                JSONObject chosen = data.find("courses", "id", courseId);
                for (JSONObject course : data.where("courses", "subject_id", chosen == null ? subjectId : chosen.optString("subject_id"))) {
                    courses.put(new JSONObject().put("COURSE_ID", course.optString("id")).put("TITLE", course.optString("title")));
                }
                JSONArray periods = new JSONArray();
                for (JSONObject cp : data.where("course_periods", "course_id", courseId)) {
                    periods.put(new JSONObject()
                            .put("COURSE_PERIOD_ID", cp.optString("cp_id"))
                            .put("TITLE", cp.optString("title"))
                            .put("AVAILABLE_SEATS", availableSeats(cp))
                            .put("CREDITS", cp.optString("credits")));
                }
                return answer.put("course_success", courses.length() > 0 ? "1" : "0").put("selected_course", courseId)
                        .put("courses", courses)
                        .put("success", periods.length() > 0 ? "1" : "0").put("periods", periods);
            }
            case "course_period": {
                JSONObject cp = data.find("course_periods", "cp_id", request.param("cp_id"));
                if (cp == null) {
                    return answer.put("success", "0").put("msg", "No course period was found");
                }
                JSONObject mp = data.find("marking_periods", "id", cp.optString("marking_period_id"));
                JSONObject period = new JSONObject()
                        .put("PERIOD_ID", idOf("school_periods", cp.optString("period")))
                        .put("PERIOD_NAME", cp.optString("period"))
                        .put("ROOM_ID", idOf("rooms", cp.optString("room")))
                        .put("ROOM_NAME", cp.optString("room"))
                        .put("DOES_ATTENDANCE", cp.optString("does_attendance"))
                        .put("DAYS", TeacherScheduleService.days(cp));
                return answer.put("success", "1")
                        .put("course_period", new JSONObject()
                                .put("TITLE", cp.optString("title"))
                                .put("TEACHER", TeacherScheduleService.staffName(data, cp.optString("teacher_id")))
                                .put("MARKING_PERIOD", mp == null ? "" : mp.optString("title"))
                                .put("CREDITS", cp.optString("credits"))
                                .put("TOTAL_SEATS", cp.optString("total_seats"))
                                .put("AVAILABLE_SEATS", availableSeats(cp)))
                        .put("periods", new JSONArray().put(period));
            }
            default:
                return answer.put("success", "0").put("msg", "Unknown view_type");
        }
    }

    /**
     * Without mp_id the school year is chosen, without subject_id the first subject; without a course_id of that
     * subject, the catalog holds the course periods of all its courses ("All Courses", id "").
     */
    private Object courseCatalog(SchoolServer.Request request) throws JSONException {
        List<JSONObject> mps = TeacherScheduleService.markingPeriods(data, request.param("school_id"), request.param("syear"));
        JSONObject mp = data.find("marking_periods", "id", request.param("mp_id"));
        if (mp == null && !mps.isEmpty()) mp = mps.get(0);
        JSONArray mpData = new JSONArray();
        for (JSONObject m : mps) {
            mpData.put(new JSONObject().put("TITLE", m.optString("title")).put("MARKING_PERIOD_ID", m.optString("id"))
                    .put("SHORT_NAME", m.optString("short_name")));
        }
        List<JSONObject> subjects = subjects(request);
        String subjectId = request.param("subject_id");
        if (data.find("subjects", "id", subjectId) == null) subjectId = subjects.isEmpty() ? "" : subjects.get(0).optString("id");
        JSONArray subData = new JSONArray();
        for (JSONObject subject : subjects) {
            subData.put(new JSONObject().put("TITLE", subject.optString("title")).put("SUBJECT_ID", subject.optString("id")));
        }
        String courseId = data.find("courses", "id", request.param("course_id"), "subject_id", subjectId) == null ? "" : request.param("course_id");
        JSONArray courseData = new JSONArray().put(new JSONObject().put("TITLE", "All Courses").put("COURSE_ID", ""));
        JSONArray schedule = new JSONArray();
        for (JSONObject course : data.where("courses", "subject_id", subjectId)) {
            courseData.put(new JSONObject().put("TITLE", course.optString("title")).put("COURSE_ID", course.optString("id")));
            if (!courseId.isEmpty() && !courseId.equals(course.optString("id"))) continue;
            for (JSONObject cp : data.where("course_periods", "course_id", course.optString("id"))) {
                JSONObject cpMp = data.find("marking_periods", "id", cp.optString("marking_period_id"));
                if (mp == null || cpMp == null || !TeacherScheduleService.overlap(cpMp, mp)) continue;
                schedule.put(new JSONObject()
                        .put("COURSE", course.optString("title"))
                        .put("LOCATION", cp.optString("room"))
                        .put("MP", cpMp.optString("title"))
                        .put("TEACHER", TeacherScheduleService.staffName(data, cp.optString("teacher_id")))
                        .put("PERIOD", cp.optString("period"))
                        .put("PERIOD_TIME", TeacherScheduleService.time(cp))
                        .put("DAYS_OF_WEEK", TeacherScheduleService.days(cp)));
            }
        }
        return new JSONObject()
                .put("mp_success", mpData.length() > 0 ? "1" : "0").put("mp_data", mpData)
                .put("selected_mp", mp == null ? "" : mp.optString("id"))
                .put("sub_success", subData.length() > 0 ? "1" : "0").put("sub_data", subData)
                .put("selected_subject", subjectId)
                .put("course_success", "1").put("course_data", courseData)
                .put("selected_course", courseId)
                .put("schedule_success", schedule.length() > 0 ? "1" : "0").put("schedule_data", schedule);
    }
}
