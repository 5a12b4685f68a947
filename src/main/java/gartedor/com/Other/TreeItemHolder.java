/*
 * Builds the row view for one node of a tree: a colored label, a start–end date range, and either
 * a leaf icon or an expand arrow. It also swaps the arrow's glyph when the node opens or closes.
 * The tree library calls createNodeView with a TreeItem, and toggle reuses the arrow view stored
 * by that call, so createNodeView must run first for each holder.
 */
package gartedor.com.Other;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.github.johnkil.print.PrintView;
import com.unnamed.b.atv.model.TreeNode;

import gartedor.com.R;
import gartedor.com.opensisbllib.App.Util;

public class TreeItemHolder extends TreeNode.BaseNodeViewHolder<TreeItemHolder.TreeItem> {
    private TextView tvValue;
    private TextView tvdate;
    private PrintView arrowView,leafView;

    public TreeItemHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, TreeItem value) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.teacher_layout_marking_period, null, false);

        tvValue = (TextView) view.findViewById(R.id.node_value);
        tvValue.setText(value.text);
        // value.icon is read as the id of an integer resource, and that integer, not a drawable,
        // becomes the label's text color.
        tvValue.setTextColor(context.getResources().getInteger(value.icon));
        tvValue.setTypeface(Typeface.SANS_SERIF,Typeface.BOLD);

        leafView = (PrintView) view.findViewById(R.id.icon);
        arrowView = (PrintView) view.findViewById(R.id.arrow_icon);

        tvdate = (TextView)view.findViewById(R.id.tvSdate);
        String sdate = Util.changeDateFormat(value.startdate,"MMM dd,yyyy");
        String edate = Util.changeDateFormat(value.enddate,"MMM dd,yyyy");
        // Adding a space after each comma turns output of the "MMM dd,yyyy" pattern into "MMM dd,
        // yyyy"; if the replace fails, the strings are shown as returned.
        try {
            sdate = sdate.replace(",", ", ");
            edate = edate.replace(",", ", ");
        }catch (Exception e){
            e.printStackTrace();
        }
        tvdate.setText(sdate+" - "+edate);

        if(node.isLastChild()){

        }

        // INVISIBLE rather than GONE keeps the hidden view's space, so labels line up between leaf
        // and branch rows; a branch row leaves the arrow as the layout sets it.
        if(node.isLeaf()){
            leafView.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.INVISIBLE);
        }
        else{
            leafView.setVisibility(View.INVISIBLE);
        }


        return view;
    }

    @Override
    public void toggle(boolean active) {
        // Shows the minus chevron while the node is expanded and the plus chevron while it is
        // collapsed.
        arrowView.setIconText(context.getResources().getString(active ? R.string.chevron_minus : R.string.chevron_plus));
    }

    /**
     * Data for one node; mpid and mptype are stored but not read by this holder.
     */
    public static class TreeItem {
        public int icon;
        public String text,startdate,enddate, mpid,mptype;

        public TreeItem(int icon, String text, String startdate,String enddate, String mpid, String mptype) {
            this.icon = icon;
            this.text = text;
            this.startdate = startdate;
            this.enddate = enddate;
            this.mpid = mpid;
            this.mptype = mptype;
        }
    }
}
