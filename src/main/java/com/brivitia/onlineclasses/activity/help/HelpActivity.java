/*
 * Fetches the list of help topics from the server and shows their titles in a vertical
 * RecyclerView, or shows a no-data panel when there are none. initData sets the toolbar and starts
 * the request. The Retrofit callback hides the loading dialog and parses the body into
 * HelpListRes. If parsing succeeds, the result goes to fillData, which chooses between the list
 * and the empty panel. The inner adapter binds each row's problem name and, on a tap, opens
 * HelpDetailActivity for that row.
 */
package com.brivitia.onlineclasses.activity.help;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.base.BaseActivity;
import com.brivitia.onlineclasses.bean.help.HelpListRes;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.brivitia.onlineclasses.utils.LoadingUtils;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HelpActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private LinearLayout mLlNoData;

    @Override
    public void initView() {
        mRecyclerView = findViewById(R.id.rv_help);
        mLlNoData = findViewById(R.id.ll_no_data);
    }

    @Override
    public void initData() {
        configBaseToolBar("使用帮助",this);
        getDataFromServer();
    }

    /**
     * The loading dialog is shown before the request is queued and is hidden in both callbacks,
     * guarded by isFinishing. A failure, or a response that parses to null, leaves both the list
     * and the no-data panel untouched.
     */
    private void getDataFromServer() {
        final LoadingDialog loadingDialog = LoadingUtils.showLoading(this);
        Api.getRetrofit()
                .create(HttpService.class)
                .getProblemList()
                .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                                if (!HelpActivity.this.isFinishing()&&loadingDialog != null) {
                                    LoadingUtils.hideLoadingDelay(loadingDialog);
                                }
                                HelpListRes helpListRes = HttpUtils.parseResponse(response, HelpListRes.class);
                                if (helpListRes != null) {
                                    fillData(helpListRes);
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                if (!HelpActivity.this.isFinishing()&&loadingDialog != null) {
                                    LoadingUtils.hideLoadingDelay(loadingDialog);
                                }
                                t.printStackTrace();
                            }
                        }
                );
    }

    /**
     * The layout manager and adapter are created only when rows exist. A null row list and an
     * empty row list both show the no-data panel.
     */
    private void fillData(HelpListRes helpListRes) {
        if (helpListRes.getData().getRows() != null && helpListRes.getData().getRows().size()
                > 0) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            mRecyclerView.setAdapter(new MyAdapter(this, helpListRes.getData().getRows()));
            mLlNoData.setVisibility(View.GONE);
        } else {
            mLlNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int setLayoutResource() {
        return R.layout.activity_help;
    }

    @Override
    public void initListener() {

    }

    /**
     * recyclerView的适配器
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        /**
         * These are the rows handed over by fillData, which builds the adapter only for a
         * non-null, non-empty list.
         */
        private final List<HelpListRes.DataBean.RowsBean> helpListBean;
        private final Context context;

        public MyAdapter(Context context, List<HelpListRes.DataBean.RowsBean> rows) {
            this.context = context;
            this.helpListBean = rows;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout
                    .item_rv_help, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // An empty or null name is set to "" on purpose, because holders are recycled and
            // would otherwise keep the previous row's title.
            if (!TextUtils.isEmpty(helpListBean.get(position).getProblemName())) {
                holder.mTvTitle.setText(helpListBean.get(position).getProblemName());
            } else {
                holder.mTvTitle.setText("");
            }
            //条目的点击事件
            holder.mLlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, HelpDetailActivity.class);
                    // DETAIL_TITLE is added only when the row has a name, so unnamed rows open the
                    // detail screen without a title extra. The problem id is always sent, under
                    // the key BANNER_ID.
                    if (!TextUtils.isEmpty(helpListBean.get(position).getProblemName())) {
                        intent.putExtra("DETAIL_TITLE", helpListBean.get(position).getProblemName());
                    }
                    intent.putExtra("BANNER_ID", helpListBean.get(position).getProblemId());
                    startActivity(intent);
                }
            });
        }


        @Override
        public int getItemCount() {
            // The item count follows the row list's size, so an adapter built by fillData always
            // has at least one item.
            return helpListBean.size();
        }

        /**
         * Looks up the title text and the clickable row root once for each inflated item view, so
         * later binds can reuse them.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            private final TextView mTvTitle;
            private final LinearLayout mLlRoot;

            public MyViewHolder(View item) {
                super(item);
                mTvTitle = item.findViewById(R.id.tv_title_help);
                mLlRoot = item.findViewById(R.id.ll_root_help);
            }
        }
    }
}
