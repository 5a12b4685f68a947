/*
 * Part of the school web service stand-in: logging in and the users' accounts, for the three profiles (teacher:
 * staff, student: students, parent: parents). teacher_info.php checks the username and password and answers what
 * the profile's login reads: a new auth token (kept in auth_tokens), the school, year and marking periods, the
 * teacher's subject, course and course-period lists, the user's own record and the counts. info_count.php gives
 * the counts that the dashboards show. update_device_details.php keeps a device's push token in devices and drops
 * it on logout. forgot_pwd.php finds the user who forgot the username or the password from what the user gives, and
 * sets a new password through a one-time user_info key (kept in password_resets).
 */
package schoolstandin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

public class LoginService {

    private final Data data;

    public LoginService(SchoolServer server) throws JSONException {
        data = server.data;
        server.route("/webservice/teacher_info.php", this::login);
        server.route("/webservice/info_count.php", this::infoCount);
        server.route("/webservice/update_device_details.php", this::deviceDetails);
        server.route("/webservice/forgot_pwd.php", this::forgotPassword);
    }

    /** The table of a profile's users: teacher (or staff) -> staff, student -> students, parent -> parents; null for others. */
    static String table(String profile) {
        switch (profile.toLowerCase(Locale.ROOT)) {
            case "teacher":
            case "staff":
                return "staff";
            case "student":
                return "students";
            case "parent":
                return "parents";
            default:
                return null;
        }
    }

    static String idField(String table) {
        return table.equals("students") ? "student_id" : "staff_id";
    }

    // ---- counts ----

    /** The messages in the user's inbox. */
    static int messageCount(Data data, JSONObject user) {
        return data.where("mail_boxes", "user", user.optString("username"), "view", "inbox").size();
    }

    /**
     * What the notifications screen lists (system_notifications.php): the school's notes published to the profile, the
     * events of its calendars from today on and, for a student (a parent: the first child), the assignments due from today on.
     */
    static int notificationCount(Data data, String profile, String schoolId, String studentId) {
        int count = 0;
        for (JSONObject note : data.where("portal_notes", "school_id", schoolId)) {
            String profiles = "," + note.optString("profiles") + ",";
            if (profiles.contains(",all,") || profiles.contains("," + profile + ",")) count++;
        }
        String today = LocalDate.now().toString();
        for (JSONObject calendar : data.where("school_calendars", "school_id", schoolId)) {
            for (JSONObject event : data.where("calendar_events", "calendar_id", calendar.optString("calendar_id"))) {
                if (event.optString("school_date").compareTo(today) >= 0) count++;
            }
        }
        Set<JSONObject> due = new HashSet<>();
        for (JSONObject enrolled : data.where("schedule", "student_id", studentId)) {
            JSONObject cp = data.find("course_periods", "cp_id", enrolled.optString("cp_id"));
            for (JSONObject assignment : cp == null ? new ArrayList<JSONObject>() : data.where("assignments", "cpv_id", cp.optString("cpv_id"))) {
                if (assignment.optString("due_date").compareTo(today) >= 0) due.add(assignment);
            }
        }
        return count + due.size();
    }

    /** The days up to today on which a course period of the teacher that takes attendance met and its attendance was not saved (as missing_attendance.php lists them). */
    static int missingAttendanceCount(Data data, String staffId, String schoolId, String syear) {
        JSONObject year = data.find("school_years", "school_id", schoolId, "syear", syear);
        if (year == null) return 0;
        LocalDate end = LocalDate.parse(year.optString("end_date"));
        LocalDate last = LocalDate.now().isBefore(end) ? LocalDate.now() : end;
        int count = 0;
        for (JSONObject cp : data.where("course_periods", "teacher_id", staffId, "does_attendance", "Y")) {
            JSONObject mp = data.find("marking_periods", "id", cp.optString("marking_period_id"), "school_id", schoolId, "syear", syear);
            for (LocalDate day = LocalDate.parse(year.optString("start_date")); mp != null && !day.isAfter(last); day = day.plusDays(1)) {
                if (TeacherScheduleService.within(mp, day) && TeacherScheduleService.meetsOn(cp, day)
                        && data.find("attendance_completed", "cpv_id", cp.optString("cpv_id"), "school_date", day.toString()) == null) {
                    count++;
                }
            }
        }
        return count;
    }

    /** notification_count and message_count; for a teacher also missing_attendance_count. */
    static void putCounts(Data data, String profile, JSONObject user, String schoolId, String syear, JSONObject answer) throws JSONException {
        String table = table(profile);
        List<JSONObject> children = table.equals("parents") ? NavigationService.childrenOf(data, user) : new ArrayList<>();
        String studentId = table.equals("students") ? user.optString("student_id")
                : children.isEmpty() ? "" : children.get(0).optString("student_id");
        answer.put("notification_count", String.valueOf(notificationCount(data, profile.toLowerCase(Locale.ROOT), schoolId, studentId)))
                .put("message_count", String.valueOf(messageCount(data, user)));
        if (table.equals("staff")) {
            answer.put("missing_attendance_count", String.valueOf(missingAttendanceCount(data,
                    user.optString("staff_id"), schoolId, syear)));
        }
    }

    /** The school that a user's answers are about: the teacher's first school, the parent's first student's school. */
    private String schoolOf(String table, JSONObject user) {
        if (table.equals("parents")) {
            List<JSONObject> children = NavigationService.childrenOf(data, user);
            if (!children.isEmpty()) return children.get(0).optString("school_id");
        }
        List<JSONObject> schools = NavigationService.schoolsOf(data, user);
        return schools.isEmpty() ? "" : schools.get(0).optString("id");
    }

    private static JSONObject techInfo(JSONObject staff, String schoolId) throws JSONException {
        return new JSONObject()
                .put("PROFILE", staff.optString("profile"))
                .put("STAFF_ID", staff.optString("staff_id"))
                .put("PROFILE_ID", staff.optString("profile_id"))
                .put("CURRENT_SCHOOL_ID", schoolId)
                .put("FIRST_NAME", staff.optString("first_name"))
                .put("LAST_NAME", staff.optString("last_name"))
                .put("EMAIL", staff.optString("email"))
                .put("IS_DISABLE", staff.optString("is_disable"))
                .put("SYEAR", staff.optString("syear"))
                .put("USERNAME", staff.optString("username"))
                .put("LAST_LOGIN", staff.optString("last_login"))
                .put("FAILED_LOGIN", staff.optString("failed_login"))
                .put("GENDER", staff.optString("gender"));
    }

    // ---- login ----

    private Object login(SchoolServer.Request request) throws JSONException {
        String profile = request.param("profile").toLowerCase(Locale.ROOT);
        String table = profile.equals("staff") ? null : table(profile);
        JSONObject user = table == null ? null : data.find(table, "username", request.param("username"));
        if (user == null || !user.optString("password").equals(request.param("password"))) {
            return new JSONObject().put("success", "0").put("err_msg", "Invalid username or password");
        }
        if (user.optString("is_disable").equals("Y")) {
            return new JSONObject().put("success", "0").put("err_msg", "Your account is disabled");
        }
        String token = UUID.randomUUID().toString();
        data.insert("auth_tokens", null, new JSONObject().put("auth_token", token).put("profile", profile)
                .put("user_id", user.optString(idField(table))));
        String schoolId = schoolOf(table, user);
        String syear = user.optString("syear");
        JSONObject answer = new JSONObject().put("success", "1").put("err_msg", "").put("auth_token", token)
                .put("SCHOOL_ID", schoolId).put("SYEAR", syear).put("PHOTO", user.optString("photo"));
        putCounts(data, profile, user, schoolId, syear, answer);
        switch (profile) {
            case "teacher":
                answer.put("type", user.optString("profile"));
                NavigationService.putSchools(NavigationService.schoolsOf(data, user), answer);
                NavigationService.putTeacherYears(data, schoolId, answer);
                JSONObject mp = NavigationService.putMarkingPeriods(data, schoolId, syear, "", "id", "title", answer);
                List<JSONObject> coursePeriods = mp == null ? new ArrayList<>()
                        : NavigationService.teacherCoursePeriods(data, user.optString("staff_id"), schoolId, syear, mp);
                String subject = NavigationService.putSubjects(data, coursePeriods, answer);
                String course = NavigationService.putCourses(data, coursePeriods, subject, answer);
                NavigationService.putCoursePeriods(coursePeriods, course, answer);
                return answer.put("tech_info", new JSONArray().put(techInfo(user, schoolId)));
            case "student":
                NavigationService.putYears(data, schoolId, "VALUE", "TITLE", answer);
                NavigationService.putMarkingPeriods(data, schoolId, syear, "", "id", "title", answer);
                return answer.put("PROFILE_ID", user.optString("profile_id"))
                        .put("STUDENT_ID", user.optString("student_id"))
                        .put("FIRST_NAME", user.optString("first_name"))
                        .put("LAST_NAME", user.optString("last_name"))
                        .put("EMAIL", user.optString("email"))
                        .put("GENDER", user.optString("gender"))
                        .put("LAST_LOGIN", user.optString("last_login"));
            default:
                NavigationService.putYears(data, schoolId, "ID", "VALUE", answer);
                NavigationService.putMarkingPeriods(data, schoolId, syear, "", "ID", "TITLE", answer);
                JSONArray students = new JSONArray();
                for (JSONObject student : NavigationService.childrenOf(data, user)) {
                    students.put(new JSONObject().put("ID", student.optString("student_id"))
                            .put("VALUE", student.optString("first_name") + " " + student.optString("last_name")));
                }
                return answer.put("PROFILE_ID", user.optString("profile_id"))
                        .put("STAFF_ID", user.optString("staff_id"))
                        .put("FIRST_NAME", user.optString("first_name"))
                        .put("LAST_NAME", user.optString("last_name"))
                        .put("EMAIL", user.optString("email"))
                        .put("students_list", students)
                        .put("selected_student", students.length() == 0 ? "" : students.getJSONObject(0).getString("ID"));
        }
    }

    /** The counts of the user staff_id (a student's or parent's id for those profiles); the teacher's record too. */
    private Object infoCount(SchoolServer.Request request) throws JSONException {
        String table = table(request.param("profile"));
        JSONObject user = table == null ? null : data.find(table, idField(table), request.param("staff_id"));
        if (user == null) {
            return new JSONObject().put("success", "0").put("err_msg", "User not found");
        }
        String schoolId = schoolOf(table, user);
        JSONObject answer = new JSONObject().put("success", "1").put("err_msg", "");
        putCounts(data, request.param("profile"), user, schoolId, user.optString("syear"), answer);
        if (table.equals("staff")) {
            JSONObject mp = NavigationService.currentMarkingPeriod(data, schoolId, user.optString("syear"));
            answer.put("type", user.optString("profile"))
                    .put("marking_period_type", mp == null ? "" : NavigationService.mpType(mp))
                    .put("tech_info", new JSONArray().put(techInfo(user, schoolId)));
        }
        return answer;
    }

    /** Keeps the device's token for the user (one row a user and device); action=logout drops it. */
    private Object deviceDetails(SchoolServer.Request request) throws JSONException {
        String profile = request.param("profile").toLowerCase(Locale.ROOT);
        String table = table(profile);
        if (table == null || data.find(table, idField(table), request.param("user_id")) == null) {
            return new JSONObject().put("success", "0").put("err_msg", "User not found");
        }
        data.delete("devices", "profile", profile, "user_id", request.param("user_id"), "device_id", request.param("device_id"));
        if (!request.param("action").equals("logout")) {
            data.insert("devices", null, new JSONObject()
                    .put("profile", profile)
                    .put("user_id", request.param("user_id"))
                    .put("profile_id", request.param("profile_id"))
                    .put("device_type", request.param("device_type"))
                    .put("device_id", request.param("device_id"))
                    .put("device_token", request.param("device_token")));
        }
        return new JSONObject().put("success", "1").put("err_msg", "");
    }

    // ---- forgotten username or password ----

    /** Whether the user is the one that the details name: a student by id and date of birth, others by email. */
    private static boolean matches(JSONObject user, String table, String studentId, String birthdate, String email) {
        if (table.equals("students")) {
            return user.optString("student_id").equals(studentId) && user.optString("birthdate").equals(birthdate);
        }
        return !email.isEmpty() && user.optString("email").equalsIgnoreCase(email);
    }

    private Object forgotPassword(SchoolServer.Request request) throws JSONException {
        if (!request.param("user_info").isEmpty()) {
            return resetPassword(request);
        }
        boolean password = request.param("pass_type_form").equals("password");
        String profile = password ? request.param("pass_user_type").replaceFirst("^pass_", "")
                : request.param("uname_user_type").replaceFirst("^uname_", "");
        String table = table(profile);
        JSONObject found = null;
        for (JSONObject user : table == null ? new ArrayList<JSONObject>() : data.table(table)) {
            boolean match = password
                    ? user.optString("username").equals(request.param("uname")) && matches(user, table,
                    request.param("password_stn_id"), request.param("student_dob"), request.param("password_stf_email"))
                    : user.optString("password").equals(request.param("pass")) && matches(user, table,
                    request.param("username_stn_id"), request.param("student_dob"), request.param("username_stf_email"));
            if (match) found = user;
        }
        JSONObject answer = new JSONObject().put("success", found == null ? "0" : "1")
                .put("err_msg", found == null ? "No account matches the details you entered" : "");
        if (!password) {
            return answer.put("fill_username", found == null ? "" : found.optString("username"));
        }
        String key = "";
        if (found != null) {
            key = UUID.randomUUID().toString();
            data.insert("password_resets", null, new JSONObject().put("user_info", key).put("table", table)
                    .put("user_id", found.optString(idField(table))));
        }
        return answer.put("user_info", key);
    }

    private Object resetPassword(SchoolServer.Request request) throws JSONException {
        JSONObject reset = data.find("password_resets", "user_info", request.param("user_info"));
        JSONObject user = reset == null ? null : data.find(reset.optString("table"), idField(reset.optString("table")), reset.optString("user_id"));
        if (user == null) {
            return new JSONObject().put("success", "0").put("conf_msg", "This password reset is no longer valid");
        }
        if (request.param("new_pass").isEmpty() || !request.param("new_pass").equals(request.param("ver_pass"))) {
            return new JSONObject().put("success", "0").put("conf_msg", "New Password And ReEnter Password Do Not Match");
        }
        user.put("password", request.param("new_pass"));
        data.delete("password_resets", "user_info", request.param("user_info"));
        return new JSONObject().put("success", "1").put("conf_msg", "Your password has been reset");
    }
}
