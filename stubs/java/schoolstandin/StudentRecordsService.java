/*
 * The web-service stand-in's student records for the teacher (student_info.php): the tabs of a student's record
 * (general info, addresses and contacts, comments, goals with their progress, enrollment, medical, files, parents)
 * and the teacher's changes to comments, goals, progress entries and files. Tables: student_general,
 * student_addresses, student_contacts, student_enrollment, student_files, student_medical, medical_notes,
 * immunizations, medical_alerts, nurse_visits, student_comments, student_goals, goal_progress, proficiency_scale,
 * ethnicities, languages, student_info_tabs (seed: stubs/data/student_records.json), with the core students,
 * parents, schools, staff and course_periods. The static tab builders give the same content to other profiles'
 * views of these records.
 */
package schoolstandin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class StudentRecordsService {

    private final Data data;

    public StudentRecordsService(SchoolServer server) throws JSONException {
        data = server.data;
        server.route("/webservice/student_info.php", this::studentInfo);
    }

    private Object studentInfo(SchoolServer.Request request) throws JSONException {
        String studentId = request.param("student_id");
        String staffId = request.param("staff_id");
        switch (request.param("action_type")) {
            case "":
                return tabs(data, "teacher", studentId);
            case "submit_comment":
                return submitComment(data, request, studentId, staffId);
            case "delete_comment":
                return answer(data.delete("student_comments", "comment_id", request.param("comment_id"),
                        "student_id", studentId) > 0, "Comment deleted", "No such comment");
            case "submit_goal":
                return submitGoal(request, studentId, staffId);
            case "delete_goal":
                data.delete("goal_progress", "goal_id", request.param("goal_id"));
                return answer(data.delete("student_goals", "goal_id", request.param("goal_id"), "student_id", studentId) > 0,
                        "Goal deleted", "No such goal");
            case "add_progress_view":
                return progressLists(studentId, staffId);
            case "submit_progress":
                return submitProgress(request, studentId);
            case "delete_progress":
                return answer(data.delete("goal_progress", "progress_id", request.param("progress_id"),
                        "student_id", studentId) > 0, "Progress deleted", "No such progress");
            case "delete_file": {
                boolean deleted = data.delete("student_files", "student_id", studentId, "path", request.param("file")) > 0;
                return new JSONObject().put("file_del_success", deleted ? "1" : "0")
                        .put("file_del_msg", deleted ? "File deleted" : "No such file");
            }
            default:
                return answer(false, "", "Unknown action_type " + request.param("action_type"));
        }
    }

    static JSONObject answer(boolean success, String done, String failed) throws JSONException {
        return new JSONObject().put("success", success ? "1" : "0").put("msg", success ? done : failed);
    }

    /** The app URL-encodes the texts inside the JSON that it sends as one form field; they arrive encoded once more. */
    static String decoded(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    // ---- the record's tabs ---------------------------------------------------------------------------------------

    /** The record's tabs as the profile ("teacher", "student", "parent") sees them, each with its content. */
    static JSONObject tabs(Data data, String profile, String studentId) throws JSONException {
        JSONArray tabData = new JSONArray();
        List<JSONObject> tabs = data.where("student_info_tabs", "profile", profile);
        tabs.sort(Comparator.comparingInt(tab -> Integer.parseInt(tab.optString("sort_order", "0"))));
        for (JSONObject tab : tabs) {
            tabData.put(new JSONObject()
                    .put("tab_name", tab.getString("tab_name"))
                    .put("tab_show", tab.getString("tab_show"))
                    .put("can_edit", tab.getString("can_edit"))
                    .put("tab_success", "1")
                    .put("tab_content", tabContent(data, tab.getString("tab_name"), studentId))
                    .put("custom_fields_content", new JSONArray()));
        }
        return new JSONObject()
                .put("tab_data_success", tabData.length() > 0 ? "1" : "0")
                .put("tab_data", tabData)
                .put("custom_tab_data_success", "0")
                .put("custom_tab_data", new JSONArray())
                .put("ethnicity_data", ethnicities(data))
                .put("language_data", languages(data));
    }

    static JSONArray tabContent(Data data, String tabName, String studentId) throws JSONException {
        switch (tabName) {
            case "General Info":
                return generalInfo(data, studentId);
            case "Addresses & Contacts":
                return addressesAndContacts(data, studentId);
            case "Comments":
                return comments(data, studentId);
            case "Goals":
                return goals(data, studentId);
            case "Enrollment Info":
                return enrollment(data, studentId);
            case "Medical":
                return medical(data, studentId);
            case "Files":
                return files(data, studentId);
            case "Parent Info":
                return parents(data, studentId);
            default:
                return new JSONArray();
        }
    }

    /** The ethnicities, led by the placeholder row "N/A" that the edit screens save as no ethnicity. */
    static JSONArray ethnicities(Data data) throws JSONException {
        JSONArray list = new JSONArray().put(new JSONObject().put("ETHNICITY_ID", "N/A").put("ETHNICITY_NAME", "N/A"));
        for (JSONObject row : data.table("ethnicities")) {
            list.put(new JSONObject().put("ETHNICITY_ID", row.getString("ethnicity_id")).put("ETHNICITY_NAME", row.getString("ethnicity_name")));
        }
        return list;
    }

    /** The languages, led by the placeholder row "N/A" that the teacher's edit screen saves as no language. */
    static JSONArray languages(Data data) throws JSONException {
        JSONArray list = new JSONArray().put(new JSONObject().put("LANGUAGE_ID", "N/A").put("LANGUAGE_NAME", "N/A"));
        for (JSONObject row : data.table("languages")) {
            list.put(new JSONObject().put("LANGUAGE_ID", row.getString("language_id")).put("LANGUAGE_NAME", row.getString("language_name")));
        }
        return list;
    }

    /** A looked-up row's field, or "" where there is no row. */
    private static String field(JSONObject row, String name) {
        return row == null ? "" : row.optString(name);
    }

    static JSONArray generalInfo(Data data, String studentId) throws JSONException {
        JSONObject student = data.find("students", "student_id", studentId);
        if (student == null) return new JSONArray();
        JSONObject general = data.find("student_general", "student_id", studentId);
        return new JSONArray().put(new JSONObject()
                .put("STUDENT_ID", studentId)
                .put("FIRST_NAME", student.optString("first_name"))
                .put("MIDDLE_NAME", student.optString("middle_name"))
                .put("LAST_NAME", student.optString("last_name"))
                .put("COMMON_NAME", field(general, "common_name"))
                .put("PHOTO", student.optString("photo"))
                .put("GENDER", student.optString("gender"))
                .put("BIRTHDATE", student.optString("birthdate"))
                .put("EMAIL", student.optString("email"))
                .put("ETHNICITY", field(data.find("ethnicities", "ethnicity_id", field(general, "ethnicity_id")), "ethnicity_name"))
                .put("PRIMARY_LANGUAGE", field(data.find("languages", "language_id", field(general, "language_id")), "language_name"))
                .put("PHONE", field(general, "phone"))
                .put("ALT_ID", field(general, "alt_id"))
                .put("GRADE_NAME", student.optString("grade")));
    }

    private static JSONObject address(JSONObject row) throws JSONException {
        return new JSONObject()
                .put("ADDRESS", row.optString("address"))
                .put("STREET", row.optString("street"))
                .put("CITY", row.optString("city"))
                .put("STATE", row.optString("state"))
                .put("ZIPCODE", row.optString("zipcode"));
    }

    static JSONArray addressesAndContacts(Data data, String studentId) throws JSONException {
        JSONArray home = new JSONArray();
        for (JSONObject row : data.where("student_addresses", "student_id", studentId, "type", "home")) {
            home.put(address(row).put("BUS_PICKUP", row.optString("bus_pickup"))
                    .put("BUS_DROPOFF", row.optString("bus_dropoff")).put("BUS_NO", row.optString("bus_no")));
        }
        JSONArray mail = new JSONArray();
        for (JSONObject row : data.where("student_addresses", "student_id", studentId, "type", "mail")) {
            mail.put(address(row).put("SAME_AS_HOME_ADDR", row.optString("same_as_home_addr")));
        }
        JSONObject content = new JSONObject().put("HOME_ADDRESS", home).put("MAIL_ADDRESS", mail);
        for (String[] type : new String[][]{{"primary", "PRIMARY_EMERGENCY_CONTACT"}, {"secondary", "SECONDARY_EMERGENCY_CONTACT"},
                {"other", "OTHER_CONTACT"}}) {
            JSONArray contacts = new JSONArray();
            for (JSONObject row : data.where("student_contacts", "student_id", studentId, "type", type[0])) {
                contacts.put(address(row)
                        .put("CONTACT_ID", row.optString("contact_id"))
                        .put("RELATIONSHIP", row.optString("relationship"))
                        .put("FIRST_NAME", row.optString("first_name"))
                        .put("LAST_NAME", row.optString("last_name"))
                        .put("HOME_PHONE", row.optString("home_phone"))
                        .put("WORK_PHONE", row.optString("work_phone"))
                        .put("CELL_PHONE", row.optString("cell_phone"))
                        .put("EMAIL", row.optString("email"))
                        .put("CUSTODY", row.optString("custody"))
                        .put("PORTAL_USER", row.optString("portal_user"))
                        .put("USER_NAME", row.optString("user_name"))
                        .put("SAME_AS_HOME_ADDR", row.optString("same_as_home_addr")));
            }
            content.put(type[1], contacts);
        }
        return new JSONArray().put(content);
    }

    static String staffName(Data data, String staffId) {
        JSONObject staff = data.find("staff", "staff_id", staffId);
        if (staff == null) staff = data.find("parents", "staff_id", staffId);
        return staff == null ? "" : staff.optString("first_name") + " " + staff.optString("last_name");
    }

    static JSONArray comments(Data data, String studentId) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject row : data.where("student_comments", "student_id", studentId)) {
            list.put(new JSONObject()
                    .put("ID", row.getString("comment_id"))
                    .put("COMMENT_DATE", row.optString("comment_date"))
                    .put("COMMENT", row.optString("comment"))
                    .put("STAFF_ID", row.optString("staff_id"))
                    .put("USER_NAME", staffName(data, row.optString("staff_id"))));
        }
        return list;
    }

    static JSONArray goals(Data data, String studentId) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject goal : data.where("student_goals", "student_id", studentId)) {
            JSONArray progress = new JSONArray();
            for (JSONObject row : data.where("goal_progress", "goal_id", goal.getString("goal_id"))) {
                progress.put(new JSONObject()
                        .put("PROGRESS_ID", row.getString("progress_id"))
                        .put("START_DATE", row.optString("start_date"))
                        .put("PROGRESS_NAME", row.optString("progress_name"))
                        .put("PROFICIENCY", field(data.find("proficiency_scale", "value", row.optString("proficiency")), "title"))
                        .put("PROGRESS_DESCRIPTION", row.optString("progress_description"))
                        .put("COURSE_PERIOD", field(data.find("course_periods", "cp_id", row.optString("cp_id")), "title")));
            }
            list.put(new JSONObject()
                    .put("GOAL_ID", goal.getString("goal_id"))
                    .put("GOAL_TITLE", goal.optString("goal_title"))
                    .put("START_DATE", goal.optString("start_date"))
                    .put("END_DATE", goal.optString("end_date"))
                    .put("GOAL_DESCRIPTION", goal.optString("goal_description"))
                    .put("PROGRESS_DATA", progress));
        }
        return list;
    }

    static JSONArray enrollment(Data data, String studentId) throws JSONException {
        List<JSONObject> rows = data.where("student_enrollment", "student_id", studentId);
        if (rows.isEmpty()) return new JSONArray();
        JSONArray schools = new JSONArray();
        for (JSONObject row : rows) {
            schools.put(new JSONObject()
                    .put("SCHOOL_NAME", field(data.find("schools", "id", row.optString("school_id")), "title"))
                    .put("ENROLLMENT_CODE_NAME", row.optString("enrollment_code"))
                    .put("DROP_CODE_NAME", row.optString("drop_code"))
                    .put("START_DATE", row.optString("start_date"))
                    .put("END_DATE", row.optString("end_date")));
        }
        JSONObject current = rows.get(rows.size() - 1);
        return new JSONArray().put(new JSONObject()
                .put("CALENDAR", current.optString("calendar"))
                .put("NEXT_SCHOOL", current.optString("next_school"))
                .put("SCHOOL_INFO", schools));
    }

    /** The rows of a student's table as objects whose keys are the upper-cased column names. */
    private static JSONArray rows(Data data, String table, String studentId, String... columns) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject row : data.where(table, "student_id", studentId)) {
            JSONObject item = new JSONObject();
            for (String column : columns) item.put(column.toUpperCase(), row.optString(column));
            list.put(item);
        }
        return list;
    }

    static JSONArray medical(Data data, String studentId) throws JSONException {
        return new JSONArray().put(new JSONObject()
                .put("doctor_detail", rows(data, "student_medical", studentId, "physician", "physician_phone", "preferred_hospital"))
                .put("medical_notes", rows(data, "medical_notes", studentId, "note_id", "doctors_note_date", "doctors_note_comments"))
                .put("immunization", rows(data, "immunizations", studentId, "immunization_id", "medical_date", "type", "comments"))
                .put("medical_alerts", rows(data, "medical_alerts", studentId, "alert_id", "alert_date", "title"))
                .put("nurse_visits", rows(data, "nurse_visits", studentId, "visit_id", "school_date", "time_in", "time_out",
                        "reason", "result", "comments")));
    }

    static JSONArray files(Data data, String studentId) throws JSONException {
        return rows(data, "student_files", studentId, "file_id", "name", "path");
    }

    static JSONArray parents(Data data, String studentId) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject parent : data.table("parents")) {
            if (!Arrays.asList(parent.optString("student_ids").split(",")).contains(studentId)) continue;
            list.put(new JSONObject()
                    .put("STAFF_ID", parent.getString("staff_id"))
                    .put("FULL_NAME", parent.optString("first_name") + " " + parent.optString("last_name"))
                    .put("EMAIL", parent.optString("email"))
                    .put("HOME_PHONE", parent.optString("phone"))
                    .put("RELATIONSHIP", parent.optString("relationship")));
        }
        return list;
    }

    // ---- the teacher's changes -----------------------------------------------------------------------------------

    /** Adds a comment, or with comment_id changes one: comment_details [{cm_text, cm_date}]. */
    static JSONObject submitComment(Data data, SchoolServer.Request request, String studentId, String staffId) throws JSONException {
        JSONObject details = new JSONArray(request.param("comment_details")).getJSONObject(0);
        String text = decoded(details.getString("cm_text"));
        String date = details.optString("cm_date").isEmpty() ? LocalDate.now().toString() : details.optString("cm_date");
        if (request.param("comment_id").isEmpty()) {
            data.insert("student_comments", "comment_id", new JSONObject()
                    .put("student_id", studentId).put("staff_id", staffId).put("marking_period_id", request.param("mp_id"))
                    .put("comment_date", date).put("comment", text));
            return answer(true, "Comment saved", "");
        }
        JSONObject comment = data.find("student_comments", "comment_id", request.param("comment_id"), "student_id", studentId);
        if (comment == null) return answer(false, "", "No such comment");
        comment.put("comment", text).put("comment_date", date);
        return answer(true, "Comment saved", "");
    }

    /** Adds a goal, or with goal_id changes one: goal_details [{goal_title, goal_begin_date, goal_end_date, goal_desc}]. */
    private JSONObject submitGoal(SchoolServer.Request request, String studentId, String staffId) throws JSONException {
        JSONObject details = new JSONArray(request.param("goal_details")).getJSONObject(0);
        JSONObject goal;
        if (request.param("goal_id").isEmpty()) {
            goal = data.insert("student_goals", "goal_id", new JSONObject().put("student_id", studentId).put("staff_id", staffId));
        } else {
            goal = data.find("student_goals", "goal_id", request.param("goal_id"), "student_id", studentId);
            if (goal == null) return answer(false, "", "No such goal");
        }
        goal.put("goal_title", decoded(details.getString("goal_title")))
                .put("start_date", details.getString("goal_begin_date"))
                .put("end_date", details.getString("goal_end_date"))
                .put("goal_description", decoded(details.getString("goal_desc")));
        return answer(true, "Goal saved", "");
    }

    /** The goals, the teacher's course periods that the student takes, and the proficiency scale, for a progress entry. */
    private JSONObject progressLists(String studentId, String staffId) throws JSONException {
        JSONArray goals = new JSONArray();
        for (JSONObject goal : data.where("student_goals", "student_id", studentId)) {
            goals.put(new JSONObject().put("GOAL_ID", goal.getString("goal_id")).put("GOAL_TITLE", goal.optString("goal_title")));
        }
        JSONArray coursePeriods = new JSONArray();
        for (JSONObject enrolled : data.where("schedule", "student_id", studentId)) {
            JSONObject cp = data.find("course_periods", "cp_id", enrolled.optString("cp_id"), "teacher_id", staffId);
            if (cp != null) {
                coursePeriods.put(new JSONObject().put("COURSE_PERIOD", cp.getString("cp_id")).put("COURSE_PERIOD_NAME", cp.optString("title")));
            }
        }
        List<JSONObject> scale = data.table("proficiency_scale");
        scale.sort(Comparator.comparingInt(row -> Integer.parseInt(row.optString("sort_order", "0"))));
        JSONArray proficiencies = new JSONArray();
        for (JSONObject row : scale) {
            proficiencies.put(new JSONObject().put("VALUE", row.getString("value")).put("TITLE", row.getString("title")));
        }
        return new JSONObject()
                .put("goal_success", goals.length() > 0 ? "1" : "0").put("goal_data", goals)
                .put("cp_success", coursePeriods.length() > 0 ? "1" : "0").put("cp_data", coursePeriods)
                .put("prof_data", proficiencies);
    }

    /**
     * Adds a progress entry to a goal, or with progress_id changes one:
     * progress_details [{prog_name, prog_begin_date, prog_prof_scale, prog_desc, cp_id}].
     */
    private JSONObject submitProgress(SchoolServer.Request request, String studentId) throws JSONException {
        JSONObject details = new JSONArray(request.param("progress_details")).getJSONObject(0);
        if (data.find("student_goals", "goal_id", request.param("goal_id"), "student_id", studentId) == null) {
            return answer(false, "", "No such goal");
        }
        JSONObject progress;
        if (request.param("progress_id").isEmpty()) {
            progress = data.insert("goal_progress", "progress_id", new JSONObject().put("student_id", studentId));
        } else {
            progress = data.find("goal_progress", "progress_id", request.param("progress_id"), "student_id", studentId);
            if (progress == null) return answer(false, "", "No such progress");
        }
        progress.put("goal_id", request.param("goal_id"))
                .put("cp_id", details.getString("cp_id"))
                .put("start_date", details.getString("prog_begin_date"))
                .put("progress_name", decoded(details.getString("prog_name")))
                .put("proficiency", details.getString("prog_prof_scale"))
                .put("progress_description", decoded(details.getString("prog_desc")));
        return answer(true, "Progress saved", "");
    }
}
