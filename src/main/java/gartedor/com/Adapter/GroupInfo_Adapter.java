package gartedor.com.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import gartedor.com.Model.Messaging_Group_setGet;
import gartedor.com.R;

/**
 * Spinner adapter for the groups a message can be sent to. Each row shows the group's name in
 * tvassignmentsortingtitle and keeps its id in tvassignmentsortingvalue; the compose screen reads
 * both back from the selected row.
 */
public class GroupInfo_Adapter extends ArrayAdapter<Messaging_Group_setGet> {

    private Context context;
    private int layoutResourceId;
    private ArrayList<Messaging_Group_setGet> data;

    public GroupInfo_Adapter(Context context, int layoutResourceId, ArrayList<Messaging_Group_setGet> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = ((Activity) context).getLayoutInflater().inflate(layoutResourceId, parent, false);
        }
        Messaging_Group_setGet item = data.get(position);
        ((TextView) row.findViewById(R.id.tvassignmentsortingtitle)).setText(item.getGROUP_NAME());
        ((TextView) row.findViewById(R.id.tvassignmentsortingvalue)).setText(item.getGROUP_ID());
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
