/*
 * Shows a parent's associated students in a RecyclerView, one inflated row per entry of the list
 * given to the constructor, filling full name, grade, school and relationship text from that
 * entry.
 */
package gartedor.com.Parent_Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import gartedor.com.Parent_Model.studata;
import gartedor.com.R;

public class Parent_Associated_student_Adapter extends RecyclerView.Adapter<Parent_Associated_student_Adapter.ViewHolder> {
    /**
     * Held by reference from the constructor, so the row count and row contents come straight from
     * the caller's list.
     */
    private ArrayList<studata> studata;
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private String TAG;
        public TextView tv_fullname, tv_grade, tv_school, tv_relationship;



        public ViewHolder(View v) {
            super(v);
            tv_fullname = (TextView) v.findViewById(R.id.tv_fullname);
            tv_grade = (TextView) v.findViewById(R.id.tv_grade);
            tv_school = (TextView) v.findViewById(R.id.tv_school);
            tv_relationship = (TextView) v.findViewById(R.id.tv_relationship);

            v.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {


        }
    }

    public Parent_Associated_student_Adapter(ArrayList<studata> myassignmentDataset) {
        studata = myassignmentDataset;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // Inflating with the parent but attachToRoot false lets the row take the RecyclerView's
        // layout params while leaving attachment to the RecyclerView itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.parent_associated_students_info_child, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Each row reads the entry at its position four times; position stays below getItemCount,
        // which returns the list size.
        holder.tv_fullname.setText(studata.get(position).getFULL_NAME());
        holder.tv_grade.setText(studata.get(position).getGRADE());
        holder.tv_school.setText(studata.get(position).getSCHOOL());
        holder.tv_relationship.setText(studata.get(position).getRELATIONSHIP());
    }

    @Override
    public int getItemCount() {
        return studata.size();
    }
}
