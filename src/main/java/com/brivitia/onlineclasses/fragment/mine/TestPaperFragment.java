/*
 * Lists the signed-in user's test papers and opens one when it is tapped. initData checks the
 * login state and then either loads the list or shows a toast; a pull-down refresh runs initData
 * again, so each refresh reloads the whole list. A successful response with rows installs a new
 * adapter over them and hides the empty-state view, while an empty or unparseable response shows
 * that view. Tapping a row starts the paper screen with that row's image path, id and title.
 */
package com.brivitia.onlineclasses.fragment.mine;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.activity.examination.ExaminationPaperActivity;
import com.brivitia.onlineclasses.base.BaseFragment;
import com.brivitia.onlineclasses.bean.mine.MyPaperListRes;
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

/**
 * 功能：我的/试卷
 */

public class TestPaperFragment extends BaseFragment {
    /**
     * Used only for pull-down refresh; each way a load can end, including the not-logged-in one,
     * finishes its animation.
     */
    private SmartRefreshLayout mRefresh;
    private RecyclerView mRecyclerView;
    /**
     * Empty-state view: shown when a response has no rows and hidden once rows arrive; a failed
     * request leaves it as it was.
     */
    private LinearLayout mLlNoData;

    @Override
    public int setLayoutResource() {
        return R.layout.fragment_test_paper;
    }

    @Override
    public void initView() {
        mRefresh = view.findViewById(R.id.refresh);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mLlNoData = view.findViewById(R.id.ll_no_data);
    }

    @Override
    public void initData() {
        // Without a login no request is sent: a toast is shown and a pull's refresh is finished.
        if (CurrencyUtils.isLogin()) {
            getDataFromServer();
        } else {
            ToastUtils.showShort("请登录后进行查看");
            RefreshUtils.finishRefresh(mRefresh);
        }
    }

    private void getDataFromServer() {
        // Nothing is requested while the fragment has no Activity, because the loading dialog
        // needs one.
        if (getActivity() != null) {
            // Both callbacks capture the dialog, so each of them hides it.
            LoadingDialog loadingDialog = LoadingUtils.showLoading(getActivity());
            Api.getRetrofit().create(HttpService.class)
                    .getPaperList(CurrencyUtils.getToken())
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            LoadingUtils.hideLoading(loadingDialog);
                            RefreshUtils.finishRefresh(mRefresh);//关闭刷新动画
                            MyPaperListRes res = HttpUtils.parseResponse(response, MyPaperListRes.class);
                            // Rows must be present and non-empty. A fresh layout manager and
                            // adapter replace the old ones, so nothing from an earlier load is
                            // kept.
                            if (res != null && res.getRows() != null && res.getRows().size() > 0) {
                                mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
                                mRecyclerView.setAdapter(new  MyAdapter(getActivity(), res.getRows()));
                                mLlNoData.setVisibility(View.GONE);
                            } else {
                                mLlNoData.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable e) {
                            e.printStackTrace();
                            LoadingUtils.hideLoading(loadingDialog);
                            RefreshUtils.finishRefresh(mRefresh);//关闭刷新动画
                        }
                    });
        }
    }

    @Override
    public void initListener() {
        if (getActivity() != null) {
            // The header is set only while an Activity is attached; the listener below is
            // registered in either case.
            mRefresh.setRefreshHeader(new MaterialHeader(getActivity()));//设置下拉刷新Header
        }
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh reuses initData, so the login check runs again on each pull.
                initData();
            }
        });
    }


    /**
     * 适配器
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        /**
         * Used to inflate rows and load covers; the fragment passes in its Activity.
         */
        private final Context context;
        /**
         * Rows of one response, held as given; a new response gets a new adapter rather than a
         * change to this list.
         */
        private final List<MyPaperListRes.RowsBeans> dataBeanList;

        public MyAdapter(Context context, List<MyPaperListRes.RowsBeans> dataBeanList) {
            this.context = context;
            this.dataBeanList = dataBeanList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_rv_test_paper, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // The cover size is recomputed through UIUtil on every bind, before the image is
            // loaded into it.
            holder.mIvCover.setLayoutParams(UIUtil.getSmallPartWidthLayoutParams(getActivity()));
            if (!TextUtils.isEmpty(dataBeanList.get(position).getImgPath())) {
                // Cover paths are appended to the fixed static-file host prefix; an empty path
                // loads nothing.
                GlideUtils.load(context, "https://static.example/startWk/" + dataBeanList.get(position).getImgPath(), holder.mIvCover);
            }
            if (!TextUtils.isEmpty(dataBeanList.get(position).getExaminationName())) {
                holder.mTvTitle.setText(dataBeanList.get(position).getExaminationName());
            } else {
                holder.mTvTitle.setText("");
            }
            // The price gets a "¥" prefix, so an order sum of 30 shows "¥30"; a null sum leaves
            // the field empty.
            if (dataBeanList.get(position).getOrderSum() != null) {
                holder.mTvPrice.setText("¥" + dataBeanList.get(position).getOrderSum());
            } else {
                holder.mTvPrice.setText("");
            }
            if (dataBeanList.get(position).getQuestionCount() != null) {
                // For example, a count of 12 shows "共12章节内容".
                holder.mTvCount.setText("共" + dataBeanList.get(position).getQuestionCount() + "章节内容");
            } else {
                holder.mTvCount.setText("");
            }
            //支付状态：1为未支付，其余为已支付
            if (!TextUtils.isEmpty(dataBeanList.get(position).getStatus())) {
                if (dataBeanList.get(position).getStatus().equals("1")) {
                    holder.mTvZfzt.setText("未支付");
                } else {
                    holder.mTvZfzt.setText("已支付");
                }
            } else {
                // An empty or null status shows no payment text.
                holder.mTvZfzt.setText("");
            }
            // The listener captures the position from this bind; the three extras give the paper
            // screen its image path, id and title.
            holder.mLlRootBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(requireActivity(), ExaminationPaperActivity.class);
                    intent.putExtra("EXAMINATION_IMG", dataBeanList.get(position).getImgPath());
                    intent.putExtra("EXAMINATION_ID", dataBeanList.get(position).getExaminationId());
                    intent.putExtra("EXAMINATION_TITLE", dataBeanList.get(position).getExaminationName());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Size of the list passed to the constructor; the response check keeps it from being
            // empty.
            return dataBeanList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            private final LinearLayout mLlRootBottom;
            private final ImageView mIvCover;
            private final TextView mTvTitle;
            private final TextView mTvPrice;
            private final TextView mTvCount;
            private final TextView mTvZfzt;

            public MyViewHolder(View view) {
                super(view);
                mLlRootBottom = view.findViewById(R.id.ll_root_bottom);
                mIvCover = view.findViewById(R.id.iv_cover_bottom);
                mTvTitle = view.findViewById(R.id.tv_title_bottom);
                mTvPrice = view.findViewById(R.id.tv_price_bottom);
                mTvCount = view.findViewById(R.id.tv_count_bottom);
                mTvZfzt = view.findViewById(R.id.tv_zfzt);
            }
        }
    }

}
