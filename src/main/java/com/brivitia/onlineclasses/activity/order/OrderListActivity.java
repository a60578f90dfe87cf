/*
 * Lists the courses the user has bought. getDataFromServer reads the login token from the
 * "SP_ONLINE_CLASS" preferences; with no token it only shows a login hint, otherwise it fetches
 * the order list. The callbacks stop the refresh animation and hide the loading dialog before a
 * parsed response reaches fillData. fillData switches the empty-state layout and installs a new
 * adapter. Each row shows the cover, title, lesson count, price and, when present, shipping
 * details, and tapping a row opens CourseDetailActivity with that order's course id.
 * Pull-to-refresh repeats the same fetch.
 */
package com.brivitia.onlineclasses.activity.order;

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
import com.brivitia.onlineclasses.bean.order.OrderListRes;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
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

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderListActivity extends BaseActivity {

    private SmartRefreshLayout mRefresh;
    private RecyclerView mRecyclerView;
    /**
     * Empty-state placeholder shown in place of the list when there are no orders.
     */
    private LinearLayout mLlNoData;

    @Override
    public void initView() {
        mRefresh = findViewById(R.id.refresh_order_list);
        mRecyclerView = findViewById(R.id.rv_order_list);
        mLlNoData = findViewById(R.id.ll_no_data);
    }

    @Override
    public void initData() {
        configBaseToolBar("购买过的教程", this);
        getDataFromServer();
    }

    /**
     * 获取订单列表数据
     */
    private void getDataFromServer() {
        // The token is read straight from the preferences file under "SP_TOKEN"; this blankj
        // helper returns an empty string when the key is absent, and the check below treats null
        // and empty the same way.
        SPUtils spUtils = SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE);
        String token = spUtils.getString("SP_TOKEN");
        if (TextUtils.isEmpty(token)) {
            ToastUtils.showShort(getResources().getString(R.string.login_hint));
        } else {
            LoadingDialog loadingDialog = LoadingUtils.showLoading(this);
            // Enqueued on the Retrofit client, so the callbacks below run after the response
            // arrives, not inside this method.
            Api.getRetrofit().create(HttpService.class).getOrderList(
                    token
            ).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Checked before use so a refresh callback with no layout bound does not
                    // throw.
                    if (mRefresh != null) {
                        mRefresh.finishRefresh();
                    }
                    // The dialog is hidden only while the activity is not finishing, which avoids
                    // touching a dialog whose window is being closed.
                    if (!isFinishing()) {
                        if (loadingDialog != null) {
                            LoadingUtils.hideLoadingDelay(loadingDialog);
                        }
                    }
                    // A null parse result leaves the screen unchanged, with no empty-state switch.
                    OrderListRes res = HttpUtils.parseResponse(response, OrderListRes.class);
                    if (res != null) {
                        fillData(res);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable e) {
                    if (mRefresh != null) {
                        mRefresh.finishRefresh();
                    }
                    if (!isFinishing()) {
                        if (loadingDialog != null) {
                            LoadingUtils.hideLoadingDelay(loadingDialog);
                        }
                    }
                    // Failures are only logged; the current list and placeholder stay as they
                    // were.
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * 根据数据情况填充数据并判断是否显示缺省页
     *
     * @param res 订单集合数据
     */
    private void fillData(OrderListRes res) {
        // There are three outcomes: null rows show the placeholder and keep the old adapter; an
        // empty list shows the placeholder and also installs an empty adapter; one or more rows
        // hide the placeholder and show the list.
        if (res.getData().getRows() != null) {
            if (res.getData().getRows().size() > 0) {
                mLlNoData.setVisibility(View.GONE);
            } else {
                mLlNoData.setVisibility(View.VISIBLE);
            }
            // A new layout manager and adapter are set on every successful load, even when the
            // list is empty.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            mRecyclerView.setAdapter(new MyAdapter(this, res.getData().getRows()));
        } else {
            mLlNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {
        mRefresh.setRefreshHeader(new MaterialHeader(this));
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getDataFromServer();
            }
        });
    }

    @Override
    public int setLayoutResource() {
        return R.layout.activity_order_list;
    }

    /**
     * Binds order rows from the list passed in; it reads the list by position and never changes
     * it.
     */
    class MyAdapter extends  RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        private final Context context;
        private final List<OrderListRes.DataBean.RowsBean> orderListRes;

        public MyAdapter(Context context, List<OrderListRes.DataBean.RowsBean> orderListRes) {
            this.context = context;
            this.orderListRes = orderListRes;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_rv_order_list, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // The cover's width and height are reapplied on each bind from the size computed by
            // UIUtil.
            holder.mIvCover.setLayoutParams(UIUtil.getImgWidthHeight(context));
            if (!TextUtils.isEmpty(orderListRes.get(position).getImgPath())) {
                // The stored image path is appended to a fixed base address, so a path "a.jpg"
                // loads the base address followed by "a.jpg".
                GlideUtils.load(context, "https://img.example/startWk/" + orderListRes.get(position).getImgPath(), holder.mIvCover);
            }
            if (!TextUtils.isEmpty(orderListRes.get(position).getCourseName())) {
                holder.mTvTitle.setText(orderListRes.get(position).getCourseName());
            }
            // The count is joined to the lesson suffix with no space, so a video count of 12 shows
            // as "12" directly followed by the suffix.
            holder.mTvCourseCount.setText(orderListRes.get(position).getVideoCount() + "课时");
            if (!TextUtils.isEmpty(orderListRes.get(position).getOrderSum())) {
                holder.mTvPrice.setText("¥ " + orderListRes.get(position).getOrderSum());
            }
            // The shipping row and its divider are shown only when both company and tracking
            // number are non-empty, formatted as company (number), e.g. "X (123)". Otherwise both
            // are hidden so recycled rows do not keep them.
            if (!TextUtils.isEmpty(orderListRes.get(position).getLogisticsCompany()) && !TextUtils.isEmpty(orderListRes.get(position).getLogisticsNumber())) {
                holder.mLlLogistics.setVisibility(View.VISIBLE);
                holder.mTvLogistics.setText(orderListRes.get(position).getLogisticsCompany() + " (" + orderListRes.get(position).getLogisticsNumber() + ")");
                holder.mViewDivide.setVisibility(View.VISIBLE);
            } else {
                holder.mLlLogistics.setVisibility(View.GONE);
                holder.mViewDivide.setVisibility(View.GONE);
            }
            // The listener looks up the order by the position captured at bind time and starts the
            // course page through the enclosing activity.
            holder.mLlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CourseDetailActivity.class);
                    intent.putExtra("CLASS_ID", orderListRes.get(position).getClassId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return orderListRes.size();
        }

        /**
         * Looks up every view a row needs once when the item layout is inflated.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            private final LinearLayout mLlRoot;
            private final ImageView mIvCover;
            private final TextView mTvTitle;
            private final TextView mTvCourseCount;
            private final TextView mTvPrice;
            private final LinearLayout mLlLogistics;
            private final TextView mTvLogistics;
            private final View mViewDivide;

            public MyViewHolder(View itemView) {
                super(itemView);
                mLlRoot = itemView.findViewById(R.id.ll_root_order_list);
                mLlLogistics = itemView.findViewById(R.id.ll_logistics);
                mTvLogistics = itemView.findViewById(R.id.tv_logistics);
                mTvCourseCount = itemView.findViewById(R.id.tv_course_count_order_list);
                mTvPrice = itemView.findViewById(R.id.tv_price_order_list);
                mTvTitle = itemView.findViewById(R.id.tv_title_order_list);
                mIvCover = itemView.findViewById(R.id.iv_cover_order_list);
                mViewDivide = itemView.findViewById(R.id.view_divide_order_list);
            }
        }
    }
}
