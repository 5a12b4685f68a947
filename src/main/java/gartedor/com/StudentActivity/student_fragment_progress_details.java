/*
 * Shows a read-only detail view of one goal progress entry. onCreateView inflates the layout, then
 * onActivityCreated looks up the views, hides the edit, delete and update controls, and fills the
 * labels from the entry at the index passed in the fragment arguments. The entry comes from the
 * static list Students_Goals_Info.arr_progress, so that list must already hold it before this
 * fragment is shown. The titles come straight from the arguments, and the back icon asks the host
 * activity to remove this fragment.
 */
package gartedor.com.StudentActivity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

public class student_fragment_progress_details extends Fragment {

    /**
     * Created non-null with the fragment and never reassigned; it is only tested, and the values
     * themselves are read from getArguments().
     */
    private final Bundle args = new Bundle();
    private String prog_title = "";
    private String goal_title = "";
    /**
     * Index into Students_Goals_Info.arr_progress; stays 0 when the arguments lack "pos_progress",
     * since Bundle.getInt defaults to 0.
     */
    private int pos =0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.student_progress_details_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Replaces the process-wide default handler every time this method runs, so it applies to
        // all threads, not only this screen.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));

        final ProgressDialog myCustomProgressDialog = MyCustomProgressDialog.ctor(getActivity());
        myCustomProgressDialog.setCancelable(false);

        // Views are found through the activity rather than the fragment's own view; by the time
        // onActivityCreated runs, the layout from onCreateView is already in the activity's
        // hierarchy.
        final ImageView im_back_to_progress = (ImageView)getActivity().findViewById(R.id.im_back_to_progress);
        final Button btn_edit_progress = (Button)getActivity().findViewById(R.id.btn_edit_progress);
        final Button btn_delete_progress = (Button)getActivity().findViewById(R.id.btn_delete_progress);

        final EditText et_progress_assessment_name = (EditText)getActivity().findViewById(R.id.et_progress_assessment_name);
        final EditText et_progress_period_name = (EditText)getActivity().findViewById(R.id.et_edit_progress_period_name);
        final LinearLayout ln_progress_update = (LinearLayout)getActivity().findViewById(R.id.ln_progress_update);
        final TextView tv_progress_details_title = (TextView)getActivity().findViewById(R.id.tv_progress_details_title);
        final TextView tv_goal_title_progress = (TextView)getActivity().findViewById(R.id.tv_goal_title_progress);
        final TextView tv_course_period_progress = (TextView)getActivity().findViewById(R.id.tv_course_period_progress);
        final TextView tv_date_of_entry_progress = (TextView)getActivity().findViewById(R.id.tv_date_of_entry_progress);
        final TextView tv_progress_period_name = (TextView)getActivity().findViewById(R.id.tv_progress_period_name);
        final TextView tv_prof_skill_progress = (TextView)getActivity().findViewById(R.id.tv_prof_skill_progress);
        final TextView tv_progress_assessment = (TextView)getActivity().findViewById(R.id.tv_progress_assessment);

        // Editing and deleting are not offered from this screen, so the update form and both
        // buttons are hidden before any data is shown.
        ln_progress_update.setVisibility(View.GONE);
        btn_edit_progress.setVisibility(View.GONE);
        btn_delete_progress.setVisibility(View.GONE);

        // Because args is never null this block always runs and reads the fragment's arguments.
        if(args!=null){
            pos = getArguments().getInt("pos_progress");
            prog_title = getArguments().getString("prog_title");
            goal_title = getArguments().getString("goal_title");
        }

        // pos must be a valid index for the shared list, or get throws IndexOutOfBoundsException
        // before any label is filled.
        final Student_Goal_info_Progress_SetGet obj = Students_Goals_Info.arr_progress.get(pos);

        tv_progress_details_title.setText(prog_title);
        tv_goal_title_progress.setText(goal_title);
        tv_course_period_progress.setText(obj.getCOURSE_PERIOD());
        tv_date_of_entry_progress.setText(obj.getSTART_DATE());
        tv_progress_period_name.setText(obj.getPROGRESS_NAME());
        // The hidden edit fields receive the same name and description as the visible labels.
        et_progress_period_name.setText(obj.getPROGRESS_NAME());
        tv_prof_skill_progress.setText(obj.getPROFICIENCY());
        tv_progress_assessment.setText(obj.getPROGRESS_DESCRIPTION());
        et_progress_assessment_name.setText(obj.getPROGRESS_DESCRIPTION());

        im_back_to_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Student_Info)getActivity()).DestroyFragment_progress();
            }
        });
    }

}
