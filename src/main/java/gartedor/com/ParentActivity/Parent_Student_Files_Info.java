/*
 * Loads one student's files and custom fields from the parent web service and shows them as rows
 * in this fragment. onActivityCreated finds the views, wires the upload button and builds the
 * listing URL from static AppData values and Parent_Student_Info.id, then calls
 * get_student_filesinfo. That method fills ln_file and ln_customfield from the "Files" tab of the
 * Volley response. Tapping a row's name starts a DownloadManager download, and the row's cross
 * asks for confirmation and then calls deleteFile. Both requests share one progress dialog,
 * created in onActivityCreated, which each request shows before queuing and hides in its response
 * and error listeners.
 */
package gartedor.com.ParentActivity;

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
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.File;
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

/**
 * Fragment for the files tab; it depends on the host activity for its views, resources and the
 * DownloadManager service.
 */
public class Parent_Student_Files_Info extends Fragment {

    /**
     * Shared by the listing and delete requests. It is null until onActivityCreated, so
     * showpDialog or hidepDialog called before that would throw.
     */
    private ProgressDialog dialog;
    /**
     * ln_refresh hosts the refresh fragment when offline or on error; ln_file holds one inflated
     * row per file; ln_upload is visible only when can_edit is Y; ln_customfield receives a title,
     * value and divider for each custom field.
     */
    private LinearLayout ln_refresh, ln_file, ln_upload, ln_customfield;
    /**
     * Shown in place of ln_file when the Files tab reports a tab_success other than 1.
     */
    private TextView tv_filesalert;

    private final String TAG = Parent_Student_Files_Info.class.getSimpleName();

    /**
     * The isShowing check makes repeated calls harmless when a request starts while the dialog is
     * already up.
     */
    private void showpDialog() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * A second hide after the dialog is gone does nothing, so both listeners can call this
     * unconditionally.
     */
    private void hidepDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.student_files_info, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Replaces the process-wide default handler for every thread, not just this fragment's,
        // each time the fragment's activity is created.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));
        // Non-cancelable, so the back key cannot close it while a request is pending; only
        // hidepDialog dismisses it.
        dialog = MyCustomProgressDialog.ctor(getActivity());
        dialog.setCancelable(false);

        // The lookups search the whole activity tree and return the first match, so these ids must
        // be unique within the host activity.
        ln_refresh = (LinearLayout) getActivity().findViewById(R.id.ln_files_refresh);
        ln_file = (LinearLayout) getActivity().findViewById(R.id.ln_file);
        tv_filesalert = (TextView) getActivity().findViewById(R.id.tv_filesalert);
        ln_upload = (LinearLayout) getActivity().findViewById(R.id.ln_upload);
        ln_customfield=(LinearLayout)getActivity().findViewById(R.id.ln_customfile);


        ln_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // From API 23 the read permission is granted at runtime. Request code 0 sends the
                // user's answer to onRequestPermissionsResult, which opens the chooser on a grant.
                // Older versions hold the permission from install, so the chooser opens directly.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                0);

                    } else {
                        showFileChooser();
                    }

                } else {
                    showFileChooser();
                }

            }
        });

        // The values are concatenated without encoding, so each AppData field and the student id
        // must already be URL-safe. The delete URL repeats the same query.
        String st_files_info_url = AppData.host + "/webservice/parent/parent_student_info.php?parent_id=" + AppData.PARENT_ID + "&student_id=" + Parent_Student_Info.id + "&syear=" + AppData.parrentcurrentschoolyear + "&school_id=" + AppData.parent_student_schoolid+"&profile_id="+AppData.PARENT_PROFILE_ID;
        get_student_filesinfo(st_files_info_url);
    }

    /**
     * On API 23 and above only images are requested and the picker starts directly. Older versions
     * ask for any MIME type through a titled chooser. Both routes return to onActivityResult under
     * PICK_FILE_REQUEST.
     */
    private void showFileChooser() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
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
        // Only request code 0, the read permission from the upload button, is acted on. After a
        // grant of code 1, nothing runs here, so the download starts on the next tap of the file
        // name.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showFileChooser();

        }
    }

    /**
     * Ties the picker result back to onActivityResult; it must differ from any other request code
     * this fragment starts activities with.
     */
    private static final int PICK_FILE_REQUEST = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == PICK_FILE_REQUEST) {
            if (data == null) {
                //no data present
                return;
            }

            Uri selectedFileUri = data.getData();
            String selectedFilePath = null;
            // The path resolver is picked by SDK level, matching the split in showFileChooser.
            if (Build.VERSION.SDK_INT < 23) {
                selectedFilePath = FilePath.getPath(getActivity(), selectedFileUri);
            } else {
                selectedFilePath = MyUtil.getPath(getActivity(), selectedFileUri);
            }
            Log.i(TAG, "Selected File Path:" + selectedFilePath);

            // A null or empty path means the URI could not be resolved to a file, and the user is
            // told the upload cannot proceed.
            if (selectedFilePath != null && !selectedFilePath.equals("")) {

                // Files that fail FilePath.validateImage get the "choose correct file" toast
                // instead of the background thread.
                if (FilePath.validateImage(selectedFilePath)) {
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

    /**
     * When offline, a refresh fragment carrying the no_connection message is placed in
     * ln_files_refresh and no request is made. Otherwise a GET with the auth header is queued, and
     * Volley delivers its listeners on the main thread, where they change the views directly.
     */
    private void get_student_filesinfo(String st_files_info_url) {

        if (!Util.isConnected(getActivity())) {

            try {
                // This passes the activity's framework FragmentManager, not the support one used
                // by this fragment.
                MyUtil.addRefreshFragment(getActivity(), getActivity().getFragmentManager(), R.id.ln_files_refresh, ln_refresh, getResources().getString(R.string.no_connection));
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.sendCrashReport(getActivity(), Parent_Student_Files_Info.class.getSimpleName(), e);
            }

        } else {
            // Shown before queuing; both listeners end with hidepDialog, so the dialog closes
            // whether the request succeeds or fails.
            showpDialog();

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, st_files_info_url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                // Both keys are required; a missing one throws JSONException into
                                // the catch below, which toasts and sends a crash report.
                                JSONArray tab_data = response.getJSONArray("tab_data");
                                String tab_data_success = response.getString("tab_data_success");

                                // Only the exact string "1" renders anything; any other value
                                // leaves the views as they were.
                                if (tab_data_success.equals("1")) {
                                    if (tab_data.length() > 0) {
                                        // Tabs without tab_success are skipped. The loop continues
                                        // until a "Files" tab with tab_success 1 is rendered, and
                                        // the break near the end then stops it.
                                        for (int i = 0; i < tab_data.length(); i++) {
                                            JSONObject jobjtab_data = tab_data.getJSONObject(i);

                                            String tab_name = jobjtab_data.getString("tab_name").trim();
                                            if (jobjtab_data.has("tab_success")) {
                                                String tab_success = jobjtab_data.getString("tab_success").trim();
                                                if (tab_name.equalsIgnoreCase("Files")) {
                                                    // can_edit is required on the Files tab and controls
                                                    // both the upload button and every row's delete
                                                    // cross.
                                                    String can_edit=jobjtab_data.getString("can_edit").trim();
                                                    if(can_edit.equalsIgnoreCase("Y")){
                                                        ln_upload.setVisibility(View.VISIBLE);
                                                    }
                                                    else {
                                                        ln_upload.setVisibility(View.GONE);
                                                    }

                                                    // Any other value shows the alert text and hides the
                                                    // file list, without touching the custom fields.
                                                    if (tab_success.equalsIgnoreCase("1")) {
                                                        JSONArray jarr = jobjtab_data.getJSONArray("tab_content");

                                                        tv_filesalert.setVisibility(View.GONE);
                                                        ln_file.setVisibility(View.VISIBLE);
                                                        // Rows from an earlier load are removed first, so
                                                        // reloading does not duplicate them.
                                                        ln_file.removeAllViews();

                                                        if (jarr.length() > 0) {

                                                            for (int i1 = 0; i1 < jarr.length(); i1++) {
                                                                JSONObject jobjfilse = jarr.getJSONObject(i1);

                                                                // Inflated with a null parent, so the layout params
                                                                // on the row's XML root are dropped and ln_file's
                                                                // defaults apply on addView.
                                                                View v = getActivity().getLayoutInflater().inflate(R.layout.files_info_row, null);
                                                                final TextView tv_filename = (TextView) v.findViewById(R.id.tv_filename);
                                                                final TextView tv_file_path = (TextView) v.findViewById(R.id.tv_file_path);
                                                                LinearLayout iv_delete = (LinearLayout) v.findViewById(R.id.iv_files_cross);

                                                                if(can_edit.equalsIgnoreCase("Y")){
                                                                    iv_delete.setVisibility(View.VISIBLE);
                                                                }
                                                                else {
                                                                    iv_delete.setVisibility(View.GONE);
                                                                }

                                                                // PATH and NAME are required. A missing key throws,
                                                                // ending the whole render in the catch, and rows
                                                                // already added stay on screen.
                                                                final String file_path = jobjfilse.getString("PATH");
                                                                final String file_name = jobjfilse.getString("NAME");


                                                                tv_file_path.setText(file_path);
                                                                tv_filename.setText(file_name);


                                                                // file_path and file_name are final per iteration,
                                                                // so each listener captures its own row's values.
                                                                tv_filename.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {

                                                                        // Saving to the public Downloads folder needs the
                                                                        // write permission on API 23 and above, which is
                                                                        // requested here with code 1.
                                                                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                                                            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                                                    != PackageManager.PERMISSION_GRANTED) {
                                                                                requestPermissions(
                                                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                                                        1);

                                                                            } else {
                                                                                downloadFile(file_path,file_name);
                                                                            }

                                                                        } else {
                                                                            downloadFile(file_path,file_name);
                                                                        }

                                                                    }
                                                                });

                                                                iv_delete.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {


                                                                        // Non-cancelable, so the user must choose ok or No;
                                                                        // No simply closes the dialog.
                                                                        new AlertDialog.Builder(getActivity())
                                                                                .setCancelable(false)
                                                                                .setTitle("Delete File")
                                                                                .setMessage("Do you want to delete?")
                                                                                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                                                                    public void onClick(DialogInterface dialog, int which) {

                                                                                        // Same query as the listing request, plus
                                                                                        // action_type=delete_file and the file's PATH
                                                                                        // as the server sent it, URL-encoded.
                                                                                        String delete_file = AppData.host + "/webservice/parent/parent_student_info.php?parent_id=" + AppData.PARENT_ID + "&student_id=" + Parent_Student_Info.id + "&syear=" + AppData.parrentcurrentschoolyear + "&school_id=" + AppData.parent_student_schoolid + "&action_type=delete_file&file=" + Uri.encode(file_path)+"&profile_id="+AppData.PARENT_PROFILE_ID;
                                                                                        // On success deleteFile relaunches
                                                                                        // Parent_Student_Info, which reloads the list.
                                                                                        deleteFile(delete_file);
                                                                                    }
                                                                                }).setNegativeButton("No", null).show();


                                                                    }
                                                                });


                                                                ln_file.addView(v);
                                                            }
                                                        }

                                                        // Required in the success branch, and read only
                                                        // after all file rows are built.
                                                        JSONArray custom_fields_content = jobjtab_data.getJSONArray("custom_fields_content");
                                                        if (custom_fields_content.length() > 0) {
                                                            // Cleared only when the array is non-empty; an empty
                                                            // array leaves any custom fields from an earlier
                                                            // load in place.
                                                            ln_customfield.removeAllViews();
                                                            for (int k = 0; k < custom_fields_content.length(); k++) {
                                                                JSONObject jobj = custom_fields_content.getJSONObject(k);

                                                                // The title is trimmed and upper-cased for display,
                                                                // while the value is shown as sent.
                                                                final String TITLE = jobj.getString("title").trim().toUpperCase();
                                                                final String VALUE = jobj.getString("value");

                                                                LinearLayout.LayoutParams title_params = new LinearLayout.LayoutParams(
                                                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                                                );

                                                                TextView tvtitle = new TextView(getActivity());
                                                                tvtitle.setLayoutParams(title_params);
                                                                tvtitle.setText(TITLE);
                                                                // A 10dp left indent, converted to pixels by
                                                                // PixelUtil; the value below adds a 3dp bottom gap.
                                                                tvtitle.setPadding(PixelUtil.dpToPx(getActivity(), 10), 0, 0, 0);
                                                                tvtitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.schedule_text_color));
                                                                ln_customfield.addView(tvtitle);

                                                                LinearLayout.LayoutParams value_params = new LinearLayout.LayoutParams(
                                                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                                                );
                                                                TextView tvvalue = new TextView(getActivity());
                                                                tvvalue.setLayoutParams(value_params);
                                                                // An empty value, or the text "null" in any case, is
                                                                // shown as "-"; for example "NULL" displays as "-".
                                                                if (VALUE.equalsIgnoreCase("") || VALUE.equalsIgnoreCase("null")) {
                                                                    tvvalue.setText("-");
                                                                } else {
                                                                    tvvalue.setText(VALUE);
                                                                }

                                                                tvvalue.setPadding(PixelUtil.dpToPx(getActivity(), 10), 0, 0, PixelUtil.dpToPx(getActivity(), 3));
                                                                tvvalue.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                                                                ln_customfield.addView(tvvalue);

                                                                // The divider is 2 raw pixels tall with 10 px top
                                                                // and 20 px bottom margins; these are pixels, not
                                                                // dp, so it scales differently from the padded text.
                                                                View v = new View(getActivity());
                                                                LinearLayout.LayoutParams view_params = new LinearLayout.LayoutParams(
                                                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                                                        2
                                                                );
                                                                view_params.setMargins(0, 10, 0, 20);

                                                                v.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.LightBlack_border));
                                                                v.setLayoutParams(view_params);
                                                                ln_customfield.addView(v);
                                                            }

                                                        }

                                                        // Ends the tab loop once the Files tab has rendered;
                                                        // the else branch has no break, so the loop goes on
                                                        // to later tabs.
                                                        break;
                                                    } else {
                                                        tv_filesalert.setVisibility(View.VISIBLE);
                                                        ln_file.setVisibility(View.GONE);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }


                            } catch (Exception e) {
                                // hidepDialog sits outside the try, so the dialog closes even
                                // after a parse error.
                                e.printStackTrace();
                                Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(getActivity(), Parent_Student_Files_Info.class.getSimpleName(), e);
                            }
                            hidepDialog();
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network or HTTP error puts the refresh fragment with the
                            // network_error message into ln_files_refresh.
                            VolleyLog.d(TAG, "Error: ");
                            try {
                                MyUtil.addRefreshFragment(getActivity(), getActivity().getFragmentManager(), R.id.ln_files_refresh, ln_refresh, getResources().getString(R.string.network_error));


                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashReport.sendCrashReport(getActivity(), Parent_Student_Files_Info.class.getSimpleName(), e);
                            }
                            hidepDialog();


                        }
                    }) {

                // AppData.authtoken is sent unchanged as the Authorization value, and the header
                // is omitted when the token is null.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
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
     * file_path must be a full URL that Uri.parse and DownloadManager accept. The notification
     * stays after completion, and the file is saved in the public Downloads folder under the name
     * chosen by downloadFileName.
     */
    private void downloadFile(String file_path,String file_name) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(file_path));
        request.setDescription("Some descrpition");
        request.setTitle(file_name);
        // Lets the media scanner index the finished file so it shows up in gallery and file apps.
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadFileName(file_path, file_name));

// get download service and enqueue file
        DownloadManager manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        // The returned download id is discarded; the transfer runs in the system service and
        // continues if the fragment goes away.
        manager.enqueue(request);
    }

    /**
     * Keeps only the last path segment of the server name, so "docs/../report.pdf" becomes
     * "report.pdf". A null, empty, "." or ".." name falls back to URLUtil.guessFileName on the
     * URL; for example a path ending in /files/abc.pdf yields "abc.pdf".
     */
    private static String downloadFileName(String file_path, String file_name) {
        String name = file_name == null ? "" : new File(file_name).getName();
        if (name.isEmpty() || name.equals(".") || name.equals("..")) {
            name = URLUtil.guessFileName(file_path, null, null);
        }
        return name;
    }


    /**
     * When offline, only a toast is shown. Otherwise the delete GET is sent. A file_del_success of
     * "1" starts Parent_Student_Info with extra val set to AppData.student_files_info and a fade
     * transition; any other value toasts the server's file_del_msg.
     */
    private void deleteFile(String delete_file) {
        if (!Util.isConnected(getActivity())) {
            Toast.makeText(getActivity(), "Internet connection unavailable.", Toast.LENGTH_LONG).show();

        } else {
            showpDialog();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, delete_file, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            try {

                                // Both keys are required; a missing one throws into the catch,
                                // which toasts the exception message.
                                String suc = response.getString("file_del_success");
                                String msg = response.getString("file_del_msg");
                                if (suc.equals("1")) {
                                    Intent intent = new Intent(getActivity(), Parent_Student_Info.class);
                                    intent.putExtra("val", AppData.student_files_info);
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                } else {
                                    Toast.makeText(getActivity(),
                                            msg,
                                            Toast.LENGTH_LONG).show();

                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                CrashReport.sendCrashReport(getActivity(), Parent_Student_Files_Info.class.getSimpleName(), e);
                            }
                            hidepDialog();
                        }

                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            VolleyLog.d(TAG, "Error: ");

                            // Unlike the listing request, a failed delete shows only a toast and
                            // adds no refresh fragment.
                            hidepDialog();
                            Toast.makeText(getActivity(),
                                    getResources().getString(R.string.network_error),
                                    Toast.LENGTH_LONG).show();

                        }
                    }) {

                // Carries the same header as the listing request, so the delete is made with the
                // same token.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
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
