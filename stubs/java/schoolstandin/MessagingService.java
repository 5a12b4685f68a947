/*
 * The web service stand-in's messaging paths for the three profiles: mailboxes (inbox, sent mail, trash), reading,
 * composing and sending mail with attachments, and each user's own message groups with their members.
 * One mail store serves teachers, students and parents, so a message that one user sends shows in the inbox of each
 * recipient. Users are the staff, students and parents of the core data, known by their usernames.
 * Tables: mails (one row a message), mail_boxes (one row a user's copy of a message, in the view inbox, sentmail
 * or trash), mail_uploads (files uploaded for a message being written), message_groups, message_group_members.
 */
package schoolstandin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MessagingService {

    private static final String[][] PROFILES = {{"2", "Teacher"}, {"3", "Student"}, {"4", "Parent"}};

    private final Data data;

    private final SchoolServer server;

    public MessagingService(SchoolServer server) throws JSONException {
        this.server = server;
        data = server.data;
        for (String profile : new String[]{"teacher", "student", "parent"}) {
            String prefix = profile.equals("teacher") ? "/webservice/" : profile.equals("student")
                    ? "/webservice/student/stu_" : "/webservice/parent/parent_";
            server.route(prefix + (profile.equals("parent") ? "msg_inbox.php" : "message_inbox.php"),
                    request -> inbox(me(profile, request), request.param("view")));
            server.route(prefix + "mail_body.php", request -> mailBody(me(profile, request), request.param("mail_id")));
            server.route(prefix + "compose_mail_view.php", request -> composeView(me(profile, request), request));
            server.route(prefix + "trash.php", request -> trash(me(profile, request), request.param("view"), request.param("mail_ids")));
            server.route(prefix + "message_group.php", request -> group(me(profile, request), request));
            server.route(prefix + "search_group_member.php", request -> profiles());
        }
        server.route("/webservice/send_mail.php", request -> sendMail(me(request.param("profile"), request), request));
        server.route("/webservice/message_file_handling.php", request -> fileHandling(request));
    }

    // ---- users ----

    /** Every user of the data as {username, first, last, profile, profile_id, user_id, is_disable, school_id}. */
    private List<JSONObject> users() throws JSONException {
        List<JSONObject> users = new ArrayList<>();
        for (JSONObject staff : data.table("staff")) {
            users.add(user(staff, "2", staff.optString("staff_id")));
        }
        for (JSONObject student : data.table("students")) {
            users.add(user(student, "3", student.optString("student_id")));
        }
        for (JSONObject parent : data.table("parents")) {
            users.add(user(parent, "4", parent.optString("staff_id")));
        }
        return users;
    }

    private static JSONObject user(JSONObject row, String profileId, String userId) throws JSONException {
        return new JSONObject()
                .put("username", row.optString("username"))
                .put("first", row.optString("first_name"))
                .put("last", row.optString("last_name"))
                .put("profile_id", profileId)
                .put("profile", profileTitle(profileId))
                .put("user_id", userId)
                .put("is_disable", row.optString("is_disable", "N").isEmpty() ? "N" : row.optString("is_disable", "N"))
                .put("school_id", row.optString("school_id"));
    }

    private static String profileTitle(String profileId) {
        for (String[] profile : PROFILES) {
            if (profile[0].equals(profileId)) return profile[1];
        }
        return "";
    }

    private JSONObject userByName(String username) throws JSONException {
        for (JSONObject user : users()) {
            if (user.getString("username").equalsIgnoreCase(username)) return user;
        }
        return null;
    }

    private JSONObject userById(String profileId, String userId) throws JSONException {
        for (JSONObject user : users()) {
            if (user.getString("profile_id").equals(profileId) && user.getString("user_id").equals(userId)) return user;
        }
        return null;
    }

    /** The user that a request of the profile comes from: its staff_id, student_id or parent_id names them. */
    private JSONObject me(String profile, SchoolServer.Request request) throws JSONException {
        String idParam = profile.equals("teacher") ? "staff_id" : profile.equals("student") ? "student_id" : "parent_id";
        return me(profile, request.param(idParam));
    }

    private JSONObject me(String profile, String id) throws JSONException {
        String profileId = profile.equals("teacher") ? "2" : profile.equals("student") ? "3" : profile.equals("parent") ? "4" : "";
        JSONObject me = userById(profileId, id);
        if (me == null) throw new IllegalArgumentException("Unknown " + profile + " user " + id);
        return me;
    }

    private static String name(JSONObject user) throws JSONException {
        return user.getString("first") + " " + user.getString("last");
    }

    private static String now(String format) {
        return new SimpleDateFormat(format, Locale.US).format(new Date());
    }

    private static JSONObject answer(String success, String msg) throws JSONException {
        return new JSONObject().put("success", success).put("msg", msg);
    }

    /** The ids of a comma-separated list; a mailbox row's key "12_S" stands for mail 12. */
    private static List<String> ids(String list) {
        List<String> ids = new ArrayList<>();
        for (String id : list.split(",")) {
            id = id.trim();
            if (id.contains("_")) id = id.substring(0, id.indexOf('_'));
            if (!id.isEmpty()) ids.add(id);
        }
        return ids;
    }

    // ---- mailboxes ----

    private Object inbox(JSONObject me, String view) throws JSONException {
        if (view.equals("group")) return groups(me);
        String username = me.getString("username");
        JSONArray mails = new JSONArray();
        List<JSONObject> boxes = data.where("mail_boxes", "user", username, "view", view);
        boxes.sort((a, b) -> Long.compare(Long.parseLong(b.optString("mail_id")), Long.parseLong(a.optString("mail_id"))));
        for (JSONObject box : boxes) {
            JSONObject mail = data.find("mails", "mail_id", box.getString("mail_id"));
            if (mail == null) continue;
            mails.put(new JSONObject()
                    .put("MAIL_ID", mail.getString("mail_id"))
                    .put("MAIL_SUBJECT", mail.optString("subject"))
                    .put("FROM_USER", mail.getString("from_user"))
                    .put("MAIL_ATTACHMENT", mail.optString("attachments").isEmpty() ? JSONObject.NULL : mail.getString("attachments"))
                    .put("MAIL_DATE", mail.getString("mail_datetime")));
        }
        if (mails.length() == 0) return answer("0", "No messages found");
        return answer("1", "").put("mail_data", mails);
    }

    private Object mailBody(JSONObject me, String mailId) throws JSONException {
        String username = me.getString("username");
        List<String> ids = ids(mailId);
        JSONObject mail = ids.isEmpty() ? null : data.find("mails", "mail_id", ids.get(0));
        if (mail == null || data.find("mail_boxes", "mail_id", mail.getString("mail_id"), "user", username) == null) {
            return answer("0", "Message not found");
        }
        Date sent;
        try {
            sent = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(mail.getString("mail_datetime"));
        } catch (java.text.ParseException e) {
            throw new JSONException("Bad mail date: " + mail.getString("mail_datetime"));
        }
        JSONArray attachments = new JSONArray();
        for (String path : mail.optString("attachments").split(",")) {
            if (!path.isEmpty()) attachments.put(new JSONObject().put("file_path", path));
        }
        // blind copies are shown to their sender only
        boolean sender = mail.getString("from_user").equals(username);
        return answer("1", "")
                .put("MAIL_SUBJECT", mail.optString("subject"))
                .put("MAIL_BODY", mail.optString("body"))
                .put("FROM", mail.getString("from_user"))
                .put("TO_MULTIPLE_USERS", mail.optString("to_user"))
                .put("TO_CC_MULTIPLE", mail.optString("to_cc").isEmpty() ? JSONObject.NULL : mail.getString("to_cc"))
                .put("TO_BCC_MULTIPLE", sender ? mail.optString("to_bcc") : "")
                .put("DATE", new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(sent))
                .put("TIME", new SimpleDateFormat("hh:mm a", Locale.US).format(sent))
                .put("ATTACHMENTS", attachments);
    }

    /** inbox and sentmail move the user's copies to the trash; trash deletes them for good. */
    private Object trash(JSONObject me, String view, String mailIds) throws JSONException {
        String username = me.getString("username");
        int done = 0;
        for (String id : ids(mailIds)) {
            for (JSONObject box : data.where("mail_boxes", "mail_id", id, "user", username, "view", view)) {
                if (view.equals("trash")) {
                    data.table("mail_boxes").remove(box);
                } else {
                    box.put("view", "trash");
                }
                done++;
            }
        }
        if (done == 0) return answer("0", "No message found");
        return answer("1", view.equals("trash") ? "Message deleted permanently" : "Message moved to trash");
    }

    // ---- writing ----

    private Object composeView(JSONObject me, SchoolServer.Request request) throws JSONException {
        JSONArray users = new JSONArray();
        for (JSONObject user : users()) {
            if (user.getString("username").equals(me.getString("username"))) continue;
            users.put(new JSONObject()
                    .put("username", user.getString("username"))
                    .put("string", name(user) + " (" + user.getString("profile") + ")"));
        }
        // the first row is the list's prompt: the screens skip position 0
        JSONArray groups = new JSONArray().put(new JSONObject().put("GROUP_ID", "").put("GROUP_NAME", "Select group"));
        for (JSONObject group : data.where("message_groups", "USER_NAME", me.getString("username"))) {
            groups.put(new JSONObject().put("GROUP_ID", group.getString("GROUP_ID")).put("GROUP_NAME", group.getString("GROUP_NAME")));
        }
        JSONArray coursePeriods = new JSONArray();
        if (me.getString("profile_id").equals("2")) {
            for (JSONObject period : data.where("course_periods", "teacher_id", me.getString("user_id"))) {
                coursePeriods.put(new JSONObject()
                        .put("ID", period.getString("cp_id"))
                        .put("COURSE_ID", period.getString("course_id"))
                        .put("COURSE_PERIOD_ID", period.getString("cp_id"))
                        .put("PERIOD_ID", period.optString("period"))
                        .put("SCHOOL_ID", me.getString("school_id"))
                        .put("TITLE", period.getString("title")));
            }
        }
        JSONObject answer = answer("1", "").put("users", users).put("group_info", groups).put("course_period_info", coursePeriods);
        if (request.param("action_type").equals("reply")) {
            List<String> ids = ids(request.param("mail_id"));
            JSONObject mail = ids.isEmpty() ? null : data.find("mails", "mail_id", ids.get(0));
            if (mail == null) return answer("0", "Message not found");
            answer.put("selected_mail_data", new JSONObject()
                    .put("from_user", mail.getString("from_user"))
                    .put("subject", mail.optString("subject")));
        }
        return answer;
    }

    /**
     * Resolves a comma-separated list of names: a username, or the name of one of the sender's groups (its
     * members). Names that are neither are returned in unknown.
     */
    private void resolve(JSONObject me, String names, Set<String> into, List<String> unknown) throws JSONException {
        for (String name : names.split(",")) {
            name = name.trim();
            if (name.isEmpty()) continue;
            JSONObject user = userByName(name);
            JSONObject group = data.find("message_groups", "USER_NAME", me.getString("username"), "GROUP_NAME", name);
            if (user != null) {
                into.add(user.getString("username"));
            } else if (group != null) {
                addGroup(group.getString("GROUP_ID"), into);
            } else {
                unknown.add(name);
            }
        }
    }

    private void addGroup(String groupId, Set<String> into) {
        for (JSONObject member : data.where("message_group_members", "GROUP_ID", groupId)) {
            into.add(member.optString("USER_NAME"));
        }
    }

    private Object sendMail(JSONObject me, SchoolServer.Request request) throws JSONException {
        JSONObject details = new JSONArray(request.param("mail_details")).getJSONObject(0);
        Set<String> to = new LinkedHashSet<>();
        Set<String> cc = new LinkedHashSet<>();
        Set<String> bcc = new LinkedHashSet<>();
        List<String> unknown = new ArrayList<>();
        resolve(me, details.optString("txtToUser"), to, unknown);
        resolve(me, details.optString("txtToCCUser"), cc, unknown);
        resolve(me, details.optString("txtToBCCUser"), bcc, unknown);
        if (!unknown.isEmpty()) return answer("0", "No user found with the name " + String.join(", ", unknown));
        String groupId = details.optString("groups");
        if (!groupId.isEmpty() && data.find("message_groups", "GROUP_ID", groupId, "USER_NAME", me.getString("username")) != null) {
            addGroup(groupId, to);
        }
        // a course period's students and, for each, the parents, as the class message's switches ask
        String cpId = details.optString("cp_id");
        if (!cpId.isEmpty()) {
            for (JSONObject enrolment : data.where("schedule", "cp_id", cpId)) {
                String studentId = enrolment.getString("student_id");
                JSONObject student = userById("3", studentId);
                if (details.optString("list_gpa_student").equals("Y") && student != null) to.add(student.getString("username"));
                if (details.optString("list_gpa_parent").equals("Y")) {
                    for (JSONObject parent : data.table("parents")) {
                        if (Arrays.asList(parent.optString("student_ids").split(",")).contains(studentId)) {
                            to.add(parent.getString("username"));
                        }
                    }
                }
            }
        }
        if (to.isEmpty() && cc.isEmpty() && bcc.isEmpty()) return answer("0", "Please enter a recipient");

        String key = details.optString("key");
        List<String> attachments = new ArrayList<>();
        if (!key.isEmpty()) {
            for (JSONObject upload : data.where("mail_uploads", "key", key, "user", me.getString("username"))) {
                attachments.add(upload.getString("file_path"));
            }
            data.delete("mail_uploads", "key", key, "user", me.getString("username"));
        }
        JSONObject mail = data.insert("mails", "mail_id", new JSONObject()
                .put("from_user", me.getString("username"))
                .put("to_user", String.join(",", to))
                .put("to_cc", String.join(",", cc))
                .put("to_bcc", String.join(",", bcc))
                .put("subject", details.optString("txtSubj"))
                .put("body", details.optString("txtBody"))
                .put("attachments", String.join(",", attachments))
                .put("mail_datetime", now("yyyy-MM-dd HH:mm:ss")));
        Set<String> recipients = new LinkedHashSet<>(to);
        recipients.addAll(cc);
        recipients.addAll(bcc);
        for (String recipient : recipients) {
            data.insert("mail_boxes", null, new JSONObject().put("mail_id", mail.getString("mail_id")).put("user", recipient).put("view", "inbox"));
        }
        data.insert("mail_boxes", null, new JSONObject().put("mail_id", mail.getString("mail_id")).put("user", me.getString("username")).put("view", "sentmail"));
        return answer("1", "Your message has been sent");
    }

    /** The file in a multipart form's one part: the bytes between the part's header and the closing boundary. */
    private static byte[] uploadedFile(byte[] form) {
        String text = new String(form, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n") + 4;
        int end = text.lastIndexOf("\r\n--");
        return start < 4 || end < start ? new byte[0] : Arrays.copyOfRange(form, start, end);
    }

    /** Files uploaded for a message being written, kept under the screen's key until the message is sent. */
    private Object fileHandling(SchoolServer.Request request) throws JSONException {
        JSONObject me = me(request.param("profile"), request.param("user_id"));
        String key = request.param("key");
        String username = me.getString("username");
        switch (request.param("action")) {
            case "upload":
                String path = "/webservice/uploads/" + request.param("filename");
                byte[] file = uploadedFile(request.body);
                server.route(path, download -> file);
                data.insert("mail_uploads", null, new JSONObject()
                        .put("key", key)
                        .put("user", username)
                        .put("filename", request.param("filename"))
                        .put("file_path", "http://" + request.hostHeader + path));
                return answer("1", "File uploaded");
            case "remove":
                return data.delete("mail_uploads", "key", key, "user", username, "filename", request.param("filename")) > 0
                        ? answer("1", "File removed") : answer("0", "No file found");
            case "remove_all":
                data.delete("mail_uploads", "key", key, "user", username);
                return answer("1", "Files removed");
            default:
                return answer("0", "Unknown action");
        }
    }

    // ---- groups ----

    private Object groups(JSONObject me) throws JSONException {
        JSONArray groups = new JSONArray();
        for (JSONObject group : data.where("message_groups", "USER_NAME", me.getString("username"))) {
            groups.put(new JSONObject()
                    .put("GROUP_ID", group.getString("GROUP_ID"))
                    .put("GROUP_NAME", group.getString("GROUP_NAME"))
                    .put("DESCRIPTION", group.optString("DESCRIPTION"))
                    .put("USER_NAME", group.getString("USER_NAME"))
                    .put("CREATION_DATE", group.getString("CREATION_DATE"))
                    .put("LAST_UPDATED", group.optString("LAST_UPDATED"))
                    .put("UPDATED_BY", group.optString("UPDATED_BY"))
                    .put("MEMBER_COUNT", String.valueOf(data.where("message_group_members", "GROUP_ID", group.getString("GROUP_ID")).size())));
        }
        if (groups.length() == 0) return answer("0", "No groups found");
        return answer("1", "").put("group_info", groups);
    }

    private Object profiles() throws JSONException {
        JSONArray profiles = new JSONArray().put(new JSONObject().put("ID", "").put("TITLE", "All profiles"));
        for (String[] profile : PROFILES) {
            profiles.put(new JSONObject().put("ID", profile[0]).put("TITLE", profile[1]));
        }
        return new JSONObject().put("success", "1").put("profile", profiles);
    }

    private Object group(JSONObject me, SchoolServer.Request request) throws JSONException {
        String username = me.getString("username");
        String action = request.param("action_type");
        if (action.equals("add_grp_submit")) {
            String name = request.param("txtGrpName").trim();
            if (name.isEmpty()) return answer("0", "Please enter group name");
            if (data.find("message_groups", "USER_NAME", username, "GROUP_NAME", name) != null) {
                return answer("0", "A group with this name already exists");
            }
            String time = now("yyyy-MM-dd HH:mm:ss");
            data.insert("message_groups", "GROUP_ID", new JSONObject()
                    .put("GROUP_NAME", name)
                    .put("DESCRIPTION", request.param("txtGrpDesc").trim())
                    .put("USER_NAME", username)
                    .put("CREATION_DATE", time)
                    .put("LAST_UPDATED", time)
                    .put("UPDATED_BY", username));
            return answer("1", "Group created");
        }
        JSONObject group = data.find("message_groups", "GROUP_ID", request.param("grp_id"), "USER_NAME", username);
        if (group == null) return answer("0", "Group not found");
        String groupId = group.getString("GROUP_ID");
        switch (action) {
            case "selected_grp_view":
                JSONArray members = new JSONArray();
                for (JSONObject member : data.where("message_group_members", "GROUP_ID", groupId)) {
                    members.put(new JSONObject()
                            .put("ID", member.getString("ID"))
                            .put("GROUP_ID", groupId)
                            .put("USER_NAME", member.getString("USER_NAME"))
                            .put("NAME", member.getString("NAME"))
                            .put("PROFILE", member.getString("PROFILE"))
                            .put("UPDATED_BY", member.optString("UPDATED_BY"))
                            .put("LAST_UPDATED", member.optString("LAST_UPDATED")));
                }
                return answer("1", "")
                        .put("GROUP_NAME", group.getString("GROUP_NAME"))
                        .put("DESCRIPTION", group.optString("DESCRIPTION"))
                        .put("MEMBERS", members);
            case "edit_grp":
                String name = request.param("txtGrpName").trim();
                if (name.isEmpty()) return answer("0", "Please enter group name");
                JSONObject same = data.find("message_groups", "USER_NAME", username, "GROUP_NAME", name);
                if (same != null && same != group) return answer("0", "A group with this name already exists");
                group.put("GROUP_NAME", name)
                        .put("DESCRIPTION", request.param("txtGrpDesc").trim())
                        .put("LAST_UPDATED", now("yyyy-MM-dd HH:mm:ss"))
                        .put("UPDATED_BY", username);
                return answer("1", "Group updated");
            case "delete_group":
                data.delete("message_group_members", "GROUP_ID", groupId);
                data.table("message_groups").remove(group);
                return answer("1", "Group deleted");
            case "edit_grp_members":
                int removed = 0;
                for (String id : ids(request.param("members"))) {
                    removed += data.delete("message_group_members", "GROUP_ID", groupId, "ID", id);
                }
                if (removed == 0) return answer("0", "No member found");
                return answer("1", "Members removed");
            case "add_grp_member_view":
                return searchMembers(me, groupId, request);
            case "member_insert":
                return addMembers(groupId, username, request.param("members"));
            default:
                return answer("0", "Unknown action");
        }
    }

    /** Users whose names start with the typed ones, of the chosen profile, not yet in the group. */
    private Object searchMembers(JSONObject me, String groupId, SchoolServer.Request request) throws JSONException {
        JSONArray found = new JSONArray();
        for (JSONObject user : users()) {
            String username = user.getString("username");
            if (username.equals(me.getString("username"))
                    || data.find("message_group_members", "GROUP_ID", groupId, "USER_NAME", username) != null
                    || !startsWith(user.getString("last"), request.param("last"))
                    || !startsWith(user.getString("first"), request.param("first"))
                    || !startsWith(username, request.param("username"))
                    || (!request.param("profile").isEmpty() && !request.param("profile").equals(user.getString("profile_id")))
                    || (user.getString("is_disable").equals("Y") && !request.param("_dis_user").equals("Y"))
                    || (!request.param("_search_all_schools").equals("Y") && !me.getString("school_id").equals(user.getString("school_id")))) {
                continue;
            }
            found.put(new JSONObject()
                    .put("FIRST_NAME", user.getString("first"))
                    .put("LAST_NAME", user.getString("last"))
                    .put("PROFILE_ID", user.getString("profile_id"))
                    .put("USERNAME", username)
                    .put("USER_ID", user.getString("user_id"))
                    .put("IS_DISABLE", user.getString("is_disable")));
        }
        if (found.length() == 0) return answer("0", "No user found");
        return answer("1", "").put("member_list", found);
    }

    private static boolean startsWith(String value, String prefix) {
        return value.toLowerCase(Locale.US).startsWith(prefix.trim().toLowerCase(Locale.US));
    }

    private Object addMembers(String groupId, String username, String members) throws JSONException {
        JSONArray list = members.trim().isEmpty() ? new JSONArray() : new JSONArray(members);
        int added = 0;
        for (int i = 0; i < list.length(); i++) {
            JSONObject pick = list.getJSONObject(i);
            JSONObject user = userById(pick.optString("profile"), pick.optString("id"));
            if (user == null || data.find("message_group_members", "GROUP_ID", groupId, "USER_NAME", user.getString("username")) != null) {
                continue;
            }
            data.insert("message_group_members", "ID", new JSONObject()
                    .put("GROUP_ID", groupId)
                    .put("USER_NAME", user.getString("username"))
                    .put("NAME", name(user))
                    .put("PROFILE", user.getString("profile"))
                    .put("UPDATED_BY", username)
                    .put("LAST_UPDATED", now("yyyy-MM-dd HH:mm:ss")));
            added++;
        }
        if (added == 0) return answer("0", "Please select at least one new member");
        return answer("1", "Members added");
    }
}
