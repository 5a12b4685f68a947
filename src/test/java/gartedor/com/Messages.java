package gartedor.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import gartedor.com.TeacherActivity.ContactsCompletionView;
import schoolstandin.SchoolServer;

/** What the messaging tests of the three profiles share: finding rows, reading texts, choosing recipients and menus. */
final class Messages {
    private Messages() {
    }

    /** The row of a list on the screen whose text view `id` shows `text`, or null. */
    static View row(Activity screen, int id, String text) {
        return row(screen.getWindow().getDecorView(), id, text);
    }

    private static View row(View view, int id, String text) {
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView shown = list.getChildAt(i).findViewById(id);
                if (shown != null && shown.getText().toString().equals(text)) return list.getChildAt(i);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The rows that a shown list holds. */
    static int rows(Activity screen, int listId) {
        RecyclerView list = screen.findViewById(listId);
        return list.getVisibility() == View.VISIBLE ? list.getChildCount() : 0;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Runs the main looper for a while, so that the answers of the requests sent have come. */
    static void settle() {
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Types a username into a token field and completes it, as typing it and a comma does. */
    static void addRecipient(Activity screen, int fieldId, String username) {
        ContactsCompletionView field = screen.findViewById(fieldId);
        field.requestFocus();
        field.append(username);
        field.performCompletion();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen's popup menu from the view `anchorId` and chooses the item. */
    static void menu(Activity screen, int anchorId, int itemId) {
        AppDriver.click(screen, anchorId);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The mail with the subject in a user's inbox as the stand-in answers it for the path (with the user's id), or null. */
    static JSONObject mailOnStandIn(SchoolServer server, String path, String subject) throws Exception {
        try (InputStream in = new URL("http://" + server.address() + path + "&view=inbox").openStream()) {
            JSONArray mails = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optJSONArray("mail_data");
            for (int i = 0; mails != null && i < mails.length(); i++) {
                if (mails.getJSONObject(i).getString("MAIL_SUBJECT").equals(subject)) return mails.getJSONObject(i);
            }
        }
        return null;
    }
}
