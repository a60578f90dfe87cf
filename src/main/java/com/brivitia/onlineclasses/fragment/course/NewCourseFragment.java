/*
 * Builds a course home screen from three server calls: a banner feed split into a carousel and one
 * side image, a recommended-course list, and, for logged-in users, a list of courses in progress.
 * initView binds the views, initData starts the banner and recommendation requests, and
 * initListener wires the side image and pull-to-refresh, which re-runs initData. The in-progress
 * list is reloaded on every start, whenever the fragment is shown again, and on login or logout
 * events delivered through EventBus. The parsed banner reply is kept in a field so the carousel's
 * click handler can find the row behind each image and open a detail, course, exam or score screen
 * by its infoType.
 */
package com.brivitia.onlineclasses.fragment.course;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.activity.banner.BannerDetailActivity;
import com.brivitia.onlineclasses.activity.course.CourseDetailActivity;
import com.brivitia.onlineclasses.activity.examination.ExaminationPaperActivity;
import com.brivitia.onlineclasses.activity.information.InformationDetailActivity;
import com.brivitia.onlineclasses.activity.mine.ScoreShowActivity;
import com.brivitia.onlineclasses.activity.mine.SelectSchoolActivity;
import com.brivitia.onlineclasses.base.BaseFragment;
import com.brivitia.onlineclasses.bean.banner.BannerListRes;
import com.brivitia.onlineclasses.bean.base.BaseRes;
import com.brivitia.onlineclasses.bean.eventbus.LoginEvent;
import com.brivitia.onlineclasses.bean.mine.RecommendListRes;
import com.brivitia.onlineclasses.bean.study.GoingCourseListRes;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.brivitia.onlineclasses.utils.GlideUtils;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.brivitia.onlineclasses.utils.LoadingUtils;
import com.brivitia.onlineclasses.utils.RefreshUtils;
import com.brivitia.onlineclasses.utils.UIUtil;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewCourseFragment extends BaseFragment {

    private SmartRefreshLayout mRefresh;
    private Banner mBanner;
    /**
     * mRvZxkc shows the in-progress courses from getGoingCourseData, and mRvWntj shows the
     * recommended courses from getRecommendData.
     */
    private RecyclerView mRvZxkc,mRvWntj;
    /**
     * Wraps the in-progress section. It is hidden when logged out or when the server returns no
     * rows, and shown only when at least one row arrives.
     */
    private LinearLayout mLlGoingCourse;
    /**
     * Side image beside the carousel. It is resized to a square of the banner's height once
     * carousel images arrive.
     */
    private ImageView mIvBanner;

    /**
     * Class id opened by tapping the side image. It stays 0 until a banner reply contains a side
     * row, and if several side rows arrive the last one wins.
     */
    private int rightBannerId;
    /**
     * Latest parsed banner reply, shared with ImageAdapter's click handler. After parsing, its
     * rows hold only the carousel rows, in the same order as the carousel images.
     */
    private BannerListRes bannerListRes;

    @Override
    public int setLayoutResource() {
        return R.layout.fragment_new_course;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Runs on every start, so the list is fetched again whenever the fragment returns from the
        // background or from another activity.
        getGoingCourseData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消注册EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread because both outcomes touch views. A login flag of "1" and a
     * logout flag of "1" take the same path, since checkLoginStatus reads the current state
     * itself. Events with neither flag set are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent event) {
        if (event != null) {
            if ("1".equals(event.getLoginFlag())) {
                checkLoginStatus();
            } else if ("1".equals(event.getLoginOut())) {
                checkLoginStatus();
            }
        }
    }

    /**
     * On logout the section is hidden locally without a request. On login, getGoingCourseData
     * fetches the list and decides visibility from the reply.
     */
    private void checkLoginStatus() {
        if (CurrencyUtils.isLogin()) {
            getGoingCourseData();
        } else {
            mLlGoingCourse.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // hidden becomes false when the fragment is shown again through a show/hide transaction,
        // which does not trigger onStart, so the list is reloaded here too.
        if (!hidden){
            getGoingCourseData();
        }
    }

    @Override
    public void initView() {
        mRefresh = view.findViewById(R.id.refresh);
        mBanner = view.findViewById(R.id.banner);
        mRvZxkc = view.findViewById(R.id.rv_zxkc);
        mRvWntj = view.findViewById(R.id.rv_wntj);
        mLlGoingCourse = view.findViewById(R.id.ll_going_course);

        mIvBanner = view.findViewById(R.id.iv_banner);
    }

    @Override
    public void initData() {
        // Both requests are skipped if the fragment is not attached to an activity. The
        // in-progress list is not loaded here; onStart loads it.
        if (getActivity() != null) {
            getBannerDatas();

            getRecommendData();
        }
    }

    /**
     * Fetches the recommended list with the user's token. Only a reply with at least one row
     * replaces the list; an empty, unparseable or failed reply leaves whatever list was shown
     * before.
     */
    private void getRecommendData() {
        Api.getRetrofit().create(HttpService.class).getRecommendList(CurrencyUtils.getToken())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        RecommendListRes listRes = HttpUtils.parseResponse(response, RecommendListRes.class);
                        if (listRes != null && listRes.getRows() != null && listRes.getRows().size()>0) {
                            // A new layout manager and adapter are installed on every successful
                            // load, replacing the previous rows wholesale.
                            mRvWntj.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                            mRvWntj.setAdapter(new MyWntjAdapter(getActivity(),listRes.getRows()));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
    }

    /**
     * Logged-out users get the section hidden without a request. Logged-in users see it only when
     * the reply has at least one row; an empty or unparseable reply hides it, while a network
     * failure only logs and leaves visibility as it was.
     */
    private void getGoingCourseData() {
        if (CurrencyUtils.isLogin()) {
            Api.getRetrofit().create(HttpService.class).getOnGoingCourse(CurrencyUtils.getToken())
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            GoingCourseListRes listRes = HttpUtils.parseResponse(response, GoingCourseListRes.class);
                            if (listRes != null && listRes.getRows() != null && listRes.getRows().size() > 0) {
                                mLlGoingCourse.setVisibility(View.VISIBLE);
                                mRvZxkc.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                                mRvZxkc.setAdapter(new MyKcphAdapter(getActivity(), listRes.getRows()));
                            } else {
                                mLlGoingCourse.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            t.printStackTrace();
                        }
                    });
        } else {
            mLlGoingCourse.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        // Opens the course whose id the latest banner reply assigned to the side image. See
        // rightBannerId for the value used before any reply.
        mIvBanner.setOnClickListener(v -> {
            Intent intent = new Intent(requireActivity(), CourseDetailActivity.class);
            intent.putExtra("CLASS_ID", rightBannerId);
            startActivity(intent);
        });

        if (getActivity() != null) {
            mRefresh.setRefreshHeader(new MaterialHeader(getActivity()));
        }
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads the banner and recommendations only; the in-progress
                // list is refreshed by onStart, unhiding and login events instead. The spinner is
                // closed through RefreshUtils here, not in the request callbacks.
                initData();
                RefreshUtils.finishDelayRefresh(mRefresh);
            }
        });
    }

    /**
     * Requests banners for the area id stored under ADDRESS_ID in shared preferences and splits
     * the rows. A row whose remark equals the fixed side-image marker drives the side image; every
     * other row becomes a carousel image. A failed request only logs.
     */
    private void getBannerDatas() {
        Api.getRetrofit().create(HttpService.class).getBannerByArea(CurrencyUtils.getSpUtils().getString("ADDRESS_ID"))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A reply that arrives after the fragment has left its activity shows nothing.
                        if (getActivity() == null) {
                            return;
                        }
                        // Stored in the field before filtering, so the carousel click handler
                        // reads the same object whose rows are filtered below.
                        bannerListRes = HttpUtils.parseResponse(response, BannerListRes.class);
                        if (bannerListRes != null && bannerListRes.getData() != null && bannerListRes.getData().getRows() != null) {
                            List<String> imgData = new ArrayList<>();
                            List<BannerListRes.DataBean.RowsBean> sideRows = new ArrayList<>();
                            // Example: rows [A, S, B], where S carries the side marker, give
                            // carousel images [A, B], load S's image into the side view and set
                            // rightBannerId to S's thirdId; the rows then become [A, B].
                            for (BannerListRes.DataBean.RowsBean bean : bannerListRes.getData().getRows()) {
                                String remark = bean.getRemark();
                                if (!"轮播图右侧图片".equals(remark)) {
                                    imgData.add(bean.getImgPath());
                                } else {
                                    rightBannerId = bean.getThirdId();
                                    GlideUtils.load(getActivity(), "https://static.example/startWk/" + bean.getImgPath(), mIvBanner);
                                    sideRows.add(bean);
                                }
                            }
                            // The carousel click indexes these rows by carousel position.
                            bannerListRes.getData().getRows().removeAll(sideRows);
                            // With no carousel rows, the banner and the side image keep their
                            // previous size and content.
                            if (imgData.size() > 0) {
                                LinearLayout.LayoutParams bannerLayoutParamsNew = UIUtil.getBannerLayoutParamsNew(getActivity());
                                mBanner.setLayoutParams(bannerLayoutParamsNew);
                                int height = bannerLayoutParamsNew.height;
                                // The side image becomes a square whose side equals the banner's
                                // computed height.
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(height, height);
                                mIvBanner.setLayoutParams(lp);

                                // Adapter and indicator are set in a runnable posted to the
                                // banner's queue, so they are applied on a later pass of the main
                                // thread, after the layout params set above.
                                mBanner.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mBanner.setBannerRound(0f);
                                        mBanner.setAdapter(new ImageAdapter(imgData));
                                        mBanner.setIndicator(new CircleIndicator(getActivity()));
                                    }
                                });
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
     * Fetches the student flag with the user's token behind a loading dialog. A reply that parses
     * to a BaseRes opens ScoreShowActivity, and one that parses to null, with no toast shown,
     * opens SelectSchoolActivity. The dialog is hidden on every outcome, and a failed request
     * opens nothing.
     */
    private void checkIsSubmit() {
        if (getActivity() != null) {
            LoadingDialog loadingDialog = LoadingUtils.showLoading(getActivity());
            Api.getRetrofit().create(HttpService.class).getStudentFlag(CurrencyUtils.getToken())
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            LoadingUtils.hideLoading(loadingDialog);
                            BaseRes baseRes = HttpUtils.parseResponseNoToast(response, BaseRes.class);
                            if (baseRes != null) {
                                Intent intent = new Intent(getActivity(), ScoreShowActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), SelectSchoolActivity.class);
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            LoadingUtils.hideLoading(loadingDialog);
                            t.printStackTrace();
                        }
                    });
        }
    }

    /**
     * Binds in-progress course rows: cover, course name, a progress bar and counter from the
     * watched and total video counts, and the current video name. Tapping a row opens that course.
     */
    class MyKcphAdapter extends RecyclerView.Adapter<MyKcphAdapter.MyKcphViewHolder> {

        private final Context context;
        private final List<GoingCourseListRes.RowsBeans> dataBeanList;

        public MyKcphAdapter(Context context, List<GoingCourseListRes.RowsBeans> dataBeanList) {
            this.context = context;
            this.dataBeanList = dataBeanList;
        }

        @NonNull
        @Override
        public MyKcphViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_rv_zxkc, parent, false);
            return new MyKcphViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyKcphViewHolder holder, int position) {

            // Cover size comes from UIUtil and is reapplied on every bind.
            holder.mIvCover.setLayoutParams(UIUtil.getZxkcWidthLayoutParams(getActivity()));

            if (!TextUtils.isEmpty(dataBeanList.get(position).getImgPath())) {
                GlideUtils.load(context, "https://static.example/startWk/" + dataBeanList.get(position).getImgPath(), holder.mIvCover);
            }

            if (!TextUtils.isEmpty(dataBeanList.get(position).getCourseName())) {
                holder.mTvTitle.setText(dataBeanList.get(position).getCourseName());
            } else {
                // Blank texts are set explicitly because holders are recycled and would otherwise
                // keep a previous row's values.
                holder.mTvTitle.setText("");
            }

            // Example: videoCurrent 3 and videoCount 8 give 3/8 = 0.375, a progress of 37 after
            // truncation, and a counter showing 3/8. Both counts must be non-null; otherwise only
            // the counter text is blanked.
            if (dataBeanList.get(position).getVideoCount() != null && dataBeanList.get(position).getVideoCurrent() != null) {
                float v = (float) dataBeanList.get(position).getVideoCurrent() / (float) dataBeanList.get(position).getVideoCount();
                holder.mProgressbar.setProgress((int) (v*100));
                holder.mTvLearn.setText("已学" + dataBeanList.get(position).getVideoCurrent() + "/" + dataBeanList.get(position).getVideoCount() + "小节");
            } else {
                holder.mTvLearn.setText("");
            }

            if (!TextUtils.isEmpty(dataBeanList.get(position).getVideoName())) {
                holder.mTvName.setText(dataBeanList.get(position).getVideoName());
            } else {
                holder.mTvName.setText("");
            }

            // The row index is captured at bind time and read again on click to get the class id.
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
            private final TextView mTvTitle,mTvLearn,mTvName;
            private final ProgressBar mProgressbar;

            public MyKcphViewHolder(@NonNull View view) {
                super(view);
                mTvName = view.findViewById(R.id.tv_video_name);
                mLlRootBottom = view.findViewById(R.id.ll_root_bottom);
                mIvCover = view.findViewById(R.id.iv_cover_bottom);
                mTvTitle = view.findViewById(R.id.tv_title_bottom);
                mTvLearn = view.findViewById(R.id.tv_already_learn);
                mProgressbar = view.findViewById(R.id.progress_course);
            }
        }
    }

    /**
     * Binds recommended course rows: cover, course name and participant count. Tapping a row opens
     * the course by its class id.
     */
    class MyWntjAdapter extends RecyclerView.Adapter<MyWntjAdapter.MyWntjViewHolder> {

        private final Context context;
        private final List<RecommendListRes.RowsBeans> dataBeanList;

        public MyWntjAdapter(Context context, List<RecommendListRes.RowsBeans> dataBeanList) {
            this.context = context;
            this.dataBeanList = dataBeanList;
        }

        @NonNull
        @Override
        public MyWntjViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_rv_wntj, parent, false);
            return new MyWntjViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyWntjViewHolder holder, int position) {

            holder.mIvCover.setLayoutParams(UIUtil.getWntjWidthLayoutParams(getActivity()));

            if (!TextUtils.isEmpty(dataBeanList.get(position).getImgPath())) {
                GlideUtils.load(context, "https://static.example/startWk/" + dataBeanList.get(position).getImgPath(), holder.mIvCover);
            }

            if (!TextUtils.isEmpty(dataBeanList.get(position).getCourseName())) {
                holder.mTvTitle.setText(dataBeanList.get(position).getCourseName());
            } else {
                holder.mTvTitle.setText("");
            }

            // Count text is the beLearning value followed by a fixed suffix, or blank when the
            // server sends none.
            if (dataBeanList.get(position).getBeLearning() != null) {
                holder.mTvCount.setText(dataBeanList.get(position).getBeLearning()+"人参加");
            } else {
                holder.mTvCount.setText("");
            }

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

        public class MyWntjViewHolder extends RecyclerView.ViewHolder {

            private final LinearLayout mLlRootBottom;
            private final ImageView mIvCover;
            private final TextView mTvTitle,mTvCount;

            public MyWntjViewHolder(@NonNull View view) {
                super(view);
                mLlRootBottom = view.findViewById(R.id.ll_root_bottom);
                mIvCover = view.findViewById(R.id.iv_cover_bottom);
                mTvTitle = view.findViewById(R.id.tv_title_bottom);
                mTvCount = view.findViewById(R.id.tv_count_bottom);
            }
        }
    }

    /**
     * Carousel adapter over image paths. Each click maps back to bannerListRes rows by the same
     * position, which is why getBannerDatas removes side rows before the carousel is built.
     */
    public class ImageAdapter extends BannerAdapter<String, ImageAdapter.BannerViewHolder> {

        public ImageAdapter(List<String> mDatas) {
            super(mDatas);
        }

        @Override
        public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            // Each page is a plain full-size ImageView cropped to fill, created in code without a
            // layout file.
            ImageView imageView = new ImageView(parent.getContext());

            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            return new BannerViewHolder(imageView);
        }

        @Override
        public void onBindView(BannerViewHolder holder, String data, int position, int size) {
            if (!TextUtils.isEmpty(data)) {
                holder.imageView.setBackgroundResource(R.drawable.rounded_image_background); // 设置圆角矩形背景
                holder.imageView.setClipToOutline(true); // 实现圆角效果

                // Disk caching is turned off for banner images, so any load that misses the memory
                // cache downloads the image again. An empty path loads nothing but still gets the
                // click handler below.
                Glide.with(requireActivity())
                        .load("https://static.example/startWk/" + data)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(holder.imageView);
            }
            // Routes by the row's infoType. Type 0 opens a banner detail, passing title and id
            // only when infoId is set; 1 opens a course by thirdId; 2 opens an information page
            // with name, thirdId, remark and image; 3 opens an exam paper; 4 runs the student flag
            // check. Types 3 and 4 require login and otherwise show the login dialog. Any other
            // type does nothing.
            holder.imageView.setOnClickListener(v -> {
                if (bannerListRes != null && bannerListRes.getData() != null && bannerListRes.getData().getRows() != null) {
                    if (bannerListRes.getData().getRows().get(position).getInfoType() == 0) {
                        Intent intent = new Intent(getActivity(), BannerDetailActivity.class);
                        intent.putExtra("api/inform/byId?infoId=", "api/inform/byId?infoId=");
                        if (bannerListRes.getData().getRows().get(position).getInfoId() != null) {
                            intent.putExtra("DETAIL_TITLE", bannerListRes.getData().getRows().get(position).getInfoName());
                            intent.putExtra("BANNER_ID", bannerListRes.getData().getRows().get(position).getInfoId());
                        }
                        startActivity(intent);
                    } else if (bannerListRes.getData().getRows().get(position).getInfoType() == 1) {
                        Intent intent = new Intent(requireActivity(), CourseDetailActivity.class);
                        intent.putExtra("CLASS_ID", bannerListRes.getData().getRows().get(position).getThirdId());
                        startActivity(intent);
                    } else if (bannerListRes.getData().getRows().get(position).getInfoType() == 2) {
                        Intent intent = new Intent(requireActivity(), InformationDetailActivity.class);
                        intent.putExtra("INFORMATION_TITLE", bannerListRes.getData().getRows().get(position).getInfoName());
                        intent.putExtra("INFORMATION_ID", bannerListRes.getData().getRows().get(position).getThirdId());
                        intent.putExtra("INFORMATION_DES", bannerListRes.getData().getRows().get(position).getRemark());
                        intent.putExtra("INFORMATION_PIC", bannerListRes.getData().getRows().get(position).getImgPath());
                        startActivity(intent);
                    } else if (bannerListRes.getData().getRows().get(position).getInfoType() == 3) {
                        if (CurrencyUtils.isLogin()) {
                            Intent intent = new Intent(requireActivity(), ExaminationPaperActivity.class);
                            intent.putExtra("EXAMINATION_IMG", bannerListRes.getData().getRows().get(position).getImgPath());
                            intent.putExtra("EXAMINATION_ID", bannerListRes.getData().getRows().get(position).getThirdId());
                            intent.putExtra("EXAMINATION_TITLE", bannerListRes.getData().getRows().get(position).getInfoName());
                            startActivity(intent);
                        } else {
                            CurrencyUtils.goToLoginDialog(requireActivity().getSupportFragmentManager());
                        }
                    } else if (bannerListRes.getData().getRows().get(position).getInfoType() == 4) {
                        if (CurrencyUtils.isLogin()) {
                            checkIsSubmit();
                        } else {
                            CurrencyUtils.goToLoginDialog(requireActivity().getSupportFragmentManager());
                        }
                    }
                }
            });
        }

        /**
         * Holds the single ImageView that forms one carousel page.
         */
        class BannerViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public BannerViewHolder(@NonNull ImageView view) {
                super(view);
                this.imageView = view;
            }
        }
    }

}
