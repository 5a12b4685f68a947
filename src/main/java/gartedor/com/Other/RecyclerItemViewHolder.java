/*
 * Recycler view holder that looks up the tv_child_heading text view once, in newInstance, and then
 * sets its text through setItemText.
 */
package gartedor.com.Other;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import gartedor.com.R;

public class RecyclerItemViewHolder extends RecyclerView.ViewHolder {

    private final TextView tv_child_heading;

    /**
     * Private, so holders can only be made through newInstance.
     */
    private RecyclerItemViewHolder(View listItemView,TextView tv_child_heading) {
        super(listItemView);
        this.tv_child_heading = tv_child_heading;
    }

    public void setItemText(CharSequence text) {
        tv_child_heading.setText(text);
    }

    public static RecyclerItemViewHolder newInstance(View parent) {
        TextView tv_child_heading = (TextView) parent.findViewById(R.id.tv_child_heading);
        return new RecyclerItemViewHolder(parent, tv_child_heading);
    }
}
