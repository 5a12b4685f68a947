package gartedor.com.Student_Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import gartedor.com.Model.Slider_SetGet;
import gartedor.com.R;

/**
 * Spinner adapter for the marking periods of the schedule and GPA screens: each row shows the
 * marking period's title in the given layout's tvschoollisttitle and holds its id in
 * tvschoollistid, which the screens read from the chosen row.
 */
public class GpaClassMarkingPeriodListAdapter extends ArrayAdapter<Slider_SetGet> {

    private final int resource;
    private final ArrayList<Slider_SetGet> data;

    public GpaClassMarkingPeriodListAdapter(Context context, int resource, ArrayList<Slider_SetGet> data) {
        super(context, resource, data);
        this.resource = resource;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        TextView tvtitle = (TextView) row.findViewById(R.id.tvschoollisttitle);
        tvtitle.setText(data.get(position).getMarkingperiodlist_title());
        TextView tvid = (TextView) row.findViewById(R.id.tvschoollistid);
        if (tvid != null) {
            tvid.setText(data.get(position).getMarkingperiodlist_id());
        }
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
