/*
 * The web-service stand-in's paths for the teacher's own record and the school: the My Info tabs and their saves
 * (teacher_info_tabs.php), the school's details (school_info.php, for any profile), the notes and upcoming events
 * with a student's assignments due (system_notifications.php, for any profile) and the password change (teacher_update_pwd.php). Tables:
 * staff_demographic, staff_addresses, staff_phones, staff_emergency_contacts, staff_certifications,
 * staff_school_info, portal_notes (seed: stubs/data/teacher_info.json), with the core staff, schools and the
 * calendar's school_calendars and calendar_events.
 */
package schoolstandin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class TeacherInfoService {

    private static final String PASSWORD_RULE = "The password must be 8 to 50 characters long, with at least one digit, "
            + "one lowercase letter, one uppercase letter and one of @#$%.";

    private final Data data;

    public TeacherInfoService(SchoolServer server) throws JSONException {
        data = server.data;
        server.route("/webservice/teacher_info_tabs.php", this::teacherInfo);
        server.route("/webservice/school_info.php", this::schoolInfo);
        server.route("/webservice/system_notifications.php", this::notifications);
        server.route("/webservice/teacher_update_pwd.php", this::updatePassword);
    }

    // ---- teacher_info_tabs.php --------------------------------------------------------------------------------

    private Object teacherInfo(SchoolServer.Request request) throws JSONException {
        String staffId = request.param("staff_id");
        JSONObject staff = data.find("staff", "staff_id", staffId);
        if (staff == null) return updated(false, "No such staff member");
        switch (request.param("action_type")) {
            case "":
                return tabs(staff, request.param("school_id"));
            case "update_demographic_info":
                return updateDemographic(staff, request);
            case "update_addr":
                return updateAddress(staffId, request);
            case "add_certification":
            case "update_certification":
                return saveCertification(staffId, request);
            case "delete_certification":
                return data.delete("staff_certifications", "cert_id", request.param("cert_id"), "staff_id", staffId) > 0
                        ? updated(true, "Certification deleted") : updated(false, "No such certification");
            default:
                return updated(false, "Unknown action_type " + request.param("action_type"));
        }
    }

    private static JSONObject updated(boolean success, String msg) throws JSONException {
        return new JSONObject().put("update_success", success ? "1" : "0").put("update_msg", msg);
    }

    private static JSONObject tab(String name, JSONArray content) throws JSONException {
        return new JSONObject().put("tab_name", name).put("tab_show", "1").put("can_edit", "Y").put("tab_success", "1")
                .put("tab_content", content).put("custom_fields_content", new JSONArray());
    }

    /** A row's field, or "" where there is no row. */
    private static String field(JSONObject row, String name) {
        return row == null ? "" : row.optString(name);
    }

    private JSONObject tabs(JSONObject staff, String schoolId) throws JSONException {
        String staffId = staff.getString("staff_id");
        JSONObject demographic = data.find("staff_demographic", "staff_id", staffId);
        JSONArray demographicContent = new JSONArray().put(new JSONObject()
                .put("STAFF_ID", staffId)
                .put("TITLE", staff.optString("title"))
                .put("FIRST_NAME", staff.optString("first_name"))
                .put("MIDDLE_NAME", staff.optString("middle_name"))
                .put("LAST_NAME", staff.optString("last_name"))
                .put("EMAIL", staff.optString("email"))
                .put("GENDER", staff.optString("gender"))
                .put("NAME_SUFFIX", field(demographic, "name_suffix"))
                .put("ALTERNATE_ID", field(demographic, "alternate_id"))
                .put("BIRTHDATE", field(demographic, "birthdate"))
                .put("ETHNICITY_ID", field(demographic, "ethnicity_id"))
                .put("PRIMARY_LANGUAGE_ID", field(demographic, "primary_language_id"))
                .put("SECOND_LANGUAGE_ID", field(demographic, "second_language_id"))
                .put("THIRD_LANGUAGE_ID", field(demographic, "third_language_id"))
                .put("PHYSICAL_DISABILITY", field(demographic, "physical_disability"))
                .put("DISABILITY_DESC", field(demographic, "disability_desc")));

        JSONObject addresses = new JSONObject();
        for (String[] type : new String[][]{{"home", "HOME_ADDR", "PRIMARY"}, {"mail", "MAIL_ADDR", "MAIL"}}) {
            JSONArray rows = new JSONArray();
            for (JSONObject row : data.where("staff_addresses", "staff_id", staffId, "type", type[0])) {
                rows.put(new JSONObject()
                        .put("STAFF_ADDRESS_ID", row.getString("staff_address_id"))
                        .put("STAFF_ADDRESS1_" + type[2], row.optString("address1"))
                        .put("STAFF_ADDRESS2_" + type[2], row.optString("address2"))
                        .put("STAFF_CITY_" + type[2], row.optString("city"))
                        .put("STAFF_STATE_" + type[2], row.optString("state"))
                        .put("STAFF_ZIP_" + type[2], row.optString("zip")));
            }
            addresses.put(type[1], rows);
        }
        JSONArray phones = new JSONArray();
        for (JSONObject row : data.where("staff_phones", "staff_id", staffId)) {
            phones.put(new JSONObject()
                    .put("STAFF_PHONE_ID", row.getString("staff_phone_id"))
                    .put("STAFF_HOME_PHONE", row.optString("home_phone"))
                    .put("STAFF_MOBILE_PHONE", row.optString("mobile_phone"))
                    .put("STAFF_WORK_PHONE", row.optString("work_phone"))
                    .put("STAFF_WORK_EMAIL", row.optString("work_email"))
                    .put("STAFF_PERSONAL_EMAIL", row.optString("personal_email")));
        }
        addresses.put("CONTACT_ADDR", phones);
        JSONArray emergency = new JSONArray();
        for (JSONObject row : data.where("staff_emergency_contacts", "staff_id", staffId)) {
            emergency.put(new JSONObject()
                    .put("STAFF_EMERGENCY_CONTACT_ID", row.getString("contact_id"))
                    .put("STAFF_EMERGENCY_FIRST_NAME", row.optString("first_name"))
                    .put("STAFF_EMERGENCY_LAST_NAME", row.optString("last_name"))
                    .put("STAFF_EMERGENCY_RELATIONSHIP", row.optString("relationship"))
                    .put("STAFF_EMERGENCY_HOME_PHONE", row.optString("home_phone"))
                    .put("STAFF_EMERGENCY_WORK_PHONE", row.optString("work_phone"))
                    .put("STAFF_EMERGENCY_MOBILE_PHONE", row.optString("mobile_phone"))
                    .put("STAFF_EMERGENCY_EMAIL", row.optString("email")));
        }
        addresses.put("EMERGENCY_CONTACT_ADDR", emergency);

        JSONObject schoolInfo = data.find("staff_school_info", "staff_id", staffId);
        JSONArray schools = new JSONArray();
        for (JSONObject school : data.where("schools", "id", staff.optString("school_id"))) {
            schools.put(new JSONObject()
                    .put("TITLE", school.optString("title"))
                    .put("PROFILE", staff.optString("profile"))
                    .put("START_DATE", field(schoolInfo, "joining_date"))
                    .put("END_DATE", field(schoolInfo, "end_date"))
                    .put("STATUS", field(schoolInfo, "end_date").isEmpty() ? "Active" : "Inactive"));
        }
        JSONArray schoolContent = new JSONArray().put(new JSONObject()
                .put("CATEGORY", field(schoolInfo, "category"))
                .put("JOB_TITLE", field(schoolInfo, "job_title"))
                .put("JOINING_DATE", field(schoolInfo, "joining_date"))
                .put("END_DATE", field(schoolInfo, "end_date"))
                .put("SchoolDetailssuccess", schools.length() > 0 ? "1" : "0")
                .put("school_Details", schools));

        JSONArray certifications = new JSONArray();
        for (JSONObject row : data.where("staff_certifications", "staff_id", staffId)) {
            certifications.put(new JSONObject()
                    .put("ID", row.getString("cert_id"))
                    .put("STAFF_CERTIFICATION_NAME", row.optString("name"))
                    .put("STAFF_CERTIFICATION_SHORT_NAME", row.optString("short_name"))
                    .put("STAFF_CERTIFICATION_CODE", row.optString("code"))
                    .put("STAFF_PRIMARY_CERTIFICATION_INDICATOR", row.optString("primary_indicator"))
                    .put("STAFF_CERTIFICATION_DATE", row.optString("date"))
                    .put("STAFF_CERTIFICATION_EXPIRY_DATE", row.optString("expiry_date"))
                    .put("STAFF_CERTIFICATION_DESCRIPTION", row.optString("description")));
        }

        JSONArray tabData = new JSONArray()
                .put(tab("Demographic Info", demographicContent))
                .put(tab("Addresses & Contacts", new JSONArray().put(addresses)))
                .put(tab("School Information", schoolContent))
                .put(tab("Certification Information", certifications));
        return new JSONObject()
                .put("tab_data_success", "1")
                .put("tab_data", tabData)
                .put("custom_tab_data_success", "0")
                .put("custom_tab_data", new JSONArray())
                .put("ethnicity_data", StudentRecordsService.ethnicities(data))
                .put("language_data", StudentRecordsService.languages(data));
    }

    /** The row of a table keyed by staff_id, made where there is none yet. */
    private JSONObject rowOf(String table, String staffId) throws JSONException {
        JSONObject row = data.find(table, "staff_id", staffId);
        return row != null ? row : data.insert(table, null, new JSONObject().put("staff_id", staffId));
    }

    /** The app URL-encodes most of these values before the form encoding; they arrive encoded once more. */
    private static String decoded(SchoolServer.Request request, String name) {
        return StudentRecordsService.decoded(request.param(name));
    }

    private JSONObject updateDemographic(JSONObject staff, SchoolServer.Request request) throws JSONException {
        if (decoded(request, "fname").isEmpty() || decoded(request, "lname").isEmpty()) {
            return updated(false, "First and last name are required");
        }
        staff.put("title", decoded(request, "title"))
                .put("first_name", decoded(request, "fname"))
                .put("middle_name", decoded(request, "mname"))
                .put("last_name", decoded(request, "lname"))
                .put("email", request.param("email"))
                .put("gender", request.param("gender"));
        rowOf("staff_demographic", staff.getString("staff_id"))
                .put("name_suffix", decoded(request, "suffix"))
                .put("alternate_id", decoded(request, "alt_id"))
                .put("birthdate", decoded(request, "dob"))
                .put("ethnicity_id", decoded(request, "ethnicity"))
                .put("primary_language_id", decoded(request, "prim_lang"))
                .put("second_language_id", decoded(request, "scnd_lang"))
                .put("third_language_id", decoded(request, "trd_lang"))
                .put("physical_disability", decoded(request, "phy_disabl"))
                .put("disability_desc", request.param("dis_desc"));
        return updated(true, "Demographic info updated");
    }

    /** A row of the staff member's table with the given id; a new row where the id is empty. */
    private JSONObject rowById(String table, String idField, String id, String staffId, JSONObject fresh) throws JSONException {
        if (id.isEmpty()) return data.insert(table, idField, fresh.put("staff_id", staffId));
        return data.find(table, idField, id, "staff_id", staffId);
    }

    private JSONObject updateAddress(String staffId, SchoolServer.Request request) throws JSONException {
        String type = request.param("addr_type");
        JSONObject row;
        switch (type) {
            case "home":
            case "mail":
                row = rowById("staff_addresses", "staff_address_id", request.param("addr_id"), staffId, new JSONObject().put("type", type));
                if (row == null) return updated(false, "No such address");
                row.put("address1", request.param("addr1")).put("address2", request.param("addr2"))
                        .put("city", request.param("city")).put("state", request.param("state")).put("zip", request.param("zip"));
                return updated(true, "Address updated");
            case "contact":
                row = rowById("staff_phones", "staff_phone_id", request.param("phn_id"), staffId, new JSONObject());
                if (row == null) return updated(false, "No such contact");
                row.put("home_phone", request.param("hphn")).put("mobile_phone", request.param("mphn"))
                        .put("work_phone", request.param("wphn")).put("work_email", request.param("wemail"))
                        .put("personal_email", request.param("pemail"));
                return updated(true, "Contact updated");
            case "emergency_contact":
                row = rowById("staff_emergency_contacts", "contact_id", request.param("em_cont_id"), staffId, new JSONObject());
                if (row == null) return updated(false, "No such emergency contact");
                row.put("first_name", request.param("fname")).put("last_name", request.param("lname"))
                        .put("relationship", request.param("relation")).put("home_phone", request.param("hphn"))
                        .put("mobile_phone", request.param("mphn")).put("work_phone", request.param("wphn"))
                        .put("email", request.param("email"));
                return updated(true, "Emergency contact updated");
            default:
                return updated(false, "Unknown addr_type " + type);
        }
    }

    private JSONObject saveCertification(String staffId, SchoolServer.Request request) throws JSONException {
        if (request.param("name").trim().isEmpty()) return updated(false, "Certification name is required");
        JSONObject row = request.param("action_type").equals("add_certification")
                ? data.insert("staff_certifications", "cert_id", new JSONObject().put("staff_id", staffId))
                : data.find("staff_certifications", "cert_id", request.param("cert_id"), "staff_id", staffId);
        if (row == null) return updated(false, "No such certification");
        String indicator = request.param("prim_cert_indicator");
        row.put("name", request.param("name")).put("short_name", request.param("srt_nm")).put("code", request.param("code"))
                .put("primary_indicator", indicator.equals("Yes") ? "Y" : indicator.equals("No") ? "N" : "")
                .put("date", request.param("date")).put("expiry_date", request.param("exp_date"))
                .put("description", request.param("desc"));
        return updated(true, "Certification saved");
    }

    // ---- school_info.php ------------------------------------------------------------------------------------

    private Object schoolInfo(SchoolServer.Request request) throws JSONException {
        JSONObject school = data.find("schools", "id", request.param("school_id"));
        if (school == null) return new JSONObject().put("success", "0").put("msg", "No such school");
        return new JSONObject().put("success", "1").put("msg", "").put("school_data", new JSONObject()
                .put("TITLE", school.optString("title"))
                .put("ADDRESS", school.optString("address"))
                .put("CITY", school.optString("city"))
                .put("STATE", school.optString("state"))
                .put("ZIPCODE", school.optString("zipcode"))
                .put("PHONE", school.optString("phone"))
                .put("PRINCIPAL", school.optString("principal"))
                .put("WWW_ADDRESS", school.optString("www_address"))
                .put("E_MAIL", school.optString("email"))
                .put("REPORTING_GP_SCALE", school.optString("reporting_gp_scale"))
                .put("SCHOOL_LOGO", school.optString("logo")));
    }

    // ---- system_notifications.php ---------------------------------------------------------------------------

    /** The school's notes published to the profile, newest first, and its calendars' events from today on. */
    private Object notifications(SchoolServer.Request request) throws JSONException {
        String schoolId = request.param("school_id");
        if (schoolId.isEmpty()) {
            // a parent's request names the chosen child, whose school it is
            schoolId = field(data.find("students", "student_id", request.param("student_id")), "school_id");
        }
        String schoolName = field(data.find("schools", "id", schoolId), "title");
        List<JSONObject> notes = new ArrayList<>();
        for (JSONObject note : data.where("portal_notes", "school_id", schoolId)) {
            String profiles = "," + note.optString("profiles") + ",";
            if (profiles.contains(",all,") || profiles.contains("," + request.param("profile") + ",")) notes.add(note);
        }
        notes.sort((a, b) -> b.optString("last_updated").compareTo(a.optString("last_updated")));
        JSONArray allNotes = new JSONArray();
        for (JSONObject note : notes) {
            allNotes.put(new JSONObject().put("TITLE", note.optString("title")).put("CONTENT", note.optString("content"))
                    .put("LAST_UPDATED", note.optString("last_updated")).put("SCHOOL", schoolName));
        }
        String today = LocalDate.now().toString();
        List<JSONObject> events = new ArrayList<>();
        for (JSONObject calendar : data.where("school_calendars", "school_id", schoolId)) {
            for (JSONObject event : data.where("calendar_events", "calendar_id", calendar.optString("calendar_id"))) {
                if (event.optString("school_date").compareTo(today) >= 0) events.add(event);
            }
        }
        events.sort((a, b) -> a.optString("school_date").compareTo(b.optString("school_date")));
        JSONArray allEvents = new JSONArray();
        for (JSONObject event : events) {
            allEvents.put(new JSONObject().put("TITLE", event.optString("title")).put("DESCRIPTION", event.optString("description"))
                    .put("SCHOOL_DATE", event.optString("school_date")).put("SCHOOL", schoolName));
        }
        JSONArray allAssignments = assignments(request.param("profile").equals("parent") ? request.param("student_id")
                : request.param("profile").equals("student") ? request.param("user_id") : "", today);
        return new JSONObject()
                .put("notes_count", String.valueOf(allNotes.length())).put("all_notes", allNotes)
                .put("events_count", String.valueOf(allEvents.length())).put("all_events", allEvents)
                .put("assignments_count", String.valueOf(allAssignments.length())).put("all_assignments", allAssignments);
    }

    /** The assignments of the student's course periods that are due from today on, soonest first ("" = no student). */
    private JSONArray assignments(String studentId, String today) throws JSONException {
        List<JSONObject> due = new ArrayList<>();
        for (JSONObject enrolled : data.where("schedule", "student_id", studentId)) {
            JSONObject cp = data.find("course_periods", "cp_id", enrolled.optString("cp_id"));
            if (cp == null) continue;
            for (JSONObject assignment : data.where("assignments", "cpv_id", cp.optString("cpv_id"))) {
                if (assignment.optString("due_date").compareTo(today) >= 0 && !due.contains(assignment)) due.add(assignment);
            }
        }
        due.sort((a, b) -> a.optString("due_date").compareTo(b.optString("due_date")));
        JSONArray list = new JSONArray();
        for (JSONObject assignment : due) {
            JSONObject cp = data.find("course_periods", "cpv_id", assignment.optString("cpv_id"));
            JSONObject course = cp == null ? null : data.find("courses", "id", cp.optString("course_id"));
            JSONObject subject = course == null ? null : data.find("subjects", "id", course.optString("subject_id"));
            list.put(new JSONObject()
                    .put("TITLE", assignment.optString("title"))
                    .put("SUBJECT", field(subject, "title"))
                    .put("CATEGORY", field(data.find("assignment_types", "assignment_type_id", assignment.optString("assignment_type_id")), "title"))
                    .put("COMMENT", assignment.optString("description"))
                    .put("ASSIGNED_DATE", assignment.optString("assigned_date"))
                    .put("DUE_DATE", assignment.optString("due_date")));
        }
        return list;
    }

    // ---- teacher_update_pwd.php ---------------------------------------------------------------------------------

    private Object updatePassword(SchoolServer.Request request) throws JSONException {
        JSONObject staff = data.find("staff", "staff_id", request.param("staff_id"));
        String newPassword = request.param("new");
        String message;
        if (staff == null) {
            message = "No such staff member";
        } else if (!staff.optString("password").equals(request.param("current"))) {
            message = "Current password is incorrect.";
        } else if (!newPassword.equals(request.param("verify"))) {
            message = "New password and confirmation password do not match.";
        } else if (!newPassword.matches("(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$%]).{8,50}")) {
            message = PASSWORD_RULE;
        } else {
            staff.put("password", newPassword);
            return new JSONObject().put("success", "1").put("msg", "Password changed successfully.");
        }
        return new JSONObject().put("success", "0").put("msg", message);
    }
}
