package gartedor.com.Other;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import gartedor.com.R;

public class RecyclerItemViewHolder extends RecyclerView.ViewHolder {

    private RecyclerItemViewHolder(View listItemView,TextView tv_child_heading) {
        super(listItemView);
    }

    /**
     * The only way to build one, since the constructor is private.
     */
    public static RecyclerItemViewHolder newInstance(View parent) {
        TextView tv_child_heading = (TextView) parent.findViewById(R.id.tv_child_heading);
        return new RecyclerItemViewHolder(parent, tv_child_heading);
    }
}
