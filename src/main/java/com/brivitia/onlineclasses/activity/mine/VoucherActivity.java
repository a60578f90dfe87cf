/*
 * Shows the signed-in user's vouchers in a pull-to-refresh list. initData uses the "YHQ_FLAG"
 * intent extra to choose between the general voucher query and a query for the course in the
 * "CLASS_ID" extra. getDataFromServer then sends that request asynchronously, and both callbacks
 * close the loading dialog and the refresh animation. A new adapter is installed only when rows
 * come back. A pull-down calls initData again, so each refresh repeats the same login check and
 * the same choice of query.
 */
package com.brivitia.onlineclasses.activity.mine;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.base.BaseActivity;
import com.brivitia.onlineclasses.bean.mine.DiscountsListRes;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.brivitia.onlineclasses.utils.LoadingUtils;
import com.brivitia.onlineclasses.utils.RefreshUtils;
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

public class VoucherActivity extends BaseActivity {

    private SmartRefreshLayout mRefresh;
    private RecyclerView mRecyclerView;
    /**
     * Holds the latest request; each load replaces it with a newly created call.
     */
    private Call<ResponseBody> call;

    @Override
    public void initView() {
        mRefresh = findViewById(R.id.refresh);
        mRecyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    public void initData() {
        configBaseToolBar("我的卡券", this);
        // When not logged in, a toast is shown, a pull-to-refresh ends and no request is made.
        if (CurrencyUtils.isLogin()) {
            // Only the exact value "1" selects the per-course query. A missing extra, an empty one
            // or any other value such as "2" takes the general query, where the class id of 0 is
            // never sent.
            if (TextUtils.isEmpty(getIntent().getStringExtra("YHQ_FLAG")) || !getIntent().getStringExtra("YHQ_FLAG").equals("1")) {
                getDataFromServer("0", 0);
            } else {
                // CLASS_ID falls back to 0 when the intent lacks it.
                getDataFromServer("1", getIntent().getIntExtra("CLASS_ID", 0));
            }
        } else {
            ToastUtils.showShort("请登录后进行查看");
            RefreshUtils.finishRefresh(mRefresh);
        }

    }

    /**
     * 获取数据
     *
     * @param flag    为 "0" 时不按课程查询
     * @param classId 课程 id
     */
    private void getDataFromServer(String flag, int classId) {
        // The dialog is created before the request and captured by the callback, so the success
        // and failure paths both hide it.
        LoadingDialog loadingDialog = LoadingUtils.showLoading(VoucherActivity.this);
        // Any flag other than "0" takes the per-course branch, not just "1".
        if (flag.equals("0")) {
            call = Api.getRetrofit().create(HttpService.class).getNewHbNoId(
                    CurrencyUtils.getToken()
            );
        } else {
            call = Api.getRetrofit().create(HttpService.class).getNewHb(
                    CurrencyUtils.getToken(),
                    classId
            );
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LoadingUtils.hideLoading(loadingDialog);
                // Called on both outcomes so the pull-down header does not keep spinning after a
                // refresh.
                RefreshUtils.finishRefresh(mRefresh);
                DiscountsListRes res = HttpUtils.parseResponse(response, DiscountsListRes.class);
                if (res != null) {
                    // A null or empty row list leaves the RecyclerView's current adapter
                    // untouched, so a refresh that returns nothing keeps the earlier list on
                    // screen.
                    if (res.getRows() != null && res.getRows().size() > 0) {
                        // The layout manager and adapter are rebuilt on every non-empty response
                        // instead of updating the existing adapter.
                        mRecyclerView.setLayoutManager(new LinearLayoutManager(VoucherActivity.this, LinearLayoutManager.VERTICAL, false));
                        mRecyclerView.setAdapter(new MyAdapter(VoucherActivity.this, res.getRows()));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                LoadingUtils.hideLoading(loadingDialog);
                RefreshUtils.finishRefresh(mRefresh);
                // A failure is only logged; no message is shown and the list stays as it was.
                e.printStackTrace();
            }
        });
    }

    @Override
    public void initListener() {
        mRefresh.setRefreshHeader(new MaterialHeader(this));
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Going through initData instead of getDataFromServer re-checks login and re-reads
                // the intent extras on each pull.
                initData();
            }
        });
    }

    @Override
    public int setLayoutResource() {
        return R.layout.activity_voucher;
    }

    /**
     * Binds each voucher row; it keeps the list it was given, and nothing here adds or removes
     * items.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        private final Context context;
        private final List<DiscountsListRes.RowsBeans> dataBeanList;

        public MyAdapter(Context context, List<DiscountsListRes.RowsBeans> dataBeanList) {
            this.context = context;
            this.dataBeanList = dataBeanList;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_rv_voucher, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // Every text view is set, even to an empty string, so a recycled holder never keeps an
            // earlier row's text.
            if (!TextUtils.isEmpty(dataBeanList.get(position).getDiscountsName())) {
                holder.mTvName.setText(dataBeanList.get(position).getDiscountsName());
            } else {
                holder.mTvName.setText("");
            }
            if (!TextUtils.isEmpty(dataBeanList.get(position).getExpirationTime())) {
                holder.mTvTime.setText("截止日期: " + dataBeanList.get(position).getExpirationTime());
            } else {
                holder.mTvTime.setText("");

            }
            // The amount is only null-checked and then appended after the currency sign, so an
            // amount of 20 shows as "¥ 20".
            if (dataBeanList.get(position).getDiscountsMoney() != null) {
                holder.mTvMoney.setText("¥ " + dataBeanList.get(position).getDiscountsMoney());
            } else {
                holder.mTvMoney.setText("");
            }
        }

        @Override
        public int getItemCount() {
            return dataBeanList.size();
        }

        /**
         * Looks up the row's text views once per inflated item view so binding does not repeat
         * findViewById.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            private final TextView mTvName;
            private final TextView mTvTime;
            private final TextView mTvMoney;
            private final TextView mTvDes;

            public MyViewHolder(View itemView) {
                super(itemView);
                mTvName = itemView.findViewById(R.id.tv_name);
                mTvTime = itemView.findViewById(R.id.tv_time);
                mTvMoney = itemView.findViewById(R.id.tv_money);
                mTvDes = itemView.findViewById(R.id.tv_des);
            }
        }
    }
}
