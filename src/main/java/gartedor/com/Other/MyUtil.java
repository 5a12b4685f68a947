package gartedor.com.Other;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the refresh message that screens put in place of their data when they are offline or a
 * request fails, and finds the path of a file picked for upload.
 */
public class MyUtil {

    /**
     * Makes the container visible and puts a refresh fragment in it, which shows the message and
     * a Retry button that opens the screen again, so its data is requested anew. A refresh
     * fragment already in the container is replaced.
     */
    public static void addRefreshFragment(Context context, FragmentManager fragmentManager, int containerId,
                                          LinearLayout container, String message) {
        // A request can fail after its screen was closed; there is nothing left to show it in.
        if (fragmentManager.isDestroyed()) {
            return;
        }
        container.setVisibility(View.VISIBLE);
        fragmentManager.beginTransaction()
                .replace(containerId, RefreshFragment.newInstance(message))
                .commitAllowingStateLoss();
    }

    /**
     * The same as addRefreshFragment.
     */
    public static void showFragment(Context context, FragmentManager fragmentManager, int containerId,
                                    LinearLayout container, String message) {
        addRefreshFragment(context, fragmentManager, containerId, container, message);
    }

    /**
     * The path on the device of a picked file's Uri. Where the content provider gives no path,
     * the file's content is copied into the app's cache and the copy's path is returned. Null
     * when the file cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        String path = FilePath.getPath(context, uri);
        if ((path != null && !path.equals("")) || uri == null
                || !ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            return path;
        }
        String name = uri.getLastPathSegment();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        File copy = new File(context.getCacheDir(), name != null ? new File(name).getName() : "upload");
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            OutputStream out = null;
            try {
                out = new FileOutputStream(copy);
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
                if (out != null) {
                    out.close();
                }
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The message and Retry button that addRefreshFragment places in a screen.
     */
    public static class RefreshFragment extends Fragment {

        private static final String ARG_MESSAGE = "message";

        static RefreshFragment newInstance(String message) {
            RefreshFragment fragment = new RefreshFragment();
            Bundle args = new Bundle();
            args.putString(ARG_MESSAGE, message);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Context context = inflater.getContext();
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            int padding = PixelUtil.dpToPx(context, 10);
            layout.setPadding(padding, padding, padding, padding);

            TextView tvmessage = new TextView(context);
            tvmessage.setGravity(Gravity.CENTER);
            tvmessage.setText(getArguments().getString(ARG_MESSAGE));
            layout.addView(tvmessage);

            Button btnretry = new Button(context);
            btnretry.setText("Retry");
            btnretry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the screen again with the intent it was opened with, which requests
                    // its data again.
                    Activity activity = getActivity();
                    if (activity != null) {
                        Intent intent = activity.getIntent();
                        activity.finish();
                        activity.startActivity(intent);
                    }
                }
            });
            layout.addView(btnretry);
            return layout;
        }
    }
}
