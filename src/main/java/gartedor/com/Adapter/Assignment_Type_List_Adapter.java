/*
 * Lists Assignment_ype_List_SetGet entries in a RecyclerView, each showing a title, an id and a
 * percentage line. onBindViewHolder builds the percentage from the entry's
 * getFINAL_GRADE_PERCENT() and the Total_percentage string fixed at construction. It shows that
 * line only while the static AppData.save_assignments_types_weight equals "Y". Rows alternate
 * between two background colours. A tap opens Assignment_List with the type's title and id, and a
 * long press opens Assignment_type_list_popup with the same two values.
 */
package gartedor.com.Adapter;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import gartedor.com.Model.Assignment_ype_List_SetGet;
import gartedor.com.Other.AppData;
import gartedor.com.R;
import gartedor.com.TeacherActivity.Assignment_List;
import gartedor.com.TeacherActivity.Assignment_type_list_popup;

public class Assignment_Type_List_Adapter extends RecyclerView.Adapter<Assignment_Type_List_Adapter.ViewHolder>
{
	private ArrayList<Assignment_ype_List_SetGet> assignmenttypelistdata;
	/**
	 * This value is given once to the constructor and shared by every row as the right-hand side
	 * of the percentage text.
	 */
	private String Total_percentage;

	public Assignment_Type_List_Adapter(ArrayList<Assignment_ype_List_SetGet> myassignmentDataset,String total_percentage)
	{
		assignmenttypelistdata=myassignmentDataset;
		Total_percentage = total_percentage;
	}
	@Override
	public Assignment_Type_List_Adapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType)
	{
		// create a new view
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.teacher_assignment_types_list_child, parent, false);
		Assignment_Type_List_Adapter.ViewHolder vh = new Assignment_Type_List_Adapter.ViewHolder(v);
		return vh;
	}

	@Override
	public void onBindViewHolder(Assignment_Type_List_Adapter.ViewHolder holder, final int position)
	{
		// For example, an entry percent of "25" with a total of "100" yields "25% / 100%"; a null
		// on either side appears as the text "null".
		String assignment_percentage = assignmenttypelistdata.get(position).getFINAL_GRADE_PERCENT() + "% / " + Total_percentage + "%";

		holder.tv_assignment_percentage.setText(assignment_percentage);
		holder.tv_asignment_types_title.setText(assignmenttypelistdata.get(position).getTITLE());
		holder.tv_asignment_types_id.setText(assignmenttypelistdata.get(position).getASSIGNMENT_TYPE_ID());

		// Even positions are white and odd positions are #F4F4F4, so positions 0, 1 and 2 come out
		// white, grey, white.
		if(position%2==0)
		{
			holder.rl_assignment_type_list_row.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}

		else
		{
			holder.rl_assignment_type_list_row.setBackgroundColor(Color.parseColor("#F4F4F4"));

		}

		// This global flag is read again on every bind, so a change shows on rows as they are
		// rebound; if it is null, equals throws NullPointerException.
		if(AppData.save_assignments_types_weight.equals("Y"))
		{
			holder.tv_assignment_percentage.setVisibility(View.VISIBLE);
		}
		else
		{
			// GONE rather than INVISIBLE removes the percentage's space from the row layout.
			holder.tv_assignment_percentage.setVisibility(View.GONE);

		}

		// The listener is replaced on every bind, so a tap always reflects the row's current
		// binding.
		holder.itemView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(v.getContext(), Assignment_List.class);
				// The title and type id come from the row's displayed text, not from the list, and
				// are sent under ASSIGNMENT_TITLE and ASSIGNMENT_TYPE_ID.
				String assignment_title= holder.tv_asignment_types_title.getText().toString();
				String assignment_type_id= holder.tv_asignment_types_id.getText().toString();

				intent.putExtra("ASSIGNMENT_TITLE",assignment_title);
				intent.putExtra("ASSIGNMENT_TYPE_ID", assignment_type_id);
				v.getContext().startActivity(intent);

			}
		});

		holder.itemView.setOnLongClickListener(new View.OnLongClickListener()
		{

			@Override
			public boolean onLongClick(View v)
			{
				String name = holder.tv_asignment_types_title.getText().toString();
				String id = holder.tv_asignment_types_id.getText().toString();

				Intent mIntent = new Intent(v.getContext(), Assignment_type_list_popup.class);
				mIntent.putExtra("name", name);
				mIntent.putExtra("id", id);
				v.getContext().startActivity(mIntent);
				// Returning true consumes the long press, so the tap handler does not also fire.
				return true;
			}
		});

	}
	/**
	 * Holds each row's views so they are found once per inflated row instead of on every bind.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder
	{
		public TextView tv_assignment_percentage,tv_asignment_types_title,tv_asignment_types_id;
		public LinearLayout rl_assignment_type_list_row;

		public ViewHolder(View v)
		{
			super(v);

			// A missing id leaves its field null, and the next bind then fails on that field.
			tv_assignment_percentage = (TextView) v.findViewById(R.id.tv_assignment_percentage);
			tv_asignment_types_title = (TextView) v.findViewById(R.id.tv_asignment_types_title);
			tv_asignment_types_id = (TextView) v.findViewById(R.id.tv_asignment_types_id);
			rl_assignment_type_list_row = (LinearLayout) v.findViewById(R.id.rl_assignment_type_list_row);
		}
	}
	@Override
	public int getItemCount()
	{
		// This count decides how many positions RecyclerView binds; a null list throws
		// NullPointerException here.
		return assignmenttypelistdata.size();
	}
}
