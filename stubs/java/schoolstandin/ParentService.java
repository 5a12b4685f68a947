/*
 * Part of the school web service stand-in: the parent's own paths. The parent's children (parent/parent_student_list.php)
 * and the drawer's choice of child, school year and marking period (parent/parent_nav.php), the parent's own record with
 * its tabs, shown and saved (parent/parent_info.php; the address in table parent_addresses, seed stubs/data/parents.json),
 * the chosen child's school (parent/parent_school_info.php) and the password change (parent/parent_change_pwd.php).
 */
package schoolstandin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ParentService {

    /** The fields of the General Info tab: title and column of the parents row. */
    private static final String[][] GENERAL = {{"First Name", "first_name"}, {"Last Name", "last_name"},
            {"Email", "email"}, {"Relationship", "relationship"}};
    /** The fields of the Address Info tab: title and column (phone of the parents row, the rest of parent_addresses). */
    private static final String[][] ADDRESS = {{"Address", "address"}, {"City", "city"}, {"State", "state"},
            {"Zip Code", "zipcode"}, {"Phone", "phone"}};

    private final Data data;

    public ParentService(SchoolServer server) throws JSONException {
        data = server.data;
        server.route("/webservice/parent/parent_student_list.php", this::studentList);
        server.route("/webservice/parent/parent_nav.php", this::nav);
        server.route("/webservice/parent/parent_info.php", this::info);
        server.route("/webservice/parent/parent_school_info.php", this::schoolInfo);
        server.route("/webservice/parent/parent_change_pwd.php", this::changePassword);
    }

    /** The parent's children (none where there is no parent). */
    private List<JSONObject> children(JSONObject parent) {
        return parent == null ? new ArrayList<>() : NavigationService.childrenOf(data, parent);
    }

    private JSONObject parentOf(SchoolServer.Request request) {
        return data.find("parents", "staff_id", request.param("parent_id"));
    }

    // ---- parent_student_list.php ---------------------------------------------------------------------------

    private Object studentList(SchoolServer.Request request) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject student : children(parentOf(request))) {
            rows.put(new JSONObject()
                    .put("STUDENT_ID", student.optString("student_id"))
                    .put("NAME", student.optString("last_name") + "," + student.optString("first_name"))
                    .put("GRADE_LEVEL", student.optString("grade"))
                    .put("SCHOOL_ID", student.optString("school_id"))
                    .put("SYEAR", student.optString("syear")));
        }
        return new JSONObject().put("success", rows.length() > 0 ? "1" : "0")
                .put("msg", rows.length() > 0 ? "" : "No students were found.")
                .put("student_data", rows);
    }

    // ---- parent_nav.php ------------------------------------------------------------------------------------

    /**
     * The chosen child (the requested one where it is the parent's, else the first), the school years of its school
     * with SYEAR (the requested one where the school has it, else the current one), and that year's marking periods
     * with UserMP (the requested one where it is of that year, else the current one), as the login gives them.
     */
    private Object nav(SchoolServer.Request request) throws JSONException {
        List<JSONObject> children = children(parentOf(request));
        if (children.isEmpty()) return new JSONObject().put("success", "0").put("msg", "No students were found.");
        JSONObject child = children.get(0);
        for (JSONObject student : children) {
            if (student.optString("student_id").equals(request.param("student_id"))) child = student;
        }
        String schoolId = child.optString("school_id");
        String syear = request.param("syear");
        if (data.find("school_years", "school_id", schoolId, "syear", syear) == null) syear = NavigationService.currentYear(data, schoolId);
        JSONObject answer = new JSONObject().put("success", syear.isEmpty() ? "0" : "1")
                .put("selected_student", child.optString("student_id"))
                .put("SYEAR", syear);
        NavigationService.putYears(data, schoolId, "ID", "VALUE", answer);
        NavigationService.putMarkingPeriods(data, schoolId, syear, request.param("mp_id"), "ID", "TITLE", answer);
        return answer;
    }

    // ---- parent_info.php -----------------------------------------------------------------------------------

    /** GET: the tabs of the parent's record. POST with action_type "update_info": saves the fields sent in details. */
    private Object info(SchoolServer.Request request) throws JSONException {
        JSONObject parent = parentOf(request);
        if (request.param("action_type").equals("update_info")) {
            if (parent == null) return updated(false, "No parent was found.");
            JSONArray details = new JSONArray(request.param("details").isEmpty() ? "[]" : request.param("details"));
            for (int i = 0; i < details.length(); i++) {
                if (!isField(details.getJSONObject(i).optString("column"))) {
                    return updated(false, "Unknown field " + details.getJSONObject(i).optString("column") + ".");
                }
            }
            for (int i = 0; i < details.length(); i++) {
                String column = details.getJSONObject(i).optString("column");
                String value = details.getJSONObject(i).optString("value").trim();
                if (isAddress(column)) address(parent).put(column, value);
                else parent.put(column, value);
            }
            return updated(true, "Your information was saved.");
        }
        if (parent == null) return new JSONObject().put("tab_data_success", "0").put("custom_tab_data_success", "0");

        JSONArray general = new JSONArray();
        for (String[] field : GENERAL) general.put(field(field, parent.optString(field[1])));
        JSONObject address = data.find("parent_addresses", "staff_id", parent.optString("staff_id"));
        JSONArray addressInfo = new JSONArray();
        for (String[] field : ADDRESS) {
            addressInfo.put(field(field, isAddress(field[1]) ? (address == null ? "" : address.optString(field[1])) : parent.optString(field[1])));
        }
        JSONArray students = new JSONArray();
        for (JSONObject student : children(parent)) {
            JSONObject school = data.find("schools", "id", student.optString("school_id"));
            students.put(new JSONObject()
                    .put("FULL_NAME", student.optString("first_name") + " " + student.optString("last_name"))
                    .put("GRADE", student.optString("grade"))
                    .put("SCHOOL", school == null ? "" : school.optString("title"))
                    .put("RELATIONSHIP", parent.optString("relationship")));
        }
        return new JSONObject().put("tab_data_success", "1").put("custom_tab_data_success", "0")
                .put("tab_data", new JSONArray()
                        .put(tab("General Info", general))
                        .put(tab("Address Info", addressInfo))
                        .put(tab("Student Info", students).put("can_edit", "N")))
                .put("custom_tab_data", new JSONArray());
    }

    private static JSONObject tab(String name, JSONArray content) throws JSONException {
        return new JSONObject().put("tab_name", name).put("tab_show", "1").put("can_edit", "Y")
                .put("tab_success", "1").put("tab_content", content);
    }

    private static JSONObject field(String[] field, String value) throws JSONException {
        return new JSONObject().put("TITLE", field[0]).put("COLUMN", field[1]).put("VALUE", value)
                .put("TYPE", "text").put("REQUIRED", "N").put("SELECT_OPTIONS", "");
    }

    private static JSONObject updated(boolean success, String msg) throws JSONException {
        return new JSONObject().put("update_success", success ? "1" : "0").put("update_msg", msg);
    }

    private static boolean isField(String column) {
        for (String[][] fields : Arrays.asList(GENERAL, ADDRESS)) {
            for (String[] field : fields) {
                if (field[1].equals(column)) return true;
            }
        }
        return false;
    }

    private static boolean isAddress(String column) {
        return !column.equals("phone") && Arrays.stream(ADDRESS).anyMatch(field -> field[1].equals(column));
    }

    /** The parent's parent_addresses row, made where the parent has none. */
    private JSONObject address(JSONObject parent) throws JSONException {
        JSONObject address = data.find("parent_addresses", "staff_id", parent.optString("staff_id"));
        return address != null ? address : data.insert("parent_addresses", null, new JSONObject().put("staff_id", parent.optString("staff_id")));
    }

    // ---- parent_school_info.php ----------------------------------------------------------------------------

    /** The school of the chosen child. */
    private Object schoolInfo(SchoolServer.Request request) throws JSONException {
        JSONObject school = null;
        for (JSONObject student : children(parentOf(request))) {
            if (student.optString("student_id").equals(request.param("student_id"))) {
                school = data.find("schools", "id", student.optString("school_id"));
            }
        }
        if (school == null) return new JSONObject().put("success", "0").put("msg", "No school was found.");
        return new JSONObject().put("success", "1").put("msg", "")
                .put("school_data", new JSONObject()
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
                        .put("SCHOOL_LOGO", ""));
    }

    // ---- parent_change_pwd.php -----------------------------------------------------------------------------

    /** The new password replaces the parent's where the current one matches and the new one is typed twice alike. */
    private Object changePassword(SchoolServer.Request request) throws JSONException {
        JSONObject parent = parentOf(request);
        if (parent == null) return new JSONObject().put("success", "0").put("msg", "No parent was found.");
        if (!parent.optString("password").equals(request.param("current"))) {
            return new JSONObject().put("success", "0").put("msg", "Your current password is not correct.");
        }
        if (request.param("new").isEmpty() || !request.param("new").equals(request.param("verify"))) {
            return new JSONObject().put("success", "0").put("msg", "The new password and its confirmation do not match.");
        }
        parent.put("password", request.param("new"));
        return new JSONObject().put("success", "1").put("msg", "Your password was changed.");
    }
}
