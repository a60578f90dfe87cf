/*
 * Shows the signed-in user's course orders in a pull-to-refresh list. initData fetches once, and
 * every pull on the refresh layout runs the same fetch again. The fetch reads the stored token and
 * asynchronously calls getOrderList with it. On a response it ends the refresh and hides the
 * loading dialog, then parses the body into OrderListRes and hands it to fillData. fillData
 * toggles the empty-state view and installs a new MyAdapter, which binds each order row and opens
 * CourseDetailActivity with that row's class id when tapped.
 */
package com.brivitia.onlineclasses.fragment.mine;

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
import com.brivitia.onlineclasses.base.BaseFragment;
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

/**
 * The three view fields are set only in initView, and getDataFromServer and initListener
 * dereference mRefresh, so initView must have run before either of them.
 */
public class CourseOrderFragment extends BaseFragment {

    private SmartRefreshLayout mRefresh;
    private RecyclerView mRecyclerView;
    private LinearLayout mLlNoData;


    @Override
    public void initView() {
        mRefresh = view.findViewById(R.id.refresh_order_list);
        mRecyclerView = view.findViewById(R.id.rv_order_list);
        mLlNoData = view.findViewById(R.id.ll_no_data);
    }

    @Override
    public void initData() {
        // Initial load; later loads come only from the refresh listener set in initListener.
        getDataFromServer();
    }

    /**
     * Each call shows its own loading dialog, and the callbacks close over that dialog. A refresh
     * started while an earlier request is pending therefore leaves two dialogs, each hidden by its
     * own callback.
     */
    private void getDataFromServer() {
        // The token comes from the "SP_ONLINE_CLASS" preferences. If it is empty or missing, a
        // login toast is shown and the refresh header is finished: there is no request and no
        // loading dialog.
        String token = SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE).getString("SP_TOKEN");
        if (TextUtils.isEmpty(token)) {
            ToastUtils.showShort(getResources().getString(R.string.login_hint));
            mRefresh.finishRefresh();
            return;
        }
        // The dialog is shown before enqueue, so both callbacks must hide it; they skip hiding
        // when the fragment is detached or its activity is finishing.
        LoadingDialog loadingDialog = LoadingUtils.showLoading(requireActivity());
        HttpService httpService = Api.getRetrofit().create(HttpService.class);
        Call<ResponseBody> call = httpService.getOrderList(token);

        // Callbacks run asynchronously after enqueue returns, so the refresh header and dialog
        // stay up until onResponse or onFailure runs.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The null check guards the refresh layout, which the callback reaches through the
                // fragment.
                if (mRefresh != null) {
                    mRefresh.finishRefresh();
                }
                //判断是否在该活动显示时被终止
                if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {
                    if (loadingDialog != null) {
                        LoadingUtils.hideLoadingDelay(loadingDialog);
                    }
                }
                // A null parse result, or a fragment no longer attached, leaves the list and the
                // empty view as they were.
                final OrderListRes result = HttpUtils.parseResponse(response, OrderListRes.class);
                if (result != null && isAdded()) {
                    fillData(result);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (mRefresh != null) {
                    mRefresh.finishRefresh();
                }
                if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {
                    if (loadingDialog != null) {
                        LoadingUtils.hideLoadingDelay(loadingDialog);
                    }
                }
                t.printStackTrace();
            }
        });
    }

    /**
     * Assumes result.getData() is non-null; only the rows list is checked. With null rows, the
     * empty view is shown but the existing adapter is not replaced, so earlier rows stay bound
     * beneath it. With an empty list, the empty view is shown and an empty adapter is installed.
     */
    private void fillData(OrderListRes result) {
        if (result.getData().getRows() != null) {
            if (result.getData().getRows().size() > 0) {
                mLlNoData.setVisibility(View.GONE);
            } else {
                mLlNoData.setVisibility(View.VISIBLE);
            }
            // A fresh layout manager and adapter are created on every successful fetch, rather
            // than the existing adapter being updated.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false));
            mRecyclerView.setAdapter(new MyAdapter(requireActivity(), result.getData().getRows()));
        } else {
            mLlNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {
        // MaterialHeader is the visual pull indicator; the listener below re-runs the same fetch
        // path used at startup.
        mRefresh.setRefreshHeader(new MaterialHeader(requireActivity()));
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
     * Non-static inner class, so onClick can call the fragment's startActivity. It keeps the list
     * reference it was given, and getItemCount reads that list's size.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
        private final Context context;
        private final List<OrderListRes.DataBean.RowsBean> orderListRes;

        public MyAdapter(Context context, List<OrderListRes.DataBean.RowsBean> orderListRes) {
            this.context = context;
            this.orderListRes = orderListRes;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with attachToRoot false lets RecyclerView attach the row itself while
            // still using the parent's layout params.
            View rootView = LayoutInflater.from(context).inflate(R.layout.item_rv_order_list, parent, false);
            return new MyViewHolder(rootView);
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            private final LinearLayout mLlRoot;
            private final LinearLayout mLlLogistics;
            private final TextView mTvLogistics;
            private final TextView mTvCourseCount;
            private final TextView mTvPrice;
            private final TextView mTvTitle;
            private final ImageView mIvCover;
            private final View mViewDivide;
            private final TextView mTvYjje;
            private final TextView mTvSfje;
            private final TextView mTvZfzt;
            private final TextView mTvHbje;


            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                mLlRoot = itemView.findViewById(R.id.ll_root_order_list);
                mLlLogistics = itemView.findViewById(R.id.ll_logistics);
                mTvLogistics = itemView.findViewById(R.id.tv_logistics);
                mTvCourseCount = itemView.findViewById(R.id.tv_course_count_order_list);
                mTvPrice = itemView.findViewById(R.id.tv_price_order_list);
                mTvTitle = itemView.findViewById(R.id.tv_title_order_list);
                mIvCover = itemView.findViewById(R.id.iv_cover_order_list);
                mViewDivide = itemView.findViewById(R.id.view_divide_order_list);
                mTvYjje = itemView.findViewById(R.id.tv_yjje);
                mTvSfje = itemView.findViewById(R.id.tv_sfje);
                mTvZfzt = itemView.findViewById(R.id.tv_zfzt);
                mTvHbje = itemView.findViewById(R.id.tv_hbje);
            }
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // Layout params from UIUtil are reapplied to the cover on every bind, including for
            // recycled holders.
            holder.mIvCover.setLayoutParams(UIUtil.getSmallPartWidthLayoutParams(context));
            if (!TextUtils.isEmpty(orderListRes.get(position).getImgPath())) {
                // The stored image path is appended to a fixed base prefix; nothing is loaded when
                // the path is empty.
                GlideUtils.load(context, "https://cdn.example/startWk/" + orderListRes.get(position).getImgPath(), holder.mIvCover);
            }
            // Every text field is reset to "" on an empty value so a recycled holder does not keep
            // the previous row's text.
            if (!TextUtils.isEmpty(orderListRes.get(position).getCourseName())) {
                holder.mTvTitle.setText(orderListRes.get(position).getCourseName());
            } else {
                holder.mTvTitle.setText("");
            }
            // The video count is concatenated with a unit suffix, for example 12 gives "12课时".
            holder.mTvCourseCount.setText(orderListRes.get(position).getVideoCount() + "课时");
            if (!TextUtils.isEmpty(orderListRes.get(position).getOrderSum())) {
                holder.mTvPrice.setText("¥ " + orderListRes.get(position).getOrderSum());
            } else {
                holder.mTvPrice.setText("");
            }
            // The logistics row and divider appear only when both company and number are
            // non-empty. For example, company "X" and number "123" display "X (123)"; if either is
            // missing, both views are GONE.
            if (!TextUtils.isEmpty(orderListRes.get(position).getLogisticsCompany()) && !TextUtils.isEmpty(orderListRes.get(position).getLogisticsNumber())) {
                holder.mLlLogistics.setVisibility(View.VISIBLE);
                holder.mTvLogistics.setText(orderListRes.get(position).getLogisticsCompany() + " (" + orderListRes.get(position).getLogisticsNumber() + ")");
                holder.mViewDivide.setVisibility(View.VISIBLE);
            } else {
                holder.mViewDivide.setVisibility(View.GONE);
                holder.mLlLogistics.setVisibility(View.GONE);
            }
            // The same order sum also fills the price field above, with the same "¥ " prefix.
            if (!TextUtils.isEmpty(orderListRes.get(position).getOrderSum())) {
                holder.mTvYjje.setText("¥ " + orderListRes.get(position).getOrderSum());
            } else {
                holder.mTvYjje.setText("");
            }
            if (!TextUtils.isEmpty(orderListRes.get(position).getPaySum())) {
                holder.mTvSfje.setText("¥" + orderListRes.get(position).getPaySum());
            } else {
                holder.mTvSfje.setText("");
            }
            if (!TextUtils.isEmpty(orderListRes.get(position).getStatus())) {
                // Only the exact string "1" shows the unpaid label; any other non-empty status
                // shows the paid label, and an empty status clears the field.
                if (orderListRes.get(position).getStatus().equals("1")){
                    holder.mTvZfzt.setText("未支付");
                }else {
                    holder.mTvZfzt.setText("已支付");
                }
            } else {
                holder.mTvZfzt.setText("");
            }
            // Unlike the other amounts, an empty value here shows "¥: 0" rather than a blank.
            if (!TextUtils.isEmpty(orderListRes.get(position).getDiscountsSum())) {
                holder.mTvHbje.setText("¥: " + orderListRes.get(position).getDiscountsSum());
            } else {
                holder.mTvHbje.setText("¥: 0");
            }
            // The listener captures this bind's position, and a new listener replaces the old one
            // each time the holder is rebound. The row's class id goes to CourseDetailActivity
            // under the "CLASS_ID" extra.
            holder.mLlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CourseDetailActivity.class);
                    intent.putExtra("CLASS_ID", orderListRes.get(position).getClassId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the list passed in at construction, so the count follows the rows of the
            // latest successful fetch.
            return orderListRes.size();
        }
    }
}
