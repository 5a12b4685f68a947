/*
 * Binds student grade records to read-only RecyclerView rows showing name, id, points, a grade
 * line, an optional active schedule and a photo. Each bind builds the grade text from
 * GRADE_PERCENT and GRADE, then loads the photo with one of two image libraries: Universal Image
 * Loader shows a bundled drawable when PHOTO is empty, and Picasso loads the PHOTO string
 * otherwise. Before starting one library, the code cancels the other library's pending work on the
 * same ImageView. The Context given to the constructor serves both libraries.
 */
package gartedor.com.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import gartedor.com.Model.Assignment_Grades_StudentGrades_SetGet;
import gartedor.com.R;

public class Teacher_Assignments_Grades_Adapter extends RecyclerView.Adapter<Teacher_Assignments_Grades_Adapter.ViewHolder> {

    private ArrayList<Assignment_Grades_StudentGrades_SetGet> mDataset;
    /**
     * Context used by Picasso and to build the Universal Image Loader configuration on every bind.
     */
    private Context con;

    // Provide a suitable constructor (depends on the kind of dataset)
    public Teacher_Assignments_Grades_Adapter(ArrayList<Assignment_Grades_StudentGrades_SetGet> myDataset, Context context) {
        mDataset = myDataset;
        con = context;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.teacher_assignment_grades_child, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        holder.tv_name.setText(mDataset.get(position).getFULL_NAME());
        holder.tv_id.setText(mDataset.get(position).getSTUDENT_ID());
        holder.tv_points.setText(mDataset.get(position).getPOINTS());

        // GRADE_PERCENT "nodata" shows "Not Graded". Otherwise the text is the percent, then "% ",
        // then GRADE: "92" and "A" give "92% A", and a null GRADE gives "92% ".
        if (mDataset.get(position).getGRADE_PERCENT().equals("nodata")) {
            final String notgraded = "Not Graded";
            holder.tv_grade.setText(notgraded);


        } else {
            final String gradevalue = mDataset.get(position).getGRADE() == null ? "" : mDataset.get(position).getGRADE();
            final String grade = mDataset.get(position).getGRADE_PERCENT() + "% " + gradevalue;
            holder.tv_grade.setText(grade);


        }




        // Display options for the bundled drawable: cached on disk and in memory, and faded in
        // over 1000 ms.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(1000)).build();

        // The configuration is rebuilt on each bind, but ImageLoader is a singleton whose init
        // applies a configuration only the first time; later calls keep the existing one.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(con);
        config.threadPriority(Thread.NORM_PRIORITY);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 100 * 1024 * 1024 = 104,857,600 bytes; cached files are named by the MD5 hash of the
        // image URI.
        config.diskCacheSize(100 * 1024 * 1024); // 100 MiB
        // LIFO serves the newest request first, so the rows bound most recently load before older
        // queued requests.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        ImageLoader.getInstance().init(config.build());

        ImageLoader imageLoader = ImageLoader.getInstance();

        // A recycled row may still have a request from its previous record, which could finish
        // later and replace this image, so each branch first cancels the other library's work on
        // this ImageView.
        if (mDataset.get(position).getPHOTO().equals("")) {

            Picasso.with(con).cancelRequest(holder.iv_photo);
            imageLoader.displayImage("drawable://2131165364", holder.iv_photo, defaultOptions);

        } else {
            imageLoader.cancelDisplayTask(holder.iv_photo);
            Picasso.with(con).load(mDataset.get(position).getPHOTO()).into(holder.iv_photo);
        }


        // Shown only when ACTIVE and ACTIVE_SCHEDULE are both non-empty; setting GONE in the else
        // branch clears visibility left over from a recycled row.
        if (!(mDataset.get(position).getACTIVE().equals("") || mDataset.get(position).getACTIVE_SCHEDULE().equals(""))) {
            holder.ln_active.setVisibility(View.VISIBLE);
            holder.tv_active.setText(mDataset.get(position).getACTIVE());
            holder.tv_active_schedule.setText(mDataset.get(position).getACTIVE_SCHEDULE());
        } else {
            holder.ln_active.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name, tv_id, tv_points, tv_grade, tv_active, tv_active_schedule;
        public LinearLayout ln_active;
        ImageView iv_photo;
        public ViewHolder(View v) {
            super(v);

            tv_name = (TextView) v.findViewById(R.id.tv_name);
            tv_id = (TextView) v.findViewById(R.id.tv_id);
            tv_points = (TextView) v.findViewById(R.id.tv_points);
            tv_grade = (TextView) v.findViewById(R.id.tv_grade);
            tv_active = (TextView) v.findViewById(R.id.tv_active);
            tv_active_schedule = (TextView) v.findViewById(R.id.tv_active_schedule);
            ln_active = (LinearLayout) v.findViewById(R.id.ln_active);

            iv_photo = (ImageView)v.findViewById(R.id.iv_photo);

        }
    }
}
