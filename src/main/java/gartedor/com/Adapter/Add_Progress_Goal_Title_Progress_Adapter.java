/*
 * Fills spinner rows from Student_fragment_progress_details.Goal_Data_Set_Get entries held in a
 * list. getView and getDropDownView each reuse the given row or inflate teacher_slider_spinner
 * with the Activity's inflater. Each row receives getGOAL_ID() in tvschoollistid and
 * getGOAL_TITLE() in tvschoollisttitle. The context field must therefore refer to an Activity, and
 * the data field is read by the framework-supplied position.
 */
package gartedor.com.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import gartedor.com.R;
import gartedor.com.TeacherActivity.Student_fragment_progress_details;

public class Add_Progress_Goal_Title_Progress_Adapter extends ArrayAdapter<Student_fragment_progress_details.Goal_Data_Set_Get>
{
    /**
     * This context is cast to Activity to obtain the inflater, so a non-Activity context throws
     * ClassCastException on the first inflation.
     */
    private Context context;
    /**
     * This is the constructor's list, read by index in both row methods; any position outside its
     * size throws.
     */
    private ArrayList<Student_fragment_progress_details.Goal_Data_Set_Get> data = null;

    public Add_Progress_Goal_Title_Progress_Adapter(Context context, int resourceId, ArrayList<Student_fragment_progress_details.Goal_Data_Set_Get> objects)
    {
        super(context, resourceId, objects);
        this.context = context;
        this.data = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;

        if (row == null)
        {
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            // A row is inflated only when the framework has none to recycle, and it is not
            // attached to the parent here.
            row = inflater.inflate(R.layout.teacher_slider_spinner, parent, false);
        }

        Student_fragment_progress_details.Goal_Data_Set_Get item = data.get(position);

        // A null entry returns the row without new text, so a recycled row shows what it held
        // before.
        if(item!= null)
        {
            TextView tvschoollisttitle = (TextView) row.findViewById(R.id.tvschoollisttitle);
            TextView tvschoollistid = (TextView) row.findViewById(R.id.tvschoollistid);
            // findViewById returns null if teacher_slider_spinner lacks the id, which is why each
            // view is guarded.
            if(tvschoollistid!= null)
            {
                tvschoollistid.setText(item.getGOAL_ID());
            }

            if(tvschoollisttitle!= null)
            {
                tvschoollisttitle.setText(item.getGOAL_TITLE());
            }
        }

        return row;
    }
    /**
     * This binds the expanded drop-down rows with the same layout and fields as getView.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;

        if (row == null)
        {
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(R.layout.teacher_slider_spinner, parent, false);
        }

        Student_fragment_progress_details.Goal_Data_Set_Get item = data.get(position);

        if(item!= null)
        {
            TextView tvschoollisttitle = (TextView) row.findViewById(R.id.tvschoollisttitle);
            TextView tvschoollistid = (TextView) row.findViewById(R.id.tvschoollistid);
            if(tvschoollistid!= null)
            {
                tvschoollistid.setText(item.getGOAL_ID());
            }

            if(tvschoollisttitle!= null)
            {
                tvschoollisttitle.setText(item.getGOAL_TITLE());
            }
        }

        return row;
    }
}
