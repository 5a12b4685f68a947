/*
 * The web-service stand-in's teacher gradebook paths: assignment types and assignments of a course period
 * (assignment_types.php, assignments.php), the students' points for them with their totals and percentages
 * (grades.php), final grades posted for a marking period (final_grade_msg.php, post_final_grades.php) and the
 * teacher's gradebook settings (grade_configuration.php). Tables: assignment_types, assignments, grades,
 * final_grades, report_card_grades, gradebook_config (seed: stubs/data/gradebook.json).
 */
package schoolstandin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class GradebookService {

    /** The general settings of a teacher's gradebook, in the order the app reads them. */
    private static final String[] GENERAL = {"ASSIGNMENT_SORTING", "WEIGHT", "ANOMALOUS_MAX", "LATENCY", "COMMENT_A",
            "ELIGIBILITY_CUMULITIVE", "DEFAULT_DUE", "DEFAULT_ASSIGNED", "ROUNDING"};

    private final Data data;

    public GradebookService(SchoolServer server) throws JSONException {
        data = server.data;
        server.route("/webservice/assignment_types.php", this::assignmentTypes);
        server.route("/webservice/assignments.php", this::assignments);
        server.route("/webservice/grades.php", this::grades);
        server.route("/webservice/final_grade_msg.php", this::finalGradeMessage);
        server.route("/webservice/post_final_grades.php", this::postFinalGrades);
        server.route("/webservice/grade_configuration.php", this::gradeConfiguration);
    }

    // ---- assignment_types.php ------------------------------------------------------------------------------

    private Object assignmentTypes(SchoolServer.Request request) throws JSONException {
        String staffId = request.param("staff_id");
        String cpvId = request.param("cpv_id");
        String typeId = request.param("assignment_type_id");
        switch (request.param("type")) {
            case "view": {
                JSONArray types = new JSONArray();
                double total = 0;
                for (JSONObject type : data.where("assignment_types", "staff_id", staffId, "cpv_id", cpvId)) {
                    double percent = number(type.optString("final_grade_percent"), 0);
                    total += percent;
                    types.put(new JSONObject()
                            .put("ASSIGNMENT_TYPE_ID", type.getString("assignment_type_id"))
                            .put("TITLE", type.getString("title"))
                            .put("FINAL_GRADE_PERCENT", format(percent)));
                }
                return answer(types.length() > 0, "No assignment types were found.")
                        .put("weight", config(staffId, "WEIGHT"))
                        .put("total_percentage", format(total))
                        .put("assignment_types", types);
            }
            case "add_submit": {
                JSONObject sent = new JSONArray(request.param("assignment_type")).getJSONObject(0);
                String title = sent.optString("TITLE").trim();
                if (title.isEmpty()) return answer(false, "Title is required.");
                data.insert("assignment_types", "assignment_type_id", new JSONObject()
                        .put("staff_id", staffId)
                        .put("cpv_id", cpvId)
                        .put("title", title)
                        .put("final_grade_percent", percentSent(sent)));
                return answer(true, "");
            }
            case "edit_view": {
                JSONObject type = data.find("assignment_types", "assignment_type_id", typeId, "staff_id", staffId);
                if (type == null) return answer(false, "Assignment type not found.");
                return answer(true, "")
                        .put("title", type.getString("title"))
                        .put("final_grade_percent", type.optString("final_grade_percent"));
            }
            case "edit_submit": {
                JSONObject type = data.find("assignment_types", "assignment_type_id", typeId, "staff_id", staffId);
                if (type == null) return answer(false, "Assignment type not found.");
                JSONObject sent = new JSONArray(request.param("assignment_type")).getJSONObject(0);
                // The edit screen URL-encodes the title before it puts it into the JSON
                String title = URLDecoder.decode(sent.optString("TITLE"), StandardCharsets.UTF_8).trim();
                if (title.isEmpty()) return answer(false, "Title is required.");
                type.put("title", title).put("final_grade_percent", percentSent(sent));
                return answer(true, "");
            }
            case "delete": {
                if (data.find("assignment_types", "assignment_type_id", typeId, "staff_id", staffId) == null) {
                    return answer(false, "Assignment type not found.");
                }
                for (JSONObject assignment : data.where("assignments", "assignment_type_id", typeId)) {
                    data.delete("grades", "assignment_id", assignment.getString("assignment_id"));
                }
                data.delete("assignments", "assignment_type_id", typeId);
                data.delete("assignment_types", "assignment_type_id", typeId);
                return answer(true, "");
            }
            default:
                return answer(false, "Unknown type.");
        }
    }

    /** The weight sent for a type: a number, or "" where the teacher does not weight ("NULL"). */
    private static String percentSent(JSONObject sent) {
        String percent = URLDecoder.decode(sent.optString("FINAL_GRADE_PERCENT"), StandardCharsets.UTF_8).trim();
        return isNumber(percent) ? percent : "";
    }

    // ---- assignments.php -----------------------------------------------------------------------------------

    private Object assignments(SchoolServer.Request request) throws JSONException {
        String staffId = request.param("staff_id");
        String cpvId = request.param("cpv_id");
        String assignmentId = request.param("assignment_id");
        JSONObject assignment = data.find("assignments", "assignment_id", assignmentId, "staff_id", staffId);
        switch (request.param("type")) {
            case "view": {
                JSONArray list = new JSONArray();
                for (JSONObject row : sorted(staffId, assignmentsOf(staffId, cpvId, request.param("mp_id")))) {
                    if (!row.getString("assignment_type_id").equals(request.param("assignment_type_id"))) continue;
                    list.put(new JSONObject()
                            .put("ASSIGNMENT_ID", row.getString("assignment_id"))
                            .put("TITLE", row.getString("title"))
                            .put("ASSIGNED_DATE", row.getString("assigned_date"))
                            .put("DUE_DATE", row.getString("due_date"))
                            .put("POINTS", row.getString("points")));
                }
                return answer(list.length() > 0, "No assignments were found.").put("assignments", list);
            }
            case "edit_view": {
                String today = LocalDate.now().toString();
                JSONArray types = new JSONArray();
                for (JSONObject type : data.where("assignment_types", "staff_id", staffId, "cpv_id", cpvId)) {
                    types.put(new JSONObject()
                            .put("ASSIGNMENT_TYPE_ID", type.getString("assignment_type_id"))
                            .put("TITLE", type.getString("title")));
                }
                JSONObject answer = answer(true, "")
                        .put("default_assigned_date", "Y".equals(config(staffId, "DEFAULT_ASSIGNED")) ? today : "")
                        .put("default_due_date", "Y".equals(config(staffId, "DEFAULT_DUE")) ? today : "")
                        .put("assignment_types", types);
                if (assignment != null) details(assignment, answer);
                return answer;
            }
            case "view_selected": {
                if (assignment == null) return answer(false, "Assignment not found.");
                JSONObject type = data.find("assignment_types", "assignment_type_id", assignment.getString("assignment_type_id"));
                return details(assignment, answer(true, ""))
                        .put("ASSIGNMENT_ID", assignmentId)
                        .put("ASSIGNMENT_TYPE_TITLE", type == null ? "" : type.getString("title"));
            }
            case "add_submit": {
                JSONObject sent = new JSONArray(request.param("assignment_details")).getJSONObject(0);
                JSONObject row = new JSONObject()
                        .put("staff_id", staffId)
                        .put("cpv_id", cpvId)
                        .put("marking_period_id", request.param("mp_id"));
                String error = setDetails(row, sent, staffId);
                if (error != null) return answer(false, error);
                data.insert("assignments", "assignment_id", row);
                return answer(true, "");
            }
            case "edit_submit": {
                if (assignment == null) return answer(false, "Assignment not found.");
                JSONObject changed = new JSONObject(assignment.toString());
                String error = setDetails(changed, new JSONArray(request.param("assignment_detail")).getJSONObject(0), staffId);
                if (error != null) return answer(false, error);
                for (Iterator<String> keys = changed.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    assignment.put(key, changed.get(key));
                }
                return answer(true, "");
            }
            case "delete": {
                if (assignment == null) return answer(false, "Assignment not found.");
                data.delete("grades", "assignment_id", assignmentId);
                data.delete("assignments", "assignment_id", assignmentId);
                return answer(true, "");
            }
            default:
                return answer(false, "Unknown type.");
        }
    }

    /** The keys that the edit and view screens read for one assignment. */
    private static JSONObject details(JSONObject assignment, JSONObject answer) throws JSONException {
        return answer
                .put("TITLE", assignment.getString("title"))
                .put("ASSIGNED_DATE", assignment.getString("assigned_date"))
                .put("DUE_DATE", assignment.getString("due_date"))
                .put("POINTS", assignment.getString("points"))
                .put("DESCRIPTION", assignment.optString("description"))
                .put("APPLY_TO_ALL", assignment.optString("apply_to_all", "N"))
                .put("ASSIGNMENT_TYPE_ID", assignment.getString("assignment_type_id"));
    }

    /** Copies what the add and edit screens send into the row; gives the reason where it can't be saved. */
    private String setDetails(JSONObject row, JSONObject sent, String staffId) throws JSONException {
        // The screens send the title under "Title " and leave out a type that the spinner never reported
        String title = sent.optString("Title ", row.optString("title")).trim();
        String points = sent.optString("POINTS").trim();
        String typeId = sent.optString("ASSIGNMENT_TYPE_ID", row.optString("assignment_type_id"));
        String assigned = sent.optString("ASSIGNED_DATE");
        String due = sent.optString("DUE_DATE");
        if (title.isEmpty()) return "Title is required.";
        if (!isNumber(points) || number(points, 0) < 0) return "Points must be a number.";
        if (data.find("assignment_types", "assignment_type_id", typeId, "staff_id", staffId) == null) {
            return "Please select an assignment type.";
        }
        if (date(assigned) == null || date(due) == null) return "Assigned and due dates are required.";
        if (date(due).isBefore(date(assigned))) return "Due date must be greater than assigned date.";
        row.put("title", title)
                .put("points", points)
                .put("description", sent.optString("DESCRIPTION"))
                .put("assigned_date", assigned)
                .put("due_date", due)
                .put("apply_to_all", sent.optString("APPLY_TO_ALL", "N"))
                .put("assignment_type_id", typeId);
        return null;
    }

    // ---- grades.php ----------------------------------------------------------------------------------------

    private Object grades(SchoolServer.Request request) throws JSONException {
        String staffId = request.param("staff_id");
        String cpvId = request.param("cpv_id");
        String mpId = request.param("mp_id");
        if (!request.param("values").isEmpty()) {
            // [{"<student id>": {"<assignment id>": {"POINTS": "8", "COMMENT": ""}}}, ...]
            JSONArray values = new JSONArray(request.param("values"));
            for (int i = 0; i < values.length(); i++) {
                JSONObject byStudent = values.getJSONObject(i);
                for (Iterator<String> students = byStudent.keys(); students.hasNext(); ) {
                    String studentId = students.next();
                    JSONObject byAssignment = byStudent.getJSONObject(studentId);
                    for (Iterator<String> ids = byAssignment.keys(); ids.hasNext(); ) {
                        String assignmentId = ids.next();
                        if (data.find("assignments", "assignment_id", assignmentId, "staff_id", staffId) == null) continue;
                        JSONObject sent = byAssignment.getJSONObject(assignmentId);
                        String points = sent.optString("POINTS").trim();
                        String comment = sent.optString("COMMENT").trim();
                        data.delete("grades", "student_id", studentId, "assignment_id", assignmentId);
                        if (!points.isEmpty() || !comment.isEmpty()) {
                            data.insert("grades", null, new JSONObject()
                                    .put("student_id", studentId)
                                    .put("assignment_id", assignmentId)
                                    .put("points", points)
                                    .put("comment", comment));
                        }
                    }
                }
            }
            return answer(true, "");
        }

        String typeId = request.param("assignment_type_id");
        JSONArray types = new JSONArray().put(new JSONObject().put("ASSIGNMENT_TYPE_ID", "totals").put("TITLE", "Totals"));
        for (JSONObject type : data.where("assignment_types", "staff_id", staffId, "cpv_id", cpvId)) {
            types.put(new JSONObject()
                    .put("ASSIGNMENT_TYPE_ID", type.getString("assignment_type_id"))
                    .put("TITLE", type.getString("title")));
        }
        boolean totals = typeId.isEmpty() || typeId.equals("totals");
        JSONArray byType = new JSONArray();
        JSONObject selected = null;
        if (!totals) {
            for (JSONObject row : sorted(staffId, assignmentsOf(staffId, cpvId, mpId))) {
                if (!row.getString("assignment_type_id").equals(typeId)) continue;
                byType.put(new JSONObject()
                        .put("ASSIGNMENT_ID", row.getString("assignment_id"))
                        .put("TITLE", row.getString("title")));
                if (selected == null || row.getString("assignment_id").equals(request.param("assignment_id"))) {
                    selected = row;
                }
            }
        }

        JSONArray studentGrades = new JSONArray();
        if (totals || selected != null) {
            for (JSONObject student : students(cpvId, request.param("include_inactive"), request.param("search"))) {
                String studentId = student.getString("STUDENT_ID");
                String points;
                String letterGrade = "";
                String comment = "";
                if (totals) {
                    double[] sums = pointSums(staffId, cpvId, mpId, studentId);
                    points = format(sums[0]) + "/" + format(sums[1]);
                    Double percent = percent(data, staffId, cpvId, mpId, studentId);
                    if (percent != null) letterGrade = letterGrade(staffId, cpvId, percent);
                } else {
                    JSONObject grade = data.find("grades", "student_id", studentId, "assignment_id", selected.getString("assignment_id"));
                    String earned = grade == null ? "" : grade.optString("points");
                    comment = grade == null ? "" : grade.optString("comment");
                    points = earned + "/" + selected.getString("points");
                    double possible = number(selected.getString("points"), 0);
                    if (isNumber(earned) && possible > 0) {
                        letterGrade = letterGrade(staffId, cpvId, 100 * number(earned, 0) / possible);
                    }
                }
                studentGrades.put(student.put("POINTS", points).put("LETTER_GRADE", letterGrade).put("COMMENT", comment));
            }
        }
        return answer(true, "")
                .put("selected_assignment_type_id", totals ? "totals" : typeId)
                .put("selected_assignment_id", selected == null ? "" : selected.getString("assignment_id"))
                .put("assignment_types", types)
                .put("assignment_by_type", byType)
                .put("student_grades", studentGrades);
    }

    /** "<percent>%<letter>" as the grades screens split it, the percent rounded as the teacher's settings say. */
    private String letterGrade(String staffId, String cpvId, double percent) {
        JSONObject letter = letter(data, cpvId, percent);
        return rounded(staffId, percent) + "%" + (letter == null ? "" : letter.optString("title"));
    }

    private String rounded(String staffId, double percent) {
        switch (config(staffId, "ROUNDING")) {
            case "UP":
                return format(Math.ceil(percent));
            case "DOWN":
                return format(Math.floor(percent));
            case "NORMAL":
                return format(Math.round(percent));
            default:
                return format(percent);
        }
    }

    /** Points earned and possible over the student's graded assignments of the course period in the marking period. */
    private double[] pointSums(String staffId, String cpvId, String mpId, String studentId) {
        double earned = 0;
        double possible = 0;
        for (JSONObject assignment : assignmentsOf(staffId, cpvId, mpId)) {
            JSONObject grade = data.find("grades", "student_id", studentId, "assignment_id", assignment.optString("assignment_id"));
            if (grade != null && isNumber(grade.optString("points"))) {
                earned += number(grade.optString("points"), 0);
                possible += number(assignment.optString("points"), 0);
            }
        }
        return new double[]{earned, possible};
    }

    /**
     * The student's percentage in a course period for a marking period (and the periods within it), from the graded
     * assignments; weighted by the assignment types' percents where the teacher weights. Null where nothing is graded.
     */
    public static Double percent(Data data, String staffId, String cpvId, String mpId, String studentId) {
        boolean weighted = "Y".equals(configOf(data, staffId, "WEIGHT"));
        double weightedSum = 0;
        double weights = 0;
        double earned = 0;
        double possible = 0;
        for (JSONObject type : data.where("assignment_types", "cpv_id", cpvId)) {
            double typeEarned = 0;
            double typePossible = 0;
            for (JSONObject assignment : data.where("assignments", "assignment_type_id", type.optString("assignment_type_id"))) {
                if (!within(data, assignment.optString("marking_period_id"), mpId)) continue;
                JSONObject grade = data.find("grades", "student_id", studentId, "assignment_id", assignment.optString("assignment_id"));
                if (grade != null && isNumber(grade.optString("points"))) {
                    typeEarned += number(grade.optString("points"), 0);
                    typePossible += number(assignment.optString("points"), 0);
                }
            }
            if (typePossible > 0) {
                double typePercent = number(type.optString("final_grade_percent"), 0);
                weightedSum += typePercent * typeEarned / typePossible;
                weights += typePercent;
            }
            earned += typeEarned;
            possible += typePossible;
        }
        if (weighted && weights > 0) return 100 * weightedSum / weights;
        return possible > 0 ? 100 * earned / possible : null;
    }

    /** The report card grade for a percentage: the highest break-off not above it, a course period's own break-offs first. */
    public static JSONObject letter(Data data, String cpvId, double percent) {
        JSONObject best = null;
        double bestBreakOff = -1;
        for (JSONObject grade : data.table("report_card_grades")) {
            JSONObject custom = data.find("gradebook_config", "title", "CS-" + cpvId + "-" + grade.optString("id"));
            double breakOff = number(custom != null ? custom.optString("value") : grade.optString("break_off"), -1);
            if (breakOff >= 0 && breakOff <= percent && breakOff > bestBreakOff) {
                best = grade;
                bestBreakOff = breakOff;
            }
        }
        return best;
    }

    // ---- final_grade_msg.php and post_final_grades.php ---------------------------------------------------------

    private Object finalGradeMessage(SchoolServer.Request request) throws JSONException {
        JSONObject mp = data.find("marking_periods", "id", request.param("mp_id"));
        if (mp == null) return new JSONObject().put("success", "0").put("msg", "No marking period is selected.");
        if (!"Y".equals(mp.optString("does_grades"))) {
            return new JSONObject().put("success", "0").put("msg", mp.getString("title") + " does not take final grades.");
        }
        LocalDate today = LocalDate.now();
        LocalDate start = date(mp.optString("post_start_date"));
        LocalDate end = date(mp.optString("post_end_date"));
        if (start == null || end == null || today.isBefore(start) || today.isAfter(end)) {
            return new JSONObject().put("success", "0").put("msg", "Final grades for " + mp.getString("title")
                    + " can be posted from " + mp.optString("post_start_date") + " to " + mp.optString("post_end_date") + ".");
        }
        return new JSONObject().put("success", "1").put("msg", "");
    }

    private Object postFinalGrades(SchoolServer.Request request) throws JSONException {
        String staffId = request.param("staff_id");
        String cpvId = request.param("cpv_id");
        String mpId = request.param("mp_id");
        if (!request.param("values").isEmpty()) {
            // [{"<student id>": {"grade": "<report card grade id>", "comment": "", "percent": "85.0%"}}, ...]
            JSONArray values = new JSONArray(request.param("values"));
            for (int i = 0; i < values.length(); i++) {
                JSONObject byStudent = values.getJSONObject(i);
                for (Iterator<String> students = byStudent.keys(); students.hasNext(); ) {
                    String studentId = students.next();
                    JSONObject sent = byStudent.getJSONObject(studentId);
                    String gradeId = sent.optString("grade").trim();
                    String percent = sent.optString("percent").replace("%", "").trim();
                    String comment = sent.optString("comment").trim();
                    percent = isNumber(percent) ? format(number(percent, 0)) : "";
                    if (gradeId.isEmpty() && !percent.isEmpty()) {
                        JSONObject letter = letter(data, cpvId, number(percent, 0));
                        gradeId = letter == null ? "" : letter.optString("id");
                    }
                    data.delete("final_grades", "student_id", studentId, "cpv_id", cpvId, "marking_period_id", mpId);
                    if (!gradeId.isEmpty() || !percent.isEmpty() || !comment.isEmpty()) {
                        data.insert("final_grades", null, new JSONObject()
                                .put("student_id", studentId)
                                .put("cpv_id", cpvId)
                                .put("marking_period_id", mpId)
                                .put("staff_id", staffId)
                                .put("report_card_grade_id", gradeId)
                                .put("grade_percent", percent)
                                .put("comment", comment));
                    }
                }
            }
            return new JSONObject().put("success", "1").put("msg", "");
        }

        // The marking periods that the course period can post for: the current one and those it lies within
        JSONArray mps = new JSONArray();
        for (JSONObject mp = data.find("marking_periods", "id", request.param("mp")); mp != null;
             mp = data.find("marking_periods", "id", mp.optString("parent_id"))) {
            if ("Y".equals(mp.optString("does_grades"))) {
                mps.put(new JSONObject().put("id", mp.getString("id")).put("value", mp.getString("title")));
            }
        }
        JSONObject mp = data.find("marking_periods", "id", mpId);
        if (mp == null) return new JSONObject().put("success", "0").put("msg", "No marking period is selected.");
        if ("clearall".equals(request.param("action_type"))) {
            data.delete("final_grades", "cpv_id", cpvId, "marking_period_id", mpId);
        }
        JSONObject previous = null;
        for (JSONObject other : data.where("marking_periods", "type", mp.optString("type"), "parent_id", mp.optString("parent_id"))) {
            if (number(other.optString("sort_order"), 0) < number(mp.optString("sort_order"), 0)
                    && (previous == null || number(other.optString("sort_order"), 0) > number(previous.optString("sort_order"), 0))) {
                previous = other;
            }
        }
        JSONArray reportCardGrades = new JSONArray().put(new JSONObject().put("ID", "").put("TITLE", ""));
        List<JSONObject> scale = new ArrayList<>(data.table("report_card_grades"));
        scale.sort(Comparator.comparingDouble(grade -> number(grade.optString("sort_order"), 0)));
        for (JSONObject grade : scale) {
            reportCardGrades.put(new JSONObject().put("ID", grade.getString("id")).put("TITLE", grade.getString("title")));
        }

        String fetch = request.param("fetch_type");
        String fromMp = fetch.equals("grades") || fetch.equals("comments") ? request.param("prev_mp") : mpId;
        JSONArray studentGrades = new JSONArray();
        for (JSONObject student : students(cpvId, request.param("include_inactive"), "")) {
            String studentId = student.getString("STUDENT_ID");
            JSONObject posted = data.find("final_grades", "student_id", studentId, "cpv_id", cpvId, "marking_period_id", mpId);
            JSONObject from = data.find("final_grades", "student_id", studentId, "cpv_id", cpvId, "marking_period_id", fromMp);
            String gradeId = posted == null ? "" : posted.optString("report_card_grade_id");
            String percent = posted == null ? "" : posted.optString("grade_percent");
            String comment = posted == null ? "" : posted.optString("comment");
            if (fetch.equals("gradebook")) {
                Double computed = percent(data, staffId, cpvId, mpId, studentId);
                JSONObject letter = computed == null ? null : letter(data, cpvId, computed);
                gradeId = letter == null ? "" : letter.getString("id");
                percent = computed == null ? "" : rounded(staffId, computed);
            } else if (fetch.equals("grades")) {
                gradeId = from == null ? "" : from.optString("report_card_grade_id");
                percent = from == null ? "" : from.optString("grade_percent");
            } else if (fetch.equals("comments")) {
                comment = from == null ? "" : from.optString("comment");
            }
            JSONObject grade = data.find("report_card_grades", "id", gradeId);
            studentGrades.put(student
                    .put("REPORT_CARD_GRADE", gradeId.isEmpty() ? "null" : gradeId)
                    .put("REPORT_CARD_GRADE_TITLE", grade == null ? "" : grade.getString("title"))
                    .put("GRADE_PERCENT", percent.isEmpty() ? "" : percent + "%")
                    .put("COMMENT", comment)
                    .put("COMMENTS", ""));
        }
        return new JSONObject()
                .put("success", "1")
                .put("msg", studentGrades.length() > 0 ? "" : "No students were found.")
                .put("student_success", studentGrades.length() > 0 ? "1" : "0")
                .put("mp_comment_view", "Y")
                .put("dd_selected_mp", mpId)
                .put("mps_dd_data", mps)
                .put("report_card_grades", reportCardGrades)
                .put("previous_mp_data", previous == null ? JSONObject.NULL : new JSONObject()
                        .put("MARKING_PERIOD_ID", previous.getString("id"))
                        .put("TITLE", previous.getString("title")))
                .put("student_grades", studentGrades);
    }

    // ---- grade_configuration.php -------------------------------------------------------------------------------

    private Object gradeConfiguration(SchoolServer.Request request) throws JSONException {
        String staffId = request.param("staff_id");
        if (request.param("type").equals("submit")) {
            JSONArray general = new JSONArray(orEmpty(request.param("general")));
            if (general.length() > 0) {
                JSONObject sent = general.getJSONObject(0);
                for (String title : GENERAL) {
                    if (sent.has(title)) setConfig(staffId, title, sent.optString(title));
                }
            }
            for (String name : new String[]{"final_grade_percentage", "custom_data"}) {
                JSONArray pairs = new JSONArray(orEmpty(request.param(name)));
                for (int i = 0; i < pairs.length(); i++) {
                    JSONObject pair = pairs.getJSONObject(i);
                    for (Iterator<String> keys = pair.keys(); keys.hasNext(); ) {
                        String title = keys.next();
                        if (title.startsWith("FG-") || title.startsWith("CS-")) setConfig(staffId, title, pair.optString(title));
                    }
                }
            }
        }
        JSONObject general = new JSONObject();
        for (String title : GENERAL) general.put(title, config(staffId, title));
        JSONArray sorting = new JSONArray()
                .put(new JSONObject().put("title", "Newest First").put("value", "ASSIGNMENT_ID"))
                .put(new JSONObject().put("title", "Due Date").put("value", "DUE_DATE"))
                .put(new JSONObject().put("title", "Assigned Date").put("value", "ASSIGNED_DATE"))
                .put(new JSONObject().put("title", "Unsorted").put("value", "UNSORTED"));
        JSONArray rounding = new JSONArray()
                .put(new JSONObject().put("title", "UP").put("value", "UP"))
                .put(new JSONObject().put("title", "DOWN").put("value", "DOWN"))
                .put(new JSONObject().put("title", "NORMAL").put("value", "NORMAL"))
                .put(new JSONObject().put("title", "NONE").put("value", ""));

        // One header for each marking period that has marking periods within it: their shares of its final grade
        JSONArray percentages = new JSONArray();
        for (JSONObject mp : data.table("marking_periods")) {
            JSONArray children = new JSONArray();
            for (JSONObject child : data.where("marking_periods", "parent_id", mp.getString("id"))) {
                String name = "FG-" + mp.getString("id") + "-" + child.getString("id");
                children.put(new JSONObject().put("title", child.getString("title")).put("name", name).put("value", config(staffId, name)));
            }
            if (children.length() == 0) continue;
            if ("Y".equals(mp.optString("does_exam"))) {
                String name = "FG-" + mp.getString("id") + "-E";
                children.put(new JSONObject().put("title", mp.getString("title") + " Exam").put("name", name).put("value", config(staffId, name)));
            }
            percentages.put(new JSONObject().put("HEADER", mp.getString("title")).put("SEM", children));
        }
        // The teacher's own break-offs of the report card grades in each course period
        JSONArray custom = new JSONArray();
        for (JSONObject cp : data.where("course_periods", "teacher_id", staffId)) {
            JSONArray values = new JSONArray();
            for (JSONObject grade : data.table("report_card_grades")) {
                String name = "CS-" + cp.getString("cpv_id") + "-" + grade.getString("id");
                String value = config(staffId, name);
                values.put(new JSONObject().put("TITLE", grade.getString("title")).put("NAME", name)
                        .put("VALUE", value.isEmpty() ? grade.optString("break_off") : value));
            }
            custom.put(new JSONObject().put("COURSE_TITLE", cp.getString("title")).put("CUSTOM_VALUE", values));
        }
        return answer(true, "")
                .put("custom_grade_success", custom.length() > 0 && !data.table("report_card_grades").isEmpty() ? "1" : "0")
                .put("grades_count", String.valueOf(data.table("report_card_grades").size()))
                .put("general", general)
                .put("assignment_sorting", sorting)
                .put("grades_rounding", rounding)
                .put("final_grade_percentage", percentages)
                .put("custom_grade_data", custom);
    }

    private static String orEmpty(String json) {
        return json.trim().isEmpty() ? "[]" : json;
    }

    // ---- shared ------------------------------------------------------------------------------------------------

    private String config(String staffId, String title) {
        return configOf(data, staffId, title);
    }

    private static String configOf(Data data, String staffId, String title) {
        JSONObject row = data.find("gradebook_config", "staff_id", staffId, "title", title);
        return row == null ? "" : row.optString("value");
    }

    private void setConfig(String staffId, String title, String value) throws JSONException {
        data.delete("gradebook_config", "staff_id", staffId, "title", title);
        data.insert("gradebook_config", null, new JSONObject().put("staff_id", staffId).put("title", title).put("value", value));
    }

    /** The teacher's assignments of the course period whose marking period is mpId or lies within it. */
    private List<JSONObject> assignmentsOf(String staffId, String cpvId, String mpId) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : data.where("assignments", "staff_id", staffId, "cpv_id", cpvId)) {
            if (within(data, row.optString("marking_period_id"), mpId)) found.add(row);
        }
        return found;
    }

    /** True where marking period mpId is outer or lies within it (through its parents). */
    private static boolean within(Data data, String mpId, String outer) {
        for (JSONObject mp = data.find("marking_periods", "id", mpId); mp != null;
             mp = data.find("marking_periods", "id", mp.optString("parent_id"))) {
            if (mp.optString("id").equals(outer)) return true;
        }
        return mpId.equals(outer);
    }

    /** The assignments in the order that the teacher's ASSIGNMENT_SORTING setting gives. */
    private List<JSONObject> sorted(String staffId, List<JSONObject> rows) {
        List<JSONObject> list = new ArrayList<>(rows);
        switch (config(staffId, "ASSIGNMENT_SORTING")) {
            case "ASSIGNMENT_ID":
                list.sort(Comparator.comparingDouble((JSONObject row) -> number(row.optString("assignment_id"), 0)).reversed());
                break;
            case "DUE_DATE":
                list.sort(Comparator.comparing((JSONObject row) -> row.optString("due_date")));
                break;
            case "ASSIGNED_DATE":
                list.sort(Comparator.comparing((JSONObject row) -> row.optString("assigned_date")));
                break;
            default:
                break;
        }
        return list;
    }

    /** The students scheduled in the course period (the dropped ones too where includeInactive is "Y"), as the screens read them. */
    private List<JSONObject> students(String cpvId, String includeInactive, String search) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        JSONObject cp = data.find("course_periods", "cpv_id", cpvId);
        if (cp == null) return found;
        String today = LocalDate.now().toString();
        String term = search.trim().toLowerCase(Locale.ROOT);
        for (JSONObject enrollment : data.where("schedule", "cp_id", cp.getString("cp_id"))) {
            String end = enrollment.optString("end_date");
            boolean active = end.isEmpty() || end.compareTo(today) >= 0;
            if (!active && !"Y".equals(includeInactive)) continue;
            JSONObject student = data.find("students", "student_id", enrollment.getString("student_id"));
            if (student == null) continue;
            String fullName = student.optString("last_name") + ", " + student.optString("first_name");
            if (!term.isEmpty() && !fullName.toLowerCase(Locale.ROOT).contains(term)
                    && !student.optString("student_id").equals(term)) continue;
            found.add(new JSONObject()
                    .put("FULL_NAME", fullName)
                    .put("LAST_NAME", student.optString("last_name"))
                    .put("FIRST_NAME", student.optString("first_name"))
                    .put("MIDDLE_NAME", student.optString("middle_name"))
                    .put("STUDENT_ID", student.getString("student_id"))
                    .put("PHONE", "")
                    .put("ALT_ID", "")
                    .put("SCHOOL_ID", student.optString("school_id"))
                    .put("GRADE_ID", student.optString("grade"))
                    .put("PHOTO", student.optString("photo"))
                    .put("ACTIVE", active ? "Active" : "Inactive")
                    .put("ACTIVE_SCHEDULE", active ? "Active" : "Dropped"));
        }
        found.sort(Comparator.comparing((JSONObject row) -> row.optString("FULL_NAME")));
        return found;
    }

    private static JSONObject answer(boolean success, String error) throws JSONException {
        return new JSONObject().put("success", success ? "1" : "0").put("err_msg", success ? "" : error);
    }

    private static boolean isNumber(String s) {
        try {
            Double.parseDouble(s.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static double number(String s, double otherwise) {
        return isNumber(s) ? Double.parseDouble(s.trim()) : otherwise;
    }

    /** A number as the screens show it: up to two decimals, no trailing zeros ("80", "82.5"). */
    private static String format(double value) {
        DecimalFormat format = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    private static LocalDate date(String s) {
        try {
            return LocalDate.parse(s);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
