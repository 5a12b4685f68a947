package gartedor.com.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import gartedor.com.R;

/**
 * Spinner adapter for the ethnicity list: each row shows the entry's ETHNICITY_NAME. Positions
 * are those of the caller's list, which the caller reads ETHNICITY_ID from.
 */
public class EthenicityAdapater extends ArrayAdapter<HashMap<String, String>> {

    public EthenicityAdapater(Context context, ArrayList<HashMap<String, String>> data) {
        super(context, R.layout.spinner_item, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).get("ETHNICITY_NAME"));
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getDropDownView(position, convertView, parent);
        row.setText(getItem(position).get("ETHNICITY_NAME"));
        return row;
    }
}
