/*
 * Lists the courses of one home category. The COURSE_ID intent extra chooses the toolbar title and
 * is also sent, together with the stored area id, the page and a page size of 20, to
 * getHomeCategoryCourse. When the response carries rows, the callback installs a new
 * MyKcphAdapter, and each row opens CourseDetailActivity with its classId. Pull-to-refresh calls
 * getDataFromServer directly, so the title is not reset. The loading dialog and the refresh
 * indicator are closed on both success and failure.
 */
package com.brivitia.onlineclasses.activity.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.activity.course.CourseDetailActivity;
import com.brivitia.onlineclasses.base.BaseActivity;
import com.brivitia.onlineclasses.bean.home.HomeCategoryCourseRes;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.brivitia.onlineclasses.utils.GlideUtils;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.brivitia.onlineclasses.utils.LoadingUtils;
import com.brivitia.onlineclasses.utils.RefreshUtils;
import com.brivitia.onlineclasses.utils.UIUtil;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @ Description  select course lists.
 */

public class HomeCategoryCourseActivity extends BaseActivity {

    private static final String TAG = HomeCategoryCourseActivity.class.getSimpleName();
    private SmartRefreshLayout mRefresh;
    private RecyclerView mRecyclerView;
    /**
     * 当前page页数
     */
    int page = 1;

    @Override
    public void initView() {
        mRefresh = findViewById(R.id.refresh);
        mRecyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    public void initData() {
        configToolbar();
        getDataFromServer();
    }

    /**
     * Maps a COURSE_ID from "1" to "4" to a fixed title; for example, "3" gives "直播课". A missing,
     * empty or unknown id skips configBaseToolBar entirely, so no title is configured here.
     */
    private void configToolbar() {
        String courseId = getIntent().getStringExtra("COURSE_ID");
        // TextUtils.isEmpty treats null as empty, so equals is never called on a null id.
        if (!TextUtils.isEmpty(courseId)) {
            if (courseId.equals("1")) {
                configBaseToolBar("精选好课", this);
            } else if (courseId.equals("2")) {
                configBaseToolBar("公共课", this);
            } else if (courseId.equals("3")) {
                configBaseToolBar("直播课", this);
            } else if (courseId.equals("4")) {
                configBaseToolBar("免费专区", this);
            }
        }
    }

    private void getDataFromServer() {
        // The dialog is kept in a local so each callback closes the dialog that its own request
        // opened.
        LoadingDialog loadingDialog = LoadingUtils.showLoading(this);
        // The same COURSE_ID extra that chose the title serves as the category filter. It is read
        // from the intent again on each request and is null when the extra is absent.
        Api.getRetrofit().create(HttpService.class).getHomeCategoryCourse(CurrencyUtils.getSpUtils().getString("ADDRESS_ID"), getIntent().getStringExtra("COURSE_ID"), page, 20).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LoadingUtils.hideLoading(loadingDialog);
                RefreshUtils.finishRefresh(mRefresh);
                HomeCategoryCourseRes res = HttpUtils.parseResponse(response, HomeCategoryCourseRes.class);
                if (res != null && res.getData() != null && res.getData().getRows() != null) {
                    // An empty row list leaves the previous adapter in place, so a refresh that
                    // returns nothing keeps the old courses visible.
                    if (res.getData().getRows().size() > 0) {
                        // A new layout manager and a new adapter are installed on each non-empty
                        // response.
                        mRecyclerView.setLayoutManager(new LinearLayoutManager(HomeCategoryCourseActivity.this, LinearLayoutManager.VERTICAL, false));
                        mRecyclerView.setAdapter(new MyKcphAdapter(HomeCategoryCourseActivity.this, res.getData().getRows()));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LoadingUtils.hideLoading(loadingDialog);
                RefreshUtils.finishRefresh(mRefresh);
                // A failure is only logged; the list is left as it was.
                t.printStackTrace();
            }
        });

    }

    @Override
    public void initListener() {
        // The refresh layout's setup is delegated to RefreshUtils before the listener is attached.
        RefreshUtils.configRefresh(this, mRefresh);
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh reruns only the request; the toolbar keeps the title set in initData.
                getDataFromServer();
            }
        });
    }

    @Override
    public int setLayoutResource() {
        return R.layout.activity_home_category_course;
    }


    /**
     * Binds category rows to item_rv_category_list. The constructor takes the activity itself and
     * stores it as a plain Context for inflating, loading images and building intents.
     */
    class MyKcphAdapter extends RecyclerView.Adapter<MyKcphAdapter.MyKcphViewHolder> {

        private final Context context;
        private final List<HomeCategoryCourseRes.DataBeans.RowsBeans> dataBeanList;

        public MyKcphAdapter(HomeCategoryCourseActivity context, List<HomeCategoryCourseRes.DataBeans.RowsBeans> dataBeanList) {
            this.context = context;
            this.dataBeanList = dataBeanList;
        }

        @NonNull
        @Override
        public MyKcphViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_rv_category_list, parent, false);
            return new MyKcphViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyKcphViewHolder holder, int position) {

            // The cover is sized with UIUtil's small-part layout params before any image is loaded
            // or cleared.
            holder.mIvCover.setLayoutParams(UIUtil.getSmallPartWidthLayoutParams(context));
            // With an empty imgPath no load is made, and the ImageView is cleared of what an earlier
            // row showed in it.
            if (!TextUtils.isEmpty(dataBeanList.get(position).getImgPath())) {
                // The image URL is imgPath appended to a fixed CDN prefix.
                GlideUtils.load(context, "https://cdn.example/startWk/" + dataBeanList.get(position).getImgPath(), holder.mIvCover);
            } else {
                Glide.with(context).clear(holder.mIvCover);
            }
            if (!TextUtils.isEmpty(dataBeanList.get(position).getCourseName())) {
                holder.mTvTitle.setText(dataBeanList.get(position).getCourseName());
            } else {
                holder.mTvTitle.setText("");
            }
            // With a lecturer, the view is made visible and shows the "主讲师: " prefix followed by
            // the name. An empty lecturer only clears the text and leaves the visibility as it
            // was.
            if (!TextUtils.isEmpty(dataBeanList.get(position).getLecturer())) {
                holder.mTvTeacher.setVisibility(View.VISIBLE);
                holder.mTvTeacher.setText("主讲师: " + dataBeanList.get(position).getLecturer());
            } else {
                holder.mTvTeacher.setText("");
            }
            // videoNumber feeds two views with different wording. A value of 12 shows "共12课时" in
            // the count view and "课程共12课时" in the course-count view; null clears both views.
            if (dataBeanList.get(position).getVideoNumber() != null) {
                holder.mTvCount.setText("共" + dataBeanList.get(position).getVideoNumber() + "课时");
            } else {
                holder.mTvCount.setText("");
            }
            if (dataBeanList.get(position).getVideoNumber() != null) {
                holder.mTvCourseCount.setText("课程共" + dataBeanList.get(position).getVideoNumber() + "课时");
            } else {
                holder.mTvCourseCount.setText("");
            }

            // A new listener is set on each bind. It opens the course detail for the row at the
            // position this bind received, passing the row's classId under CLASS_ID.
            holder.mLlRootBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CourseDetailActivity.class);
                    intent.putExtra("CLASS_ID", dataBeanList.get(position).getClassId());
                    startActivity(intent);
                }
            });
        }


        /**
         * The count is the size of the list given to the constructor; the callback never passes
         * null.
         */
        @Override
        public int getItemCount() {
            return dataBeanList.size();
        }

        /**
         * Holds the six row views, looked up once, that onBindViewHolder fills for each course.
         */
        public class MyKcphViewHolder extends RecyclerView.ViewHolder {
            private final LinearLayout mLlRootBottom;
            private final ImageView mIvCover;
            private final TextView mTvTitle;
            private final TextView mTvCount;
            private final TextView mTvTeacher;
            private final TextView mTvCourseCount;

            public MyKcphViewHolder(@NonNull View itemView) {
                super(itemView);

                mLlRootBottom = itemView.findViewById(R.id.ll_root_bottom);
                mIvCover = itemView.findViewById(R.id.iv_cover_bottom);
                mTvTitle = itemView.findViewById(R.id.tv_title_bottom);
                mTvCount = itemView.findViewById(R.id.tv_count_bottom);
                mTvTeacher = itemView.findViewById(R.id.tv_teacher_bottom);
                mTvCourseCount = itemView.findViewById(R.id.tv_course_count);

            }
        }
    }
}
