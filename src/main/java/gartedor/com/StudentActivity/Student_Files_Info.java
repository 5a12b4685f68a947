/*
 * Shows a student's uploaded files and the custom fields of the Files tab, and lets the user
 * download, delete or pick a file to upload. onActivityCreated binds the views, wires the upload
 * button and fetches the student info endpoint. The JSON reply is scanned for the tab named Files,
 * and its file rows and custom fields are built into two containers. A tapped file name is handed
 * to the system DownloadManager, and a confirmed delete sends a second GET that starts
 * Student_Info again on success. One non-cancelable progress dialog is shared by both network
 * calls.
 */
package gartedor.com.StudentActivity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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

    /**
     * Log tag taken from the simple name of the teacher-side Student_General_Info class, so log
     * lines from this fragment carry that name.
     */
    private final String TAG = gartedor.com.TeacherActivity.Student_General_Info.class.getSimpleName();
    /**
     * Created in onActivityCreated, so showpDialog and hidepDialog must not run before it.
     */
    private ProgressDialog dialog;
    /**
     * ln_file holds one inflated row per file, ln_customfield holds the custom-field text views,
     * ln_refresh hosts the retry fragment on failure, and ln_upload is the upload button.
     */
    private LinearLayout ln_refresh, ln_file, ln_upload, ln_customfield;
    private TextView tv_filesalert;
    /**
     * Request code for the file picker; onActivityResult ignores results with any other code.
     */
    private static final int PICK_FILE_REQUEST = 1;

    /**
     * Empty public constructor so the framework can re-create the fragment; all inputs come from
     * AppData statics, not arguments.
     */
    public Student_Files_Info() {
    }

    //Fragment show loading
    private void showpDialog() {

        // The isShowing check keeps repeated calls from showing the same dialog twice.
        if (!dialog.isShowing())
            dialog.show();
    }

    //Fragment hide loading
    private void hidepDialog() {
        // Dismisses only when visible, so both the success and error paths can call it without
        // checking first.
        if (dialog.isShowing())
            dialog.dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.student_files_info, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Replaces the process-wide default handler for uncaught exceptions on every thread, not
        // just this fragment's, each time the fragment is created.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));
        dialog = MyCustomProgressDialog.ctor(getActivity());
        // Not cancelable, so the user cannot back out of the dialog while a request is running;
        // only hidepDialog closes it.
        dialog.setCancelable(false);

        // Looked up through the activity rather than the fragment's own view; this works because
        // the fragment's layout is attached to the activity by the time onActivityCreated runs.
        ln_refresh = (LinearLayout) getActivity().findViewById(R.id.ln_files_refresh);
        ln_file = (LinearLayout) getActivity().findViewById(R.id.ln_file);
        tv_filesalert = (TextView) getActivity().findViewById(R.id.tv_filesalert);
        ln_upload = (LinearLayout) getActivity().findViewById(R.id.ln_upload);
        ln_customfield = (LinearLayout) getActivity().findViewById(R.id.ln_customfile);

        ln_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 23 and up storage access is a runtime permission; without it the chooser
                // is not opened and the request result arrives in onRequestPermissionsResult with
                // code 0.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                    } else {
                        showFileChooser();
                    }
                } else {
                    showFileChooser();
                }
            }
        });

        // Built from AppData statics with no encoding; the same base and query parameters are
        // reused for the delete URL.
        String st_files_info_url = AppData.host+"/webservice/student/stu_info.php?school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&student_id=" + AppData.STUDENT_ID;

        get_student_filesinfo(st_files_info_url);

    }

    private void showFileChooser() {
        // From API 23 the picker is limited to images and opened directly; below that it accepts
        // any MIME type and is wrapped in a titled system chooser.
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
        // Only request code 0, the read permission asked by the upload button, is handled here;
        // once granted it opens the chooser without the user tapping again.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showFileChooser();
        }
    }

    //this function will be called on activity result
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and a null intent all fall through with no message.
        if (resultCode == Activity.RESULT_OK && requestCode == PICK_FILE_REQUEST && data != null) {
            //the selected Path
            Uri selectedFileUri = data.getData();
            String selectedFilePath;
            // The content Uri is turned into a file-system path by a different helper depending on
            // the API level.
            if (Build.VERSION.SDK_INT < 23) {
                selectedFilePath = FilePath.getPath(getActivity(), selectedFileUri);
            } else {
                selectedFilePath = MyUtil.getPath(getActivity(), selectedFileUri);
            }
            Log.i(TAG, "Selected File Path:" + selectedFilePath);

            // A null or empty path means the Uri could not be resolved, and the user sees the
            // cannot-upload toast.
            if (selectedFilePath != null && !selectedFilePath.equals("")) {
                // A path that fails FilePath.validateImage gets the choose-correct-file toast
                // instead.
                boolean b = FilePath.validateImage(selectedFilePath);
                if (b) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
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

    //Get student files info
    private void get_student_filesinfo(String st_files_info_url) {
        // Offline, no request is made; a refresh fragment carrying the no-connection message is
        // placed into ln_files_refresh.
        if (!Util.isConnected(getActivity())) {
            try {
                MyUtil.addRefreshFragment(getActivity(), getActivity().getFragmentManager(), R.id.ln_files_refresh, ln_refresh, getResources().getString(R.string.no_connection));
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.sendCrashReport(getActivity(), Student_Files_Info.class.getSimpleName(), e);
            }
        } else {
            // The dialog stays up until one of the two listeners calls hidepDialog.
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    st_files_info_url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Read before the success flag is checked, so a reply without
                                // tab_data throws and ends in the catch block even when it reports
                                // failure.
                                JSONArray tab_data = response.getJSONArray("tab_data");
                                //tab_data_success 1 means success
                                String tab_data_success = response.getString("tab_data_success");

                                // Any flag other than "1" leaves the views as they were, with no
                                // message.
                                if (tab_data_success.equals("1")) {

                                    if (tab_data.length() > 0) {


                                        for (int i = 0; i < tab_data.length(); i++) {

                                            JSONObject jobjtab_data = tab_data.getJSONObject(i);

                                            //tab_name
                                            String tab_name = jobjtab_data.getString("tab_name").trim();

                                            // Tabs without a tab_success key are skipped even when
                                            // they are named Files.
                                            if (jobjtab_data.has("tab_success")) {
                                                //tab_success
                                                String tab_success = jobjtab_data.getString("tab_success").trim();
                                                // Only the first tab named Files, in any letter
                                                // case, is handled; both of its branches break out
                                                // of the loop.
                                                if (tab_name.equalsIgnoreCase("Files")) {

                                                    //can edit
                                                    String can_edit = jobjtab_data.getString("can_edit").trim();

                                                    // can_edit "Y" in any case shows the upload button
                                                    // here and the delete cross on each row below; any
                                                    // other value hides both.
                                                    if (can_edit.equalsIgnoreCase("Y")) {
                                                        ln_upload.setVisibility(View.VISIBLE);
                                                    } else {
                                                        ln_upload.setVisibility(View.GONE);
                                                    }

                                                    // With tab_success "1" the list is shown even when
                                                    // tab_content is empty; any other value shows the
                                                    // alert text and hides the list.
                                                    if (tab_success.equalsIgnoreCase("1")) {
                                                        JSONArray jarr = jobjtab_data.getJSONArray("tab_content");

                                                        tv_filesalert.setVisibility(View.GONE);
                                                        ln_file.setVisibility(View.VISIBLE);

                                                        // Cleared before filling, so a reload replaces the
                                                        // rows instead of appending to them.
                                                        ln_file.removeAllViews();
                                                        if (jarr.length() > 0) {
                                                            for (int j = 0; j < jarr.length(); j++) {

                                                                final JSONObject jobjfilse = jarr.getJSONObject(j);

                                                                // Inflated with a null parent, so the layout_
                                                                // attributes on the row's root are not applied, and
                                                                // addView gives the row default layout params.
                                                                View v = getActivity().getLayoutInflater().inflate(R.layout.files_info_row, null);

                                                                TextView tv_filename = (TextView) v.findViewById(R.id.tv_filename);
                                                                TextView tv_file_path = (TextView) v.findViewById(R.id.tv_file_path);
                                                                LinearLayout iv_delete = (LinearLayout) v.findViewById(R.id.iv_files_cross);

                                                                if (can_edit.equalsIgnoreCase("Y")) {
                                                                    iv_delete.setVisibility(View.VISIBLE);
                                                                } else {
                                                                    iv_delete.setVisibility(View.GONE);
                                                                }
                                                                // PATH is shown in the row, passed to
                                                                // DownloadManager as the download URL and sent to
                                                                // the server as the key of the file to delete.
                                                                final String file_path = jobjfilse.getString("PATH");
                                                                final String file_name = jobjfilse.getString("NAME");

                                                                tv_file_path.setText(file_path);

                                                                tv_filename.setText(file_name);

                                                                tv_filename.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        // Downloading into public storage needs write
                                                                        // permission on API 23 and up; when it is missing,
                                                                        // only the request (code 1) is made and no download
                                                                        // starts on this tap.
                                                                        if (Build.VERSION.SDK_INT >= 23) {
                                                                            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                                                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                                                                            } else {
                                                                                downloadFile(file_path, file_name);
                                                                            }
                                                                        } else {
                                                                            downloadFile(file_path, file_name);
                                                                        }
                                                                    }
                                                                });

                                                                // The delete runs only after the user confirms; "No"
                                                                // just closes the dialog.
                                                                iv_delete.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        new AlertDialog.Builder(getActivity())
                                                                                .setCancelable(false)
                                                                                .setTitle("Delete File")
                                                                                .setMessage("Do you want to delete?")
                                                                                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                                                                    @Override
                                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                                        // file_path is encoded before it is appended to the query.
                                                                                        String delete_file = AppData.host+"/webservice/student/stu_info.php?school_id=" + AppData.SCHOOL_ID + "&syear=" + AppData.studentcurrentschoolyear + "&student_id=" + AppData.STUDENT_ID + "&action_type=delete_file&file=" + Uri.encode(file_path);
                                                                                        deleteFile(delete_file);
                                                                                    }
                                                                                })
                                                                                .setNegativeButton("No", null)
                                                                                .show();
                                                                    }
                                                                });
                                                                ln_file.addView(v);
                                                            }
                                                        }


                                                        // Required key: a Files tab without
                                                        // custom_fields_content throws after the rows are
                                                        // built and lands in the catch block.
                                                        JSONArray custom_fields_content = jobjtab_data.getJSONArray("custom_fields_content");
                                                        // The container is cleared only when new fields
                                                        // arrive, so an empty array leaves ln_customfield as
                                                        // it was.
                                                        if (custom_fields_content.length() > 0) {
                                                            ln_customfield.removeAllViews();
                                                            for (int k = 0; k < custom_fields_content.length(); k++) {

                                                                JSONObject jobj = custom_fields_content.getJSONObject(k);

                                                                // Each field adds three views in order: an
                                                                // upper-cased title, its value and a divider.
                                                                String TITLE = jobj.getString("title").trim().toUpperCase();
                                                                String VALUE = jobj.getString("value");

                                                                LinearLayout.LayoutParams title_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                                TextView tvtitle = new TextView(getActivity());
                                                                tvtitle.setLayoutParams(title_params);
                                                                tvtitle.setText(TITLE);
                                                                tvtitle.setPadding(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);
                                                                tvtitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.schedule_text_color));
                                                                ln_customfield.addView(tvtitle);

                                                                LinearLayout.LayoutParams value_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                                TextView tvvalue = new TextView(getActivity());
                                                                tvvalue.setLayoutParams(value_params);
                                                                // An empty value or the text "null" in any case is
                                                                // shown as "-".
                                                                if (VALUE.equalsIgnoreCase("") || VALUE.equalsIgnoreCase("null"))
                                                                    tvvalue.setText("-");
                                                                else
                                                                    tvvalue.setText(VALUE);
                                                                tvvalue.setPadding(PixelUtil.dpToPx(getActivity(), 10), 0, 0, PixelUtil.dpToPx(getActivity(), 3));
                                                                tvvalue.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                                                                ln_customfield.addView(tvvalue);

                                                                View v = new View(getActivity());
                                                                // The divider is 2 pixels high, and its margins of
                                                                // 10 above and 20 below are raw pixels, unlike the
                                                                // dp-based padding on the text views.
                                                                LinearLayout.LayoutParams view_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
                                                                view_params.setMargins(0, 10, 0, 20);
                                                                v.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.LightBlack_border));
                                                                v.setLayoutParams(view_params);
                                                                ln_customfield.addView(v);

                                                            }
                                                        }

                                                        // Stops the tab scan once the Files tab has been
                                                        // handled.
                                                        break;
                                                    } else {
                                                        // Failure branch: the files list is hidden and the
                                                        // alert text shown, but the upload button keeps the
                                                        // visibility set from can_edit.
                                                        tv_filesalert.setVisibility(View.VISIBLE);
                                                        ln_file.setVisibility(View.GONE);
                                                        break;
                                                    }
                                                }
                                            }

                                        }

                                    }


                                }
                            } catch (Exception e) {
                                // A missing key or wrong type anywhere in the reply lands here, so
                                // views built before the failure stay on screen, and the message
                                // is shown in a toast.
                                e.printStackTrace();
                                CrashReport.sendCrashReport(getActivity(), Student_Files_Info.class.getSimpleName(), e);
                                Toast.makeText(getActivity(), "Error_file: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                            // Runs after the try/catch, so the dialog closes whether parsing
                            // succeeded or failed.
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");

                    try {
                        // A network or HTTP error swaps in a refresh fragment with the
                        // network-error message, the same slot used in the offline case.
                        MyUtil.addRefreshFragment(getActivity(), getActivity().getFragmentManager(), R.id.ln_files_refresh, ln_refresh, getResources().getString(R.string.network_error));
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReport.sendCrashReport(getActivity(), Student_Files_Info.class.getSimpleName(), e);
                    }

                    // Called after the refresh fragment is added, and also when adding it throws.
                    hidepDialog();

                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    // The token is sent unchanged as the Authorization value, with no scheme
                    // prefix added; when it is null the request goes without the header.
                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }

            };

            // Queued on the app-wide Volley queue; both listeners run later on the main thread.
            AppController.getInstance().addToRequestQueue(jsonObjReq);

        }

    }

    //delete file
    private void deleteFile(String delete_file) {
        // Offline, the user only gets a toast; the progress dialog is never shown.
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
                                // Both keys are read before the flag is checked, so a reply
                                // missing file_del_msg fails even on success.
                                String suc = response.getString("file_del_success");
                                String msg = response.getString("file_del_msg");
                                // On success Student_Info is started again with
                                // AppData.student_files_info as "val", using a fade transition;
                                // the current activity is not finished here.
                                if (suc.equals("1")) {
                                    Intent intent = new Intent(getActivity(), Student_Info.class);
                                    intent.putExtra("val", AppData.student_files_info);
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                } else {
                                    // On failure the server's own message is shown.
                                    Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashReport.sendCrashReport(getActivity(), Student_Files_Info.class.getSimpleName(), e);
                                Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                            hidepDialog();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: ");
                    // The dialog is closed before the network-error toast is shown.
                    hidepDialog();
                    Toast.makeText(getActivity(), getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    if (AppData.authtoken != null) {
                        headers.put("Authorization", AppData.authtoken);
                    }
                    return headers;
                }

            };

            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

    /**
     * file_path must be a full http or https URL; DownloadManager.Request rejects other schemes by
     * throwing. The id returned by enqueue is not kept, so progress is not tracked here.
     */
    private void downloadFile(String file_path, String file_name) {

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(file_path));
        request.setDescription("Some descrpition");
        request.setTitle(file_name);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Saved under file_name in the public Downloads folder; this needs write permission on API
        // 23 and up, which the caller checks first.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, file_name);
        DownloadManager manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        // The system service runs the download in the background and shows a notification that
        // stays after it completes.
        manager.enqueue(request);
    }

}
