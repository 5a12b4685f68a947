package gartedor.com.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import gartedor.com.Model.Assignment_Type_Tiltle_SetGet;
import gartedor.com.R;

/**
 * Spinner adapter for the assignment types on the add and edit assignment screens: the row shows the type's title in
 * tv_assignment_title and keeps its id in tv_assignment_id, which the screens read back from the selected row.
 */
public class Assignment_type_title_Adapter extends ArrayAdapter<Assignment_Type_Tiltle_SetGet> {

    private int resource;

    public Assignment_type_title_Adapter(Context context, int resource, ArrayList<Assignment_Type_Tiltle_SetGet> data) {
        super(context, resource, data);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        Assignment_Type_Tiltle_SetGet item = getItem(position);
        ((TextView) row.findViewById(R.id.tv_assignment_title)).setText(item.getTITLE());
        ((TextView) row.findViewById(R.id.tv_assignment_id)).setText(item.getASSIGNMENT_TYPE_ID());
        return row;
    }

    /**
     * The open list shows the same rows as the closed spinner.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
