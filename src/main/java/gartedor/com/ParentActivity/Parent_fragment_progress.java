/*
 * Shows the progress entries of the goal tapped in Parent_Students_Goals_Info, reading them from
 * that class's static arr_progress; only the goal title comes from this fragment's Bundle.
 * onActivityCreated binds the views and puts today's date in the entry-date view. It then either
 * attaches MyProgressAdapter or shows an empty-list alert, and sizes the ListView to fit its rows.
 * Tapping an entry adds Parent_fragment_progress_details with the entry's title, id and position
 * plus the goal title. The back control re-shows the goal frame that the goal list hid.
 */
package gartedor.com.ParentActivity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import gartedor.com.Model.Student_Goal_info_Progress_SetGet;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;

public class Parent_fragment_progress extends Fragment
{

	private LinearLayout ln_goal_frame;

	private TextView tv_goal_title;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.parent_progress_fragment, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));

		LinearLayout ln_back_to_goal = (LinearLayout) getActivity().findViewById(R.id.ln_back_to_goal);

		ln_goal_frame = (LinearLayout) getActivity().findViewById(R.id.ln_goal_frame);

		ListView lv_progress = (ListView) getActivity().findViewById(R.id.lv_progress);

		tv_goal_title = (TextView) getActivity().findViewById(R.id.tv_goal_title);

		TextView tvprogressalert = (TextView) getActivity().findViewById(R.id.tvprogressalert);
		TextView tv_entrydate = (TextView) getActivity().findViewById(R.id.tv_entrydate);

		// A US locale keeps the month name in English whatever language the device uses.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("MMM dd,yyyy", Locale.US);
		tv_entrydate.setText(dateFormatter.format(new Date()));

		lv_progress.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Parent_fragment_progress_details frag_ob_prog = new Parent_fragment_progress_details();

				FragmentManager fm = getFragmentManager();

				Bundle bundle = new Bundle();

				bundle.putString("prog_title", ((TextView) view.findViewById(R.id.tv_progress_title)).getText().toString());

				bundle.putString("goal_title", tv_goal_title.getText().toString());

				// The position is also the index into arr_progress, since MyProgressAdapter binds
				// row n to arr_progress.get(n).
				bundle.putInt("pos_progress", position);
				bundle.putString("Progressid", ((TextView) view.findViewById(R.id.tv_progressid)).getText().toString());
				frag_ob_prog.setArguments(bundle);
				FragmentTransaction ft = fm.beginTransaction();
				ft.add(R.id.ln_progress_details_frame, frag_ob_prog, "frag_progress_details");

				ft.commit();

			}
		});

		Bundle bundle = getArguments();
		// getArguments is assumed non-null; the goal list creates this fragment with a Bundle that
		// holds goal_title.
		String goal_title = bundle.getString("goal_title");
		tv_goal_title.setText(goal_title);


		// arr_progress must be non-null here; the goal-list click sets it before this fragment is
		// created.
		if (Parent_Students_Goals_Info.arr_progress.size() > 0)
		{
			lv_progress.setVisibility(View.VISIBLE);
			tvprogressalert.setVisibility(View.GONE);
			lv_progress.setAdapter(new MyProgressAdapter());
		}
		else
		{

			lv_progress.setVisibility(View.GONE);
			tvprogressalert.setVisibility(View.VISIBLE);
			String mProgressAlert = "No Progresses were found.";

			tvprogressalert.setText(mProgressAlert);
		}

		// Runs after the adapter decision; in the empty case no adapter is attached to the freshly
		// inflated list, so the method changes nothing.
		setListViewHeightBasedOnChildren(lv_progress);

		ln_back_to_goal.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Only makes the goal frame visible again; this fragment is not removed here.
				ln_goal_frame.setVisibility(View.VISIBLE);
			}
		});

	}


	/**
	 * Reads the static list on every call, so it shows whatever arr_progress holds when the list
	 * is drawn.
	 */
	class MyProgressAdapter extends BaseAdapter
	{

		Student_Goal_info_Progress_SetGet obj;

		@Override
		public int getCount()
		{
			return Parent_Students_Goals_Info.arr_progress.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v = getActivity().getLayoutInflater().inflate(R.layout.student_progress_row, parent, false);

			LinearLayout lnmain = (LinearLayout) v.findViewById(R.id.ln_progress);
			obj = Parent_Students_Goals_Info.arr_progress.get(position);
			TextView tv = (TextView) v.findViewById(R.id.tv_progress_title);
			TextView tv_progressid = (TextView) v.findViewById(R.id.tv_progressid);

			tv.setText(obj.getPROGRESS_NAME());
			tv_progressid.setText(obj.getPROGRESS_ID());


			if (position % 2 != 0)
			{
				lnmain.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}
			else
			{
				lnmain.setBackgroundColor(Color.parseColor("#F4F4F4"));
			}


			return v;
		}
	}


	//****************************************Method for Setting the Height of the ListView dynamically.*****************************************

	private static void setListViewHeightBasedOnChildren(ListView listView)
	{
		// Sums every row's measured height plus one divider between each pair of rows; for
		// example, 3 rows of 40px with a 1px divider give 120 + 2 = 122.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null)
		{
			int totalHeight = 0;
			for (int i = 0; i < listAdapter.getCount(); i++)
			{
				View listItem = listAdapter.getView(i, null, listView);
				// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height
				// without any width limit.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
			listView.requestLayout();
		}
	}
//****************************************Method for Setting the Height of the ListView dynamically.*****************************************


}
