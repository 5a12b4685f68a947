/*
 * Part of the school web service stand-in: what a student, or a parent for a chosen child, sees of the grades. The
 * gradebook by course with the points that the teacher entered (student/stu_gradebook_grades.php,
 * parent/parent_gradebook_grades.php), the final grades that the teacher posted (student/stu_final_grades.php,
 * parent/parent_final_grades.php) and the GPA and class rank computed from those posted grades
 * (student/stu_gpa_ranklist.php, parent/parent_gpa_ranklist.php). It reads the gradebook tables of GradebookService
 * (assignment_types, assignments, grades, final_grades, report_card_grades) and takes its percentages and letters.
 */
package schoolstandin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class StudentGradesService {

    private final Data data;

    public StudentGradesService(SchoolServer server) throws JSONException {
        data = server.data;
        server.route("/webservice/student/stu_gradebook_grades.php", request -> gradebook(request, request.param("student_id")));
        server.route("/webservice/parent/parent_gradebook_grades.php", request -> gradebook(request, childOf(request)));
        server.route("/webservice/student/stu_final_grades.php", request -> finalGrades(request, request.param("student_id")));
        server.route("/webservice/parent/parent_final_grades.php", request -> finalGrades(request, childOf(request)));
        server.route("/webservice/student/stu_gpa_ranklist.php", request -> gpaRank(request, request.param("student_id")));
        server.route("/webservice/parent/parent_gpa_ranklist.php", request -> gpaRank(request, childOf(request)));
    }

    /** The requested student where the parent is one of the student's parents, else null. */
    private String childOf(SchoolServer.Request request) {
        String studentId = request.param("student_id");
        JSONObject parent = data.find("parents", "staff_id", request.param("parent_id"));
        if (parent == null) return null;
        for (JSONObject child : NavigationService.childrenOf(data, parent)) {
            if (child.optString("student_id").equals(studentId)) return studentId;
        }
        return null;
    }

    /** The answer to a parent who asks for another parent's child, with the flags that the screens read first. */
    private static JSONObject refused() throws JSONException {
        String msg = "This student is not one of yours.";
        return new JSONObject().put("success", "0").put("msg", msg).put("student_msg", msg)
                .put("courses_success", "0").put("selected_cp", "").put("detailed_grade_success", "0")
                .put("mp_success", "0").put("selected_mp", "").put("student_success", "0");
    }

    // ---- gradebook -----------------------------------------------------------------------------------------

    /**
     * action_type "totals": one row per course with its percentage and letter; "expanded": the assignments of every
     * course (id "all") or of one course period (id = its cp_id) with the courses to choose from.
     */
    private Object gradebook(SchoolServer.Request request, String studentId) throws JSONException {
        if (studentId == null) return refused();
        String mpId = request.param("mp_id");
        List<JSONObject> courses = coursesOf(studentId, mpId);
        if (request.param("action_type").equals("totals")) {
            JSONArray rows = new JSONArray();
            for (JSONObject cp : courses) {
                String cpvId = cp.optString("cpv_id");
                Double percent = GradebookService.percent(data, cp.optString("teacher_id"), cpvId, mpId, studentId);
                JSONObject letter = percent == null ? null : GradebookService.letter(data, cpvId, percent);
                int ungraded = 0;
                for (JSONObject assignment : assignmentsOf(cpvId, mpId)) {
                    if (grade(studentId, assignment) == null) ungraded++;
                }
                rows.put(new JSONObject()
                        .put("ID", cp.optString("cp_id"))
                        .put("TITLE", courseTitle(cp))
                        .put("TEACHER", teacherName(cp))
                        .put("PERCENT", percent == null ? "Not Graded" : percentText(percent))
                        .put("GRADE", letter == null ? "" : letter.optString("title"))
                        .put("UNGRADED", ungraded + " Ungraded")
                        .put("BAR1", percent == null ? "" : String.valueOf(Math.round(percent)))
                        .put("BAR2", percent == null ? "" : String.valueOf(100 - Math.round(percent))));
            }
            return new JSONObject().put("success", rows.length() > 0 ? "1" : "0")
                    .put("msg", rows.length() > 0 ? "" : "No courses were found.")
                    .put("gradebook_grade_data", rows);
        }

        String id = request.param("id");
        JSONArray allCourses = new JSONArray();
        JSONArray detailed = new JSONArray();
        for (JSONObject cp : courses) {
            allCourses.put(new JSONObject()
                    .put("COURSE_ID", cp.optString("course_id"))
                    .put("COURSE_PERIOD_ID", cp.optString("cp_id"))
                    .put("COURSE_TITLE", courseTitle(cp))
                    .put("STAFF_ID", cp.optString("teacher_id"))
                    .put("TITLE", cp.optString("title")));
            if (id.equals("all") || id.equals(cp.optString("cp_id"))) detailed.put(courseDetails(cp, studentId, mpId));
        }
        boolean found = detailed.length() > 0;
        return new JSONObject().put("success", found ? "1" : "0")
                .put("msg", found ? "" : "No courses were found.")
                .put("courses_success", allCourses.length() > 0 ? "1" : "0")
                .put("selected_cp", id)
                .put("all_courses", allCourses)
                .put("detailed_grade_success", found ? "1" : "0")
                .put("detailed_grade", detailed);
    }

    /** One course's assignments with the student's points, percentage and letter. */
    private JSONObject courseDetails(JSONObject cp, String studentId, String mpId) throws JSONException {
        String cpvId = cp.optString("cpv_id");
        JSONArray rows = new JSONArray();
        for (JSONObject assignment : assignmentsOf(cpvId, mpId)) {
            JSONObject type = data.find("assignment_types", "assignment_type_id", assignment.optString("assignment_type_id"));
            String points = grade(studentId, assignment);
            double possible = number(assignment.optString("points"));
            Double percent = points == null || Double.isNaN(number(points)) || possible <= 0 ? null : 100 * number(points) / possible;
            JSONObject letter = percent == null ? null : GradebookService.letter(data, cpvId, percent);
            rows.put(new JSONObject()
                    .put("TITLE", assignment.optString("title"))
                    .put("CATEGORY", type == null ? "" : type.optString("title"))
                    .put("POINTS", (points == null ? "-" : points) + " / " + assignment.optString("points"))
                    .put("PERCENT", percent == null ? (points == null ? "Not Graded" : "Excused") : percentText(percent))
                    .put("LETTER", letter == null ? "" : letter.optString("title"))
                    .put("ASSIGNED_DATE", assignment.optString("assigned_date"))
                    .put("DUE_DATE", assignment.optString("due_date"))
                    .put("BAR1", percent == null ? "" : String.valueOf(Math.round(percent)))
                    .put("BAR2", percent == null ? "" : String.valueOf(100 - Math.round(percent)))
                    .put("DESCRIPTION", assignment.optString("description")));
        }
        return new JSONObject()
                .put("course_title", courseTitle(cp))
                .put("gradebook_success", rows.length() > 0 ? "1" : "0")
                .put("gradebook_msg", rows.length() > 0 ? "" : "No assignments were found.")
                .put("gradebook_grade_data", rows);
    }

    // ---- final grades --------------------------------------------------------------------------------------

    /** The grades posted for the student in the marking period, with the marking periods that take grades. */
    private Object finalGrades(SchoolServer.Request request, String studentId) throws JSONException {
        if (studentId == null) return refused();
        JSONObject student = data.find("students", "student_id", studentId);
        String mpId = request.param("mp_id");
        JSONArray mps = new JSONArray();
        for (JSONObject mp : gradedPeriods(student, request.param("syear"))) {
            mps.put(new JSONObject().put("VALUE", mp.optString("id")).put("TITLE", mp.optString("title")));
        }
        JSONArray grades = new JSONArray();
        for (JSONObject posted : data.where("final_grades", "student_id", studentId, "marking_period_id", mpId)) {
            JSONObject cp = data.find("course_periods", "cpv_id", posted.optString("cpv_id"));
            if (cp == null) continue;
            JSONObject grade = data.find("report_card_grades", "id", posted.optString("report_card_grade_id"));
            grades.put(new JSONObject()
                    .put("COURSE_TITLE", courseTitle(cp))
                    .put("TEACHER", teacherName(cp))
                    .put("GRADE_TITLE", grade == null ? "" : grade.optString("title"))
                    .put("GRADE_PERCENT", posted.optString("grade_percent"))
                    .put("COMMENT", posted.optString("comment")));
        }
        return new JSONObject().put("success", "1")
                .put("mp_success", mps.length() > 0 ? "1" : "0")
                .put("selected_mp", mpId)
                .put("mp_data", mps)
                .put("final_grades_success", grades.length() > 0 ? "1" : "0")
                .put("final_grades", grades);
    }

    // ---- GPA and class rank --------------------------------------------------------------------------------

    /**
     * The student's GPA in a marking period from the posted final grades: weighted by the course periods' credits
     * (GPA, WEIGHTED_GPA) and each course counting once (UNWEIGHTED_GPA); the class rank by weighted GPA among
     * the students of the same school, year and grade level that have posted grades in it.
     */
    private Object gpaRank(SchoolServer.Request request, String studentId) throws JSONException {
        if (studentId == null) return refused();
        JSONObject student = data.find("students", "student_id", studentId);
        String mpId = request.param("gpa_mp_id").isEmpty() ? request.param("mp_id") : request.param("gpa_mp_id");
        JSONArray mps = new JSONArray();
        for (JSONObject mp : gradedPeriods(student, request.param("syear"))) {
            mps.put(new JSONObject().put("id", mp.optString("id")).put("title", mp.optString("title")));
        }
        JSONObject answer = new JSONObject().put("success", "1")
                .put("mp_success", mps.length() > 0 ? "1" : "0")
                .put("selected_mp", mpId)
                .put("mp_data", mps);
        if (student == null) {
            return answer.put("student_success", "0").put("student_msg", "No student was found.").put("outof", "");
        }
        double[] own = gpa(studentId, mpId);
        int rank = 1;
        int outOf = 0;
        for (JSONObject other : data.where("students", "school_id", student.optString("school_id"),
                "syear", student.optString("syear"), "grade", student.optString("grade"))) {
            double[] theirs = gpa(other.optString("student_id"), mpId);
            if (theirs == null) continue;
            outOf++;
            if (own != null && theirs[0] > own[0]) rank++;
        }
        return answer.put("student_success", "1").put("student_msg", "")
                .put("outof", String.valueOf(outOf))
                .put("student_data", new JSONArray().put(new JSONObject()
                        .put("LAST_NAME", student.optString("last_name"))
                        .put("FIRST_NAME", student.optString("first_name"))
                        .put("STUDENT_ID", studentId)
                        .put("GENDER", student.optString("gender"))
                        .put("GRADE_ID", student.optString("grade"))
                        .put("GPA", own == null ? "" : twoDecimals(own[0]))
                        .put("WEIGHTED_GPA", own == null ? "" : twoDecimals(own[0]))
                        .put("UNWEIGHTED_GPA", own == null ? "" : twoDecimals(own[1]))
                        .put("CLASS_RANK", own == null ? "" : String.valueOf(rank))
                        .put("RANK_SUFFIX", own == null ? "" : suffix(rank))
                        .put("PHOTO", student.optString("photo"))));
    }

    /** {credit-weighted GPA, plain GPA} of the student's posted grades in the marking period, or null where none is posted. */
    private double[] gpa(String studentId, String mpId) {
        double points = 0;
        double credits = 0;
        double plain = 0;
        int count = 0;
        for (JSONObject posted : data.where("final_grades", "student_id", studentId, "marking_period_id", mpId)) {
            JSONObject grade = data.find("report_card_grades", "id", posted.optString("report_card_grade_id"));
            if (grade == null && !Double.isNaN(number(posted.optString("grade_percent")))) {
                grade = GradebookService.letter(data, posted.optString("cpv_id"), number(posted.optString("grade_percent")));
            }
            JSONObject cp = data.find("course_periods", "cpv_id", posted.optString("cpv_id"));
            if (grade == null || cp == null || Double.isNaN(number(grade.optString("gpa_value")))) continue;
            double value = number(grade.optString("gpa_value"));
            double credit = Double.isNaN(number(cp.optString("credits"))) ? 1 : number(cp.optString("credits"));
            points += value * credit;
            credits += credit;
            plain += value;
            count++;
        }
        if (count == 0) return null;
        return new double[]{credits > 0 ? points / credits : plain / count, plain / count};
    }

    private static String suffix(int rank) {
        if (rank % 100 >= 11 && rank % 100 <= 13) return "th";
        switch (rank % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    // ---- shared --------------------------------------------------------------------------------------------

    /** The course periods the student is scheduled in whose term shares a day with the marking period, by title. */
    private List<JSONObject> coursesOf(String studentId, String mpId) {
        JSONObject mp = data.find("marking_periods", "id", mpId);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject enrollment : data.where("schedule", "student_id", studentId)) {
            JSONObject cp = data.find("course_periods", "cp_id", enrollment.optString("cp_id"));
            JSONObject term = cp == null ? null : data.find("marking_periods", "id", cp.optString("marking_period_id"));
            if (cp != null && (mp == null || term == null || TeacherScheduleService.overlap(term, mp))) found.add(cp);
        }
        found.sort(Comparator.comparing(cp -> cp.optString("title")));
        return found;
    }

    /** The assignments of the course period whose marking period is mpId or lies within it, by due date. */
    private List<JSONObject> assignmentsOf(String cpvId, String mpId) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject assignment : data.where("assignments", "cpv_id", cpvId)) {
            if (within(assignment.optString("marking_period_id"), mpId)) found.add(assignment);
        }
        found.sort(Comparator.comparing(assignment -> assignment.optString("due_date")));
        return found;
    }

    /** True where marking period mpId is outer or lies within it (through its parents). */
    private boolean within(String mpId, String outer) {
        for (JSONObject mp = data.find("marking_periods", "id", mpId); mp != null;
             mp = data.find("marking_periods", "id", mp.optString("parent_id"))) {
            if (mp.optString("id").equals(outer)) return true;
        }
        return mpId.equals(outer);
    }

    /** The points the student earned for the assignment as the teacher typed them, or null where not graded. */
    private String grade(String studentId, JSONObject assignment) {
        JSONObject grade = data.find("grades", "student_id", studentId, "assignment_id", assignment.optString("assignment_id"));
        return grade == null || grade.optString("points").trim().isEmpty() ? null : grade.optString("points").trim();
    }

    /** The marking periods of the student's school year that take grades, in the order of the app's other lists. */
    private List<JSONObject> gradedPeriods(JSONObject student, String syear) {
        List<JSONObject> found = new ArrayList<>();
        if (student == null) return found;
        for (JSONObject mp : TeacherScheduleService.markingPeriods(data, student.optString("school_id"), syear.isEmpty() ? student.optString("syear") : syear)) {
            if ("Y".equals(mp.optString("does_grades"))) found.add(mp);
        }
        return found;
    }

    private String courseTitle(JSONObject cp) {
        JSONObject course = data.find("courses", "id", cp.optString("course_id"));
        return course == null ? cp.optString("title") : course.optString("title");
    }

    private String teacherName(JSONObject cp) {
        return TeacherScheduleService.staffName(data, cp.optString("teacher_id"));
    }

    /** A percentage as the gradebook shows it, e.g. "83.33%". */
    private static String percentText(double percent) {
        return twoDecimals(percent) + "%";
    }

    private static String twoDecimals(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** The number in a text, or NaN. */
    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
