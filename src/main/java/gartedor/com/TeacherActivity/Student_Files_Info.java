/*
 * Loads one student's "Files" tab from student_info.php and renders it for a teacher.
 * onActivityCreated wires the upload button and sends the request, and the response listener fills
 * ln_file with one row per file and ln_customfield with title/value pairs. Tapping a file name
 * hands its PATH to DownloadManager, and the delete button calls deleteFile, which starts
 * Student_Info again on success. Uploading goes through a storage-permission check,
 * showFileChooser and onActivityResult, which resolves the picked path and builds the upload
 * filename. Every URL is built from static AppData values and Student_Info.id, and each request
 * shows the shared progress dialog, which its listeners hide.
 */
package gartedor.com.TeacherActivity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.FilePath;
import gartedor.com.Other.MyUtil;
import gartedor.com.Other.PixelUtil;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class Student_Files_Info extends Fragment {

    private String TAG = Student_General_Info.class.getSimpleName();
    private LinearLayout ln_refresh, ln_file, ln_upload, ln_customfield;
    private TextView tv_filesalert;
    private ProgressDialog dialog;

    /**
     * Ties the startActivityForResult calls in showFileChooser to the check in onActivityResult.
     * It is distinct from the permission request code 0 used in the upload click listener.
     */
    private static final int PICK_FILE_REQUEST = 1;
    /**
     * Drawn once per onActivityCreated with nextInt(99), so it lies in 0..98 and is shared by
     * every file picked until the fragment's activity is recreated.
     */
    private int randomKey;
    /**
     * Kept as a field because the anonymous Runnable started in onActivityResult reads the name
     * built just before it starts.
     */
    private String filename = "";

    /**
     * The isShowing guards let a second request start while the dialog is already up, and let a
     * listener finish after it was dismissed, without double show or dismiss. dialog must already
     * exist, so these may only run after onActivityCreated.
     */
    private void showpDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    private void hidepDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.student_files_info, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Replaces the default handler for every thread in the process, not just this fragment,
        // each time this runs.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));

        // Non-cancelable, so the user cannot dismiss the wait dialog with back; only hidepDialog
        // in the listeners closes it.
        dialog = MyCustomProgressDialog.ctor(getActivity());
        dialog.setCancelable(false);
        randomKey = new Random().nextInt(99);


        // The views are looked up through the activity rather than the inflated fragment view, so
        // the fragment layout must already be attached to the activity when this runs.
        ln_refresh = (LinearLayout) getActivity().findViewById(R.id.ln_files_refresh);
        ln_file = (LinearLayout) getActivity().findViewById(R.id.ln_file);
        tv_filesalert = (TextView) getActivity().findViewById(R.id.tv_filesalert);
        ln_upload = (LinearLayout) getActivity().findViewById(R.id.ln_upload);
        ln_customfield = (LinearLayout) getActivity().findViewById(R.id.ln_customfile);

        ln_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 23 and above, READ_EXTERNAL_STORAGE is a runtime permission. If it is
                // missing, the request is made and the chooser opens only later from
                // onRequestPermissionsResult, once it is granted.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                        return;
                    } else {
                        showFileChooser();
                    }
                } else {
                    showFileChooser();
                }
            }
        });

        // Query values are concatenated without encoding, so AppData.STAFF_ID, the school, the
        // year, Student_Info.id and TEACHER_PROFILE_ID must be set before this fragment is
        // created.
        String st_files_info_url = AppData.host + "/webservice/student_info.php?staff_id=" + AppData.STAFF_ID + "&school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&student_id=" + Student_Info.id + "&profile_id=" + AppData.TEACHER_PROFILE_ID;
        get_student_filesinfo(st_files_info_url);

    }

    private void showFileChooser() {
        // On API 23 and above the picker is limited to images and launched directly. Below that
        // any MIME type is offered through a titled chooser.
        if (Build.VERSION.SDK_INT >= 23) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, PICK_FILE_REQUEST);
        } else {
            Intent intent = new Intent();
            intent.setType("*/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Choose File to Upload"), PICK_FILE_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 0 matches the requestPermissions call in the upload listener. A denial, or an empty
        // result array after an interrupted request, simply does nothing.
        if (requestCode == 0) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                showFileChooser();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, such as the user backing out of the picker, is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PICK_FILE_REQUEST) {
                if (data == null) {
                    //no data present
                    return;
                }

                Uri selectedFileUri = data.getData();
                String selectedFilePath;
                // Path resolution uses FilePath below API 23 and MyUtil from 23 on, mirroring the
                // two picker branches in showFileChooser.
                if (Build.VERSION.SDK_INT < 23) {
                    selectedFilePath = FilePath.getPath(getActivity(), selectedFileUri);
                } else {
                    selectedFilePath = MyUtil.getPath(getActivity(), selectedFileUri);
                }
                Log.i(TAG, "Selected File Path:" + selectedFilePath);

                // A null or empty path means the content URI could not be turned into a file path,
                // so the user gets "Cannot upload file to server" instead.
                if (selectedFilePath != null && !selectedFilePath.equals("")) {

                    Long tsLong = System.currentTimeMillis() / 1000;
                    String ts = tsLong.toString();

                    // Makes the name unique from seconds since the epoch plus randomKey. For
                    // example, ts "1234567890", randomKey 42 and a FilePath.getFileName result of
                    // "a.jpg" give "test_123456789042a.jpg".
                    filename = "test_" + ts + randomKey + FilePath.getFileName(selectedFilePath);

                    // Only paths accepted by FilePath.validateImage reach the background thread;
                    // anything else shows "Please choose correct file.".
                    if (FilePath.validateImage(selectedFilePath)) {

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String FILE_UPLOAD_URL = AppData.host + "/webservice/message_file_handling.php?action=upload&key=" + randomKey + "&filename=" + filename + "&user_id=" + AppData.STAFF_ID + "&profile=teacher";
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    CrashReport.sendCrashReport(getActivity(), Student_Files_Info.class.getSimpleName(), e);
                                }
                            }
                        }).start();

                    } else {
                        Toast.makeText(getActivity(), "Please choose correct file.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Cannot upload file to server", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Fetches the tabs JSON for the current student and rebuilds the file list, upload button and
     * custom fields from the "Files" tab. Offline, the refresh area gets a message instead and no
     * request is sent.
     */
    private void get_student_filesinfo(String st_files_info_url) {

        // check internet connection
        if (!Util.isConnected(getActivity())) {

            try {
                // Puts a refresh fragment carrying the no_connection text into ln_files_refresh.
                // The progress dialog is never shown on this path.
                MyUtil.addRefreshFragment(getActivity(), getActivity().getFragmentManager(), R.id.ln_files_refresh, ln_refresh, getResources().getString(R.string.no_connection));
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.sendCrashReport(getActivity(), Student_Files_Info.class.getSimpleName(), e);
            }
        } else {

            // Shown before queuing; both the response and the error listener call hidepDialog, so
            // it does not stay up after either outcome.
            showpDialog();

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    st_files_info_url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // getJSONArray and getString throw when tab_data or
                                // tab_data_success is absent, which jumps to the catch below and
                                // leaves the views unchanged.
                                JSONArray tab_data = response.getJSONArray("tab_data");
                                String tab_data_success = response.getString("tab_data_success");

                                // When the flag is not exactly "1" or the array is empty, nothing
                                // in the layout changes and only the dialog is hidden.
                                if (tab_data_success.equals("1") && tab_data.length() > 0) {
                                    for (int i = 0; i < tab_data.length(); i++) {

                                        JSONObject jobjtab_data = tab_data.getJSONObject(i);
                                        // tab_name is read before the tab_success check, so an
                                        // entry without tab_name still throws and stops the whole
                                        // loop.
                                        final String tab_name = jobjtab_data.getString("tab_name").trim();

                                        if (!jobjtab_data.has("tab_success")) {
                                            continue;
                                        }

                                        final String tab_success = jobjtab_data.getString("tab_success").trim();
                                        // Matches "Files" in any case. The break at the end of
                                        // this branch means only the first such tab is used.
                                        if (tab_name.equalsIgnoreCase("Files")) {

                                            final String can_edit = jobjtab_data.getString("can_edit").trim();
                                            // can_edit "Y", in any case, shows the upload button
                                            // here and the per-row delete buttons below; any other
                                            // value hides both.
                                            if (can_edit.equalsIgnoreCase("Y")) {
                                                ln_upload.setVisibility(View.VISIBLE);
                                            } else {
                                                ln_upload.setVisibility(View.GONE);
                                            }

                                            if (tab_success.equalsIgnoreCase("1")) {

                                                JSONArray jarr = jobjtab_data.getJSONArray("tab_content");
                                                tv_filesalert.setVisibility(View.GONE);
                                                ln_file.setVisibility(View.VISIBLE);
                                                // Clears rows from an earlier load so calling this
                                                // again does not duplicate entries.
                                                ln_file.removeAllViews();

                                                if (jarr.length() > 0) {
                                                    for (int j = 0; j < jarr.length(); j++) {

                                                        JSONObject jobjfilse = jarr.getJSONObject(j);

                                                        View v = getActivity().getLayoutInflater().inflate(R.layout.files_info_row, null);

                                                        final TextView tv_filename = (TextView) v.findViewById(R.id.tv_filename);
                                                        final TextView tv_file_path = (TextView) v.findViewById(R.id.tv_file_path);
                                                        final LinearLayout iv_delete = (LinearLayout) v.findViewById(R.id.iv_files_cross);

                                                        if (can_edit.equalsIgnoreCase("Y")) {
                                                            iv_delete.setVisibility(View.VISIBLE);
                                                        } else {
                                                            iv_delete.setVisibility(View.GONE);
                                                        }

                                                        // A row missing PATH or NAME throws, aborting the
                                                        // remaining rows and the custom fields, and the
                                                        // catch shows the error toast.
                                                        final String file_path = jobjfilse.getString("PATH");
                                                        final String file_name = jobjfilse.getString("NAME");

                                                        tv_file_path.setText(file_path);
                                                        tv_filename.setText(file_name);

                                                        // file_path and file_name are final locals, so each
                                                        // row's listeners keep their own file even though
                                                        // the loop reuses the variable names.
                                                        tv_filename.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {

                                                                // DownloadManager.Request only accepts http and
                                                                // https URIs, so PATH must be a full URL; anything
                                                                // else throws here, outside the response try block.
                                                                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(file_path));
                                                                request.setDescription("Some descrpition");
                                                                request.setTitle(file_name);
                                                                request.allowScanningByMediaScanner();
                                                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                                                                // Saved in the public Downloads folder under the
                                                                // server-supplied NAME, with a notification that
                                                                // stays visible once the download completes.
                                                                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, file_name);

                                                                DownloadManager manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                                                                manager.enqueue(request);
                                                            }
                                                        });

                                                        iv_delete.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                // Asks for confirmation first; the "No" button has a
                                                                // null listener, so it just closes the dialog.
                                                                new AlertDialog.Builder(getActivity()).setCancelable(false).setTitle("Delete File").setMessage("Do you want to delete?").setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        // Only the file path is passed through Uri.encode,
                                                                        // so slashes, spaces or ampersands in it cannot
                                                                        // break the query string.
                                                                        String delete_file = AppData.host + "/webservice/student_info.php?staff_id=" + AppData.STAFF_ID + "&school_id=" + AppData.new_current_school + "&syear=" + AppData.new_school_year + "&student_id=" + Student_Info.id + "&action_type=delete_file&file=" + Uri.encode(file_path) + "&profile_id=" + AppData.TEACHER_PROFILE_ID;
                                                                        deleteFile(delete_file);
                                                                    }
                                                                }).setNegativeButton("No", null).show();
                                                            }
                                                        });
                                                        ln_file.addView(v);
                                                    }
                                                }

                                                /* Custom Fields */
                                                final JSONArray custom_fields_content = jobjtab_data.getJSONArray("custom_fields_content");

                                                // The container is cleared only when at least one
                                                // field arrives, so an empty array leaves any
                                                // previously shown fields in place. A missing
                                                // custom_fields_content key throws into the catch.
                                                if (custom_fields_content.length() > 0) {

                                                    ln_customfield.removeAllViews();

                                                    for (int k = 0; k < custom_fields_content.length(); k++) {

                                                        final JSONObject jobj = custom_fields_content.getJSONObject(k);

                                                        // Titles are trimmed and upper-cased for display,
                                                        // e.g. " blood group" becomes "BLOOD GROUP".
                                                        final String TITLE = jobj.getString("title").trim().toUpperCase();
                                                        final String VALUE = jobj.getString("value");

                                                        LinearLayout.LayoutParams title_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                        TextView tvtitle = new TextView(getActivity());
                                                        tvtitle.setLayoutParams(title_params);
                                                        tvtitle.setText(TITLE);
                                                        tvtitle.setTypeface(null, Typeface.BOLD);
                                                        tvtitle.setPadding(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);
                                                        tvtitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.schedule_text_color));
                                                        ln_customfield.addView(tvtitle);

                                                        LinearLayout.LayoutParams value_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                        TextView tvvalue = new TextView(getActivity());
                                                        tvvalue.setLayoutParams(value_params);
                                                        // An empty value or the literal text "null", in any
                                                        // case, is shown as "-", so the title never sits
                                                        // above a blank line.
                                                        if (!VALUE.equalsIgnoreCase("") && !VALUE.equalsIgnoreCase("null"))
                                                            tvvalue.setText(VALUE);
                                                        else
                                                            tvvalue.setText("-");
                                                        tvvalue.setPadding(PixelUtil.dpToPx(getActivity(), 10), 0, 0, PixelUtil.dpToPx(getActivity(), 3));
                                                        tvvalue.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                                                        ln_customfield.addView(tvvalue);

                                                        View v = new View(getActivity());
                                                        // Each field ends with a divider 2 pixels tall with
                                                        // 10 px above and 20 px below; these are raw pixels,
                                                        // unlike the dp padding on the texts.
                                                        LinearLayout.LayoutParams view_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
                                                        view_params.setMargins(0, 10, 0, 20);
                                                        v.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.LightBlack_border));
                                                        v.setLayoutParams(view_params);
                                                        ln_customfield.addView(v);

                                                    }
                                                }

                                            } else {
                                                // A Files tab whose tab_success is not "1" shows the
                                                // alert text and hides the list, but leaves the
                                                // upload button state set above and the custom
                                                // fields untouched.
                                                tv_filesalert.setVisibility(View.VISIBLE);
                                                ln_file.setVisibility(View.GONE);
                                            }

                                            break;
                                        }

                                    }

                                }

                            } catch (Exception e) {
                                // JSON error
                                e.printStackTrace();
                                // The fragment may be detached by the time the response arrives,
                                // so the toast is skipped when getActivity is null.
                                if (getActivity() != null)
                                    Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(getActivity(), Student_Files_Info.class.getSimpleName(), e);
                            }

                            // Runs after both the success path and the catch, so a malformed
                            // response still closes the dialog.
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");
                    try {
                        // A network or HTTP error replaces ln_files_refresh with a refresh
                        // fragment carrying the network_error text.
                        MyUtil.addRefreshFragment(getActivity(), getActivity().getFragmentManager(), R.id.ln_files_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReport.sendCrashReport(getActivity(), Student_Files_Info.class.getSimpleName(), e);
                    }
                    hidepDialog();
                }
            }) {

                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The Authorization header is added only when AppData.authtoken is non-null;
                    // otherwise the request goes out with no extra headers.
                    Map<String, String> headers = new HashMap<>();
                    if (AppData.authtoken != null)
                        headers.put("Authorization", AppData.authtoken);

                    return headers;
                }
            };

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

    /**
     * Sends the prepared delete URL. On file_del_success "1" it starts Student_Info again;
     * otherwise it shows the server's file_del_msg. Offline, it only shows a toast and never
     * touches the dialog.
     */
    private void deleteFile(String delete_file) {

        // check internet connection
        if (!Util.isConnected(getActivity())) {
            Toast.makeText(getActivity(), "Internet connection unavailable.", Toast.LENGTH_LONG).show();
        } else {

            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    delete_file, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Both keys are required even on success; a missing file_del_msg
                                // throws before the success flag is checked.
                                String suc = response.getString("file_del_success");
                                String msg = response.getString("file_del_msg");

                                // Starts a new Student_Info for the same student, passing
                                // AppData.teacher_student_file under "val". This fragment never
                                // removes the deleted row from ln_file itself.
                                if (suc.equals("1")) {
                                    Intent in = new Intent(getActivity(), Student_Info.class);
                                    in.putExtra("val", AppData.teacher_student_file);
                                    in.putExtra("id", Student_Info.id);
                                    startActivity(in);
                                } else {
                                    Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                // JSON error
                                e.printStackTrace();
                                if (getActivity() != null)
                                    Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(getActivity(), Student_Files_Info.class.getSimpleName(), e);
                            }

                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");
                    // Hidden before the detach check so the dialog is dismissed even when no
                    // activity remains to show the toast.
                    hidepDialog();
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
                }
            }) {

                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Same header rule as the files request, so both calls are authorized the same
                    // way when AppData.authtoken is set.
                    Map<String, String> headers = new HashMap<>();
                    if (AppData.authtoken != null)
                        headers.put("Authorization", AppData.authtoken);

                    return headers;
                }
            };

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }
}
