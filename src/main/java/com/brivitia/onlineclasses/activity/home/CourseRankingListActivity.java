/*
 * Shows a ranked list of courses on one screen. initData sets the toolbar title and requests one
 * page of 20 ranked courses for the area id stored under ADDRESS_ID in shared preferences. The
 * response callback then installs a fresh MyKcphAdapter over the returned rows. Pull-to-refresh
 * reruns initData, so the title is set again and the same request is sent. Tapping a row opens
 * CourseDetailActivity with that row's classId. The loading dialog and the refresh indicator are
 * closed in both the success and the failure callback.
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
import com.brivitia.onlineclasses.bean.home.KcphListRes;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.brivitia.onlineclasses.utils.GlideUtils;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.brivitia.onlineclasses.utils.LoadingUtils;
import com.brivitia.onlineclasses.utils.RefreshUtils;
import com.brivitia.onlineclasses.utils.UIUtil;
import com.scwang.smartrefresh.header.MaterialHeader;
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
 * 课程排行榜
 */
public class CourseRankingListActivity extends BaseActivity {


    private SmartRefreshLayout mRefresh;
    private RecyclerView mRecyclerView;
    /**
     * Page number sent with each request; no code here changes it, so every load and every refresh
     * asks for page 1.
     */
    int page = 1;

    @Override
    public void initView() {
        mRefresh = findViewById(R.id.refresh);
        mRecyclerView = findViewById(R.id.recyclerView);

    }

    @Override
    public void initData() {
        configBaseToolBar("课程排行", this);
        getDataFromServer();
    }

    /**
     * 课程排行：每页 20 条
     */
    private void getDataFromServer() {
        // The dialog is kept in a local so the callback closes the one this call opened, even if a
        // refresh has opened another.
        LoadingDialog loadingDialog = LoadingUtils.showLoading(this);
        // The query carries the stored area id, the page and a page size of 20; enqueue runs the
        // request asynchronously and hands the result to the callback below.
        Api.getRetrofit().create(HttpService.class).getKcph(CurrencyUtils.getSpUtils().getString("ADDRESS_ID"), page, 20).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                RefreshUtils.finishRefresh(mRefresh);
                LoadingUtils.hideLoading(loadingDialog);
                // parseResponse turns the body into KcphListRes; the checks that follow guard
                // against a missing result, data block or row list.
                KcphListRes res = HttpUtils.parseResponse(response, KcphListRes.class);
                if (res != null && res.getData() != null && res.getData().getRows() != null) {
                    // An empty or missing row list leaves whatever adapter the RecyclerView
                    // already had, so a refresh that returns no rows keeps the previous ranking on
                    // screen.
                    if (res.getData().getRows().size() > 0) {
                        // Both the layout manager and the adapter are replaced on every non-empty
                        // response instead of updating the existing adapter.
                        mRecyclerView.setLayoutManager(new LinearLayoutManager(CourseRankingListActivity.this, LinearLayoutManager.VERTICAL, false));
                        mRecyclerView.setAdapter(new MyKcphAdapter(CourseRankingListActivity.this, res.getData().getRows()));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                RefreshUtils.finishRefresh(mRefresh);
                LoadingUtils.hideLoading(loadingDialog);
                // A failed request is only logged; the list keeps its current content and no
                // message is shown.
                t.printStackTrace();
            }
        });
    }

    @Override
    public void initListener() {
        // Sets the material-style header that shows while the user pulls to refresh.
        mRefresh.setRefreshHeader(new MaterialHeader(CourseRankingListActivity.this));
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Calls initData rather than getDataFromServer, so the toolbar title is configured
                // again before the request goes out.
                initData();
            }
        });

    }

    @Override
    public int setLayoutResource() {
        return R.layout.activity_course_ranking;
    }


    /**
     * Binds ranking rows to item_rv_kcph. It keeps a reference to the list it is given and does
     * not copy it.
     */
    class MyKcphAdapter extends RecyclerView.Adapter<MyKcphAdapter.MyKcphViewHolder> {

        private final Context context;
        private final List<KcphListRes.DataBeans.RowsBeans> dataBeanList;

        public MyKcphAdapter(Context context, List<KcphListRes.DataBeans.RowsBeans> dataBeanList) {
            this.context = context;
            this.dataBeanList = dataBeanList;
        }

        @NonNull
        @Override
        public MyKcphViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_rv_kcph, parent, false);
            return new MyKcphViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyKcphViewHolder holder, int position) {
            // The cover is sized from UIUtil before the image is loaded; the image URL is imgPath
            // appended to a fixed CDN prefix.
            holder.mIvCover.setLayoutParams(UIUtil.getImgWidthHeight(context));
            GlideUtils.load(context, "https://cdn.example/startWk/" + dataBeanList.get(position).getImgPath(), holder.mIvCover);
            holder.mIvCover.setLayoutParams(UIUtil.getImgWidthHeight(context));
            if (!TextUtils.isEmpty(dataBeanList.get(position).getImgPath())) {
                GlideUtils.load(context, "https://cdn.example/startWk/" + dataBeanList.get(position).getImgPath(), holder.mIvCover);
            }
            if (!TextUtils.isEmpty(dataBeanList.get(position).getCourseName())) {
                holder.mTvTitle.setText(dataBeanList.get(position).getCourseName());
            } else {
                holder.mTvTitle.setText("");
            }
            // beLearning is a boxed value checked for null; a value of 35 shows as "35人参加". Null
            // clears the text so that a recycled holder does not keep an older row's count.
            if (dataBeanList.get(position).getBeLearning() != null) {
                holder.mTvCount.setText(dataBeanList.get(position).getBeLearning() + "人参加");
            } else {
                holder.mTvCount.setText("");
            }
            if (!TextUtils.isEmpty(dataBeanList.get(position).getLecturer())) {
                holder.mTvTeacher.setText(dataBeanList.get(position).getLecturer());
            } else {
                holder.mTvTeacher.setText("");
            }
            // A new listener is set on every bind. It reads the row at the position this bind
            // received and passes that row's classId under CLASS_ID, using the enclosing
            // activity's startActivity.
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
         * The count is the size of the list passed in; the list is never null here because the
         * callback checks it before building the adapter.
         */
        @Override
        public int getItemCount() {
            return dataBeanList.size();
        }

        /**
         * Caches the row views, looked up once from item_rv_kcph, so that later binds do not
         * search the view hierarchy again.
         */
        public class MyKcphViewHolder extends RecyclerView.ViewHolder {
            private final LinearLayout mLlRootBottom;
            private final ImageView mIvCover;
            private final TextView mTvTitle;
            private final TextView mTvCount;
            private final TextView mTvTeacher;

            public MyKcphViewHolder(@NonNull View itemView) {
                super(itemView);

                mLlRootBottom = itemView.findViewById(R.id.ll_root_bottom);
                mIvCover = itemView.findViewById(R.id.iv_cover_bottom);
                mTvTitle = itemView.findViewById(R.id.tv_title_bottom);
                mTvCount = itemView.findViewById(R.id.tv_count_bottom);
                mTvTeacher = itemView.findViewById(R.id.tv_teacher_bottom);


            }
        }
    }
}
