/*
 * Shows score rankings for one course tab. The tab index picks major-course (0) or English (any
 * other value) for the label, the request and the score column, and the flag picks a personal view
 * or a plain ranking view. The three-value constructor packs its arguments into a Bundle and
 * onCreate reads them back, so an instance recreated through the empty constructor keeps them. In
 * the personal view the user's own score record is fetched first, and its data id drives the
 * ranking requests; otherwise the ranking is requested directly with the stored id. Ranking pages
 * collect in one list that the adapter shows, and a load-more pull asks for the page after the
 * last one that arrived.
 */
package com.brivitia.onlineclasses.fragment.mine;

import android.os.Bundle;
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
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 功能：我的分数（flag：1为我的，2为分数榜）
 */

public class ScoreFragment extends BaseFragment {

    /**
     * Receives the total reported by the ranking response, or empty text when the total is
     * missing.
     */
    private TextView mTvCyrs;
    private RecyclerView mRecyclerView;
    private TextView mTvDes;
    private SmartRefreshLayout mRefresh;
    private TextView mTvPm;
    private TextView mTvKs;
    private TextView mTvYyk;
    private TextView mTvZyk;
    private TextView mTvZf;
    private CircleImageView mCivAvatar;
    /**
     * Only one of this block and mLlTop is visible: changeDes shows this one for flag 1 and mLlTop
     * otherwise.
     */
    private LinearLayout mLlMyScore;
    private LinearLayout mLlTop;
    private LinearLayout mLlTitle;
    /**
     * 0 selects the major-course request, label and score column; any other value selects the
     * English ones.
     */
    private int fragmentPosition;
    /**
     * 1 turns on the personal-score flow with paging; any other value shows a ranking list without
     * load more.
     */
    private int flag;
    private int zyId;//按专业的Id来查询分数
    /**
     * Kept after the first response so that load-more pulls in the personal view can reuse its
     * data id; it stays null until that response parses.
     */
    private MyAccountInfoRes myAccountInfoRes;
    /**
     * Holds the most recently created ranking call; each getRankingList replaces it.
     */
    private Call<ResponseBody> call;
    /**
     * Set by changeDes to 20 or 10 and read by every ranking request, so changeDes has to run
     * before the first request.
     */
    private int pageSize;
    /**
     * Created only when page 1 arrives; later pages are appended only once it exists.
     */
    private MyAdapter myAdapter;

    /**
     * The system recreates the fragment through this constructor; onCreate reads the arguments.
     */
    public ScoreFragment() {
    }

    /**
     * The values go into a Bundle rather than into fields so that an instance the system recreates
     * gets them back in onCreate.
     */
    public ScoreFragment(int fragmentPosition, int flag, int zyId) {
        Bundle bundle = new Bundle();
        bundle.putInt("FRAGMENT_POSITION", fragmentPosition);
        bundle.putInt("FLAG", flag);
        bundle.putInt("ZY_ID", zyId);
        setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws IllegalStateException when no Bundle was set, as happens when
        // the empty constructor is used without setArguments.
        fragmentPosition = requireArguments().getInt("FRAGMENT_POSITION");
        flag = requireArguments().getInt("FLAG");
        zyId = requireArguments().getInt("ZY_ID");
    }

    @Override
    public int setLayoutResource() {
        return R.layout.fragment_score;
    }

    @Override
    public void initView() {
        mTvCyrs = view.findViewById(R.id.tv_cyrs);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mTvDes = view.findViewById(R.id.tv_des);
        mRefresh = view.findViewById(R.id.refresh);
        mTvPm = view.findViewById(R.id.tv_pm);
        mTvKs = view.findViewById(R.id.tv_ks);
        mTvYyk = view.findViewById(R.id.tv_yyk);
        mTvZyk = view.findViewById(R.id.tv_zyk);
        mTvZf = view.findViewById(R.id.tv_zf);
        mCivAvatar = view.findViewById(R.id.civ_avatar);
        mLlMyScore = view.findViewById(R.id.ll_my_score);
        mLlTop = view.findViewById(R.id.ll_top);
        mLlTitle = view.findViewById(R.id.ll_title);
    }

    @Override
    public void initData() {
        // changeDes runs first because it sets pageSize and the load-more switch that the requests
        // depend on.
        changeDes();
        getScoreData();
    }

    private void changeDes() {
        if (fragmentPosition == 0) {
            mTvDes.setText("专业课");
        } else {
            mTvDes.setText("英语课");
        }
        // Flag 1 asks for 20 rows per page, enables load more and uses a white title background;
        // otherwise it asks for 10 rows, disables load more and shows the top block in place of
        // the personal block.
        if (flag == 1) {
            pageSize = 20;
            mRefresh.setEnableLoadMore(true);
            mLlMyScore.setVisibility(View.VISIBLE);
            mLlTop.setVisibility(View.GONE);
            mLlTitle.setBackground(getResources().getDrawable(R.drawable.bg_white));
        } else {
            pageSize = 10;
            mRefresh.setEnableLoadMore(false);
            mLlMyScore.setVisibility(View.GONE);
            mLlTop.setVisibility(View.VISIBLE);
            mLlTitle.setBackground(getResources().getDrawable(R.drawable.bg_submit_top));
        }
    }

    private void getScoreData() {
        //flag=1时获取列表需要接口调用2次，第二次调用传递第一次获取到的dataId，否则获取列表只需要调用一次即可
        if (flag == 1) {
            Api.getRetrofit()
                    .create(HttpService.class)
                    .getMyScores(CurrencyUtils.getToken())
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // When parsing yields null, nothing on screen changes and no ranking
                            // request is made.
                            myAccountInfoRes = HttpUtils.parseResponse(response, MyAccountInfoRes.class);
                            if (myAccountInfoRes != null) {
                                // The callback can run after the fragment has left its Activity,
                                // and the image load needs a live Activity.
                                if (isAdded() && getActivity() != null && !TextUtils.isEmpty(myAccountInfoRes.getData().getPathImg())) {
                                    // A path containing "http" is used as a full address; any
                                    // other path is appended to a fixed static-file host prefix,
                                    // so "a.png" becomes that prefix followed by a.png.
                                    if (myAccountInfoRes.getData().getPathImg().contains("http")) {
                                        GlideUtils.load(getActivity(), myAccountInfoRes.getData().getPathImg(), mCivAvatar);
                                    } else {
                                        GlideUtils.load(getActivity(), "https://static.example/startWk/" + myAccountInfoRes.getData().getPathImg(), mCivAvatar);
                                    }
                                }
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
                                // The total is shown only when both scores are present, and both
                                // must be plain integer text because Integer.parseInt throws
                                // NumberFormatException otherwise. For example, "85" and "72" give
                                // 157, shown as "157分".
                                if (!TextUtils.isEmpty(myAccountInfoRes.getData().getMajorScores()) && !TextUtils.isEmpty(myAccountInfoRes.getData().getEnglishScores())) {
                                    mTvZf.setText(Integer.parseInt(myAccountInfoRes.getData().getMajorScores()) + Integer.parseInt(myAccountInfoRes.getData().getEnglishScores()) + "分");
                                }
                                // Without a data id no ranking list is requested. page is reset to
                                // 1 so that the result replaces the list instead of being appended
                                // to it.
                                if (myAccountInfoRes.getData().getDataId() != null) {
                                    page = 1;
                                    getRankingList(page, fragmentPosition, myAccountInfoRes.getData().getDataId());//根据当前位置和专业获取相应的列表
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable e) {
                            e.printStackTrace();
                        }
                    });
        } else {
            // On the first load page still holds its initial 1, so the first response builds the
            // adapter.
            getRankingList(page, fragmentPosition, zyId);//根据当前位置和专业获取相应的列表
        }
    }

    /**
     * A single backing list that setData hands to the adapter: page 1 refills it and later pages
     * append to it.
     */
    List<RankListRes.DataBean.RowsBean> allList = new ArrayList<>();// 装载数据
    /**
     * Number of the last ranking page that arrived; load more requests page + 1.
     */
    public int page = 1;

    /**
     * The page parameter shadows the field, so the field is written through ScoreFragment.this
     * below. Position 0 calls the major ranking endpoint and anything else calls the English one,
     * both with pageSize rows and the token.
     */
    private void getRankingList(int page, int position, Integer subjectId) {
        HttpService httpService = Api.getRetrofit().create(HttpService.class);
        if (position == 0) {
            call = httpService.getMajorRanking(page, pageSize, CurrencyUtils.getToken(), subjectId);
        } else {
            call = httpService.getEnglishRanking(page, pageSize, CurrencyUtils.getToken(), subjectId);
        }
        if (call != null) {
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The load-more animation is finished before parsing, so it stops even when
                    // the response is unusable.
                    RefreshUtils.finishLoadMore(mRefresh);//关闭加载动画
                    RankListRes res = HttpUtils.parseResponse(response, RankListRes.class);
                    // The list is touched only when rows is non-null; an empty rows list on page 1
                    // still clears the list and builds an empty adapter.
                    if (getActivity() != null && res != null && res.getData() != null && res.getData().getRows() != null) {
                        if (res.getData().getTotal() != null) {
                            mTvCyrs.setText(res.getData().getTotal().toString());
                        } else {
                            mTvCyrs.setText("");
                        }
                        List<RankListRes.DataBean.RowsBean> rows = res.getData().getRows();
                        // Only a page that arrived moves the counter, so a failed page is asked
                        // for again by the next pull.
                        ScoreFragment.this.page = page;
                        // Page 1 replaces the contents in place and builds a fresh layout manager
                        // and adapter. The adapter holds allList itself, so later appends reach it
                        // through notifyDataSetChanged. For example, with pageSize 20, page 1
                        // fills rows 1–20 and page 2 adds rows 21–40 to the same list.
                        if (page == 1) {
                            allList.clear();
                            allList.addAll(rows);
                            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                            myAdapter = new MyAdapter();
                            myAdapter.setData(allList);
                            mRecyclerView.setAdapter(myAdapter);
                        } else if (page > 1) {
                            if (myAdapter != null) {
                                allList.addAll(rows);
                                myAdapter.notifyDataSetChanged();
                            }
                        }

                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable e) {
                    e.printStackTrace();
                    // The animation is stopped on failure too; the page counter stays on the last
                    // page that arrived.
                    RefreshUtils.finishLoadMore(mRefresh);//关闭加载动画
                }
            });
        }
    }

    @Override
    public void initListener() {
        // Pull-down refresh is turned off; only load more at the bottom triggers requests.
        mRefresh.setEnableRefresh(false);
        if (getActivity() != null) {
            RefreshUtils.configLoadMore(getActivity(), mRefresh);
        }
        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The personal view needs the data id from the first response; until that response
                // has arrived, a pull sends no request.
                if (flag == 1) {
                    if (myAccountInfoRes != null && myAccountInfoRes.getData().getDataId() != null) {
                        getRankingList(page + 1, fragmentPosition, myAccountInfoRes.getData().getDataId());//根据当前位置和专业获取相应的列表
                    }
                } else {
                    // The ranking view requests the next page with subject id 0.
                    getRankingList(page + 1, fragmentPosition, 0);//根据当前位置和专业获取相应的列表
                }
            }
        });
    }

    /**
     * 适配器
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
        /**
         * setData sets this to the fragment's allList itself, so it grows when the fragment
         * appends rows.
         */
        private List<RankListRes.DataBean.RowsBean> dataBeanList;

        public void setData(List<RankListRes.DataBean.RowsBean> dataBeanList) {
            this.dataBeanList = dataBeanList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_score, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // The first three positions show a medal image in place of the rank number. From
            // position 3 on, the rank text is position + 1, so position 3 shows "4". Each branch
            // sets both views because holders are reused.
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
                holder.mTvPm.setText(String.valueOf((position + 1)));
            }
            // Same avatar rule as the header: a full address is used as is, and any other
            // non-empty path gets the static-file prefix.
            if (isAdded() && getActivity() != null && !TextUtils.isEmpty(dataBeanList.get(position).getPathImg())) {
                if (dataBeanList.get(position).getPathImg().contains("http")) {
                    GlideUtils.load(getActivity(), dataBeanList.get(position).getPathImg(), holder.mCivAvatar);
                } else {
                    GlideUtils.load(getActivity(), "https://static.example/startWk/" + dataBeanList.get(position).getPathImg(), holder.mCivAvatar);
                }
            } else {
                // A recycled holder drops the avatar of the row it showed before.
                Glide.with(holder.mCivAvatar).clear(holder.mCivAvatar);
            }
            // Empty values set "" so that a reused holder does not keep the previous row's text.
            if (!TextUtils.isEmpty(dataBeanList.get(position).getNickname())) {
                holder.mTvKs.setText(dataBeanList.get(position).getNickname());
            } else {
                holder.mTvKs.setText("");
            }
            // The score column follows the tab: major scores on tab 0, English scores otherwise.
            if (fragmentPosition == 0) {
                if (!TextUtils.isEmpty(dataBeanList.get(position).getMajorScores())) {
                    holder.mTvFs.setText(dataBeanList.get(position).getMajorScores() + "分");
                } else {
                    holder.mTvFs.setText("");
                }
            } else {
                if (!TextUtils.isEmpty(dataBeanList.get(position).getEnglishScores())) {
                    holder.mTvFs.setText(dataBeanList.get(position).getEnglishScores() + "分");
                } else {
                    holder.mTvFs.setText("");
                }
            }
        }

        @Override
        public int getItemCount() {
            // setData runs before the adapter is attached, so the list is set by the time this is
            // called.
            return dataBeanList.size();
        }

        /**
         * Looks up the row's views once so that binding does not search the layout again.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            private final TextView mTvPm;
            private final TextView mTvKs;
            private final TextView mTvFs;
            private final ImageView mIvLogo;
            private final CircleImageView mCivAvatar;

            public MyViewHolder(View view) {
                super(view);
                mTvPm = view.findViewById(R.id.tv_pm);
                mTvKs = view.findViewById(R.id.tv_ks);
                mTvFs = view.findViewById(R.id.tv_fs);
                mIvLogo = view.findViewById(R.id.iv_top_logo);
                mCivAvatar = view.findViewById(R.id.iv_avatar);
            }
        }
    }

}
