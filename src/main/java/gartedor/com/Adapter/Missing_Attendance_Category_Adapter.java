/*
 * Shows one row per student for a missing-attendance entry, each with the student's name, id,
 * current code, a profile image, an alternating background and a spinner of attendance codes
 * preselected to that code. Choosing a different code in a row's spinner recolors the spinner by
 * its state code, then calls BaseStudentAttendaceDetails.UpdateData with the student id, code id
 * and state code. On success the student's model entry and row text take the new code, and a toast
 * reports either outcome. The student list sets the row count, while the code list fills every
 * row's spinner.
 */
package gartedor.com.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import gartedor.com.Base.BaseStudentAttendaceDetails;
import gartedor.com.Model.Attendance_Code_SetGet;
import gartedor.com.R;
import gartedor.com.opensisbllib.App.AppController;

public class Missing_Attendance_Category_Adapter extends RecyclerView.Adapter<Missing_Attendance_Category_Adapter.ViewHolder> {

    /**
     * Attendance codes offered in every row's spinner; each item's ID is compared with a student's
     * ATTENDANCE_CODE to preselect it.
     */
    private ArrayList<Attendance_Code_SetGet> mDataset;
    /**
     * One entry per row; a successful update writes the new code back into the entry for that row.
     */
    private ArrayList<Attendance_Code_SetGet> studentdata;
    private Context con;

    /**
     * Shared by all rows and overwritten by each spinner selection, so they only ever hold the
     * values from the most recent onItemSelected call.
     */
    private String student_id = null,attendance_id=null,Sp_state_code=null,studentattendancecode = null;

    // Provide a suitable constructor (depends on the kind of dataset)
    public Missing_Attendance_Category_Adapter(ArrayList<Attendance_Code_SetGet> myDataset, ArrayList<Attendance_Code_SetGet> studentData, Context context) {
        mDataset = myDataset;
        studentdata = studentData;
        con = context;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvstudentname,tvstudentid,tvstudentattendanceid;
        public Spinner spattendancespinner;
        public ImageView ivprofileimg;
        public RelativeLayout rlmainview;
        public ViewHolder(View v) {
            super(v);
            tvstudentname = (TextView) v.findViewById(R.id.tvstudentname);
            tvstudentid = (TextView) v.findViewById(R.id.tvstudentid);
            tvstudentattendanceid = (TextView) v.findViewById(R.id.tvstudentattendanceid);
            spattendancespinner = (Spinner) v.findViewById(R.id.spattendancespinner);
            ivprofileimg = (ImageView)v.findViewById(R.id.ivprofileimg);
            rlmainview= (RelativeLayout) v.findViewById(R.id.rlmainview);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.teacher_take_attendance_row, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // get element from your dataset at this position
        // replace the contents of the view with that element


        StudenctAttendanceSPAdapter schoollistadapter = new StudenctAttendanceSPAdapter(con,mDataset);
        // A new spinner adapter over the same code list is built on every bind.
        holder.spattendancespinner.setAdapter(schoollistadapter);

        //Selecting attendance type spinner on adapter on recyclerview
        for (int i = 0; i < mDataset.size(); i++)
        {
            // Every code is checked with no break, so if two IDs match the student's code the
            // later index is selected; if none matches, setSelection is not called and the spinner
            // keeps the selection its new adapter starts with.
            Attendance_Code_SetGet mitem = mDataset.get(i);
            if(mitem.getID().equals(studentdata.get(position).getATTENDANCE_CODE()))
            {
                holder.spattendancespinner.setSelection(i);
            }
        }

        // The listener does nothing, but it replaces any listener left on the recycled name view.
        holder.tvstudentname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        holder.tvstudentname.setText(studentdata.get(position).getFULL_NAME());
        holder.tvstudentid.setText(studentdata.get(position).getSTUDENT_ID());
        // This text holds the student's current code; the selection listener reads it back to
        // decide whether anything changed.
        holder.tvstudentattendanceid.setText(studentdata.get(position).getATTENDANCE_CODE());


        //setting image
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(1000))
                .build();

        // This configuration is built and passed to ImageLoader.init on every bind: disk cache
        // files are named by an MD5 of the image URI, and queued loads run newest first, so the
        // rows most recently bound load before older requests.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(con);
        config.threadPriority(5);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(100 * 1024 * 1024); // 100 MiB
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());

        ImageLoader imageLoader  = ImageLoader.getInstance();


        // Empty PHOTO with GENDER "Male" loads the prof_male drawable, and empty PHOTO with
        // "Female" loads prof_female. Every other case passes the PHOTO string itself to the
        // loader, including an empty string with any other gender.
        if(studentdata.get(position).getPHOTO().equals("") && studentdata.get(position).getGENDER().equals("Male"))
            imageLoader.displayImage("drawable://" + R.drawable.prof_male,holder.ivprofileimg,displayImageOptions);
        else if(studentdata.get(position).getPHOTO().equals("") && studentdata.get(position).getGENDER().equals("Female"))
            imageLoader.displayImage("drawable://" + R.drawable.prof_female,holder.ivprofileimg,displayImageOptions);
        else
            imageLoader.displayImage(studentdata.get(position).getPHOTO(),holder.ivprofileimg,displayImageOptions);



        //setting background of list
        if(position % 2 == 0)
            holder.rlmainview.setBackgroundColor(Color.parseColor("#F4F4F4"));
        else
            holder.rlmainview.setBackgroundColor(Color.parseColor("#FFFFFF"));


        //take attendance spinner onitemclick listener
        holder.spattendancespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, int pos, long  id)
            {

                // view is the chosen spinner row; its tvid and tvstatecode texts supply the code's
                // id and state code.
                TextView tv_attendance_id = (TextView) view.findViewById(R.id.tvid);
                student_id = holder.tvstudentid.getText().toString();
                studentattendancecode = holder.tvstudentattendanceid.getText().toString();
                TextView tv_state_code = (TextView) view.findViewById(R.id.tvstatecode);
                attendance_id = tv_attendance_id.getText().toString();

                // Uppercasing lets lowercase state codes match the switch, e.g. "a" becomes "A"
                // and gets the red background.
                Sp_state_code =  tv_state_code.getText().toString().toUpperCase();


                // Codes other than P, A and H fall to the default and share P's green background.
                switch (Sp_state_code) {
                    case "P":
                        holder.spattendancespinner.setBackgroundResource(R.mipmap.spinner_attendance_green);
                        break;
                    case "A":
                        holder.spattendancespinner.setBackgroundResource(R.mipmap.spinner_attendance_red);
                        break;
                    case "H":
                        holder.spattendancespinner.setBackgroundResource(R.mipmap.spinner_attendance_yellow);
                        break;
                    default:
                        holder.spattendancespinner.setBackgroundResource(R.mipmap.spinner_attendance_green);
                        break;
                }


                // Nothing is sent when the chosen id equals the code already shown for this
                // student. That covers reselecting the current code, including the selection the
                // Spinner reports after binding, because binding preselected the matching code.
                if(!attendance_id.equals(studentattendancecode))
                {
                    AppController app = AppController.getInstance();
                    BaseStudentAttendaceDetails showattendance = new BaseStudentAttendaceDetails(app);
                    // The Boolean result only chooses which toast is shown and whether the new
                    // code is stored.
                    Boolean updateattendance = showattendance.UpdateData(student_id,attendance_id,Sp_state_code);
                    if(updateattendance){
                        Toast.makeText(view.getContext(), "Successfully updated",Toast.LENGTH_LONG).show();
                        // On success the bound student's code is updated in place, so the list
                        // keeps the order it was built in.
                        studentdata.get(position).setATTENDANCE_CODE(attendance_id);
                        // Updating the text too makes the next comparison in this listener use the
                        // newly saved code, so choosing that code again sends nothing.
                        holder.tvstudentattendanceid.setText(attendance_id);
                    }
                    else{
                        // On failure the model and row text keep the old code, so choosing the
                        // same code again retries the update.
                        Toast.makeText(view.getContext(), "Error",Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Row count follows the student list, not the code list.
        return studentdata.size();
    }

}
