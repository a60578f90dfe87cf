/*
 * Shows a two-column grid of promoted videos for the course id passed in the launching intent, and
 * lets the user pull down to reload it. initData sets the toolbar and calls getDataFromServer, and
 * the refresh listener from initListener calls the same method. getDataFromServer posts the page
 * number, a page size of 20 and the course id, then hands a successfully parsed response to
 * fillData. fillData builds a new MyAdapter over the returned rows each time. Tapping a grid cell
 * opens CourseDetailActivity for that row's class id.
 */
package com.brivitia.onlineclasses.activity.topic;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.activity.course.CourseDetailActivity;
import com.brivitia.onlineclasses.base.BaseActivity;
import com.brivitia.onlineclasses.bean.course.CourseVideoListRes;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.brivitia.onlineclasses.utils.GlideUtils;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.brivitia.onlineclasses.utils.LoadingUtils;
import com.brivitia.onlineclasses.utils.UIUtil;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 推广视频页面
 */
public class PromoteActivity extends BaseActivity {
    private LinearLayout mLlNoData;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefresh;
    /**
     * Starts at 1 and is not changed in this class, so the first load and every pull-to-refresh
     * request page 1.
     */
    public int page = 1;//页数

    @Override
    public void initView() {
        mLlNoData = findViewById(R.id.ll_no_data);
        mRecyclerView = findViewById(R.id.rv_promote);
        mRefresh = findViewById(R.id.refresh_promote);
    }

    @Override
    public void initData() {
        configBaseToolBar(getResources().getString(R.string.promote), this);
        getDataFromServer();
    }

    /**
     * Needs a stored token. Without one it only shows a toast, ends a pull-to-refresh and returns
     * before the loading dialog appears or any request is sent.
     */
    private void getDataFromServer() {
        // The token comes from the "SP_ONLINE_CLASS" preferences, and a missing or empty value
        // counts as logged out.
        final String userToken = SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE).getString("SP_TOKEN");
        if (TextUtils.isEmpty(userToken)) {
            ToastUtils.showShort("请登录后进行操作");
            if (mRefresh != null) {
                mRefresh.finishRefresh();
            }
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", page);
        map.put("pageSize", 20);
        // Sends 0 as the course id when the launching intent has no "COURSE_ID" extra.
        map.put("courseId", getIntent().getIntExtra("COURSE_ID", 0));
        // The dialog is a local captured by the callback, so whichever of onResponse or onFailure
        // runs can dismiss it.
        LoadingDialog loadingDialog = LoadingUtils.showLoading(PromoteActivity.this);
        Api.getRetrofit().create(HttpService.class)
                .getParamsVideoList(map)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Both indicators are ended before parsing, so they stop even when the
                        // body cannot be turned into a CourseVideoListRes.
                        CurrencyUtils.hideLoadingDelay(PromoteActivity.this, loadingDialog);
                        if (mRefresh != null) {
                            mRefresh.finishRefresh();
                        }
                        // When parsing returns null, fillData is skipped and the grid and
                        // empty-state view keep whatever they showed before.
                        CourseVideoListRes responseData = HttpUtils.parseResponse(response, CourseVideoListRes.class);
                        if (responseData != null) {
                            fillData(responseData);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A network failure only ends the indicators and logs the error, with no
                        // message to the user, so the previous list stays on screen.
                        if (mRefresh != null) {
                            mRefresh.finishRefresh();
                        }
                        CurrencyUtils.hideLoadingDelay(PromoteActivity.this, loadingDialog);
                        t.printStackTrace();
                    }
                });
    }

    private void fillData(CourseVideoListRes res) {
        // A null rows list shows the empty-state view and leaves the existing adapter in place.
        if (res.getData().getRows() != null) {
            List<CourseVideoListRes.DataBean.RowsBean> videoLists = res.getData().getRows();
            // An empty list still reaches the adapter step below: the empty-state view is shown
            // and the grid is replaced by an adapter with no items.
            if (res.getData().getRows().size() > 0) {
                mLlNoData.setVisibility(View.GONE);
            } else {
                mLlNoData.setVisibility(View.VISIBLE);
            }
            // The layout manager and a fresh adapter are set on every successful load, so a
            // refresh replaces the list instead of appending to it. For example, 5 rows fill three
            // grid rows, and the last one holds a single cell.
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false));
            mRecyclerView.setAdapter(new MyAdapter(this, videoLists));
        } else {
            mLlNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {
        // The header must be set before refreshing is used, and the listener re-runs the same
        // request with the same page and course id.
        mRefresh.setRefreshHeader(new MaterialHeader(this));
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getDataFromServer();
            }
        });
    }

    @Override
    public int setLayoutResource() {
        return R.layout.activity_promote;
    }

    //内部类实现适配器
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
        private final Context context;
        private final List<CourseVideoListRes.DataBean.RowsBean> videoLists;

        public MyAdapter(Context context, List<CourseVideoListRes.DataBean.RowsBean> videoLists) {
            this.context = context;
            this.videoLists = videoLists;
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_rv_promote, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // Sets the cover size on every bind from UIUtil's promote width params for this
            // context.
            holder.mIvCover.setLayoutParams(UIUtil.getPromoteWidthLayoutParams(context));
            // The full image address is the fixed host path plus the row's relative imgPath, and
            // an empty path skips loading.
            if (!TextUtils.isEmpty(videoLists.get(position).getImgPath())) {
                GlideUtils.load(context, "https://img.example/startWk/" + videoLists.get(position).getImgPath(), holder.mIvCover);
            }
            // An empty course name leaves the title view's current text in place.
            if (!TextUtils.isEmpty(videoLists.get(position).getCourseName())) {
                holder.mTvTitle.setText(videoLists.get(position).getCourseName());
            }
            holder.mLlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CourseDetailActivity.class);
                    // The row is read using the position captured when this holder was bound, and
                    // its class id is sent as the "CLASS_ID" extra.
                    intent.putExtra("CLASS_ID", videoLists.get(position).getClassId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The list is never null here, because fillData only creates an adapter after checking
            // that rows is non-null.
            return videoLists.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            private final LinearLayout mLlRoot;
            private final ImageView mIvCover;
            private final TextView mTvTitle;

            public MyViewHolder(View view) {
                super(view);
                mLlRoot = view.findViewById(R.id.ll_root_rv_promote);
                mIvCover = view.findViewById(R.id.iv_cover_promote);
                mTvTitle = view.findViewById(R.id.tv_title_promote);
            }
        }
    }
}
