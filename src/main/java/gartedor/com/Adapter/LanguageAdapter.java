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
 * Spinner adapter for the language list: each row shows the entry's LANGUAGE_NAME. Positions are
 * those of the caller's list, which the caller reads LANGUAGE_ID from.
 */
public class LanguageAdapter extends ArrayAdapter<HashMap<String, String>> {

    public LanguageAdapter(Context context, ArrayList<HashMap<String, String>> data) {
        super(context, R.layout.spinner_item, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).get("LANGUAGE_NAME"));
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getDropDownView(position, convertView, parent);
        row.setText(getItem(position).get("LANGUAGE_NAME"));
        return row;
    }
}
