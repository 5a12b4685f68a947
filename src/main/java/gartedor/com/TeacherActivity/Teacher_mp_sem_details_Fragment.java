/*
 * Shows the details of one school marking period (a full year, semester or quarter) fetched from a
 * web service, and lets the user move down to a child period or back up to its parent.
 * onActivityCreated binds the views, reads the MPID and MPTYPE arguments, builds the details URL
 * and calls get_demographic_info. The child list's item clicks and the header's click build new
 * URLs and call the same method. Each successful response fills the detail fields, toggles, child
 * list and "Back to" header. It also rewrites the shared mptype field to the parent's type and
 * stores the parent id in tvprevmpid, which the next header click reads, so going up depends on
 * the last response having been processed.
 */
package gartedor.com.TeacherActivity;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import gartedor.com.Other.AppData;
import gartedor.com.Other.CrashReport;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;
import gartedor.com.opensisbllib.App.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class Teacher_mp_sem_details_Fragment extends Fragment {

	/**
	 * Used only as the tag for the Volley debug log in the error listener.
	 */
	private final String TAG = Teacher_Fragment_Marking_Period.class.getSimpleName();
	private TextView tvheadertext, tvmpid, tvsortname, tvbeginedate,
			tvenddate, tvgradebegins, tvgradeends, tvchiledtext,tvheader,tvprevmpid;
	private ListView lvchild;
	/**
	 * marking_period_url is rebuilt before every request. mptype starts as the MPTYPE argument,
	 * and after each successful response it holds the type of the period one level up. sChildText
	 * is the label for the child list.
	 */
	private String sChildText, marking_period_url, mptype;
	/**
	 * Stays null until a response with child_success "1" arrives; the adapter reads it only after
	 * it has been filled, and each such response replaces it.
	 */
	private ArrayList<Child_setget> arrayListChild = null;
	/**
	 * The same dialog is shown and hidden by showpDialog and hidepDialog around every request; it
	 * is non-cancelable, so the user waits for a response or an error.
	 */
	private ProgressDialog dialog;
	private ToggleButton tggrade, tgexam, tgcomponents;
	private View border;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.teacher_mp_sem_details, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Replaces the process-wide default handler used by any thread that has no handler of its
		// own.
		Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));

		tvheadertext = (TextView) getActivity().findViewById(R.id.tvheadertext);
		dialog = MyCustomProgressDialog.ctor(getActivity());
		dialog.setCancelable(false);
		tvmpid = (TextView) getActivity().findViewById(R.id.tvmpid);
		tvsortname = (TextView) getActivity().findViewById(R.id.tvsortname);
		tvbeginedate = (TextView) getActivity().findViewById(R.id.tvbeginedate);
		tvenddate = (TextView) getActivity().findViewById(R.id.tvenddate);
		tvgradebegins = (TextView) getActivity().findViewById(R.id.tvgradebegins);
		tvgradeends = (TextView) getActivity().findViewById(R.id.tvgradeends);

		tggrade = (ToggleButton) getActivity().findViewById(R.id.tggrade);
		tgexam = (ToggleButton) getActivity().findViewById(R.id.tgexam);
		tgcomponents = (ToggleButton) getActivity().findViewById(R.id.tgcomponents);
		tvchiledtext = (TextView) getActivity().findViewById(R.id.tvchiledtext);
		lvchild = (ListView) getActivity().findViewById(R.id.lvchiled);

		ImageView im_cross_fragment = (ImageView) getActivity().findViewById(R.id.im_cross_fragment);
		tvheader = (TextView) getActivity().findViewById(R.id.tvheader);

		border = (View) getActivity().findViewById(R.id.border);

		tvprevmpid = (TextView) getActivity().findViewById(R.id.tvprevmpid);

		// getArguments() must be non-null here, or this line throws NullPointerException; MPID and
		// MPTYPE are read as plain strings.
		String mpid = getArguments().getString("MPID");

		mptype = getArguments().getString("MPTYPE");

		im_cross_fragment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((Teacher_Fragment_Marking_Period) getActivity()).DestroyFragment();
				// Resets the shared AppData.flag to 0 after the host activity's DestroyFragment
				// runs; the cast requires the host to be a Teacher_Fragment_Marking_Period, or it
				// throws ClassCastException.
				AppData.flag = 0;
			}
		});

		// Navigates up to the parent marking period shown in the header
		tvheader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String type = tvheader.getText().toString();

				// The exact "Back to Full Year" match is tested before the substring checks. If
				// the text matches none of the three, mptype keeps the parent's type that the last
				// response gave.
				if(type.equals("Back to Full Year")){
					mptype = "school_years";
				}else if(type.contains("Semester")){
					mptype = "school_semesters";
				}else if(type.contains("Quarter")){
					mptype = "school_quarters";
				}

				// Uses the parent id that the last response stored in tvprevmpid. Example: for the
				// header "Back to Semester 1", mptype becomes school_semesters and the request is
				// "...&mp_id=<parent id>&mp_type=school_semesters".
				marking_period_url = AppData.host + "/webservice/marking_periods.php?"
						+ "staff_id=" + AppData.STAFF_ID +"&"+"school_id="+ AppData.new_current_school+
						"&syear=" + AppData.new_school_year +
						"&view_type=details&mp_id="+ tvprevmpid.getText().toString() +"&mp_type="+ mptype;
				get_demographic_info(marking_period_url);
			}
		});

		// Without a connection only a toast is shown and every field stays empty until a later
		// click sends a request.
		if (Util.isConnected(getActivity())) {
			dialog = MyCustomProgressDialog.ctor(getActivity());
			dialog.setCancelable(false);

			// Example: MPID "12" and MPTYPE "school_semesters" end the URL with
			// "&view_type=details&mp_id=12&mp_type=school_semesters".
			marking_period_url = AppData.host + "/webservice/marking_periods.php?"
					+ "staff_id=" + AppData.STAFF_ID +"&"+"school_id="+ AppData.new_current_school+
					"&syear=" + AppData.new_school_year +
					"&view_type=details&mp_id="+ mpid +"&mp_type="+ mptype;
			get_demographic_info(marking_period_url);
		} else {
			Toast.makeText(getActivity(), "Internet connection unavailable.",
					Toast.LENGTH_LONG).show();
		}



		lvchild.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The id and type come from hidden TextViews in the clicked row, which
				// showquarter.getView filled from the matching child; these locals shadow the
				// fragment's tvmpid and mptype fields.
				TextView tvmptype = (TextView)view.findViewById(R.id.tvmptype);
				TextView tvmpid = (TextView)view.findViewById(R.id.tvmpid);
				String mpid = tvmpid.getText().toString();
				String mptype = tvmptype.getText().toString();

				marking_period_url = AppData.host + "/webservice/marking_periods.php?"
						+ "staff_id=" + AppData.STAFF_ID +"&"+"school_id="+ AppData.new_current_school+
						"&syear=" + AppData.new_school_year +
						"&view_type=details&mp_id="+ mpid +"&mp_type="+ mptype;
				get_demographic_info(marking_period_url);
			}
		});

	}
	/**
	 * Sends a GET for the given details URL and, on success, fills the whole screen from the JSON.
	 * It checks the connection again because the header and list clicks call it directly. Both
	 * listeners dismiss the dialog, so it closes on success, on a parse error and on a network
	 * error.
	 */
	private void get_demographic_info(String marking_period_url) {
		if (!Util.isConnected(getActivity())) {
			Toast.makeText(getActivity(), "Internet connection unavailable.",
					Toast.LENGTH_LONG).show();
		} else {
			showpDialog();

			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
					marking_period_url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {
                    	// If parent_info is absent or empty while parent_success is "1", these
                    	// stay empty and the header reads just "Back to ".
                    	String MARKING_PERIOD_ID="",TITLE="";
                        String suc = response.getString("success");
						// getString throws JSONException when a key is missing; the catch below
						// turns that into a toast and a crash report.
						String prntsuc = response.getString("parent_success");

						if(prntsuc.equals("1")){
							if(response.has("parent_info")){
								JSONArray jarrparent = response.getJSONArray("parent_info");
								// Each pass overwrites the two values, so when the array has
								// several entries only the last one's id and title are kept.
								for (int k = 0; k < jarrparent.length(); k++){
									JSONObject jobjparent = jarrparent.getJSONObject(k);
									MARKING_PERIOD_ID = jobjparent.getString("MARKING_PERIOD_ID");
									TITLE = jobjparent.getString("TITLE");
								}
							}
						}

                        // When success is not "1", no view changes and only the dialog is
                        // dismissed.
                        if (suc.equals("1")) {

                            JSONArray jarr = response.getJSONArray("marking_period_data");
                            // Only the first element is used; an empty array throws and is caught
                            // below.
                            JSONObject jobj = jarr.getJSONObject(0);
                            // The header leads one level up, so the parent's type follows from
                            // this period's own mp_type.
                            if (jobj.getString("mp_type").equals("school_semesters")) {
                                mptype = "school_years";
                            } else if (jobj.getString("mp_type").equals("school_quarters")) {
                                mptype = "school_semesters";
                            } else if (!jobj.getString("mp_type").equals("school_years")) {
                                mptype = "school_quarters";
                            }


                            // isNull is true for both a missing key and a JSON null. Clearing the
                            // text in those cases keeps values from the previously shown period
                            // from lingering.
                            if (jobj.isNull("MARKING_PERIOD_ID")) {
                                tvmpid.setText("");
                            } else {
                                tvmpid.setText(jobj.getString("MARKING_PERIOD_ID"));
                            }
                            if (jobj.isNull("TITLE")) {
                                tvheadertext.setText("");
                            } else {
                                tvheadertext.setText(jobj.getString("TITLE"));
                            }

                            if (jobj.isNull("SHORT_NAME")) {
                                tvsortname.setText("");
                            } else {
                                tvsortname.setText(jobj.getString("SHORT_NAME"));
                            }

                            if (jobj.isNull("START_DATE")) {
                                tvbeginedate.setText("");
                            } else {
                                tvbeginedate.setText(jobj.getString("START_DATE"));
                            }

                            if (jobj.isNull("END_DATE")) {
                                tvenddate.setText("");
                            } else {
                                tvenddate.setText(jobj.getString("END_DATE"));
                            }

                            if (jobj.isNull("POST_START_DATE")) {
                                tvgradebegins.setText("");
                            } else {
                                tvgradebegins.setText(jobj.getString("POST_START_DATE"));
                            }

                            if (jobj.isNull("POST_END_DATE")) {
                                tvgradeends.setText("");
                            } else {
                                tvgradeends.setText(jobj.getString("POST_END_DATE"));
                            }

                            // The toggle is unchecked for null, "N" or an empty string, and
                            // checked for any other value such as "Y". The two toggles below
                            // follow the same rule.
                            if (jobj.isNull("DOES_GRADES") ||
                                    jobj.getString("DOES_GRADES").equals("N") || jobj.getString("DOES_GRADES").equals("")) {
								tggrade.setChecked(false);
							} else {
								tggrade.setChecked(true);
							}

							if (jobj.isNull("DOES_EXAM") ||
									jobj.getString("DOES_EXAM").equals("N") || jobj.getString("DOES_EXAM").equals("")) {
								tgexam.setChecked(false);

							} else {
								tgexam.setChecked(true);
							}

							if (jobj.isNull("DOES_COMMENTS") ||
									jobj.getString("DOES_COMMENTS").equals("N") || jobj.getString("DOES_COMMENTS").equals("")) {
								tgcomponents.setChecked(false);
							} else {
								tgcomponents.setChecked(true);
							}

                            // Throws if child_success is missing, which skips the child list and
                            // the header update.
                            String childsuc = jobj.getString("child_success");

                            // When child_success is not "1", the list and its count label are
                            // hidden and the adapter is cleared.
                            if (childsuc.equals("1")) {

                                tvchiledtext.setVisibility(View.VISIBLE);
                                lvchild.setVisibility(View.VISIBLE);
                                // A fresh list on every response keeps the children of the
                                // previously shown period out of this one.
                                arrayListChild = new ArrayList<Child_setget>();
                                JSONArray jaarchild = jobj.getJSONArray("child");

                                for (int i = 0; i < jaarchild.length(); i++) {
                                    JSONObject c = jaarchild.getJSONObject(i);
                                    Child_setget obj = new Child_setget();

                                    // Child fields use getString with no null check: a missing key
                                    // throws, and a JSON null becomes the text "null".
                                    obj.setChildid(c.getString("MARKING_PERIOD_ID"));
                                    obj.setChildTitle(c.getString("TITLE"));
                                    obj.setChildStartDate(c.getString("START_DATE"));
                                    obj.setChildEndDate(c.getString("END_DATE"));
                                    obj.setChildMpType(c.getString("mp_type"));

                                    arrayListChild.add(obj);
                                }


                                // The label names the level below the current one. For any other
                                // type, sChildText keeps its previous value. Example: a semester
                                // with two quarters shows "Quarter (2)".
                                if (jobj.getString("mp_type").equals("school_years")) {
                                    sChildText = "Semester";
                                }
                                if (jobj.getString("mp_type").equals("school_semesters")) {
                                    sChildText = "Quarter";
                                }
                                if (jobj.getString("mp_type").equals("school_quarters")) {
                                    sChildText = "Progress Period";
                                }

                                tvchiledtext.setText(sChildText + " (" + arrayListChild.size() + ")");

                                // A new adapter is set each time, and it reads arrayListChild
                                // directly, so it reflects the list built just above.
                                lvchild.setAdapter(new showquarter());

                                // Must run after setAdapter, because the height helper measures
                                // rows through the list's current adapter.
                                setListViewHeightBasedOnItems(lvchild);
                            } else {
                                tvchiledtext.setVisibility(View.GONE);
                                lvchild.setVisibility(View.GONE);
                                lvchild.setAdapter(null);
                            }


							// Only "0" hides the header. Any other value shows "Back to <TITLE>"
							// and stores the parent id that the header click sends.
							if(prntsuc.equals("0")){
								tvheader.setVisibility(View.GONE);
								border.setVisibility(View.GONE);
							}else {
								tvheader.setVisibility(View.VISIBLE);
								border.setVisibility(View.VISIBLE);
								tvheader.setText("Back to "+TITLE);
								tvprevmpid.setText(MARKING_PERIOD_ID);
							}
                        }
                    } catch (Exception e) {
						// Any exception thrown while reading the response ends up here, so the
						// views filled before the failure keep their new values.
						e.printStackTrace();
                        Toast.makeText(getActivity(), "Error: " + e.getMessage(),
                                Toast.LENGTH_LONG).show();
                        CrashReport.sendCrashReport(getActivity(),Teacher_mp_sem_details_Fragment.class.getSimpleName(),e);
                    }
                    hidepDialog();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or HTTP error only shows a toast; the screen keeps whatever the
                    // previous response filled.
                    VolleyLog.d(TAG, "Error: ");
                    Toast.makeText(getActivity(),
                            "Network Error Please Try Again...",
                            Toast.LENGTH_LONG).show();
                    hidepDialog();
                }
            }) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					// The Authorization header is sent only when AppData.authtoken is non-null;
					// otherwise the request goes without headers.
					Map<String, String> headers = new HashMap<String, String>();
					if (AppData.authtoken != null) {
						headers.put("Authorization", AppData.authtoken);
					}
					return headers;
				}
			};
			// Volley delivers both callbacks on the main thread, so the listeners can update the
			// views directly.
			AppController.getInstance().addToRequestQueue(jsonObjReq);
		}
	}
	/**
	 * Builds one row per child in arrayListChild, inflating a new row on every call. Each row
	 * carries the child's id and type in hidden TextViews that the item click listener reads back.
	 */
	class showquarter extends BaseAdapter {

		/**
		 * Holds the child bound most recently; it is only used inside getView.
		 */
		Child_setget obj;

		@Override
		public int getCount() {
			return arrayListChild.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {

			obj = arrayListChild.get(i);
			View row = getActivity().getLayoutInflater().inflate(R.layout.teacher_mp_sem_details_child,
					viewGroup, false);

			TextView coursename = (TextView) row.findViewById(R.id.coursename);
			TextView tvbeginsdate = (TextView) row.findViewById(R.id.tvbeginsdate);
			TextView tvenddate = (TextView) row.findViewById(R.id.tvenddate);
			TextView tvmptype = (TextView) row.findViewById(R.id.tvmptype);
			TextView tvmpid = (TextView) row.findViewById(R.id.tvmpid);

			coursename.setText(obj.getChildTitle());
			tvbeginsdate.setText(obj.getChildStartDate());
			tvenddate.setText(obj.getChildEndDate());
			tvmpid.setText(obj.getChildid());
			tvmptype.setText(obj.getChildMpType());
			return row;
		}
	}

	private void showpDialog() {
		// The isShowing guard lets back-to-back requests call this without showing the dialog
		// twice.
		if (!dialog.isShowing())
			dialog.show();
	}

	private void hidepDialog() {
		// The isShowing guard keeps a late callback from dismissing a dialog that is already
		// closed.
		if (dialog.isShowing())
			dialog.dismiss();
	}

	private void setListViewHeightBasedOnItems(ListView listView) {

		// With no adapter, for example after the else branch sets it to null, the height is left
		// unchanged.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {

			int numberOfItems = listAdapter.getCount();
			int listWidth = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
			// A spec of 0 is MeasureSpec.UNSPECIFIED with size 0, so the row takes whatever width
			// its content wants.
			int widthSpec = listWidth > 0
					? View.MeasureSpec.makeMeasureSpec(listWidth, View.MeasureSpec.EXACTLY) : 0;

			// Get total height of all items.
			int totalItemsHeight = 0;
			for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
				View item = listAdapter.getView(itemPos, null, listView);
				// Each row is measured at the list's content width so wrapped text is counted;
				// before layout the width is unknown and the row is measured at its natural size.
				item.measure(widthSpec, 0);
				totalItemsHeight += item.getMeasuredHeight();
			}

			// Get total height of all item dividers.
			int totalDividersHeight = listView.getDividerHeight() *
					(numberOfItems - 1);

			// Set list height.
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// An explicit pixel height makes the list tall enough to show every row at once
			// instead of scrolling.
			params.height = totalItemsHeight + totalDividersHeight;
			listView.setLayoutParams(params);
			listView.requestLayout();

		}

	}

	/**
	 * Holds the strings for one child period, set from the response and read back by the adapter.
	 * It is an inner class, so each instance keeps a reference to the fragment.
	 */
	public class Child_setget {

		public String ChildEndDate;
		public String ChildMpType;
		public String ChildStartDate;
		public String ChildTitle;
		public String Childid;

		public void setChildid(String val) {
			Childid = val;
		}

		public String getChildid() {
			return Childid;
		}

		public void setChildTitle(String val) {
			ChildTitle = val;
		}

		public String getChildTitle() {
			return ChildTitle;
		}

		public void setChildStartDate(String val) {
			ChildStartDate = val;
		}

		public String getChildStartDate() {
			return ChildStartDate;
		}

		public void setChildEndDate(String val) {
			ChildEndDate = val;
		}

		public String getChildEndDate() {
			return ChildEndDate;
		}

		public void setChildMpType(String val) {
			ChildMpType = val;
		}

		public String getChildMpType() {
			return ChildMpType;
		}

	}
}
