/*
 * Builds the home recommendation tab. initData starts a batch of asynchronous Retrofit requests,
 * most keyed by the area id stored in shared preferences under "ADDRESS_ID", and each reply fills
 * its own section; many sections hide when their reply has no rows. Replies may arrive in any
 * order and share no state except bannerListRes, which the banner reply writes and carousel taps
 * read by position. Several replies are regrouped (pages of three, columns of two, groups by
 * category) so that horizontal outer lists can hold the vertical inner lists of the nested
 * adapters. Pull-to-refresh reloads only the banners, while an area change reruns every request.
 */
package com.brivitia.onlineclasses.fragment.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.brivitia.onlineclasses.MainActivity;
import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.activity.banner.BannerDetailActivity;
import com.brivitia.onlineclasses.activity.course.CourseDetailActivity;
import com.brivitia.onlineclasses.activity.examination.ExaminationPaperActivity;
import com.brivitia.onlineclasses.activity.home.CourseRankingListActivity;
import com.brivitia.onlineclasses.activity.home.HomeCategoryCourseActivity;
import com.brivitia.onlineclasses.activity.home.ZhCourseActivity;
import com.brivitia.onlineclasses.activity.information.InformationDetailActivity;
import com.brivitia.onlineclasses.activity.information.InformationListActivity;
import com.brivitia.onlineclasses.activity.mine.ScoreShowActivity;
import com.brivitia.onlineclasses.activity.mine.SelectSchoolActivity;
import com.brivitia.onlineclasses.base.BaseFragment;
import com.brivitia.onlineclasses.bean.SchoolListRes;
import com.brivitia.onlineclasses.bean.banner.BannerListRes;
import com.brivitia.onlineclasses.bean.banner.BannerSettingRes;
import com.brivitia.onlineclasses.bean.base.BaseRes;
import com.brivitia.onlineclasses.bean.home.GoodsCourseListRes;
import com.brivitia.onlineclasses.bean.home.HotClassRes;
import com.brivitia.onlineclasses.bean.home.HotPaperListRes;
import com.brivitia.onlineclasses.bean.home.KcphListRes;
import com.brivitia.onlineclasses.bean.home.PdtjListRes;
import com.brivitia.onlineclasses.bean.home.ZhConfigRes;
import com.brivitia.onlineclasses.bean.home.ZhkcListRes;
import com.brivitia.onlineclasses.bean.information.InformationListRes;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.interfaces.AreaChangedListener;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.brivitia.onlineclasses.utils.GlideUtils;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.brivitia.onlineclasses.utils.LoadingUtils;
import com.brivitia.onlineclasses.utils.LoggUtils;
import com.brivitia.onlineclasses.utils.RefreshUtils;
import com.brivitia.onlineclasses.utils.UIUtil;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecommendFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Log tag used by the grouping debug output and the exam paper failure log.
     */
    private static final String TAG = RecommendFragment.class.getSimpleName();
    /**
     * Page size sent with the getKcph request. No later page is ever requested, so that section
     * shows at most what the server returns for page one.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Page number for the paged requests. It is always 1 because this tab never loads a second
     * page.
     */
    private static final int PAGE_NUM = 1;
    private Banner mBanner;
    private SmartRefreshLayout mRefresh;
    private LinearLayout mLlZsyx;
    private RecyclerView mRvRmtk;
    private RecyclerView mRvZsyx;
    private RecyclerView mRvRmkc;
    private RecyclerView mRvKcph;
    private RecyclerView mRvPd;
    private LinearLayout mLlJxhk, mLlGgk, mLlMfzq, mLlTk, mLlZbk, mLlPdhk, mLlRmkc, mLlRmtk, mLlKcph;
    private TextView mTvMoreTk;
    private ImageView mIvBanner, mIvBannerBottom;
    /**
     * Course id taken from the side-image row of the latest banner reply, which both side images
     * send as CLASS_ID. It keeps its previous value (0 before any side row arrives) when a reply
     * has no such row.
     */
    private int rightBannerId;
    private Banner mBannerBottom;
    private Banner mBannerRmzx;
    private TextView mTvMoreInformation;
    private ViewPager2 mVpBanner;
    private InformationAdapters bannerAdapter;
    /**
     * Latest parsed banner reply, with the side-image rows removed so that its rows line up with
     * the carousel pages. ImageAdapter's click handler indexes it by page position and null-checks
     * it first.
     */
    private BannerListRes bannerListRes;
    private Banner mBannerZhkc;
    private TextView mTvZhkc;
    private LinearLayout mLlRmzx;
    private LinearLayout mLlZhkc;
    private TextView mTvZhName;
    /**
     * Static, so one callback serves every instance of this fragment. The goods-course "more" link
     * and the Pdtj tiles call it directly, so it must be registered before those views can be
     * tapped.
     */
    private static SwitchCategory mSwitchCategory;
    private RecyclerView mRvPdhk;
    private TextView mTvCourseRanking;

    /**
     * Layout inflated for this fragment; initView looks up every view field inside it.
     */
    @Override
    public int setLayoutResource() {
        return R.layout.fragment_recommend;
    }

    /**
     * Resolves every view field from the inflated view. The request callbacks and listeners below
     * dereference these fields, so this lookup must come before initListener and before any reply
     * is handled.
     */
    @Override
    public void initView() {
        mRefresh = view.findViewById(R.id.refresh);
        mBanner = view.findViewById(R.id.banner_home);
        mBannerBottom = view.findViewById(R.id.banner_bottom);
        mLlZsyx = view.findViewById(R.id.ll_zsyx);
        mRvRmtk = view.findViewById(R.id.rv_rmtk);
        mRvRmkc = view.findViewById(R.id.rv_rmkc);
        mRvPdhk = view.findViewById(R.id.rv_pdhk);
        mRvZsyx = view.findViewById(R.id.rv_zsyx);
        mRvKcph = view.findViewById(R.id.rv_kcph);
        mRvPd = view.findViewById(R.id.rv_pd);
        mLlJxhk = view.findViewById(R.id.ll_jxhk);
        mLlGgk = view.findViewById(R.id.ll_ggk);
        mLlMfzq = view.findViewById(R.id.ll_mfzq);
        mLlTk = view.findViewById(R.id.ll_tk);
        mLlZbk = view.findViewById(R.id.ll_zbk);
        mTvCourseRanking = view.findViewById(R.id.tv_course_ranking);
        mLlPdhk = view.findViewById(R.id.ll_pdhk);
        mLlRmkc = view.findViewById(R.id.ll_rmkc);
        mLlRmtk = view.findViewById(R.id.ll_rmtk);
        mLlKcph = view.findViewById(R.id.ll_kcph);
        mTvMoreTk = view.findViewById(R.id.tv_more_tk);
        mIvBanner = view.findViewById(R.id.iv_banner);
        mIvBannerBottom = view.findViewById(R.id.iv_banner_bottom);
        mBannerRmzx = view.findViewById(R.id.banner_rmzx);
        mTvMoreInformation = view.findViewById(R.id.tv_more_rmzx);
        mBannerZhkc = view.findViewById(R.id.banner_zhkc);
        mTvZhkc = view.findViewById(R.id.tv_more_zhkc);
        mTvZhName = view.findViewById(R.id.tv_zh_name);
        mLlRmzx = view.findViewById(R.id.ll_rmzx);
        mLlZhkc = view.findViewById(R.id.ll_zhkc);
    }

    /**
     * Starts every section's request without waiting for any of them, so replies land in arbitrary
     * order. An area change calls this again, so each callback replaces its section's adapter
     * instead of adding to it.
     */
    @Override
    public void initData() {
        getBannerSetting();
        getBannerData();
        getZhkc();
        getInformationData();
        getGoodsCourseData();
        getZsyxData();
        getHotClassData();
        getPdtjData();
        getHotPapgerData();
        getKcphData();
    }

    /**
     * Fills the album section with two independent requests: one sets the title label and the
     * other builds the paged carousel. Either can finish first, and a failure of one leaves the
     * other's result in place.
     */
    private void getZhkc() {
        // 获取专辑名称
        Api.getRetrofit().create(HttpService.class)
                .getCurriculumConfigName()
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A null parse result or null data leaves the previous title text
                        // unchanged.
                        ZhConfigRes res = HttpUtils.parseResponse(response, ZhConfigRes.class);
                        if (res != null) {
                            if (res.getData() != null) {
                                mTvZhName.setText(res.getData().getCurriculumName());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
        // Course list for the stored area. Only this reply decides whether the whole album section
        // is visible.
        Api.getRetrofit().create(HttpService.class)
                .getZhkc(CurrencyUtils.getSpUtils().getString("ADDRESS_ID"))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        ZhkcListRes res = HttpUtils.parseResponse(response, ZhkcListRes.class);
                        if (res != null && res.getRows() != null && !res.getRows().isEmpty()) {
                            mLlZhkc.setVisibility(View.VISIBLE);
                            List<ZhkcListRes.RowsBean> rows = res.getRows();
                            // Caps the list at five courses, so the carousel has at most two
                            // pages.
                            if (rows.size() > 5) {
                                rows = rows.subList(0, 5);
                            }
                            // 每页显示3条
                            List<List<ZhkcListRes.RowsBean>> result = new ArrayList<>();
                            // Splits the capped rows into pages of three. With five rows, i takes
                            // 0 and then 3, giving pages [0,3) and [3,5) with three and two
                            // courses. The pages are subList views over rows, not copies.
                            for (int i = 0; i < rows.size(); i += 3) {
                                int end = Math.min(i + 3, rows.size());
                                result.add(rows.subList(i, end));
                            }
                            // Each page becomes one carousel item, whose own vertical list is
                            // built in ZhkcAdapter.onBindView.
                            mBannerZhkc.setAdapter(new ZhkcAdapter(result));
                        } else {
                            // A null reply, null rows and an empty list all hide the section.
                            mLlZhkc.setVisibility(View.GONE);
                        }
                    }

                    // A network failure changes nothing here, so the section keeps whatever
                    // visibility and content it already had.
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });
    }

    /**
     * Loads the top and bottom carousels plus the two square side images for the current area.
     * Both carousels get the same image list, and the parsed reply is kept in bannerListRes for
     * tap handling.
     */
    private void getBannerData() {
        Api.getRetrofit().create(HttpService.class)
                .getBannerByArea(CurrencyUtils.getSpUtils()
                        .getString("ADDRESS_ID"))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A reply that arrives after the fragment has left its activity shows nothing.
                        if (getActivity() == null) {
                            return;
                        }
                        // Assigned before the null checks, so a reply that fails to parse sets
                        // bannerListRes to null, and later carousel taps are then ignored.
                        bannerListRes = HttpUtils.parseResponse(response, BannerListRes.class);
                        if (bannerListRes != null) {
                            if (bannerListRes.getData() != null && bannerListRes.getData().getRows() != null) {
                                List<String> bannerImageList = new ArrayList<>();
                                List<BannerListRes.DataBean.RowsBean> sideRows = new ArrayList<>();
                                // Rows whose remark equals the side-image marker feed the side
                                // images; every other row becomes a carousel image, in reply
                                // order. If several rows carry the marker, the last one decides
                                // rightBannerId and the pictures shown.
                                for (BannerListRes.DataBean.RowsBean rowsBean : bannerListRes.getData().getRows()) {
                                    if (!"轮播图右侧图片".equals(rowsBean.getRemark())) {
                                        bannerImageList.add(rowsBean.getImgPath());
                                    } else {
                                        rightBannerId = rowsBean.getThirdId();
                                        GlideUtils.load(getActivity(), "https://img.example/startWk/" + rowsBean.getImgPath(), mIvBanner);
                                        GlideUtils.load(getActivity(), "https://img.example/startWk/" + rowsBean.getImgPath(), mIvBannerBottom);
                                        sideRows.add(rowsBean);
                                    }
                                }
                                // The carousel click indexes these rows by carousel position.
                                bannerListRes.getData().getRows().removeAll(sideRows);
                                // If every row was a side image, nothing below runs, so the
                                // carousels keep their earlier size and adapters.
                                if (bannerImageList.size() > 0) {
                                    // One params object from UIUtil is applied to both carousels,
                                    // so the top and bottom banners always have the same size.
                                    LinearLayout.LayoutParams newParams = UIUtil.getBannerLayoutParamsNew(getActivity());
                                    mBanner.setLayoutParams(newParams);
                                    mBannerBottom.setLayoutParams(newParams);

                                    // 获取banner已经设置的高度
                                    int bannerHeight = newParams.height;

                                    // 定义右侧的ImageView的大小
                                    LinearLayout.LayoutParams imageViewParams =
                                            new LinearLayout.LayoutParams(bannerHeight, bannerHeight);

                                    // The side images are square, with each side equal to the
                                    // banner height from the params above.
                                    mIvBanner.setLayoutParams(imageViewParams);
                                    // Both side images share one square params object whose side
                                    // equals the banner height computed above.
                                    mIvBannerBottom.setLayoutParams(imageViewParams);

                                    // Queued with post, so the adapters and indicators are
                                    // installed on a later turn of the main thread rather than
                                    // inside this callback. Each reply builds fresh adapters,
                                    // which replace the previous pages.
                                    mBanner.post(() -> {
                                        // A carousel radius of 0 leaves the rounding to the
                                        // per-image clipping set in ImageAdapter.onBindView.
                                        mBanner.setBannerRound(0);
                                        mBanner.setAdapter(new ImageAdapter(bannerImageList));
                                        mBanner.setIndicator(new CircleIndicator(getActivity()));

                                        mBannerBottom.setAdapter(new ImageAdapter(bannerImageList));
                                        mBannerBottom.setIndicator(new CircleIndicator(getActivity()));
                                    });
                                }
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
     * Requests page one of the news list with five rows for the current area and shows the rows as
     * a carousel of single news cards.
     */
    private void getInformationData() {
        // The arguments are the page number, a page size of 5 and the area id read from shared
        // preferences.
        Api.getRetrofit().create(HttpService.class)
                .getMoreInformationList(PAGE_NUM, 5, CurrencyUtils.getSpUtils().getString("ADDRESS_ID"))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        InformationListRes res = HttpUtils.parseResponse(response, InformationListRes.class);
                        if (res != null && res.getData() != null && res.getData().getRows() != null) {
                            if (!res.getData().getRows().isEmpty()) {
                                mLlRmzx.setVisibility(View.VISIBLE);
                                List<InformationListRes.DataBean.RowsBean> rows = res.getData().getRows();
                                // The request already asks for five rows; this cap keeps the
                                // carousel at five pages even if the server sends more.
                                if (rows.size() > 5) {
                                    rows = rows.subList(0, 5);
                                }
                                // Each news row becomes one carousel page, bound by
                                // InformationAdapter.
                                mBannerRmzx.setAdapter(new InformationAdapter(rows));
                            } else {
                                mLlRmzx.setVisibility(View.GONE);
                            }
                        } else {
                            mLlRmzx.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
    }

    /**
     * Advances mVpBanner by one page every three seconds and wraps to the first page after the
     * last. Each tick reads mVpBanner and bannerAdapter, so both must be set and the adapter must
     * be non-empty: with a count of zero the modulo divides by zero.
     */
    private void startAutoScroll() {
        final long delayMillis = 3000;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int currentItem = mVpBanner.getCurrentItem();
                // The modulo wraps around: with four pages and the current page at 3, (3 + 1) % 4
                // gives 0.
                int nextItem = (currentItem + 1) % bannerAdapter.getItemCount();
                mVpBanner.setCurrentItem(nextItem, true);
                // Each tick schedules the next one through a new main-thread Handler, so scrolling
                // continues indefinitely once started; nothing here cancels it.
                new Handler().postDelayed(this, delayMillis);
            }
        }, delayMillis);
    }

    /**
     * Loads one page of PAGE_SIZE courses for the area into a vertical list. Unlike most sections,
     * a failed request also hides this one.
     */
    private void getKcphData() {
        Api.getRetrofit().create(HttpService.class)
                .getKcph(CurrencyUtils.getSpUtils().getString("ADDRESS_ID"), PAGE_NUM, PAGE_SIZE)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        KcphListRes res = HttpUtils.parseResponse(response, KcphListRes.class);
                        // Requires a non-null reply, data and rows with at least one entry;
                        // anything else hides the section.
                        if (res != null && res.getData() != null && res.getData().getRows() != null && res.getData().getRows().size() > 0) {
                            mLlKcph.setVisibility(View.VISIBLE);
                            // A new vertical layout manager and adapter are set on each reply,
                            // replacing any earlier list after an area change.
                            mRvKcph.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
                            MyKcphAdapter myKcphAdapter = new MyKcphAdapter(getActivity(), res.getData().getRows());
                            mRvKcph.setAdapter(myKcphAdapter);
                        } else {
                            mLlKcph.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        // Hides the section on network failure, so a header with an empty list is
                        // not left showing.
                        mLlKcph.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Builds the exam paper section. Flat rows are copied into groups of three, and each group is
     * shown as one column of a horizontal list.
     */
    private void getHotPapgerData() {
        Api.getRetrofit().create(HttpService.class)
                .getHotPaperList(CurrencyUtils.getSpUtils().getString("ADDRESS_ID"))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        HotPaperListRes res = HttpUtils.parseResponse(response, HotPaperListRes.class);
                        // Needs at least one row; a null reply, null rows or an empty list hide
                        // the section.
                        if (res != null && res.getRows() != null && res.getRows().size() > 0) {
                            // 每3条分为一组
                            List<HotPaperListRes> DataList = new ArrayList<>();
                            // Holds the group being filled. A new list is started after each full
                            // group, so the lists stored in DataList are never shared.
                            List<HotPaperListRes.RowsBeans> temp = new ArrayList<>();
                            for (int i = 0; i < res.getRows().size(); i++) {
                                // Only the name, id, image path, question count and price are
                                // copied, and those are the only fields MyChildAdapter reads.
                                HotPaperListRes.RowsBeans rowsBeans = new HotPaperListRes.RowsBeans();
                                rowsBeans.setExaminationName(res.getRows().get(i).getExaminationName());
                                rowsBeans.setExaminationId(res.getRows().get(i).getExaminationId());
                                rowsBeans.setImgPath(res.getRows().get(i).getImgPath());
                                rowsBeans.setQuestionCount(res.getRows().get(i).getQuestionCount());
                                rowsBeans.setMoney(res.getRows().get(i).getMoney());
                                temp.add(rowsBeans);
                                // The last row closes whatever group is open, even a partial one.
                                // Seven rows give groups of 3, 3 and 1. With six rows the second
                                // full group is closed here and the loop breaks before the size
                                // check, so no empty group is added.
                                if (i == res.getRows().size() - 1) {
                                    HotPaperListRes hotPaperListRes = new HotPaperListRes();
                                    hotPaperListRes.setRows(temp);
                                    DataList.add(hotPaperListRes);
                                    break;
                                }
                                // A full group of three is stored and a fresh list is begun for
                                // the next rows.
                                if (temp.size() == 3) {
                                    HotPaperListRes hotPaperListRes = new HotPaperListRes();
                                    hotPaperListRes.setRows(temp);
                                    DataList.add(hotPaperListRes);
                                    temp = new ArrayList<>();
                                }
                            }
                            LogUtils.v(TAG, "DataList--" + DataList);
                            // The section is made visible even when the fragment is no longer
                            // attached; only the adapter setup below is skipped in that case.
                            mLlRmtk.setVisibility(View.VISIBLE);
                            // The adapter gets getActivity() as its context, so the setup runs
                            // only while the fragment is attached.
                            if (isAdded() && getActivity() != null) {
                                mRvRmtk.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
                                MyRmtkAdapter myRmtkAdapter = new MyRmtkAdapter(getActivity(), DataList);
                                mRvRmtk.setAdapter(myRmtkAdapter);
                            }
                        } else {
                            mLlRmtk.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        LoggUtils.e(TAG, "onFailure: " + t.getMessage());
                    }
                });
    }


    /**
     * Loads the Pdtj category tiles, not keyed by area, into a grid. This section has no
     * visibility toggling, so an empty list just leaves the grid blank.
     */
    private void getPdtjData() {
        Api.getRetrofit().create(HttpService.class)
                .getPdtj()
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        PdtjListRes res = HttpUtils.parseResponse(response, PdtjListRes.class);
                        if (res != null) {
                            if (res.getRows() != null) {
                                // Four columns with vertical scrolling; ten tiles take three rows,
                                // the last of them holding two.
                                mRvPd.setLayoutManager(new GridLayoutManager(getActivity(), 4, RecyclerView.VERTICAL, false));
                                MyPdAdatper myPdAdatper = new MyPdAdatper(getActivity(), res.getRows());
                                mRvPd.setAdapter(myPdAdatper);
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
     * Builds the hot course section. Rows are copied into pairs, and each pair is shown as one
     * column of a horizontal list through MyRmkcRootAdapter.
     */
    private void getHotClassData() {
        Api.getRetrofit().create(HttpService.class)
                .getHotClassList(CurrencyUtils.getSpUtils().getString("ADDRESS_ID"))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        HotClassRes res = HttpUtils.parseResponse(response, HotClassRes.class);
                        // Needs at least one row, otherwise the section is hidden.
                        if (res != null && res.getRows() != null && res.getRows().size() > 0) {
                            // RecyclerView 嵌套 RecyclerView 先处理数据
                            List<HotClassRes> DataList = new ArrayList<>();
                            List<HotClassRes.RowsBeans> temp = new ArrayList<>();
                            // Uses the same grouping as the exam paper section, but with two rows
                            // per group: five rows give [0,1], [2,3] and [4].
                            for (int i = 0; i < res.getRows().size(); i++) {
                                HotClassRes.RowsBeans rowsBeans = new HotClassRes.RowsBeans();
                                rowsBeans.setCourseName(res.getRows().get(i).getCourseName());
                                rowsBeans.setClassId(res.getRows().get(i).getClassId());
                                rowsBeans.setImgPath(res.getRows().get(i).getImgPath());
                                rowsBeans.setBeLearning(res.getRows().get(i).getBeLearning());
                                rowsBeans.setMoney(res.getRows().get(i).getMoney());
                                rowsBeans.setVideoNumber(res.getRows().get(i).getVideoNumber());
                                temp.add(rowsBeans);
                                // Closes the last pair, possibly a partial one, and stops. With an
                                // even count the final full pair is stored here, so no empty group
                                // is left.
                                if (i == res.getRows().size() - 1) {
                                    HotClassRes hotClassRes = new HotClassRes();
                                    hotClassRes.setRows(temp);
                                    DataList.add(hotClassRes);
                                    break;
                                }
                                // A full pair is stored and a new list is started.
                                if (temp.size() == 2) {
                                    HotClassRes hotClassRes = new HotClassRes();
                                    hotClassRes.setRows(temp);
                                    DataList.add(hotClassRes);
                                    temp = new ArrayList<>();
                                }

                            }
                            LogUtils.v(TAG, "DataList--" + DataList);
                            mLlRmkc.setVisibility(View.VISIBLE);
                            mRvRmkc.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
                            MyRmkcRootAdapter myRmkcRootAdapter = new MyRmkcRootAdapter(getActivity(), DataList);
                            mRvRmkc.setAdapter(myRmkcRootAdapter);
                        } else {
                            mLlRmkc.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
    }

    /**
     * Builds the goods-course section. Rows are grouped by category name, categories keep the
     * order in which they first appear, and each category becomes one column of a horizontal list.
     */
    private void getGoodsCourseData() {
        Api.getRetrofit().create(HttpService.class)
                .getGoodsCourseList(CurrencyUtils.getSpUtils().getString("ADDRESS_ID"))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        GoodsCourseListRes res = HttpUtils.parseResponse(response, GoodsCourseListRes.class);
                        // Needs at least one row, otherwise the section is hidden.
                        if (res != null && res.getRows() != null && res.getRows().size() > 0) {
                            // 按分类分组
                            List<GoodsCourseListRes> DataList = new ArrayList<>();
                            // Example: rows with categories A, B, A give two groups, A holding
                            // rows 0 and 2 and B holding row 1.
                            for (int i = 0; i < res.getRows().size(); i++) {
                                boolean flag = false;

                                // Scans every existing group for a category equal to this row's;
                                // equals is called on the category stored in the group.
                                for (int j = 0; j < DataList.size(); j++) {
                                    if (DataList.get(j).getCategory().equals(res.getRows().get(i).getCategory())) {
                                        flag = true;
                                    }
                                }
                                if (flag) {
                                    List<GoodsCourseListRes.RowsBeans> temp = new ArrayList<>();
                                    for (int k = 0; k < DataList.size(); k++) {
                                        if (DataList.get(k).getCategory().equals(res.getRows().get(i).getCategory())) {
                                            temp.add(res.getRows().get(i));
                                            // Appends to the group's own rows list, the one
                                            // created when the group was opened. Categories are
                                            // unique across groups, so only one group matches.
                                            DataList.get(k).getRows().add(res.getRows().get(i));
                                        }
                                    }
                                } else {
                                    // The first row of a new category opens a group whose category
                                    // id is taken from this row's course id. MyPdhkAdapter later
                                    // passes that id to the category callback.
                                    List<GoodsCourseListRes.RowsBeans> temp = new ArrayList<>();
                                    GoodsCourseListRes goodsCourseListRes = new GoodsCourseListRes();
                                    goodsCourseListRes.setCategory(res.getRows().get(i).getCategory());
                                    goodsCourseListRes.setCategoryId(res.getRows().get(i).getCourseId());
                                    temp.add(res.getRows().get(i));
                                    goodsCourseListRes.setRows(temp);
                                    DataList.add(goodsCourseListRes);
                                }
                            }
                            mLlPdhk.setVisibility(View.VISIBLE);
                            mRvPdhk.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
                            MyPdhkAdapter myPdhkAdapter = new MyPdhkAdapter(getActivity(), DataList);
                            mRvPdhk.setAdapter(myPdhkAdapter);
                        } else {
                            mLlPdhk.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
    }

    /**
     * Loads the school list for the area into a horizontal list; the section is hidden when the
     * reply has no rows.
     */
    private void getZsyxData() {
        Api.getRetrofit().create(HttpService.class)
                .getSchoolList(CurrencyUtils.getSpUtils().getString("ADDRESS_ID"))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        SchoolListRes res = HttpUtils.parseResponse(response, SchoolListRes.class);
                        if (res != null && res.getRows() != null && res.getRows().size() > 0) {
                            // A new adapter replaces the previous list on every reply, including
                            // replies triggered by an area change.
                            mLlZsyx.setVisibility(View.VISIBLE);
                            mRvZsyx.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
                            MyZsyxAdapter myZsyxAdapter = new MyZsyxAdapter(getActivity(), res.getRows());
                            mRvZsyx.setAdapter(myZsyxAdapter);
                        } else {
                            mLlZsyx.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
    }

    /**
     * Wires up clicks, pull-to-refresh and area changes. All view fields from initView must
     * already be set.
     */
    @Override
    public void initListener() {
        mTvMoreInformation.setOnClickListener(v -> {
            if (getActivity() != null) {
                startActivity(new Intent(getActivity(), InformationListActivity.class));
            }
        });
        // Both side images open the course given by rightBannerId; before any side-image row has
        // arrived that id is 0.
        mIvBanner.setOnClickListener(v -> {
            // 点击跳转到课程详细
            Intent intent = new Intent(requireActivity(), CourseDetailActivity.class);
            intent.putExtra("CLASS_ID", rightBannerId);
            startActivity(intent);
        });
        mIvBannerBottom.setOnClickListener(v -> {
            // 点击跳转到课程详细
            Intent intent = new Intent(requireActivity(), CourseDetailActivity.class);
            intent.putExtra("CLASS_ID", rightBannerId);
            startActivity(intent);
        });
        // The refresh header needs a context, so it is installed only while the fragment is
        // attached.
        if (getActivity() != null) {
            mRefresh.setRefreshHeader(new MaterialHeader(getActivity()));
        }
        // Pull-to-refresh reloads only the banner settings and the carousels; the other sections
        // keep their content until an area change.
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getBannerSetting();
                getBannerData();
                // RefreshUtils is asked to finish the refresh right after the requests are queued,
                // without waiting for their replies.
                RefreshUtils.finishDelayRefresh(mRefresh);
            }
        });
        // These views share this fragment's onClick, which dispatches on the view id.
        mTvMoreTk.setOnClickListener(this);
        mLlJxhk.setOnClickListener(this);
        mLlGgk.setOnClickListener(this);
        mLlMfzq.setOnClickListener(this);
        mLlTk.setOnClickListener(this);
        mLlZbk.setOnClickListener(this);
        mTvZhkc.setOnClickListener(this);
        // 监听切换地区后,刷新数据
        NewHomeFragment.setOnAreaChangedListener(new AreaChangedListener() {
            @Override
            public void onAreaChanged(int areaId, String areaName) {
                // An area change reruns every request, and each request re-reads the area id from
                // shared preferences.
                initData();
            }
        });
        mTvCourseRanking.setOnClickListener(this);
    }

    /**
     * Fetches per-carousel visibility flags and applies them through configBannerSetting. A failed
     * or empty reply leaves both carousels as they are.
     */
    private void getBannerSetting() {
        Api.getRetrofit().create(HttpService.class)
                .getBannerSetting()
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        BannerSettingRes res = HttpUtils.parseResponse(response, BannerSettingRes.class);
                        if (res != null) {
                            if (res.getRows() != null && res.getRows().size() > 0) {
                                configBannerSetting(res.getRows());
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
     * A showOrNot value other than 0 hides the carousel, not only 1. Rows with any other slideshow
     * type are ignored, and a later row of the same type overrides an earlier one. Only the
     * carousels are toggled here, never the side images.
     */
    private void configBannerSetting(List<BannerSettingRes.RowsBeans> rows) {
        //  0：顶部banner  1：底部banner
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getSlideshowType() == 0) { // 1隐藏 0显示
                if (rows.get(i).getShowOrNot() == 0) {
                    mBanner.setVisibility(View.VISIBLE);
                } else {
                    mBanner.setVisibility(View.GONE);
                }
            } else if (rows.get(i).getSlideshowType() == 1) {
                if (rows.get(i).getShowOrNot() == 0) {
                    mBannerBottom.setVisibility(View.VISIBLE);
                } else {
                    mBannerBottom.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Dispatches the shared click listener by view id. The four category tiles open
     * HomeCategoryCourseActivity with fixed COURSE_ID strings "1" to "4"; the other ids switch tab
     * or open list screens, and unknown ids do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_jxhk:
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), HomeCategoryCourseActivity.class);
                    // COURSE_ID is passed as a String, not an int.
                    intent.putExtra("COURSE_ID", "1");
                    startActivity(intent);
                }
                break;
            case R.id.ll_ggk:
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), HomeCategoryCourseActivity.class);
                    intent.putExtra("COURSE_ID", "2");
                    startActivity(intent);
                }
                break;
            case R.id.ll_zbk:
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), HomeCategoryCourseActivity.class);
                    intent.putExtra("COURSE_ID", "3");
                    startActivity(intent);
                }
                break;
            case R.id.ll_mfzq:
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), HomeCategoryCourseActivity.class);
                    intent.putExtra("COURSE_ID", "4");
                    startActivity(intent);
                }
                break;
            // Both the tile and its "more" link switch the host to the exam tab. The cast requires
            // the hosting activity to be MainActivity.
            case R.id.ll_tk:
            case R.id.tv_more_tk:
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).switchToTk();
                }
                break;
            case R.id.tv_course_ranking:
                // 跳转到课程排行榜
                if (getActivity() != null) {
                    startActivity(new Intent(getActivity(), CourseRankingListActivity.class));
                }
                break;
            case R.id.tv_more_zhkc:
                // 跳转到专辑课程列表
                if (getActivity() != null) {
                    startActivity(new Intent(getActivity(), ZhCourseActivity.class));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Decides where an infoType 4 banner leads. With a loading dialog showing, it asks the server
     * about the stored token's student flag, then opens the score screen if the reply parses and
     * the school selection screen if it does not.
     */
    private void checkIsSubmit() {
        if (getActivity() != null) {
            // The dialog is hidden in both callbacks, so it does not stay on screen once the
            // request ends.
            LoadingDialog loadingDialog = LoadingUtils.showLoading(getActivity());
            // The request carries the current login token from CurrencyUtils.
            Api.getRetrofit().create(HttpService.class)
                    .getStudentFlag(CurrencyUtils.getToken())
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            LoadingUtils.hideLoading(loadingDialog);
                            // A null parse result is a normal branch here, sending the user to the
                            // selection screen, and this parse variant shows no toast for it.
                            BaseRes res = HttpUtils.parseResponseNoToast(response, BaseRes.class);
                            if (res != null) {
                                startActivity(new Intent(getActivity(), ScoreShowActivity.class));
                            } else {
                                // 暂未填写，跳转到填写页面 SelectSchoolActivity
                                startActivity(new Intent(getActivity(), SelectSchoolActivity.class));
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            // On network failure only the dialog is closed; neither screen opens.
                            LoadingUtils.hideLoading(loadingDialog);
                            t.printStackTrace();
                        }
                    });
        }
    }

    /**
     * 热门课程adapter
     */
    class MyRmkcRootAdapter extends RecyclerView.Adapter<MyRmkcRootAdapter.MyRmtkRootViewHolder> {
        /**
         * Outer adapter of the hot course section. Each item is one pair from getHotClassData,
         * rendered as a vertical inner list.
         */
        private final Context context;
        private final List<HotClassRes> dataBeanList;

        public MyRmkcRootAdapter(Context context, List<HotClassRes> dataBeanList) {
            this.context = context;
            this.dataBeanList = dataBeanList;
        }

        @NonNull
        @Override
        public MyRmtkRootViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_rv_rmkc_root, parent, false);
            return new MyRmtkRootViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyRmtkRootViewHolder holder, int position) {
            // A fresh layout manager and inner adapter are created on every bind, so a recycled
            // column never shows its previous pair.
            holder.mRvChild.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            MyRmkcAdapter myRmkcAdapter = new MyRmkcAdapter(context, dataBeanList.get(position).getRows());
            holder.mRvChild.setAdapter(myRmkcAdapter);
        }

        @Override
        public int getItemCount() {
            return dataBeanList.size();
        }

        public class MyRmtkRootViewHolder extends RecyclerView.ViewHolder {

            private final RecyclerView mRvChild;

            public MyRmtkRootViewHolder(@NonNull View itemView) {
                super(itemView);
                mRvChild = itemView.findViewById(R.id.rv_child);
            }
        }
    }

    /**
     * Binds one hot course card with cover, title, lesson count, learner count and price, and
     * opens the course detail on tap.
     */
    class MyRmkcAdapter extends RecyclerView.Adapter<MyRmkcAdapter.MyRmkcViewHolder> {
        private final Context context;
        private final List<HotClassRes.RowsBeans> dataBeanList;

        public MyRmkcAdapter(Context context, List<HotClassRes.RowsBeans> dataBeanList) {
            this.context = context;
            this.dataBeanList = dataBeanList;
        }

        @NonNull
        @Override
        public MyRmkcViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_rv_top, parent, false);
            return new MyRmkcViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyRmkcViewHolder holder, int position) {
            // The cover size comes from UIUtil and is reapplied on each bind.
            holder.mIvCover.setLayoutParams(UIUtil.getZxkcWidthLayoutParams(context));
            if (!TextUtils.isEmpty(dataBeanList.get(position).getImgPath())) {
                GlideUtils.load(context, "https://img.example/startWk/" + dataBeanList.get(position).getImgPath(), holder.mIvCover);
            }
            if (!TextUtils.isEmpty(dataBeanList.get(position).getCourseName())) {
                holder.mTvTitle.setText(dataBeanList.get(position).getCourseName());
            } else {
                holder.mTvTitle.setText("");
            }
            // The lesson count is shown only when both the learner count and the video count are
            // non-null; otherwise the line is cleared. A video count of 8 reads 共8课时.
            if (dataBeanList.get(position).getBeLearning() != null && dataBeanList.get(position).getVideoNumber() != null) {
                holder.mTvCourseDes.setText("共" + dataBeanList.get(position).getVideoNumber() + "课时");
            } else {
                holder.mTvCourseDes.setText("");
            }
            // A null learner count clears the label, so a recycled card does not keep the old
            // number.
            if (dataBeanList.get(position).getBeLearning() != null) {
                holder.mTvLearnNum.setText(dataBeanList.get(position).getBeLearning() + "人参加");
            } else {
                holder.mTvLearnNum.setText("");
            }
            // An empty price clears the label; otherwise a yuan sign is added, so "99" becomes "¥
            // 99".
            if (!TextUtils.isEmpty(dataBeanList.get(position).getMoney())) {
                holder.mTvCoursePrice.setText("¥ " + dataBeanList.get(position).getMoney());
            } else {
                holder.mTvCoursePrice.setText("");
            }
            holder.mLlRvTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到课程详情
                    Intent intent = new Intent(context, CourseDetailActivity.class);
                    // Uses the position captured at bind time to pick the class id.
                    intent.putExtra("CLASS_ID", dataBeanList.get(position).getClassId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataBeanList.size();
        }

        public class MyRmkcViewHolder extends RecyclerView.ViewHolder {
            private final LinearLayout mLlRoot;
            private final ImageView mIvCover;
            private final TextView mTvTitle;
            private final LinearLayout mLlRvTop;
            private final TextView mTvCourseDes;
            private final TextView mTvCoursePrice;
            private final TextView mTvLearnNum;

            public MyRmkcViewHolder(@NonNull View itemView) {
                super(itemView);
                mLlRoot = itemView.findViewById(R.id.ll_root);
                mIvCover = itemView.findViewById(R.id.iv_cover_top);
                mTvTitle = itemView.findViewById(R.id.tv_title_top);
                mLlRvTop = itemView.findViewById(R.id.ll_root_rv_top);
                mTvCourseDes = itemView.findViewById(R.id.tv_course_des_home);
                mTvCoursePrice = itemView.findViewById(R.id.tv_course_price_top);
                mTvLearnNum = itemView.findViewById(R.id.tv_learn_num);
            }
        }
    }

    /**
     * 产品汇课内部Adapter
     */
    class MyPdhkChildAdapter extends RecyclerView.Adapter<MyPdhkChildAdapter.MyPdhkChildViewHolder> {
        /**
         * Inner list of one category in the goods-course section; rows keep their reply order
         * within the category.
         */
        private final Context context;
        private final List<GoodsCourseListRes.RowsBeans> dataBeanList;

        public MyPdhkChildAdapter(Context context, List<GoodsCourseListRes.RowsBeans> dataBeanList) {
            this.context = context;
            this.dataBeanList = dataBeanList;
        }

        @NonNull
        @Override
        public MyPdhkChildViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_rv_pdhk_child, parent, false);
            return new MyPdhkChildViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyPdhkChildViewHolder holder, int position) {
            // Rank icons are given only to the first three rows; rows from position 3 on are not
            // given an icon here.
            if (position == 0) {
                holder.mIvRank.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_one));
            } else if (position == 1) {
                holder.mIvRank.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_two));
            } else if (position == 2) {
                holder.mIvRank.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_three));
            }
            if (!TextUtils.isEmpty(dataBeanList.get(position).getCourseName())) {
                holder.mTvName.setText(dataBeanList.get(position).getCourseName());
            } else {
                holder.mTvName.setText("");
            }
            // Unlike the other adapters, a null learner count leaves the label's existing text.
            if (dataBeanList.get(position).getBeLearning() != null) {
                holder.mTvCount.setText(dataBeanList.get(position).getBeLearning() + "人参加");
            }
            // The row and the image container take their sizes from UIUtil on each bind.
            holder.mLlRoot.setLayoutParams(UIUtil.getMostPartWidthLayoutParams(context));
            holder.mRlPdhk.setLayoutParams(UIUtil.getPdhkPartWidthLayoutParams(context));
            if (!TextUtils.isEmpty(dataBeanList.get(position).getImgPath())) {
                GlideUtils.load(context, "https://img.example/startWk/" + dataBeanList.get(position).getImgPath(), holder.mIvPdhk);
            }
            // 点击跳转到课程详细
            holder.mLlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CourseDetailActivity.class);
                    // A tap opens this row's course by class id.
                    intent.putExtra("CLASS_ID", dataBeanList.get(position).getClassId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataBeanList.size();
        }

        public class MyPdhkChildViewHolder extends RecyclerView.ViewHolder {
            private final ImageView mIvPdhk;
            private final LinearLayout mLlRoot;
            private final TextView mTvName;
            private final TextView mTvCount;
            private final RelativeLayout mRlPdhk;
            private final ImageView mIvRank;

            public MyPdhkChildViewHolder(@NonNull View itemView) {
                super(itemView);
                mIvPdhk = itemView.findViewById(R.id.iv_pdhk);
                mLlRoot = itemView.findViewById(R.id.ll_root);
                mTvName = itemView.findViewById(R.id.tv_name);
                mTvCount = itemView.findViewById(R.id.tv_count);
                mRlPdhk = itemView.findViewById(R.id.rl_pdhk);
                mIvRank = itemView.findViewById(R.id.iv_rank);
            }
        }
    }

    /**
     * 产品汇课Adapter
     */
    class MyPdhkAdapter extends RecyclerView.Adapter<MyPdhkAdapter.MyPdhkViewHolder> {
        /**
         * Outer adapter of the goods-course section: one column per category, each with a title, a
         * vertical inner list and a "more" link.
         */
        private final Context context;
        private final List<GoodsCourseListRes> dataBeanList;

        public MyPdhkAdapter(Context context, List<GoodsCourseListRes> dataBeanList) {
            this.context = context;
            this.dataBeanList = dataBeanList;
        }

        @NonNull
        @Override
        public MyPdhkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_rv_pdhk, parent, false);
            return new MyPdhkViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyPdhkViewHolder holder, int position) {
            if (!TextUtils.isEmpty(dataBeanList.get(position).getCategory())) {
                holder.mTvCategory.setText(dataBeanList.get(position).getCategory());
            } else {
                holder.mTvCategory.setText("");
            }
            // A new inner adapter on every bind replaces the rows of the recycled column.
            holder.mRvChild.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            MyPdhkChildAdapter myPdhkChildAdapter = new MyPdhkChildAdapter(context, dataBeanList.get(position).getRows());
            holder.mRvChild.setAdapter(myPdhkChildAdapter);
            // "More" hands the group's category id (the first row's course id) to the static
            // SwitchCategory callback.
            holder.mTvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到对应分类的3级页面
                    mSwitchCategory.switchCategory(dataBeanList.get(position).getCategoryId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataBeanList.size();
        }

        public class MyPdhkViewHolder extends RecyclerView.ViewHolder {
            private final RecyclerView mRvChild;
            private final TextView mTvCategory;
            private final TextView mTvMore;

            public MyPdhkViewHolder(@NonNull View itemView) {
                super(itemView);
                mRvChild = itemView.findViewById(R.id.rv_child);
                mTvCategory = itemView.findViewById(R.id.tv_category);
                mTvMore = itemView.findViewById(R.id.tv_more);
            }
        }
    }

    /**
     * Binds the Pdtj category tiles; each tile shows a category name and switches to that category
     * on tap.
     */
    class MyPdAdatper extends RecyclerView.Adapter<MyPdAdatper.MyPdViewHolder> {
        private final Context context;
        private final List<PdtjListRes.RowsBeans> dataBeanList;

        public MyPdAdatper(Context context, List<PdtjListRes.RowsBeans> dataBeanList) {
            this.context = context;
            this.dataBeanList = dataBeanList;
        }

        @NonNull
        @Override
        public MyPdViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_rv_pd, parent, false);
            return new MyPdViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyPdViewHolder holder, int position) {
            // An empty category name clears the tile text, so a recycled tile does not keep an old
            // name.
            if (!TextUtils.isEmpty(dataBeanList.get(position).getCategory())) {
                holder.mTvName.setText(dataBeanList.get(position).getCategory());
            } else {
                holder.mTvName.setText("");
            }
            // 点击跳转对应的三级页面
            holder.mTvName.setOnClickListener(v -> {
                // Passes the row's course id to the static SwitchCategory callback.
                mSwitchCategory.switchCategory(dataBeanList.get(position).getCourseId());
            });
        }

        @Override
        public int getItemCount() {
            return dataBeanList.size();
        }

        public class MyPdViewHolder extends RecyclerView.ViewHolder {

            private final TextView mTvName;

            public MyPdViewHolder(@NonNull View itemView) {
                super(itemView);
                mTvName = itemView.findViewById(R.id.tv_name);
            }
        }
    }

    /**
     * 为你推荐Adapter
     */
    class MyKcphAdapter extends RecyclerView.Adapter<MyKcphAdapter.MyKcphViewHolder> {
        /**
         * Vertical list for the Kcph section; each card opens its course on tap.
         */
        private final Context context;
        private final List<KcphListRes.DataBeans.RowsBeans> dataBeanList;

        public MyKcphAdapter(Context context, List<KcphListRes.DataBeans.RowsBeans> dataBeanList) {
            this.context = context;
            this.dataBeanList = dataBeanList;
        }

        @NonNull
        @Override
        public MyKcphViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_rv_category_list, parent, false);
            return new MyKcphViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyKcphViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // Sizes the cover with getActivity() rather than the adapter's context.
            holder.mIvCover.setLayoutParams(UIUtil.getWntjWidthLayoutParams(getActivity()));
            if (!TextUtils.isEmpty(dataBeanList.get(position).getImgPath())) {
                GlideUtils.load(context, "https://img.example/startWk/" + dataBeanList.get(position).getImgPath(), holder.mIvCover);
            }
            if (!TextUtils.isEmpty(dataBeanList.get(position).getCourseName())) {
                holder.mTvTitle.setText(dataBeanList.get(position).getCourseName());
            } else {
                holder.mTvTitle.setText("");
            }
            // A learner count of 35 reads 35人参加; a null count clears the label.
            if (dataBeanList.get(position).getBeLearning() != null) {
                holder.mTvCount.setText(dataBeanList.get(position).getBeLearning() + "人参加");
            } else {
                holder.mTvCount.setText("");
            }
            // The lecturer name is shown as given; an empty value clears the label.
            if (!TextUtils.isEmpty(dataBeanList.get(position).getLecturer())) {
                holder.mTvTeacher.setText(dataBeanList.get(position).getLecturer());
            } else {
                holder.mTvTeacher.setText("");
            }
            // A video count of 12 reads 课程共12课时; a null count clears the line.
            if (dataBeanList.get(position).getVideoNumber() != null) {
                holder.mTvCourseCount.setText("课程共" + dataBeanList.get(position).getVideoNumber() + "课时");
            } else {
                holder.mTvCourseCount.setText("");
            }
            // The lambda captures the bind-time position to choose the class id.
            holder.mLlRootBottom.setOnClickListener(v -> {
                Intent intent = new Intent(context, CourseDetailActivity.class);
                intent.putExtra("CLASS_ID", dataBeanList.get(position).getClassId());
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return dataBeanList.size();
        }

        public class MyKcphViewHolder extends RecyclerView.ViewHolder {
            private final LinearLayout mLlRootBottom;
            private final ImageView mIvCover;
            private final TextView mTvTitle;
            private final TextView mTvCount;
            private final TextView mTvTeacher;
            private final TextView mTvCourseCount;

            public MyKcphViewHolder(@NonNull View itemView) {
                super(itemView);
                mLlRootBottom = itemView.findViewById(R.id.ll_root_bottom);
                mIvCover = itemView.findViewById(R.id.iv_cover_bottom);
                mTvTitle = itemView.findViewById(R.id.tv_title_bottom);
                mTvCount = itemView.findViewById(R.id.tv_count_bottom);
                mTvTeacher = itemView.findViewById(R.id.tv_teacher_bottom);
                mTvCourseCount = itemView.findViewById(R.id.tv_course_count);
            }
        }
    }

    /**
     * 热门题库 内部Adapter
     */
    class MyChildAdapter extends RecyclerView.Adapter<MyChildAdapter.MyChildViewHolder> {
        /**
         * Inner list of one group of up to three papers in the exam paper section.
         */
        private final Context context;
        private final List<HotPaperListRes.RowsBeans> dataBeanList;

        public MyChildAdapter(Context context, List<HotPaperListRes.RowsBeans> dataBeanList) {
            this.context = context;
            this.dataBeanList = dataBeanList;
        }

        @NonNull
        @Override
        public MyChildViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_rv_rmtk, parent, false);
            return new MyChildViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyChildViewHolder holder, int position) {
            // 设置子视图的宽度
            holder.mLlRoot.setLayoutParams(UIUtil.getNewMoreWidthLayoutParams(context));
            // The row and cover sizes come from UIUtil on each bind.
            holder.mIvRmtk.setLayoutParams(UIUtil.getNewWidthLayoutParams(context));
            if (!TextUtils.isEmpty(dataBeanList.get(position).getImgPath())) {
                GlideUtils.load(context, "https://img.example/startWk/" + dataBeanList.get(position).getImgPath(), holder.mIvRmtk);
            }
            if (!TextUtils.isEmpty(dataBeanList.get(position).getExaminationName())) {
                holder.mTvName.setText(dataBeanList.get(position).getExaminationName());
            } else {
                holder.mTvName.setText("");
            }
            // A question count of 5 reads 共5套题库内容; a null count clears the label.
            if (dataBeanList.get(position).getQuestionCount() != null) {
                holder.mTvCount.setText("共" + dataBeanList.get(position).getQuestionCount() + "套题库内容");
            } else {
                holder.mTvCount.setText("");
            }
            // A null price and a price of 0 both show 免费; any other value follows a yuan sign, so
            // 25 becomes "¥ 25".
            if (dataBeanList.get(position).getMoney() != null) {
                if (dataBeanList.get(position).getMoney() == 0) {
                    holder.mTvMoney.setText("免费");
                } else {
                    holder.mTvMoney.setText("¥ " + dataBeanList.get(position).getMoney());
                }
            } else {
                holder.mTvMoney.setText("免费");
            }
            // Only a logged-in user opens the paper, with its image, id and name as extras;
            // otherwise the login dialog is shown on the activity's fragment manager.
            holder.mLlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到试卷详细页面
                    if (CurrencyUtils.isLogin()) {
                        Intent intent = new Intent(requireActivity(), ExaminationPaperActivity.class);
                        intent.putExtra("EXAMINATION_IMG", dataBeanList.get(position).getImgPath());
                        intent.putExtra("EXAMINATION_ID", dataBeanList.get(position).getExaminationId());
                        intent.putExtra("EXAMINATION_TITLE", dataBeanList.get(position).getExaminationName());
                        startActivity(intent);
                    } else {
                        CurrencyUtils.goToLoginDialog(requireActivity().getSupportFragmentManager());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataBeanList.size();
        }

        public class MyChildViewHolder extends RecyclerView.ViewHolder {

            private final LinearLayout mLlRoot;
            private final ImageView mIvRmtk;
            private final TextView mTvName;
            private final TextView mTvCount;
            private final TextView mTvMoney;

            public MyChildViewHolder(@NonNull View itemView) {
                super(itemView);
                mLlRoot = itemView.findViewById(R.id.ll_root);
                mIvRmtk = itemView.findViewById(R.id.iv_rmtk);
                mTvName = itemView.findViewById(R.id.tv_name);
                mTvCount = itemView.findViewById(R.id.tv_count);
                mTvMoney = itemView.findViewById(R.id.tv_moeny);
            }
        }
    }

    /**
     * 热门题库Adapter
     */
    class MyRmtkAdapter extends RecyclerView.Adapter<MyRmtkAdapter.MyRmtkViewHolder> {
        /**
         * Outer adapter of the exam paper section; each item holds one group of up to three
         * papers.
         */
        private final Context context;
        private final List<HotPaperListRes> dataBeanList;

        public MyRmtkAdapter(Context context, List<HotPaperListRes> dataBeanList) {
            this.context = context;
            this.dataBeanList = dataBeanList;
        }

        @NonNull
        @Override
        public MyRmtkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_rv_test, parent, false);
            return new MyRmtkViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyRmtkViewHolder holder, int position) {
            // A fresh layout manager and inner adapter on each bind keep recycled columns from
            // showing an old group.
            holder.mRvChild.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            MyChildAdapter myChildAdapter = new MyChildAdapter(context, dataBeanList.get(position).getRows());
            holder.mRvChild.setAdapter(myChildAdapter);
        }

        @Override
        public int getItemCount() {
            return dataBeanList.size();
        }

        public class MyRmtkViewHolder extends RecyclerView.ViewHolder {
            private final RecyclerView mRvChild;
            private final LinearLayout mLlRoot;

            public MyRmtkViewHolder(@NonNull View itemView) {
                super(itemView);
                mRvChild = itemView.findViewById(R.id.rv_child);
                mLlRoot = itemView.findViewById(R.id.ll_root);
            }
        }
    }

    /**
     * 名校专区适配器
     */
    class MyZsyxAdapter extends RecyclerView.Adapter<MyZsyxAdapter.MyZsyxViewHolder> {

        /**
         * Horizontal list of schools; each card is sized to a fraction of the screen width and
         * gets a two-colour gradient background.
         */
        private final Context context;
        private final List<SchoolListRes.RowsBeans> dataBeanList;

        public MyZsyxAdapter(Context context, List<SchoolListRes.RowsBeans> dataBeanList) {
            this.context = context;
            this.dataBeanList = dataBeanList;
        }

        @NonNull
        @Override
        public MyZsyxViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_rv_zsyx, parent, false);
            return new MyZsyxViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyZsyxViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // The screen width is read on every bind through requireActivity, which throws if the
            // fragment is detached.
            DisplayMetrics metrics = new DisplayMetrics();
            requireActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int screenWidth = metrics.widthPixels;

            // 设置每一项的宽度为屏幕宽度的 1/3.5
            int itemWidth = (int) (screenWidth / 3.5);
            // The width is the screen width divided by 3.5, truncated: a 1080-pixel screen gives
            // 308 pixels, so three and a half cards fit across.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);

            holder.mLlRoot.setLayoutParams(params);
            // The gradient is set only when both colour strings are non-empty; otherwise the card
            // keeps its current background.
            if (!TextUtils.isEmpty(dataBeanList.get(position).getBackgroundImg()) && !TextUtils.isEmpty(dataBeanList.get(position).getBackgroundImg2())) {
                // 去除颜色值中的制表符
                if (dataBeanList.get(position).getBackgroundImg().contains("\t")) {
                    // Tabs are stripped and written back into the bean, so later binds of the same
                    // row skip this step.
                    String s = dataBeanList.get(position).getBackgroundImg().replace("\t", "");
                    dataBeanList.get(position).setBackgroundImg(s);
                }
                if (dataBeanList.get(position).getBackgroundImg2().contains("\t")) {
                    String s = dataBeanList.get(position).getBackgroundImg2().replace("\t", "");
                    dataBeanList.get(position).setBackgroundImg2(s);
                }
                // backgroundImg2 is the left (start) colour and backgroundImg the right (end)
                // colour. Color.parseColor throws IllegalArgumentException for a string it cannot
                // parse, such as one with leftover spaces.
                setBack(holder.mLlRoot, Color.parseColor(dataBeanList.get(position).getBackgroundImg2()), Color.parseColor(dataBeanList.get(position).getBackgroundImg()));
            }
            // The logo string goes to Glide unchanged, without the image prefix the other sections
            // add to their paths.
            if (!TextUtils.isEmpty(dataBeanList.get(position).getLogoImg())) {
                GlideUtils.load(context, dataBeanList.get(position).getLogoImg(), holder.mIvLogo);
            }
            if (!TextUtils.isEmpty(dataBeanList.get(position).getSchoolName())) {
                holder.mTvName.setText(dataBeanList.get(position).getSchoolName());
            } else {
                holder.mTvName.setText("");
            }
            if (!TextUtils.isEmpty(dataBeanList.get(position).getEnglishName())) {
                holder.mTvNameEnglish.setText(dataBeanList.get(position).getEnglishName());
            } else {
                holder.mTvNameEnglish.setText("");
            }
            // A tap opens the school detail for the row at the captured position.
            holder.mLlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BannerDetailActivity.class);
                    // The detail screen gets an endpoint path as an extra, keyed by another path,
                    // plus the school id and name below.
                    intent.putExtra("api/inform/byId?infoId=", "api/appUser/universitiesById?id=");
                    intent.putExtra("BANNER_ID", dataBeanList.get(position).getId());
                    intent.putExtra("DETAIL_TITLE", dataBeanList.get(position).getSchoolName());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataBeanList.size();
        }

        public class MyZsyxViewHolder extends RecyclerView.ViewHolder {

            private final LinearLayout mLlBg;
            private final ImageView mIvLogo;
            private final LinearLayout mLlRoot;
            private final TextView mTvName;
            private final TextView mTvNameEnglish;

            public MyZsyxViewHolder(@NonNull View itemView) {
                super(itemView);
                mLlBg = itemView.findViewById(R.id.ll_bg);
                mIvLogo = itemView.findViewById(R.id.iv_logo_school);
                mLlRoot = itemView.findViewById(R.id.ll_root);
                mTvName = itemView.findViewById(R.id.tv_school_name);
                mTvNameEnglish = itemView.findViewById(R.id.tv_school_name_english);
            }
        }
    }

    //设置圆角渐变背景 * LEFT_RIGHT 横向
    private void setBack(View view, int startColor, int endColor) {
        // Fills the view's background with a left-to-right gradient from startColor to endColor.
        // This replaces any background the view had.
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                startColor,
                endColor});
        // setCornerRadius takes pixels, so the rounding is 18 pixels on every screen density.
        gradientDrawable.setCornerRadius(18f);// 圆角半径
        view.setBackground(gradientDrawable);
    }

    /**
     * 资讯广告栏
     */
    public class InformationAdapter extends BannerAdapter<InformationListRes.DataBean.RowsBean, InformationAdapter.BannerViewHolder> {
        /**
         * Holder for one news page of the news carousel.
         */
        class BannerViewHolder extends RecyclerView.ViewHolder {
            private final LinearLayout mLlRoot;
            private final ImageView mIvCover;
            private final TextView mTvTitle;
            private final TextView mTvDes;
            private final TextView mTvLabel;

            public BannerViewHolder(@NonNull View itemView) {
                super(itemView);
                mLlRoot = itemView.findViewById(R.id.ll_root_middle);
                mIvCover = itemView.findViewById(R.id.iv_cover_middle);
                mTvTitle = itemView.findViewById(R.id.tv_title_middle);
                mTvDes = itemView.findViewById(R.id.tv_des_middle);
                mTvLabel = itemView.findViewById(R.id.tv_label_middle);
            }
        }

        /**
         * Each element of the list becomes one carousel page.
         */
        public InformationAdapter(List<InformationListRes.DataBean.RowsBean> dataList) {
            super(dataList);
        }

        @Override
        public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_middle_home, parent, false);
            return new BannerViewHolder(view);
        }

        /**
         * Empty fields leave the views untouched instead of clearing them.
         */
        @Override
        public void onBindView(BannerViewHolder holder, InformationListRes.DataBean.RowsBean data, int position, int size) {
            if (!TextUtils.isEmpty(data.getInformationTitle())) {
                holder.mTvTitle.setText(data.getInformationTitle());
            }
            if (!TextUtils.isEmpty(data.getInformationContext())) {
                holder.mTvDes.setText(data.getInformationContext());
            }
            if (!TextUtils.isEmpty(data.getLabel())) {
                holder.mTvLabel.setText(data.getLabel());
            }
            if (!TextUtils.isEmpty(data.getImgPath())) {
                // The cover is loaded only when an image path is present.
                GlideUtils.load(holder.mIvCover.getContext(), "https://img.example/startWk/" + data.getImgPath(), holder.mIvCover);
            }
            // The lambda captures this page's row, so a tap opens the news item bound here, with
            // title, id, description and image path as extras.
            holder.mLlRoot.setOnClickListener(v -> {
                // 跳转到资讯详情
                Intent intent = new Intent(getContext(), InformationDetailActivity.class);
                intent.putExtra("INFORMATION_TITLE", data.getInformationTitle());
                intent.putExtra("INFORMATION_ID", data.getInformation());
                intent.putExtra("INFORMATION_DES", data.getInformationContext());
                intent.putExtra("INFORMATION_PIC", data.getImgPath());
                startActivity(intent);
            });
        }
    }

    /**
     * RecyclerView version of the news cards, indexed by position; startAutoScroll pages through
     * it using its item count.
     */
    public class InformationAdapters extends RecyclerView.Adapter<InformationAdapters.MyViewHolder> {
        private final List<InformationListRes.DataBean.RowsBean> dataList;

        public InformationAdapters(List<InformationListRes.DataBean.RowsBean> dataList) {
            this.dataList = dataList;
        }

        @NonNull
        @Override
        public InformationAdapters.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_middle_home, parent, false);
            return new MyViewHolder(view);
        }

        /**
         * As in InformationAdapter, empty fields leave the views untouched.
         */
        @Override
        public void onBindViewHolder(@NonNull InformationAdapters.MyViewHolder holder, int position) {
            if (!TextUtils.isEmpty(dataList.get(position).getInformationTitle())) {
                holder.mTvTitle.setText(dataList.get(position).getInformationTitle());
            }
            if (!TextUtils.isEmpty(dataList.get(position).getInformationContext())) {
                holder.mTvDes.setText(dataList.get(position).getInformationContext());
            }
            if (!TextUtils.isEmpty(dataList.get(position).getLabel())) {
                holder.mTvLabel.setText(dataList.get(position).getLabel());
            }
            if (!TextUtils.isEmpty(dataList.get(position).getImgPath())) {
                GlideUtils.load(holder.mIvCover.getContext(), "https://img.example/startWk/" + dataList.get(position).getImgPath(), holder.mIvCover);
            }
            // Reads the row by the bind-time position and opens its news detail with the same
            // extras as the carousel version.
            holder.mLlRoot.setOnClickListener(v -> {
                // 跳转到资讯详情
                Intent intent = new Intent(getContext(), InformationDetailActivity.class);
                intent.putExtra("INFORMATION_TITLE", dataList.get(position).getInformationTitle());
                intent.putExtra("INFORMATION_ID", dataList.get(position).getInformation());
                intent.putExtra("INFORMATION_DES", dataList.get(position).getInformationContext());
                intent.putExtra("INFORMATION_PIC", dataList.get(position).getImgPath());
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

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

    /**
     * ============================================== 顶部广告栏适配器====================================
     */
    public class ImageAdapter extends BannerAdapter<String, ImageAdapter.BannerViewHolder> {

        /**
         * Carousel adapter for the top and bottom banners; each page is one image path from
         * getBannerData.
         */
        public ImageAdapter(List<String> mDatas) {
            super(mDatas);
        }

        @Override
        public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_banner_image, parent, false);
            return new BannerViewHolder(view);
        }

        /**
         * Every bind reapplies the background and clipping and reloads the image, with Glide's
         * disk cache turned off for it.
         */
        @Override
        public void onBindView(BannerViewHolder holder, String data, int position, int size) {
            // 设置圆角背景
            holder.imageView.setBackgroundResource(R.drawable.rounded_image_background);
            // Clips the image to its background's outline, so it takes that drawable's shape.
            holder.imageView.setClipToOutline(true);
            //通过图片地址设置图片
            Glide.with(requireActivity())
                    .load("https://img.example/startWk/" + data)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.imageView);
            // The page position indexes bannerListRes rows. This works because the side-image rows
            // were removed from that list, leaving it in the same order as the collected images:
            // rows [A, side, B] become pages [A, B], so position 1 opens B.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // bannerListRes is null after a reply that failed to parse; taps then do
                    // nothing.
                    if (bannerListRes == null) {
                        return;
                    }
                    // Missing data or rows also make the tap a no-op.
                    if (bannerListRes.getData() == null || bannerListRes.getData().getRows() == null) {
                        return;
                    }
                    // 跳转逻辑
                    // infoType 0 文章id  1 课程id  2 资讯id  3 试卷  4 专属学习
                    if (bannerListRes.getData().getRows().get(position).getInfoType() == 0) {
                        // 文章
                        Intent intent = new Intent(getActivity(), BannerDetailActivity.class);
                        // Article banners open the generic detail screen with an endpoint-path
                        // extra. The title and id are added only when infoId is set; otherwise the
                        // screen opens without them.
                        intent.putExtra("api/inform/byId?infoId=", "api/inform/byId?infoId=");
                        if (bannerListRes.getData().getRows().get(position).getInfoId() != null) {
                            intent.putExtra("DETAIL_TITLE", bannerListRes.getData().getRows().get(position).getInfoName());
                            intent.putExtra("BANNER_ID", bannerListRes.getData().getRows().get(position).getInfoId());
                        }
                        startActivity(intent);
                    } else if (bannerListRes.getData().getRows().get(position).getInfoType() == 1) {
                        // 课程
                        Intent intent = new Intent(requireActivity(), CourseDetailActivity.class);
                        // Course banners send thirdId as CLASS_ID.
                        intent.putExtra("CLASS_ID", bannerListRes.getData().getRows().get(position).getThirdId());
                        startActivity(intent);
                    } else if (bannerListRes.getData().getRows().get(position).getInfoType() == 2) {
                        // 资讯类型
                        // 点击跳转到详情
                        Intent intent = new Intent(requireActivity(), InformationDetailActivity.class);
                        // News banners send infoName as the title, thirdId as the id, the remark
                        // as the description and the image path.
                        intent.putExtra("INFORMATION_TITLE", bannerListRes.getData().getRows().get(position).getInfoName());
                        intent.putExtra("INFORMATION_ID", bannerListRes.getData().getRows().get(position).getThirdId());
                        intent.putExtra("INFORMATION_DES", bannerListRes.getData().getRows().get(position).getRemark());
                        intent.putExtra("INFORMATION_PIC", bannerListRes.getData().getRows().get(position).getImgPath());
                        startActivity(intent);
                    } else if (bannerListRes.getData().getRows().get(position).getInfoType() == 3) {
                        // 试卷
                        // 没有登录，跳转到登录界面
                        if (CurrencyUtils.isLogin()) {
                            // Paper banners are opened only by a logged-in user, with the image,
                            // thirdId and infoName as extras; otherwise the login dialog is shown.
                            Intent intent = new Intent(requireActivity(), ExaminationPaperActivity.class);
                            intent.putExtra("EXAMINATION_IMG", bannerListRes.getData().getRows().get(position).getImgPath());
                            intent.putExtra("EXAMINATION_ID", bannerListRes.getData().getRows().get(position).getThirdId());
                            intent.putExtra("EXAMINATION_TITLE", bannerListRes.getData().getRows().get(position).getInfoName());
                            startActivity(intent);
                        } else {
                            // 跳转到登录界面
                            CurrencyUtils.goToLoginDialog(requireActivity().getSupportFragmentManager());
                        }
                    } else if (bannerListRes.getData().getRows().get(position).getInfoType() == 4) {
                        // 专属学习
                        // 跳转到填写页面或成绩单展示页面
                        if (CurrencyUtils.isLogin()) {
                            // A logged-in user goes through checkIsSubmit for infoType 4. Any
                            // infoType outside 0 to 4 is ignored.
                            checkIsSubmit();
                        } else {
                            // 跳转到登录界面
                            CurrencyUtils.goToLoginDialog(requireActivity().getSupportFragmentManager());
                        }

                    }
                }
            });
        }

        /**
         * Holder for the single banner image.
         */
        class BannerViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public BannerViewHolder(@NonNull View view) {
                super(view);
                imageView = view.findViewById(R.id.iv_banner_home);
            }
        }
    }

    /**
     * Callback through which the goods-course and Pdtj sections ask the host to show a category by
     * id.
     */
    public interface SwitchCategory {
        void switchCategory(int categoryId);
    }

    /**
     * Stores the callback statically; a later call replaces it for every instance.
     */
    public static void setSwitchCategoryListener(SwitchCategory mSwitchCategory) {
        RecommendFragment.mSwitchCategory = mSwitchCategory;
    }

    /**
     * ==============================Banner 嵌套 RecyclerView====================
     */
    public class ZhkcAdapter extends BannerAdapter<List<ZhkcListRes.RowsBean>, ZhkcAdapter.BannerViewHolder> {

        /**
         * Holder for one album page, which holds a vertical list of up to three courses.
         */
        class BannerViewHolder extends RecyclerView.ViewHolder {
            private final RecyclerView rvZhkc;  // 每页内嵌的 RecyclerView

            public BannerViewHolder(@NonNull View itemView) {
                super(itemView);
                rvZhkc = itemView.findViewById(R.id.rv_zhkc);
            }
        }

        /**
         * Each element of the list is one page produced by getZhkc's chunking.
         */
        public ZhkcAdapter(List<List<ZhkcListRes.RowsBean>> mDatas) {
            super(mDatas);
        }

        @Override
        public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            // 创建每页的布局
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_zhkc_root, parent, false);
            return new BannerViewHolder(view);
        }

        /**
         * Builds a fresh vertical inner list for the page on every bind.
         */
        @Override
        public void onBindView(BannerViewHolder holder, List<ZhkcListRes.RowsBean> data, int position, int size) {
            // 为内嵌的 RecyclerView 设置 Adapter
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(holder.itemView.getContext());
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            holder.rvZhkc.setLayoutManager(linearLayoutManager);
            holder.rvZhkc.setAdapter(new InnerRecyclerViewAdapter(data));
        }

        /**
         * Inner adapter that shows the courses of one album page.
         */
        class InnerRecyclerViewAdapter extends RecyclerView.Adapter<InnerRecyclerViewAdapter.ViewHolder> {
            private final List<ZhkcListRes.RowsBean> data;

            public InnerRecyclerViewAdapter(List<ZhkcListRes.RowsBean> data) {
                this.data = data;
            }

            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_zhkc, parent, false);
                return new ViewHolder(view);
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                // The image size comes from UIUtil through requireActivity, so binding needs the
                // fragment attached.
                holder.mIvPic.setLayoutParams(UIUtil.getNewWidthLayoutParams(requireActivity()));
                ZhkcListRes.RowsBean rowsBean = data.get(position);
                // Unlike the text fields, the image path is not checked before loading.
                GlideUtils.load(holder.mIvPic.getContext(), "https://img.example/startWk/" + rowsBean.getImgPath(), holder.mIvPic);
                if (!TextUtils.isEmpty(rowsBean.getCourseName())) {
                    holder.mTvName.setText(rowsBean.getCourseName());
                } else {
                    holder.mTvName.setText("");
                }
                // The remark string is shown in the time label; an empty remark clears it.
                if (!TextUtils.isEmpty(rowsBean.getRemark())) {
                    holder.mTvTime.setText(rowsBean.getRemark());
                } else {
                    holder.mTvTime.setText("");
                }
                // A learner count of 12 reads 12人参加; a null count clears the label.
                if (rowsBean.getBeLearning() != null) {
                    holder.mTvCount.setText(rowsBean.getBeLearning() + "人参加");
                } else {
                    holder.mTvCount.setText("");
                }
                // Opens the course detail for the row captured at bind time.
                holder.mLlRoot.setOnClickListener(v -> {
                    // 跳转到课程详细
                    Intent intent = new Intent(requireActivity(), CourseDetailActivity.class);
                    intent.putExtra("CLASS_ID", rowsBean.getClassId());
                    startActivity(intent);
                });
            }

            @Override
            public int getItemCount() {
                return data.size();
            }

            // 内部 RecyclerView 的 Adapter 对应的 ViewHolder
            class ViewHolder extends RecyclerView.ViewHolder {
                private final ImageView mIvPic;
                private final TextView mTvTime;
                private final TextView mTvName;
                private final TextView mTvCount;
                private final LinearLayout mLlRoot;

                public ViewHolder(@NonNull View itemView) {
                    super(itemView);
                    mIvPic = itemView.findViewById(R.id.iv_zhkc);
                    mTvTime = itemView.findViewById(R.id.tv_time);
                    mTvName = itemView.findViewById(R.id.tv_name);
                    mTvCount = itemView.findViewById(R.id.tv_count_bottom);
                    mLlRoot = itemView.findViewById(R.id.ll_root);
                }
            }
        }
    }

}
