/*
 * Lists information articles in a refreshable vertical list, fetched from the server for the
 * stored ADDRESS_ID. initData sets the toolbar and makes the first request, and each
 * pull-to-refresh repeats it. A parsed response is handed to fillData, which replaces the adapter.
 * MyAdapter binds title, summary, label and cover per row. A tap starts InformationDetailActivity
 * with the extras that screen reads back: title, id, summary and image path.
 */
package com.brivitia.onlineclasses.activity.information;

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
import com.brivitia.onlineclasses.base.BaseActivity;
import com.brivitia.onlineclasses.bean.information.InformationListRes;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.brivitia.onlineclasses.utils.GlideUtils;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.brivitia.onlineclasses.utils.LoadingUtils;
import com.brivitia.onlineclasses.utils.RefreshUtils;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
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

public class InformationListActivity extends BaseActivity {

    private SmartRefreshLayout mRefresh;
    private RecyclerView mRecyclerView;
    RequestOptions roundOptions = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(20));
    int page = 1;

    @Override
    public int setLayoutResource() {
        return R.layout.activity_inforation_list;
    }

    @Override
    public void initView() {
        // Views are found before initData and initListener, which use both fields directly.
        mRefresh = findViewById(R.id.refresh_information);
        mRecyclerView = findViewById(R.id.rv_information_list);
    }

    @Override
    public void initData() {
        configBaseToolBar("热门资讯", this);
        getDataFromServer();
    }

    /**
     * Requests page 'page' with 20 rows for the stored ADDRESS_ID, with a loading dialog shown
     * until Retrofit calls back.
     */
    private void getDataFromServer() {
        final LoadingDialog loadingDialog = LoadingUtils.showLoading(this);

        Api.getRetrofit().create(HttpService.class).getMoreInformationList(page, 20, CurrencyUtils.getSpUtils().getString("ADDRESS_ID"))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        // Refresh and dialog are closed before parsing, so they stop even if the
                        // body cannot be parsed.
                        RefreshUtils.finishRefresh(mRefresh);
                        CurrencyUtils.hideLoading(InformationListActivity.this, loadingDialog);
                        if (loadingDialog != null) {
                            LoadingUtils.hideLoading(loadingDialog);
                        }

                        InformationListRes informationListRes = HttpUtils.parseResponse(response, InformationListRes.class);
                        // Only a non-null parse result reaches fillData. Otherwise the list on
                        // screen is left as it was.
                        if (informationListRes != null) {
                            fillData(informationListRes);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                        // On failure the same cleanup runs and the list keeps its previous
                        // content.
                        RefreshUtils.finishRefresh(mRefresh);
                        CurrencyUtils.hideLoading(InformationListActivity.this, loadingDialog);
                        if (loadingDialog != null) {
                            LoadingUtils.hideLoading(loadingDialog);
                        }

                        t.printStackTrace();
                    }
                });
    }

    private void fillData(InformationListRes informationListRes) {
        // Rows are taken from the data wrapper of the response. Each call installs a new layout
        // manager and adapter, so a refresh replaces all items.
        List<InformationListRes.DataBean.RowsBean> rowsBeans = informationListRes.getData().getRows();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mRecyclerView.setAdapter(new MyAdapter(this, rowsBeans));
    }

    @Override
    public void initListener() {

        // The refresh header is set before the listener, and the listener simply repeats the
        // request.
        mRefresh.setRefreshHeader(new MaterialHeader(this));

        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getDataFromServer();
            }
        });

    }

    /**
     * Inner (non-static) adapter, so its click handler can call the activity's startActivity.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        private final Context context;
        private final List<InformationListRes.DataBean.RowsBean> rowsBeanList;

        /**
         * The list reference is kept as given. getItemCount and clicks read it directly.
         */
        public MyAdapter(Context context, List<InformationListRes.DataBean.RowsBean> rowsBeanList) {
            this.context = context;
            this.rowsBeanList = rowsBeanList;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_rv_middle, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

            //cut time
            if (!TextUtils.isEmpty(rowsBeanList.get(position).getCreateTime())) {
                String time = rowsBeanList.get(position).getCreateTime();
                String[] split = time
                        .split(" ");
            }

            //标题
            if (!TextUtils.isEmpty(rowsBeanList.get(position).getInformationTitle())) {
                // Empty title, summary and label are written as "" so a recycled row never shows
                // the previous row's text.
                holder.mTvTitle.setText(rowsBeanList.get(position).getInformationTitle());
            } else {
                holder.mTvTitle.setText("");
            }

            //简述
            if (!TextUtils.isEmpty(rowsBeanList.get(position).getInformationContext())) {
                holder.mTvDes.setText(rowsBeanList.get(position).getInformationContext());
            } else {
                holder.mTvDes.setText("");
            }

            //标签
            if (!TextUtils.isEmpty(rowsBeanList.get(position).getLabel())) {
                holder.mTvLabel.setText(rowsBeanList.get(position).getLabel());
            } else {
                holder.mTvLabel.setText("");
            }

            //封面
            if (!TextUtils.isEmpty(rowsBeanList.get(position).getImgPath())) {
                GlideUtils.load(context, "https://media.example/startWk/" + rowsBeanList.get(position).getImgPath(), holder.mIvCover);
            }

            //跳转
            holder.mLlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is looked up by the bound position when the tap happens. The four
                    // extras use the keys InformationDetailActivity reads for its page, toolbar
                    // title and share data.
                    Intent intent = new Intent(context, InformationDetailActivity.class);
                    intent.putExtra("INFORMATION_TITLE", rowsBeanList.get(position).getInformationTitle());
                    intent.putExtra("INFORMATION_ID", rowsBeanList.get(position).getInformation());
                    intent.putExtra("INFORMATION_DES", rowsBeanList.get(position).getInformationContext());
                    intent.putExtra("INFORMATION_PIC", rowsBeanList.get(position).getImgPath());
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            return rowsBeanList.size();
        }

        /**
         * Holds the five views of item_rv_middle found once per inflated item. onBindViewHolder
         * only sets their content.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            private final LinearLayout mLlRoot;
            private final ImageView mIvCover;
            private final TextView mTvTitle;
            private final TextView mTvDes;
            private final TextView mTvLabel;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);

                mLlRoot = itemView.findViewById(R.id.ll_root_middle);
                mIvCover = itemView.findViewById(R.id.iv_cover_middle);
                mTvTitle = itemView.findViewById(R.id.tv_title_middle);
                mTvDes = itemView.findViewById(R.id.tv_des_middle);
                mTvLabel = itemView.findViewById(R.id.tv_label_middle);
            }
        }
    }


}
