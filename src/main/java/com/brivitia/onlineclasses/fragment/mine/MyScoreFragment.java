/*
 * Shows the signed-in user's score summary and a paged ranking list below it. initData fetches the
 * account info with the token. Its success callback fills the header views and, when the response
 * carries a dataId, resets page to 1 and requests the first ranking page with that dataId.
 * Load-more pulls then request later pages with the same dataId. Each page that arrives either
 * replaces allList and installs a fresh MyAdapter (page 1) or appends to allList and notifies the
 * existing adapter, which holds that same list by reference.
 */
package com.brivitia.onlineclasses.fragment.mine;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.base.BaseFragment;
import com.brivitia.onlineclasses.bean.mine.MyAccountInfoRes;
import com.brivitia.onlineclasses.bean.mine.RankListRes;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.brivitia.onlineclasses.utils.GlideUtils;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.brivitia.onlineclasses.utils.RefreshUtils;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyScoreFragment extends BaseFragment {

    private static final String TAG = "MyScoreFragment";
    /**
     * Holds the most recent ranking request, and each getRankingList call overwrites it;
     * getScoreData keeps its request in a local variable instead.
     */
    private Call<ResponseBody> call;

    /**
     * Last ranking page that arrived; it starts at 1 and is set back to 1 whenever account info
     * with a dataId arrives.
     */
    public int page = 1;
    /**
     * Rows asked for per ranking request, so page n covers rows (n-1)*20+1 to n*20; page 3, for
     * example, is rows 41 to 60.
     */
    public static final int PAGE_SIZE = 20;

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefresh;
    /**
     * Set from each parsed getScoreData response; the load-more listener takes the dataId for its
     * requests from here.
     */
    private MyAccountInfoRes myAccountInfoRes;
    /**
     * All ranking rows received so far, in arrival order. MyAdapter is given this same list, so
     * appending to it and notifying the adapter is enough to show a new page.
     */
    List<RankListRes.DataBean.RowsBean> allList = new ArrayList<>();
    private TextView mTvPm;
    private TextView mTvKs;
    private TextView mTvYyk;
    private TextView mTvZyk;
    private TextView mTvZf;
    private CircleImageView mCivAvatar;
    private MyAdapter myAdapter;

    /**
     * Looks up the views once from the inflated root; the response callbacks below write into
     * these fields.
     */
    @Override
    public void initView() {
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mRefresh = view.findViewById(R.id.refresh);
        mTvPm = view.findViewById(R.id.tv_pm);
        mTvKs = view.findViewById(R.id.tv_ks);
        mTvYyk = view.findViewById(R.id.tv_yyk);
        mTvZyk = view.findViewById(R.id.tv_zyk);
        mTvZf = view.findViewById(R.id.tv_zf);
        mCivAvatar = view.findViewById(R.id.civ_avatar);
    }

    /**
     * Starts the chain: the account response triggers the first ranking request itself, so no
     * ranking call is made here.
     */
    @Override
    public void initData() {
        getScoreData();
    }

    /**
     * Requests the account info with the stored token. A null parse result leaves the header
     * untouched and sends no ranking request, and a failure is only printed.
     */
    private void getScoreData() {
        HttpService service = Api.getRetrofit().create(HttpService.class);
        Call<ResponseBody> call = service.getMyScores(CurrencyUtils.getToken());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                myAccountInfoRes = HttpUtils.parseResponse(response, MyAccountInfoRes.class);
                if (myAccountInfoRes != null) {
                    //页面显示数据
                    if (isAdded() && getActivity() != null && !TextUtils.isEmpty(myAccountInfoRes.getData().getPathImg())) {
                        // A path that already contains http is loaded as it stands; any other
                        // value is treated as relative and appended to the fixed image base
                        // address.
                        if (myAccountInfoRes.getData().getPathImg().contains("http")) {
                            GlideUtils.load(getActivity(), myAccountInfoRes.getData().getPathImg(), mCivAvatar);
                        } else {
                            GlideUtils.load(getActivity(), "https://st.images.example/startWk/" + myAccountInfoRes.getData().getPathImg(), mCivAvatar);
                        }
                    }
                    // Each header field is only written when its value is present, so an absent
                    // value keeps whatever the view showed before.
                    if (myAccountInfoRes.getData().getRank() != null) {
                        mTvPm.setText(myAccountInfoRes.getData().getRank().toString());
                    }
                    if (!TextUtils.isEmpty(myAccountInfoRes.getData().getNickName())) {
                        mTvKs.setText(myAccountInfoRes.getData().getNickName());
                    }
                    if (!TextUtils.isEmpty(myAccountInfoRes.getData().getMajorScores())) {
                        mTvZyk.setText(myAccountInfoRes.getData().getMajorScores() + "分");
                    }
                    if (!TextUtils.isEmpty(myAccountInfoRes.getData().getEnglishScores())) {
                        mTvYyk.setText(myAccountInfoRes.getData().getEnglishScores() + "分");
                    }
                    if (!TextUtils.isEmpty(myAccountInfoRes.getData().getMajorScores()) && !TextUtils.isEmpty(myAccountInfoRes.getData().getEnglishScores())) {
                        // The total is the integer sum of the two score strings and is shown only
                        // when both exist: major 120 and English 75 give 195分.
                        mTvZf.setText(Integer.parseInt(myAccountInfoRes.getData().getMajorScores()) + Integer.parseInt(myAccountInfoRes.getData().getEnglishScores()) + "分");
                    }
                    // Without a dataId no ranking is requested. With one, page is reset so that a
                    // repeated account response rebuilds the list from page 1 instead of appending
                    // to it.
                    if (myAccountInfoRes.getData().getDataId() != null) {
                        page = 1;
                        getRankingList(page, myAccountInfoRes.getData().getDataId());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Requests one ranking page for dataId. The load-more indicator is closed on success and on
     * failure alike, so a failed pull does not leave the footer spinning.
     */
    private void getRankingList(int page, Integer dataId) {
        HttpService service = Api.getRetrofit().create(HttpService.class);
        call = service.getMyRanking(page, PAGE_SIZE, CurrencyUtils.getToken(), dataId);
        if (call != null) {
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    //关闭刷新加载的动态效果
                    RefreshUtils.finishLoadMore(mRefresh);
                    //获取请求结果
                    RankListRes res = HttpUtils.parseResponse(response, RankListRes.class);

                    //刷新UI
                    if (getActivity() != null && res != null && res.getData() != null && res.getData().getRows() != null) {
                        List<RankListRes.DataBean.RowsBean> rows = res.getData().getRows();
                        // This page is the argument the request was sent with, not the field, so
                        // each response is handled as the page it asked for.
                        // Only a page that arrived moves the counter, so a failed page is asked
                        // for again by the next pull.
                        MyScoreFragment.this.page = page;
                        // Page 1 rebuilds the list. Clearing first keeps a second first-page
                        // response from doubling the rows, and a new layout manager and adapter
                        // are installed each time.
                        if (page == 1) {
                            //请求第一页数据
                            allList.clear();
                            allList.addAll(rows);
                            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                            myAdapter = new MyAdapter();
                            myAdapter.setData(allList);
                            mRecyclerView.setAdapter(myAdapter);
                        } else if (page > 1) {
                            //请求更多数据
                            if (myAdapter != null) {
                                // Later pages are appended only once an adapter exists, that is
                                // after page 1 has been shown; a later page that arrives before
                                // that is dropped.
                                allList.addAll(rows);
                                myAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    //关闭刷新加载的动态效果
                    RefreshUtils.finishLoadMore(mRefresh);
                    t.printStackTrace();
                }
            });
        }
    }

    @Override
    public void initListener() {
        // Pull-to-refresh is off, leaving load-more as the only gesture. The footer is configured
        // only when the activity is available.
        mRefresh.setEnableRefresh(false);
        if (getActivity() != null) {
            RefreshUtils.configLoadMore(getActivity(),mRefresh);
        }
        mRefresh.setOnLoadMoreListener(layout -> {
            // Load-more does nothing until the account info with a dataId has arrived. Each pull
            // asks for the page after the last one that arrived: with PAGE_SIZE 20, the first pull
            // requests page 2, which is rows 21 to 40.
            if (myAccountInfoRes != null && myAccountInfoRes.getData().getDataId() != null) {
                getRankingList(page + 1, myAccountInfoRes.getData().getDataId());
            }
        });
    }


    @Override
    public int setLayoutResource() {
        return R.layout.fragment_my_score;
    }

    /**
     * Binds ranking rows by position. The rank shown is the position plus one rather than a value
     * taken from the row.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
        private List<RankListRes.DataBean.RowsBean> dataBeanList;

        public void setData(List<RankListRes.DataBean.RowsBean> dataBeanList) {
            this.dataBeanList = dataBeanList;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_my_score, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // Positions 0 to 2 hide the number and show score_one, score_two or score_three; from
            // position 3 on the number is shown, so position 3 reads 4. Every branch sets both
            // visibilities because holders are reused across positions.
            if (position == 0) {
                holder.mIvLogo.setVisibility(View.VISIBLE);
                holder.mTvPm.setVisibility(View.GONE);
                holder.mIvLogo.setImageResource(R.drawable.score_one);
            } else if (position == 1) {
                holder.mIvLogo.setVisibility(View.VISIBLE);
                holder.mTvPm.setVisibility(View.GONE);
                holder.mIvLogo.setImageResource(R.drawable.score_two);
            } else if (position == 2) {
                holder.mIvLogo.setVisibility(View.VISIBLE);
                holder.mTvPm.setVisibility(View.GONE);
                holder.mIvLogo.setImageResource(R.drawable.score_three);
            } else {
                holder.mIvLogo.setVisibility(View.GONE);
                holder.mTvPm.setVisibility(View.VISIBLE);
                holder.mTvPm.setText(String.valueOf(position + 1));
            }
            // Uses the same http check as the header avatar, and skips loading while the fragment
            // is not added.
            if (isAdded() && !TextUtils.isEmpty(dataBeanList.get(position).getPathImg())) {
                if (dataBeanList.get(position).getPathImg().contains("http")) {
                    GlideUtils.load(MyScoreFragment.this.getActivity(), dataBeanList.get(position).getPathImg(), holder.mIvAvatar);
                } else {
                    GlideUtils.load(MyScoreFragment.this.getActivity(), "https://st.images.example/startWk/" + dataBeanList.get(position).getPathImg(), holder.mIvAvatar);
                }
            } else {
                // A recycled holder drops the avatar of the row it showed before.
                Glide.with(holder.mIvAvatar).clear(holder.mIvAvatar);
            }
            // Every text view is set in both branches, cleared when the value is empty, so a
            // recycled holder never keeps the previous row's text.
            if (!TextUtils.isEmpty(dataBeanList.get(position).getNickname())) {
                holder.mTvKs.setText(dataBeanList.get(position).getNickname());
            } else {
                holder.mTvKs.setText("");
            }
            if (!TextUtils.isEmpty(dataBeanList.get(position).getMajorScores())) {
                holder.mTvZyk.setText(dataBeanList.get(position).getMajorScores() + "分");
            } else {
                holder.mTvZyk.setText("");
            }
            if (!TextUtils.isEmpty(dataBeanList.get(position).getEnglishScores())) {
                holder.mTvYyk.setText(dataBeanList.get(position).getEnglishScores() + "分");
            } else {
                holder.mTvYyk.setText("");
            }
            // The total is the sum of both scores, for example 98 and 60 give 158分; it stays blank
            // unless both are present.
            if (!TextUtils.isEmpty(dataBeanList.get(position).getMajorScores()) && !TextUtils.isEmpty(dataBeanList.get(position).getEnglishScores())) {
                holder.mTvZf.setText(Integer.parseInt(dataBeanList.get(position).getMajorScores()) + Integer.parseInt(dataBeanList.get(position).getEnglishScores()) + "分");
            } else {
                holder.mTvZf.setText("");
            }
        }

        @Override
        public int getItemCount() {
            // dataBeanList is assigned by setData before this adapter is attached to the
            // RecyclerView, so it is set here. The count follows the shared allList, so appended
            // rows show up once notifyDataSetChanged runs.
            return dataBeanList.size();
        }

        /**
         * Looks up the row's views once per holder, so binding does no view lookups.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            private final TextView mTvPm;
            private final TextView mTvKs;
            private final TextView mTvYyk;
            private final TextView mTvZyk;
            private final TextView mTvZf;
            private final ImageView mIvLogo;
            private final CircleImageView mIvAvatar;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                mTvPm = itemView.findViewById(R.id.tv_pm);
                mTvKs = itemView.findViewById(R.id.tv_ks);
                mTvYyk = itemView.findViewById(R.id.tv_yyk);
                mTvZyk = itemView.findViewById(R.id.tv_zyk);
                mTvZf = itemView.findViewById(R.id.tv_zf);
                mIvLogo = itemView.findViewById(R.id.iv_top_logo);
                mIvAvatar = itemView.findViewById(R.id.iv_avatar);

            }
        }
    }

}
