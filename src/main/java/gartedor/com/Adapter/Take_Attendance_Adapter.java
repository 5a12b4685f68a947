/*
 * Shows one row per student for taking attendance: name, ID, current attendance code, photo and a
 * spinner of codes. mDataset holds the selectable codes and studentdata holds the students. Each
 * bind builds a StudenctAttendanceSPAdapter over the codes, preselects the student's current code
 * and loads the photo through Universal Image Loader. Picking a different code colours the spinner
 * by its state code, saves the change through BaseStudentAttendaceDetails and then replaces
 * studentdata with the stored records.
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

public class Take_Attendance_Adapter extends RecyclerView.Adapter<Take_Attendance_Adapter.ViewHolder> {
    /**
     * The attendance codes offered in every row's spinner.
     */
    private ArrayList<Attendance_Code_SetGet> mDataset;
    /**
     * One record per student; the row count comes from this list, not from the codes.
     */
    private ArrayList<Attendance_Code_SetGet> studentdata;
    private Context con;
    /**
     * These values are shared by all rows and are overwritten by whichever row's spinner listener
     * ran last, so no row keeps its own copy.
     */
    private String student_id = null, attendance_id = null, Sp_state_code = null, studentattendancecode = null;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvstudentname, tvstudentid, tvstudentattendanceid;
        public Spinner spattendancespinner;
        public ImageView ivprofileimg;
        public RelativeLayout rlmainview;

        public ViewHolder(View v) {
            super(v);
            tvstudentname = (TextView) v.findViewById(R.id.tvstudentname);
            tvstudentid = (TextView) v.findViewById(R.id.tvstudentid);
            tvstudentattendanceid = (TextView) v.findViewById(R.id.tvstudentattendanceid);
            spattendancespinner = (Spinner) v.findViewById(R.id.spattendancespinner);
            ivprofileimg = (ImageView) v.findViewById(R.id.ivprofileimg);
            rlmainview = (RelativeLayout) v.findViewById(R.id.rlmainview);
        }
    }

    public Take_Attendance_Adapter(ArrayList<Attendance_Code_SetGet> myDataset, ArrayList<Attendance_Code_SetGet> studentData, Context con) {
        mDataset = myDataset;
        studentdata = studentData;
        this.con = con;
    }

    @Override
    public Take_Attendance_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.teacher_take_attendance_row, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        StudenctAttendanceSPAdapter schoollistadapter = new StudenctAttendanceSPAdapter(con, mDataset);
        holder.spattendancespinner.setAdapter(schoollistadapter);

        // Compares each code's ID with the student's ATTENDANCE_CODE. The loop has no break, so if
        // several codes share that ID the last one is selected, and with no match setSelection is
        // never called.
        for (int i = 0; i < mDataset.size(); i++) {
            Attendance_Code_SetGet mitem = mDataset.get(i);
            if (mitem.getID().equals(studentdata.get(position).getATTENDANCE_CODE())) {
                holder.spattendancespinner.setSelection(i);
            }
        }

        holder.tvstudentname.setText(studentdata.get(position).getFULL_NAME());
        holder.tvstudentid.setText(studentdata.get(position).getSTUDENT_ID());
        // This view holds the student's stored code; the listener compares the chosen code with it
        // to decide whether to save.
        holder.tvstudentattendanceid.setText(studentdata.get(position).getATTENDANCE_CODE());
        // Images are cached in memory and on disk, scaled exactly to the view and faded in over
        // 1000 ms.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(1000))
                .build();
        // Sets up the loader with thread priority 5, one cached size per image in memory, disk
        // cache files named by MD5, a 100 MiB disk cache and newest requests first (LIFO). All of
        // this runs on every bind.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(con);
        config.threadPriority(5);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(100 * 1024 * 1024); // 100 MiB
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        ImageLoader.getInstance().init(config.build());
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Without a photo, show a default image by gender
        if (studentdata.get(position).getPHOTO().equals("") && studentdata.get(position).getGENDER().equals("Male")) {
            imageLoader.displayImage("drawable://2131165364", holder.ivprofileimg, displayImageOptions);
        } else if (studentdata.get(position).getPHOTO().equals("") && studentdata.get(position).getGENDER().equals("Female")) {
            imageLoader.displayImage("drawable://2131165346", holder.ivprofileimg, displayImageOptions);
        } else {
            imageLoader.displayImage(studentdata.get(position).getPHOTO(), holder.ivprofileimg, displayImageOptions);
        }
        // Same alternating shading as the schedule list: even rows light grey, odd rows white, set
        // in both branches for recycled rows.
        if (position % 2 == 0) {
            holder.rlmainview.setBackgroundColor(Color.parseColor("#F4F4F4"));
        } else {
            holder.rlmainview.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        holder.spattendancespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long arg3) {

                // The chosen code's ID and state code are taken from the selected view's tvid and
                // tvstatecode, which StudenctAttendanceSPAdapter.getView filled in.
                TextView tv_id = (TextView) view.findViewById(R.id.tvid);

                student_id = holder.tvstudentid.getText().toString();
                studentattendancecode = holder.tvstudentattendanceid.getText().toString();
                TextView tv_state_code = (TextView) view.findViewById(R.id.tvstatecode);
                attendance_id = tv_id.getText().toString();
                Sp_state_code = tv_state_code.getText().toString();
                // The state code picks the background: "P" green, "A" red and "H" yellow. Any
                // other code also gets green.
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
                // Saves only when the chosen ID differs from the code shown in the row. A
                // selection that matches the stored code, such as the one preset during binding,
                // therefore writes nothing.
                if (!attendance_id.equals(studentattendancecode)) {
                    AppController app = AppController.getInstance();
                    BaseStudentAttendaceDetails showattendance1 = new BaseStudentAttendaceDetails(app);
                    // On success the adapter's student list becomes the freshly stored records,
                    // and the row's shown code is updated, so picking the same code again will not
                    // save twice. On failure an "Error" toast appears and the row keeps its old
                    // code.
                    if (showattendance1.UpdateData(student_id, attendance_id, Sp_state_code)) {

                        studentdata = showattendance1.GetAllCartDetails();
                        holder.tvstudentattendanceid.setText(attendance_id);
                    } else {
                        Toast.makeText(view.getContext(), "Error", Toast.LENGTH_LONG).show();
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }

        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the student list; the codes list only fills the spinners.
        return studentdata.size();
    }


}
