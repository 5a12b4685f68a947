/*
 * Shows one progress entry of a student's goal as a read-only screen, filled from the shared list
 * Parent_Students_Goals_Info.arr_progress and from labels passed in the fragment arguments.
 * onCreateView only inflates the layout, and onActivityCreated does all the binding: it finds the
 * views through the host activity, hides the edit controls and copies the chosen entry's fields
 * into them. The back icon removes whatever fragment is registered under the tag
 * "frag_progress_details" and hides the goal frame, so this fragment has to be added under that
 * tag for the back action to take it off screen.
 */
package gartedor.com.ParentActivity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gartedor.com.Model.Student_Goal_info_Progress_SetGet;
import gartedor.com.Other.UnCaughtException;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.MyCustomProgressDialog;

public class Parent_fragment_progress_details extends Fragment {

    /**
     * Index into Parent_Students_Goals_Info.arr_progress, read from the "pos_progress" argument;
     * Bundle.getInt gives 0 when that key is absent.
     */
    private int pos = 0;
    private String prog_title;
    private String goal_title;
    /**
     * Kept as a field rather than a local because the back-icon listener hides this frame after
     * onActivityCreated has returned.
     */
    private LinearLayout ln_goal_frame;



    private final Bundle args = new Bundle();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.parent_progress_details_fragment, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));

        Dialog pd = MyCustomProgressDialog.ctor(getActivity());
        pd.setCancelable(false);

        // Views are resolved through getActivity(), so the IDs are searched in the whole activity
        // hierarchy and not only in this fragment's layout; that search finds them here, after
        // onCreateView has returned the inflated view.
        ln_goal_frame = (LinearLayout) getActivity().findViewById(R.id.ln_goal_frame);
        ImageView im_back_to_progress = (ImageView) getActivity().findViewById(R.id.im_back_to_progress);

        Button btn_edit_progress = (Button) getActivity().findViewById(R.id.btn_edit_progress);
        EditText et_progress_assessment_name = (EditText) getActivity().findViewById(R.id.et_progress_assessment_name);
        EditText et_progress_period_name = (EditText) getActivity().findViewById(R.id.et_edit_progress_period_name);
        LinearLayout ln_progress_update = (LinearLayout) getActivity().findViewById(R.id.ln_progress_update);


        TextView tv_progress_details_title = (TextView) getActivity().findViewById(R.id.tv_progress_details_title);
        TextView tv_goal_title_progress = (TextView) getActivity().findViewById(R.id.tv_goal_title_progress);
        TextView tv_course_period_progress = (TextView) getActivity().findViewById(R.id.tv_course_period_progress);
        TextView tv_date_of_entry_progress = (TextView) getActivity().findViewById(R.id.tv_date_of_entry_progress);
        TextView tv_progress_period_name = (TextView) getActivity().findViewById(R.id.tv_progress_period_name);
        TextView tv_prof_skill_progress = (TextView) getActivity().findViewById(R.id.tv_prof_skill_progress);
        TextView tv_progress_assessment = (TextView) getActivity().findViewById(R.id.tv_progress_assessment);

        // Hiding the update panel and the edit button is what leaves this screen view-only.
        ln_progress_update.setVisibility(View.GONE);
        btn_edit_progress.setVisibility(View.GONE);

        // The caller must set arguments with "pos_progress", "prog_title" and "goal_title"; if no
        // Bundle was set, getArguments returns null and the next line throws.
        Bundle args = this.getArguments();

        pos = args.getInt("pos_progress");
        prog_title = args.getString("prog_title");
        goal_title = args.getString("goal_title");

        // get(pos) throws IndexOutOfBoundsException when pos is outside the list, e.g. pos 3 needs
        // at least four entries.
        Student_Goal_info_Progress_SetGet obj = Parent_Students_Goals_Info.arr_progress.get(pos);

        tv_progress_details_title.setText(prog_title);
        tv_goal_title_progress.setText(goal_title);
        tv_course_period_progress.setText(obj.getCOURSE_PERIOD());
        tv_date_of_entry_progress.setText(obj.getSTART_DATE());
        tv_progress_period_name.setText(obj.getPROGRESS_NAME());
        // The progress name and the description each go into both a TextView and the matching
        // EditText, so the two views show the same text.
        et_progress_period_name.setText(obj.getPROGRESS_NAME());
        tv_prof_skill_progress.setText(obj.getPROFICIENCY());
        tv_progress_assessment.setText(obj.getPROGRESS_DESCRIPTION());
        et_progress_assessment_name.setText(obj.getPROGRESS_DESCRIPTION());



        im_back_to_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                Fragment f;
                f = fm.findFragmentByTag("frag_progress_details");

                // When no fragment is found under the tag, nothing is committed, but the goal
                // frame below is still hidden.
                if (f != null)

                    ft.remove(f).commit();
                ln_goal_frame.setVisibility(View.GONE);
            }
        });

    }
}
