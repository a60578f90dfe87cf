/*
 * Shows a refreshable, vertical list of courses fetched from the server for the stored ADDRESS_ID.
 * initData sets the toolbar title and starts the first request, and each pull-to-refresh repeats
 * it. A successful response replaces the whole list with a new MyKcphAdapter. That adapter fills
 * one item per row with cover, name, remark text and participant count. Tapping an item opens
 * CourseDetailActivity with the row's class id.
 */
package com.brivitia.onlineclasses.activity.home;

import android.annotation.SuppressLint;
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
import com.brivitia.onlineclasses.bean.home.ZhkcListRes;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.brivitia.onlineclasses.utils.GlideUtils;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.brivitia.onlineclasses.utils.LoadingUtils;
import com.brivitia.onlineclasses.utils.RefreshUtils;
import com.brivitia.onlineclasses.utils.UIUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ZhCourseActivity extends BaseActivity {

    private static final String TAG = "ZhCourseActivity";

    /**
     * Both request callbacks end this layout's refresh state, so the pull-to-refresh spinner stops
     * whether the call succeeds or fails.
     */
    private SmartRefreshLayout mRefresh;
    private RecyclerView mRecyclerView;
    int page = 1;

    @Override
    public int setLayoutResource() {
        return R.layout.activity_home_category_course;
    }

    @Override
    public void initView() {
        // These two views must be found here before initData and initListener run, because those
        // use them without null checks.
        mRefresh = findViewById(R.id.refresh);
        mRecyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    public void initData() {
        configToolbar();
        getDataFromServer();
    }

    private void configToolbar() {
        String title = "综合课程";
        configBaseToolBar(title, this);
    }

    /**
     * Shows a loading dialog, then fetches the course list asynchronously. Retrofit delivers the
     * result to onResponse or onFailure. Both callbacks close the dialog and the refresh state.
     * Only onResponse touches the list.
     */
    private void getDataFromServer() {
        final LoadingDialog loadingDialog = LoadingUtils.showLoading(this);

        // The request is filtered by the ADDRESS_ID string read from the app's stored settings.
        // Every call, whether first load or refresh, sends the same parameters.
        Api.getRetrofit().create(HttpService.class).getZhkc(CurrencyUtils.getSpUtils().getString("ADDRESS_ID"))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // The dialog and refresh state are closed before parsing, so neither stays
                        // on screen when the body cannot be parsed.
                        LoadingUtils.hideLoading(loadingDialog);
                        RefreshUtils.finishRefresh(mRefresh);

                        ZhkcListRes zhkcListRes = HttpUtils.parseResponse(response, ZhkcListRes.class);

                        // A null parse result or missing rows leaves whatever list is already
                        // shown. An empty rows list still installs an adapter and shows nothing.
                        if (zhkcListRes != null && zhkcListRes.getRows() != null) {
                            // A fresh layout manager and adapter are set on every successful
                            // response, so a refresh discards the old items rather than merging
                            // with them.
                            mRecyclerView.setLayoutManager(new LinearLayoutManager(ZhCourseActivity.this, RecyclerView.VERTICAL, false));
                            List<ZhkcListRes.RowsBean> rows = zhkcListRes.getRows();
                            mRecyclerView.setAdapter(new MyKcphAdapter(ZhCourseActivity.this, rows));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // On network failure only the dialog and refresh state are cleared. The
                        // list keeps its previous content.
                        LoadingUtils.hideLoading(loadingDialog);
                        RefreshUtils.finishRefresh(mRefresh);

                        t.printStackTrace();
                    }
                });
    }

    @Override
    public void initListener() {

        // Refresh styling is applied before the listener is attached. The listener re-runs the
        // same request each time the user pulls down.
        RefreshUtils.configRefresh(this, mRefresh);

        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getDataFromServer();
            }
        });

    }

    /**
     * Inner (non-static) adapter, so its click handler can call the enclosing activity's
     * startActivity directly.
     */
    class MyKcphAdapter extends RecyclerView.Adapter<MyKcphAdapter.MyKcphViewHolder> {

        private final Context context;
        private final List<ZhkcListRes.RowsBean> dataBeanList;

        /**
         * Takes the activity itself but keeps it as a plain Context, used for inflating item views
         * and building the detail Intent.
         */
        public MyKcphAdapter(ZhCourseActivity context, List<ZhkcListRes.RowsBean> dataBeanList) {
            this.context = context;
            this.dataBeanList = dataBeanList;
        }

        @NonNull
        @Override
        public MyKcphViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_rv_zhkc, parent, false);
            return new MyKcphViewHolder(itemView);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull MyKcphViewHolder holder, int position) {
            // Image size comes from UIUtil on every bind and is not cached on the holder. Any
            // holder therefore gets the same dimensions whichever row it last showed.
            holder.mIvPic.setLayoutParams(UIUtil.getSmallPartWidthLayoutParams(context));
            ZhkcListRes.RowsBean rowsBean = dataBeanList.get(position);

            //封面
            String img = "https://media.example/startWk/" + rowsBean.getImgPath();
            // The cover URL is the fixed media prefix joined with the row's relative image path.
            // Glide is given the ImageView's own context.
            GlideUtils.load(holder.mIvPic.getContext(), img, holder.mIvPic);

            //标题
            if (!TextUtils.isEmpty(rowsBean.getCourseName())) {
                // Empty values are written as "" instead of being skipped, because recycled
                // holders would otherwise keep the previous row's text. The same applies to the
                // time and count below.
                holder.mTvName.setText(rowsBean.getCourseName());
            } else {
                holder.mTvName.setText("");
            }

            //开课时间
            if (!TextUtils.isEmpty(rowsBean.getRemark())) {
                holder.mTvTime.setText(rowsBean.getRemark());
            } else {
                holder.mTvTime.setText("");
            }

            //参加人数
            if (rowsBean.getBeLearning() != null) {
                // A non-null learner count gets a fixed suffix appended, so 12 is displayed as 12
                // followed by that suffix.
                holder.mTvCount.setText(rowsBean.getBeLearning() + "人参加");
            } else {
                holder.mTvCount.setText("");
            }

            //跳转详情
            holder.mLlRoot.setOnClickListener(v -> {
                // The lambda captures this row's bean, so a tap opens the detail for the course
                // bound here. The class id travels under the CLASS_ID key.
                Intent intent = new Intent(context, CourseDetailActivity.class);
                intent.putExtra("CLASS_ID", rowsBean.getClassId());
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return dataBeanList.size();
        }

        /**
         * Looks up the five views of item_rv_zhkc once per inflated item, so binding only sets
         * their content.
         */
        public class MyKcphViewHolder extends RecyclerView.ViewHolder {

            private final ImageView mIvPic;
            private final TextView mTvTime;
            private final TextView mTvName;
            private final TextView mTvCount;
            private final LinearLayout mLlRoot;

            public MyKcphViewHolder(@NonNull View itemView) {
                super(itemView);

                mIvPic = itemView.findViewById(R.id.iv_zhkc);
                mTvTime = itemView.findViewById(R.id.tv_time);
                mTvName = itemView.findViewById(R.id.tv_name);
                mTvCount = itemView.findViewById(R.id.tv_count_bottom);
                mLlRoot = itemView.findViewById(R.id.ll_root);
            }
        }
    }
}
