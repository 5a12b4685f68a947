/*
 * The web-service stand-in's paths for a student's own records (student/stu_info.php, student/stu_change_pwd.php) and
 * for a parent's view of a child's records (parent/parent_student_info.php). The tabs are the same rows that the
 * teacher sees (StudentRecordsService's tables and tab builders), shown with the student's or the parent's tab list
 * (student_info_tabs); what the student or the parent changes (general info, medical, addresses and contacts) is
 * written to those same rows; a parent edits or deletes the parent's own comments with the teacher's comment code.
 * Own seed: stubs/data/student_info.json (the two profiles' tabs, the relationship lists).
 */
package schoolstandin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.Arrays;

public class StudentInfoService {

    private final Data data;

    public StudentInfoService(SchoolServer server) throws JSONException {
        data = server.data;
        server.route("/webservice/student/stu_info.php", request -> studentInfo(request, "student"));
        server.route("/webservice/parent/parent_student_info.php", this::parentStudentInfo);
        server.route("/webservice/student/stu_change_pwd.php", this::changePassword);
    }

    private Object parentStudentInfo(SchoolServer.Request request) throws JSONException {
        JSONObject parent = data.find("parents", "staff_id", request.param("parent_id"));
        if (parent == null || !Arrays.asList(parent.optString("student_ids").split(",")).contains(request.param("student_id"))) {
            return new JSONObject().put("tab_data_success", "0").put("tab_data", new JSONArray())
                    .put("custom_tab_data_success", "0").put("custom_tab_data", new JSONArray())
                    .put("update_success", "0").put("update_msg", "This student is not your child.");
        }
        String action = request.param("action_type");
        if (action.equals("submit_comment") || action.equals("delete_comment")) {
            JSONObject comment = data.find("student_comments", "comment_id", request.param("comment_id"),
                    "student_id", request.param("student_id"), "staff_id", parent.getString("staff_id"));
            if (comment == null) return StudentRecordsService.answer(false, "", "No such comment of yours");
            if (action.equals("delete_comment")) return StudentRecordsService.answer(data.table("student_comments").remove(comment), "Comment deleted", "");
            return StudentRecordsService.submitComment(data, request, request.param("student_id"), parent.getString("staff_id"));
        }
        return studentInfo(request, "parent");
    }

    private Object studentInfo(SchoolServer.Request request, String profile) throws JSONException {
        String studentId = request.param("student_id");
        if (data.find("students", "student_id", studentId) == null) {
            return updated(false, "No such student.");
        }
        String action = request.param("action_type");
        switch (action) {
            case "":
                return tabs(profile, studentId);
            case "update_general_info":
                return updateGeneralInfo(studentId, new JSONArray(request.param("details")));
            case "update_medical":
                return updateMedical(request, studentId);
            case "update_home_addr":
            case "update_mail_addr":
                return updateAddress(request, studentId, action.equals("update_home_addr") ? "home" : "mail");
            case "update_primary_emergecy_contact":
                return saveContact(request, studentId, "primary", request.param("pr_em_cont_id"));
            case "update_secondary_emergecy_contact":
                return saveContact(request, studentId, "secondary", request.param("sec_em_cont_id"));
            case "add_other_cont":
                return saveContact(request, studentId, "other", "");
            case "update_other_cont":
                return saveContact(request, studentId, "other", request.param("otr_cont_id"));
            case "del_other_cont":
                return updated(data.delete("student_contacts", "contact_id", request.param("otr_cont_id"), "student_id", studentId,
                        "type", "other") > 0, "No such contact.");
            default:
                for (String[] kind : MEDICAL) {
                    if (action.endsWith("_" + kind[0])) return medicalRecord(request, studentId, action, kind);
                }
                return updated(false, "Unknown action_type " + action);
        }
    }

    private static JSONObject updated(boolean success, String failed) throws JSONException {
        return new JSONObject().put("update_success", success ? "1" : "0").put("update_msg", success ? "Saved successfully." : failed);
    }

    // ---- the tabs --------------------------------------------------------------------------------------------------

    /**
     * The teacher's tab builders with this profile's tab list, plus what these views read besides: the ID of each
     * medical row, ADDRESS_ID of the addresses and contacts, IS_EMERGENCY of the other contacts, the relationship lists.
     */
    private JSONObject tabs(String profile, String studentId) throws JSONException {
        JSONObject answer = StudentRecordsService.tabs(data, profile, studentId);
        JSONArray tabData = answer.getJSONArray("tab_data");
        for (int i = 0; i < tabData.length(); i++) {
            JSONObject tab = tabData.getJSONObject(i);
            JSONArray content = tab.getJSONArray("tab_content");
            if (content.length() == 0) continue;
            if (tab.getString("tab_name").equals("Medical")) {
                for (String[] kind : MEDICAL) {
                    JSONArray rows = content.getJSONObject(0).getJSONArray(kind[2]);
                    for (int r = 0; r < rows.length(); r++) {
                        rows.getJSONObject(r).put("ID", rows.getJSONObject(r).getString(kind[3].toUpperCase()));
                    }
                }
            } else if (tab.getString("tab_name").equals("Addresses & Contacts")) {
                JSONObject addresses = content.getJSONObject(0);
                for (String type : new String[]{"HOME_ADDRESS", "MAIL_ADDRESS"}) {
                    JSONArray rows = addresses.getJSONArray(type);
                    for (int r = 0; r < rows.length(); r++) rows.getJSONObject(r).put("ADDRESS_ID", type.substring(0, 4).toLowerCase());
                }
                for (String type : new String[]{"PRIMARY_EMERGENCY_CONTACT", "SECONDARY_EMERGENCY_CONTACT", "OTHER_CONTACT"}) {
                    JSONArray rows = addresses.getJSONArray(type);
                    for (int r = 0; r < rows.length(); r++) {
                        JSONObject contact = rows.getJSONObject(r);
                        JSONObject row = data.find("student_contacts", "contact_id", contact.getString("CONTACT_ID"));
                        contact.put("ADDRESS_ID", contact.getString("CONTACT_ID")).put("IS_EMERGENCY", row.optString("is_emergency"));
                    }
                }
            }
        }
        for (String type : new String[]{"primary", "secondary", "other"}) {
            JSONArray options = new JSONArray();
            for (JSONObject row : data.where("contact_relationships", "contact_type", type)) options.put(row.getString("relationship"));
            answer.put(type + "_relation_options", options);
        }
        return answer;
    }

    // ---- general info ----------------------------------------------------------------------------------------------

    /** details: [{column, value}]; names, gender, email and birth date live in the core students row. */
    private JSONObject updateGeneralInfo(String studentId, JSONArray details) throws JSONException {
        JSONObject student = data.find("students", "student_id", studentId);
        JSONObject general = data.find("student_general", "student_id", studentId);
        if (general == null) general = data.insert("student_general", null, new JSONObject().put("student_id", studentId));
        for (int i = 0; i < details.length(); i++) {
            String column = details.getJSONObject(i).getString("column");
            String value = details.getJSONObject(i).optString("value");
            switch (column) {
                case "FIRST_NAME":
                case "MIDDLE_NAME":
                case "LAST_NAME":
                case "GENDER":
                case "EMAIL":
                    student.put(column.toLowerCase(), value);
                    break;
                case "BIRTHDATE":
                    student.put("birthdate", value);
                    break;
                case "COMMON_NAME":
                case "PHONE":
                case "ALT_ID":
                    general.put(column.toLowerCase(), value);
                    break;
                case "ETHNICITY":
                    JSONObject ethnicity = data.find("ethnicities", "ethnicity_name", value);
                    general.put("ethnicity_id", ethnicity == null ? "" : ethnicity.getString("ethnicity_id"));
                    break;
                case "PRIMARY_LANGUAGE":
                    JSONObject language = data.find("languages", "language_name", value);
                    if (language == null && !value.isEmpty()) {
                        language = data.insert("languages", "language_id", new JSONObject().put("language_name", value));
                    }
                    general.put("language_id", language == null ? "" : language.getString("language_id"));
                    break;
                default:
                    return updated(false, "Unknown field " + column);
            }
        }
        return updated(true, "");
    }

    // ---- medical ---------------------------------------------------------------------------------------------------

    /** Per kind: action suffix, table, tab key, id column, then request parameter -> column pairs. */
    private static final String[][] MEDICAL = {
            {"medical_notes", "medical_notes", "medical_notes", "note_id", "comm_date", "doctors_note_date", "comment", "doctors_note_comments"},
            {"immunization", "immunizations", "immunization", "immunization_id", "imm_date", "medical_date", "type", "type", "comment", "comments"},
            {"medical_alerts", "medical_alerts", "medical_alerts", "alert_id", "alert_date", "alert_date", "title", "title"},
            {"nurse_visit", "nurse_visits", "nurse_visits", "visit_id", "sch_date", "school_date", "time_in", "time_in", "time_out", "time_out",
                    "reason", "reason", "result", "result", "comment", "comments"},
    };

    /** add_X, update_X (with id) or delete_X (with id); a record without a date is dated today. */
    private JSONObject medicalRecord(SchoolServer.Request request, String studentId, String action, String[] kind) throws JSONException {
        String id = request.param("id");
        if (action.startsWith("delete_")) {
            return updated(data.delete(kind[1], kind[3], id, "student_id", studentId) > 0, "No such record.");
        }
        JSONObject row;
        if (action.startsWith("add_")) {
            row = data.insert(kind[1], kind[3], new JSONObject().put("student_id", studentId));
        } else {
            row = data.find(kind[1], kind[3], id, "student_id", studentId);
            if (row == null) return updated(false, "No such record.");
        }
        for (int i = 4; i + 1 < kind.length; i += 2) row.put(kind[i + 1], request.param(kind[i]));
        if (row.getString(kind[5]).isEmpty()) row.put(kind[5], LocalDate.now().toString());
        return updated(true, "");
    }

    private JSONObject updateMedical(SchoolServer.Request request, String studentId) throws JSONException {
        JSONObject medical = data.find("student_medical", "student_id", studentId);
        if (medical == null) medical = data.insert("student_medical", null, new JSONObject().put("student_id", studentId));
        medical.put("physician", request.param("physician")).put("physician_phone", request.param("phy_phn"))
                .put("preferred_hospital", request.param("pref_hospital"));
        return updated(true, "");
    }

    // ---- addresses and contacts ------------------------------------------------------------------------------------

    private JSONObject updateAddress(SchoolServer.Request request, String studentId, String type) throws JSONException {
        JSONObject address = data.find("student_addresses", "student_id", studentId, "type", type);
        if (address == null) address = data.insert("student_addresses", null, new JSONObject().put("student_id", studentId).put("type", type));
        putAddress(request, address);
        if (type.equals("home")) {
            address.put("bus_pickup", request.param("bus_pickup")).put("bus_dropoff", request.param("bus_drop"))
                    .put("bus_no", request.param("bus_no"));
        }
        return updated(true, "");
    }

    private static void putAddress(SchoolServer.Request request, JSONObject row) throws JSONException {
        row.put("address", request.param("addr")).put("street", request.param("street")).put("city", request.param("city"))
                .put("state", request.param("state")).put("zipcode", request.param("zip"));
    }

    /** Adds the contact (no id) or changes the student's contact of this type with this id. */
    private JSONObject saveContact(SchoolServer.Request request, String studentId, String type, String contactId) throws JSONException {
        JSONObject contact;
        if (contactId.isEmpty()) {
            contact = data.insert("student_contacts", "contact_id", new JSONObject().put("student_id", studentId).put("type", type)
                    .put("portal_user", "N").put("user_name", ""));
        } else {
            contact = data.find("student_contacts", "contact_id", contactId, "student_id", studentId, "type", type);
            if (contact == null) return updated(false, "No such contact.");
        }
        contact.put("relationship", request.param("relation")).put("first_name", request.param("fname"))
                .put("last_name", request.param("lname")).put("home_phone", request.param("hphone"))
                .put("work_phone", request.param("wphone")).put("cell_phone", request.param("cell"))
                .put("email", request.param("email")).put("custody", request.param("custody"));
        if (type.equals("other")) contact.put("is_emergency", request.param("is_em"));
        putAddress(request, contact);
        return updated(true, "");
    }

    // ---- password --------------------------------------------------------------------------------------------------

    private Object changePassword(SchoolServer.Request request) throws JSONException {
        JSONObject student = data.find("students", "student_id", request.param("student_id"));
        if (student == null) return new JSONObject().put("success", "0").put("msg", "No student was found.");
        if (!student.optString("password").equals(request.param("current"))) {
            return new JSONObject().put("success", "0").put("msg", "Your current password is not correct.");
        }
        if (request.param("new").isEmpty() || !request.param("new").equals(request.param("verify"))) {
            return new JSONObject().put("success", "0").put("msg", "The new password and its confirmation do not match.");
        }
        student.put("password", request.param("new"));
        return new JSONObject().put("success", "1").put("msg", "Your password was changed.");
    }
}
