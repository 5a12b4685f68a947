/*
 * Part of the school web service stand-in: what the profiles' side panels choose from. For the teacher, the
 * schools, school years, marking periods, subjects, courses and course periods (manage_*_dropdown.php), each list
 * computed from the core data and the teacher's own course periods, each answer naming the entry that the app
 * preselects; the school year's marking periods as a tree and one marking period's details (marking_periods.php);
 * for the student, the school years and marking periods of the student's school (student/stu_nav.php). The
 * static put* methods fill the same lists into the login's answer (LoginService).
 */
package schoolstandin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NavigationService {

    private final Data data;

    public NavigationService(SchoolServer server) throws JSONException {
        data = server.data;
        server.route("/webservice/manage_school_dropdown.php", this::schoolChosen);
        server.route("/webservice/manage_syear_dropdown.php", this::yearChosen);
        server.route("/webservice/manage_marking_period_dropdown.php", this::markingPeriodChosen);
        server.route("/webservice/manage_subject_dropdown.php", this::subjectChosen);
        server.route("/webservice/manage_course_dropdown.php", this::courseChosen);
        server.route("/webservice/marking_periods.php", this::markingPeriods);
        server.route("/webservice/student/stu_nav.php", this::studentNav);
    }

    // ---- the lists, shared with the login ----

    /** The app's name of a marking period's type (mp_type, marking_period_type). */
    static String mpType(JSONObject mp) {
        switch (mp.optString("type")) {
            case "year":
                return "school_years";
            case "semester":
                return "school_semesters";
            case "quarter":
                return "school_quarters";
            default:
                return "school_progress_periods";
        }
    }

    /** The school's year that holds today, else its latest year ("" where it has none). */
    static String currentYear(Data data, String schoolId) {
        String latest = "";
        for (JSONObject year : data.where("school_years", "school_id", schoolId)) {
            if (TeacherScheduleService.within(year, LocalDate.now())) return year.optString("syear");
            if (year.optString("syear").compareTo(latest) > 0) latest = year.optString("syear");
        }
        return latest;
    }

    /** The shortest marking period of the year that holds today, else the year itself (the first of the list); null if none. */
    static JSONObject currentMarkingPeriod(Data data, String schoolId, String syear) {
        JSONObject current = null;
        for (JSONObject mp : TeacherScheduleService.markingPeriods(data, schoolId, syear)) {
            if (current == null || TeacherScheduleService.within(mp, LocalDate.now())) current = mp;
        }
        return current;
    }

    /** The schools of a user row (school_id may list several, comma separated). */
    static List<JSONObject> schoolsOf(Data data, JSONObject user) {
        List<JSONObject> schools = new ArrayList<>();
        for (String id : user.optString("school_id").split(",")) {
            JSONObject school = data.find("schools", "id", id.trim());
            if (school != null) schools.add(school);
        }
        return schools;
    }

    /** School_list: {id, title}. */
    static void putSchools(List<JSONObject> schools, JSONObject answer) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject school : schools) {
            list.put(new JSONObject().put("id", school.optString("id")).put("title", school.optString("title")));
        }
        answer.put("School_list", list);
    }

    /** The teacher's Schoolyear_list: the app keeps start_date as the year's key, compares it with SYEAR and sends it back as syear. */
    static void putTeacherYears(Data data, String schoolId, JSONObject answer) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject year : data.where("school_years", "school_id", schoolId)) {
            list.put(new JSONObject().put("start_date", year.optString("syear"))
                    .put("end_date", year.optString("end_date")).put("title", year.optString("title")));
        }
        answer.put("Schoolyear_list", list);
    }

    /** Schoolyear_list with the year's key and title under the given names (the student's login: VALUE/TITLE; else ID/VALUE). */
    static void putYears(Data data, String schoolId, String keyName, String titleName, JSONObject answer) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject year : data.where("school_years", "school_id", schoolId)) {
            list.put(new JSONObject().put(keyName, year.optString("syear")).put(titleName, year.optString("title")));
        }
        answer.put("Schoolyear_list", list);
    }

    /**
     * marking_period_list with each marking period's id and title under the given names, UserMP (the chosen one
     * where it is of this year, else the current one) and its marking_period_type. Returns UserMP's row or null.
     */
    static JSONObject putMarkingPeriods(Data data, String schoolId, String syear, String chosenId, String idName,
                                        String titleName, JSONObject answer) throws JSONException {
        JSONArray list = new JSONArray();
        JSONObject user = null;
        for (JSONObject mp : TeacherScheduleService.markingPeriods(data, schoolId, syear)) {
            list.put(new JSONObject().put(idName, mp.optString("id")).put(titleName, mp.optString("title")));
            if (mp.optString("id").equals(chosenId)) user = mp;
        }
        if (user == null) user = currentMarkingPeriod(data, schoolId, syear);
        answer.put("marking_period_list", list)
                .put("UserMP", user == null ? "" : user.optString("id"))
                .put("marking_period_type", user == null ? "" : mpType(user));
        return user;
    }

    /** The teacher's course periods of the school year whose marking period shares a day with mp (any, where mp is null). */
    static List<JSONObject> teacherCoursePeriods(Data data, String staffId, String schoolId, String syear, JSONObject mp) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject cp : data.where("course_periods", "teacher_id", staffId)) {
            JSONObject cpMp = data.find("marking_periods", "id", cp.optString("marking_period_id"), "school_id", schoolId, "syear", syear);
            if (cpMp != null && (mp == null || TeacherScheduleService.overlap(cpMp, mp))) list.add(cp);
        }
        return list;
    }

    /** subject_list of the teacher's course periods and UserSubject, the first of them. Returns UserSubject. */
    static String putSubjects(Data data, List<JSONObject> coursePeriods, JSONObject answer) throws JSONException {
        Map<String, JSONObject> subjects = new LinkedHashMap<>();
        for (JSONObject cp : coursePeriods) {
            JSONObject course = data.find("courses", "id", cp.optString("course_id"));
            JSONObject subject = course == null ? null : data.find("subjects", "id", course.optString("subject_id"));
            if (subject != null) subjects.put(subject.optString("id"), subject);
        }
        JSONArray list = new JSONArray();
        for (JSONObject subject : subjects.values()) {
            list.put(new JSONObject().put("id", subject.optString("id")).put("title", subject.optString("title")));
        }
        String user = subjects.isEmpty() ? "" : subjects.keySet().iterator().next();
        answer.put("subject_list", list).put("UserSubject", user);
        return user;
    }

    /** course_list of the subject's courses among the teacher's course periods and UserCourse, the first. Returns UserCourse. */
    static String putCourses(Data data, List<JSONObject> coursePeriods, String subjectId, JSONObject answer) throws JSONException {
        Map<String, JSONObject> courses = new LinkedHashMap<>();
        for (JSONObject cp : coursePeriods) {
            JSONObject course = data.find("courses", "id", cp.optString("course_id"), "subject_id", subjectId);
            if (course != null) courses.put(course.optString("id"), course);
        }
        JSONArray list = new JSONArray();
        for (JSONObject course : courses.values()) {
            list.put(new JSONObject().put("id", course.optString("id")).put("title", course.optString("title")));
        }
        String user = courses.isEmpty() ? "" : courses.keySet().iterator().next();
        answer.put("course_list", list).put("UserCourse", user);
        return user;
    }

    /** course_period_list of the course's course periods among the teacher's, UserCoursePeriod (cp_id) and UserCoursePeriodVar (its cpv_id), the first. */
    static void putCoursePeriods(List<JSONObject> coursePeriods, String courseId, JSONObject answer) throws JSONException {
        JSONArray list = new JSONArray();
        JSONObject user = null;
        for (JSONObject cp : coursePeriods) {
            if (!cp.optString("course_id").equals(courseId)) continue;
            list.put(new JSONObject().put("cpv_id", cp.optString("cpv_id")).put("cp_id", cp.optString("cp_id"))
                    .put("title", cp.optString("title")));
            if (user == null) user = cp;
        }
        answer.put("course_period_list", list)
                .put("UserCoursePeriod", user == null ? "" : user.optString("cp_id"))
                .put("UserCoursePeriodVar", user == null ? "" : user.optString("cpv_id"));
    }

    private static String success(JSONArray list) {
        return list.length() > 0 ? "1" : "0";
    }

    // ---- the teacher's drawer: each choice answers the next list ----

    private Object schoolChosen(SchoolServer.Request request) throws JSONException {
        JSONObject answer = new JSONObject().put("SYEAR", currentYear(data, request.param("school_id")));
        putTeacherYears(data, request.param("school_id"), answer);
        return answer.put("success", success(answer.getJSONArray("Schoolyear_list")));
    }

    private Object yearChosen(SchoolServer.Request request) throws JSONException {
        JSONObject answer = new JSONObject();
        JSONObject staff = data.find("staff", "staff_id", request.param("staff_id"));
        answer.put("School_success", staff == null ? "0" : "1");
        if (staff != null) {
            putSchools(schoolsOf(data, staff), answer);
            LoginService.putCounts(data, "teacher", staff, request.param("school_id"), request.param("syear"), answer);
        }
        putMarkingPeriods(data, request.param("school_id"), request.param("syear"), "", "id", "title", answer);
        return answer.put("success", success(answer.getJSONArray("marking_period_list")));
    }

    private List<JSONObject> coursePeriods(SchoolServer.Request request) {
        JSONObject mp = data.find("marking_periods", "id", request.param("mp_id"));
        return mp == null ? new ArrayList<>() : teacherCoursePeriods(data, request.param("staff_id"),
                request.param("school_id"), request.param("syear"), mp);
    }

    private Object markingPeriodChosen(SchoolServer.Request request) throws JSONException {
        JSONObject answer = new JSONObject();
        putSubjects(data, coursePeriods(request), answer);
        return answer.put("success", success(answer.getJSONArray("subject_list")));
    }

    private Object subjectChosen(SchoolServer.Request request) throws JSONException {
        JSONObject answer = new JSONObject();
        putCourses(data, coursePeriods(request), request.param("subject_id"), answer);
        return answer.put("success", success(answer.getJSONArray("course_list")));
    }

    private Object courseChosen(SchoolServer.Request request) throws JSONException {
        JSONObject answer = new JSONObject();
        putCoursePeriods(coursePeriods(request), request.param("course_id"), answer);
        return answer.put("success", success(answer.getJSONArray("course_period_list")));
    }

    // ---- marking periods ----

    /** The marking periods whose parent is the given one, in order. */
    private List<JSONObject> children(JSONObject mp) {
        List<JSONObject> children = data.where("marking_periods", "parent_id", mp.optString("id"));
        children.sort((a, b) -> a.optString("start_date").compareTo(b.optString("start_date")));
        return children;
    }

    private static JSONObject node(JSONObject mp) throws JSONException {
        return new JSONObject()
                .put("MARKING_PERIOD_ID", mp.optString("id"))
                .put("TITLE", mp.optString("title"))
                .put("START_DATE", mp.optString("start_date"))
                .put("END_DATE", mp.optString("end_date"))
                .put("mp_type", mpType(mp));
    }

    /** The tree of the school year (year, semesters, quarters, progress periods), or with view_type=details one marking period. */
    private Object markingPeriods(SchoolServer.Request request) throws JSONException {
        if (request.param("view_type").equals("details")) {
            return details(data.find("marking_periods", "id", request.param("mp_id"), "school_id", request.param("school_id")));
        }
        JSONArray years = new JSONArray();
        for (JSONObject year : data.where("marking_periods", "school_id", request.param("school_id"),
                "syear", request.param("syear"), "type", "year")) {
            JSONArray semesters = new JSONArray();
            for (JSONObject semester : children(year)) {
                JSONArray quarters = new JSONArray();
                for (JSONObject quarter : children(semester)) {
                    JSONArray progressPeriods = new JSONArray();
                    for (JSONObject progressPeriod : children(quarter)) progressPeriods.put(node(progressPeriod));
                    quarters.put(node(quarter).put("prog_success", success(progressPeriods)).put("progress_periods", progressPeriods));
                }
                semesters.put(node(semester).put("quat_success", success(quarters)).put("quarter", quarters));
            }
            years.put(node(year).put("sem_success", success(semesters)).put("semester", semesters));
        }
        return new JSONObject().put("success", success(years)).put("marking_periods", years);
    }

    private Object details(JSONObject mp) throws JSONException {
        if (mp == null) {
            return new JSONObject().put("success", "0").put("parent_success", "0");
        }
        JSONArray childList = new JSONArray();
        for (JSONObject child : children(mp)) childList.put(node(child));
        JSONObject details = node(mp)
                .put("SHORT_NAME", mp.optString("short_name"))
                .put("POST_START_DATE", mp.optString("post_start_date"))
                .put("POST_END_DATE", mp.optString("post_end_date"))
                .put("DOES_GRADES", mp.optString("does_grades"))
                .put("DOES_EXAM", mp.optString("does_exam"))
                .put("DOES_COMMENTS", mp.optString("does_comments"))
                .put("child_success", success(childList))
                .put("child", childList);
        JSONObject parent = data.find("marking_periods", "id", mp.optString("parent_id"));
        JSONArray parentInfo = new JSONArray();
        if (parent != null) {
            parentInfo.put(new JSONObject().put("MARKING_PERIOD_ID", parent.optString("id")).put("TITLE", parent.optString("title")));
        }
        return new JSONObject().put("success", "1")
                .put("marking_period_data", new JSONArray().put(details))
                .put("parent_success", success(parentInfo))
                .put("parent_info", parentInfo);
    }

    // ---- the student's side panel ----

    /** SYEAR (the asked year where the student's school has it, else the current one), its years and marking periods. */
    private Object studentNav(SchoolServer.Request request) throws JSONException {
        JSONObject student = data.find("students", "student_id", request.param("student_id"));
        if (student == null) return new JSONObject().put("success", "0");
        String schoolId = student.optString("school_id");
        String syear = request.param("syear");
        if (data.find("school_years", "school_id", schoolId, "syear", syear) == null) syear = currentYear(data, schoolId);
        JSONObject answer = new JSONObject().put("success", syear.isEmpty() ? "0" : "1").put("SYEAR", syear).put("SCHOOL_ID", schoolId);
        putYears(data, schoolId, "ID", "VALUE", answer);
        putMarkingPeriods(data, schoolId, syear, request.param("mp_id"), "ID", "TITLE", answer);
        return answer;
    }

    /** The parent's students (parents.student_ids). */
    static List<JSONObject> childrenOf(Data data, JSONObject parent) {
        List<JSONObject> students = new ArrayList<>();
        for (String id : parent.optString("student_ids").split(",")) {
            JSONObject student = data.find("students", "student_id", id.trim());
            if (student != null) students.add(student);
        }
        return students;
    }
}
