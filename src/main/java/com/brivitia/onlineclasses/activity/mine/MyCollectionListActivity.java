/*
 * Shows the signed-in user's collected courses as a vertical list with pull-to-refresh and an
 * empty-state view. initView looks up the three views, initData sets the toolbar and starts the
 * load, and initListener wires the refresh header, so the view fields must be assigned before the
 * other two run. The load is an asynchronous call carrying the user token. Its callback stops the
 * refresh and the loading dialog, parses the body, and then either installs a new adapter or shows
 * the no-data view. Tapping a row opens course details for that row's class id.
 */
package com.brivitia.onlineclasses.activity.mine;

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
import com.brivitia.onlineclasses.bean.mine.CollectionListRes;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.brivitia.onlineclasses.utils.GlideUtils;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.brivitia.onlineclasses.utils.LoadingUtils;
import com.brivitia.onlineclasses.utils.RefreshUtils;
import com.brivitia.onlineclasses.utils.UIUtil;
import com.blankj.utilcode.util.ToastUtils;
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
import retrofit2.Retrofit;

/**
 * 我的课程收藏列表
 */
public class MyCollectionListActivity extends BaseActivity {
    /**
     * Assigned in initView and touched from the network callback, which gives it a new layout
     * manager and adapter on every non-empty response.
     */
    private RecyclerView mRecyclerView;
    private LinearLayout mLlNoData;
    /**
     * The spinner is stopped in every outcome of a load: success, failure, or not logged in.
     */
    private SmartRefreshLayout mRefresh;

    @Override
    public void initView() {
        mRefresh = findViewById(R.id.refresh);
        mRecyclerView = findViewById(R.id.recyclerView);
        mLlNoData = findViewById(R.id.ll_no_data);
    }

    @Override
    public void initData() {
        // Also reached from the refresh listener, so each pull configures the toolbar again before
        // reloading.
        configBaseToolBar("课程收藏", MyCollectionListActivity.this);
        getDataFromServer();
    }

    /**
     * Loads the logged-in user's collected courses into the list. When not logged in, a toast is
     * shown, a pull-to-refresh ends, no request is sent, and the list keeps whatever it showed before.
     */
    private void getDataFromServer() {
        if (CurrencyUtils.isLogin()) {
            // Final so that both callbacks can hide this same dialog instance.
            final LoadingDialog loadingDialog = LoadingUtils.showLoading(MyCollectionListActivity.this);
            Retrofit retrofit = Api.getRetrofit();
            HttpService httpService = retrofit.create(HttpService.class);
            Call<ResponseBody> call = httpService.getCollectionCourseList(CurrencyUtils.getToken());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Refresh and dialog are ended before parsing, so they stop even when the body
                    // yields nothing usable.
                    RefreshUtils.finishRefresh(mRefresh);
                    LoadingUtils.hideLoading(loadingDialog);
                    CollectionListRes collectionListRes = HttpUtils.parseResponse(response, CollectionListRes.class);
                    // A null parse result, null rows and an empty row list all take the no-data
                    // branch; for example, a response with zero rows shows the empty view.
                    if (collectionListRes != null && collectionListRes.getRows() != null && collectionListRes.getRows().size() > 0) {
                        mRecyclerView.setLayoutManager(new LinearLayoutManager(MyCollectionListActivity.this, LinearLayoutManager.VERTICAL, false));
                        // A fresh adapter is built on each successful load instead of updating the
                        // old one, so a refresh replaces the whole list.
                        mRecyclerView.setAdapter(new MyKcphAdapter(MyCollectionListActivity.this, collectionListRes.getRows()));
                        mLlNoData.setVisibility(View.GONE);
                    } else {
                        // Only the empty view is toggled here; the recycler keeps whatever adapter
                        // an earlier load set.
                        mLlNoData.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // On a network or conversion failure, the empty-view state is left as it was
                    // and the error is only printed.
                    RefreshUtils.finishRefresh(mRefresh);
                    LoadingUtils.hideLoading(loadingDialog);
                    t.printStackTrace();
                }
            });
        } else {
            ToastUtils.showShort("请登录后进行查看");
            RefreshUtils.finishRefresh(mRefresh);
        }
    }

    @Override
    public void initListener() {
        // Needs mRefresh from initView; a pull calls initData, which sends a new request.
        mRefresh.setRefreshHeader(new MaterialHeader(this));
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                initData();
            }
        });
    }

    @Override
    public int setLayoutResource() {
        return R.layout.activity_my_collection;
    }

    /**
     * Binds each collected course to the item layout, reading cover path, course name and class id
     * from the list passed in, which it holds by reference.
     */
    class MyKcphAdapter extends RecyclerView.Adapter<MyKcphAdapter.MyKcphViewHolder> {
        private final Context context;
        private final List<CollectionListRes.RowsBeans> dataBeanList;

        public MyKcphAdapter(Context context, List<CollectionListRes.RowsBeans> dataBeanList) {
            this.context = context;
            this.dataBeanList = dataBeanList;
        }

        @Override
        public MyKcphViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_rv_recent_watch, parent, false);
            return new MyKcphViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyKcphViewHolder holder, final int position) {
            // The cover size comes from UIUtil on every bind and is applied before any image load.
            holder.mIvCover.setLayoutParams(UIUtil.getSmallPartWidthLayoutParams(context));
            // A null or empty path skips loading; otherwise the relative path is appended to a
            // fixed static base URL.
            if (!TextUtils.isEmpty(dataBeanList.get(position).getImgPath())) {
                GlideUtils.load(context, "https://static.example/startWk/" + dataBeanList.get(position).getImgPath(), holder.mIvCover);
            }
            if (!TextUtils.isEmpty(dataBeanList.get(position).getCourseName())) {
                holder.mTvTitle.setText(dataBeanList.get(position).getCourseName());
            } else {
                // Cleared explicitly so a recycled holder does not show an earlier row's title.
                holder.mTvTitle.setText("");
            }

            holder.mLlRootBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CourseDetailActivity.class);
                    // The detail screen receives the id under the CLASS_ID key; the value is read
                    // from the bound position when the row is tapped.
                    intent.putExtra("CLASS_ID", dataBeanList.get(position).getClassId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Always at least one here, because the adapter is only created for a non-empty row
            // list.
            return dataBeanList.size();
        }

        /**
         * Caches the item's view lookups once per inflated row so binding does not search the
         * hierarchy again.
         */
        public class MyKcphViewHolder extends RecyclerView.ViewHolder {
            private final LinearLayout mLlRootBottom;
            private final ImageView mIvCover;
            private final TextView mTvTitle;
            private final TextView mTvCount;
            private final TextView mTvTeacher;

            public MyKcphViewHolder(View itemView) {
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
