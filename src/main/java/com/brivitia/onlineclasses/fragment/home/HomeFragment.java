/*
 * Builds the home screen: a banner carousel, a fixed five-item category grid, a two-page category
 * pager, an information list and two course lists, each with taps that open other activities.
 * `getDataFromServer` opens a loading dialog and starts four asynchronous Retrofit requests
 * together. Each reply is parsed with `HttpUtils.parseResponse` and, when that yields an object,
 * installs a fresh adapter for its section. The two video replies also hide that dialog and end
 * any pull-to-refresh. The banner reply stores its rows in `bannerListRes` for the banner click
 * handler, and pulling to refresh reruns the whole load.
 */
package com.brivitia.onlineclasses.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.activity.TestActivity;
import com.brivitia.onlineclasses.activity.banner.BannerDetailActivity;
import com.brivitia.onlineclasses.activity.course.AllCourseActivity;
import com.brivitia.onlineclasses.activity.course.CourseDetailActivity;
import com.brivitia.onlineclasses.activity.examination.ExaminationPaperActivity;
import com.brivitia.onlineclasses.activity.information.InformationDetailActivity;
import com.brivitia.onlineclasses.activity.information.InformationListActivity;
import com.brivitia.onlineclasses.base.BaseFragment;
import com.brivitia.onlineclasses.bean.banner.BannerListRes;
import com.brivitia.onlineclasses.bean.information.InformationListRes;
import com.brivitia.onlineclasses.bean.video.VideoListRes;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.utils.GlideUtils;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.brivitia.onlineclasses.utils.LoadingUtils;
import com.brivitia.onlineclasses.utils.PopUtilsWeChatShare;
import com.brivitia.onlineclasses.utils.ShareUtils;
import com.brivitia.onlineclasses.utils.UIUtil;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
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

/**
 * description: 首页 Fragment
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private ViewPager mViewPager;
    private RecyclerView mRvCategory;
    private RecyclerView mRvTop;
    private RecyclerView mRvMiddle;
    private RecyclerView mRvBottom;
    private TextView mTvMoreInformation;
    private ImageView mIvArrInformation;
    private Banner mBanner;
    private SmartRefreshLayout mRefresh;
    private TextView mTvNextData;
    private ImageView mIvArrNextData;
    private TextView mTvMoreCourse;
    private ImageView mIvArrMoreCourse;
    private LinearLayout mRlSearchHome;
    private static final String VIDEO_ALL = "";
    /**
     * Type codes sent with the video-list request and compared again in its callback to pick the
     * section the reply fills: "1" fills the top grid and "2" the bottom list.
     */
    private static final String VIDEO_TOP_TYPE = "1";
    private static final String VIDEO_BOTTOM_TYPE = "2";
    private ImageView mIvShare;
    /**
     * Null until the first banner reply that has an image; its rows line up one-to-one with the
     * image list given to the banner adapter.
     */
    private BannerListRes bannerListRes;
    /**
     * Replaced on every call to `getDataFromServer`. Only the two video callbacks hide it, so it
     * stays up until the first of those replies or failures arrives.
     */
    private LoadingDialog loadingDialog;

    @Override
    public int setLayoutResource() {
        return R.layout.fragment_home;
    }

    /**
     * `view` is the root held by BaseFragment. `initData` and `initListener` use these fields
     * without null checks, so they rely on this lookup having run first.
     */
    @Override
    public void initView() {
        mBanner = view.findViewById(R.id.banner_home);
        mViewPager = view.findViewById(R.id.viewpager_home);
        mRvCategory = view.findViewById(R.id.rv_category);
        mRvTop = view.findViewById(R.id.rv_top_home);
        mRvMiddle = view.findViewById(R.id.rv_middle_home);
        mRvBottom = view.findViewById(R.id.rv_bottom_home);
        mTvMoreInformation = view.findViewById(R.id.tv_more_information);
        mIvArrInformation = view.findViewById(R.id.iv_arr_information);
        mRefresh = view.findViewById(R.id.refresh_home);
        mTvNextData = view.findViewById(R.id.tv_next_data);
        mIvArrNextData = view.findViewById(R.id.iv_arr_enter_next_data);
        mTvMoreCourse = view.findViewById(R.id.tv_more_course);
        mIvArrMoreCourse = view.findViewById(R.id.iv_arr_more_course);
        mRlSearchHome = view.findViewById(R.id.rl_search_home);
        mIvShare = view.findViewById(R.id.iv_share);
    }

    /**
     * The requests start before the activity check below, but `getDataFromServer` makes its own
     * check, so a detached fragment gets neither requests nor adapters. The category grid and
     * pager are set up synchronously, so they appear before any server reply.
     */
    @Override
    public void initData() {
        // 请求数据
        getDataFromServer();

        if (getActivity() == null) {
            return;
        }

        // 分类
        mRvCategory.setLayoutManager(new GridLayoutManager(getActivity(), 5, GridLayoutManager.VERTICAL, false));
        // With the five-column grid above, all five entries of `iconArr` fit in one row.
        MyCategoryAdapter myCategoryAdapter = new MyCategoryAdapter(getActivity());
        mRvCategory.setAdapter(myCategoryAdapter);

        // viewPager
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        // The adapter gets the child fragment manager, so the pager's pages belong to this
        // fragment and not to the activity.
        mViewPager.setAdapter(myPagerAdapter);

    }

    /**
     * Each call builds a service and enqueues one request. Because the callbacks come back
     * asynchronously, the top and bottom requests may finish in either order, and each one touches
     * only its own list.
     */
    private void getHomeVideoList(String videoType) {
        HttpService request = Api.getRetrofit().create(HttpService.class);
        Call<ResponseBody> call = request.getHomeVideoList(videoType);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (loadingDialog != null) {
                    LoadingUtils.hideLoadingDelay(loadingDialog);
                }

                // A null result leaves the current list as it is, but the dialog and the refresh
                // indicator are still closed below.
                VideoListRes videoListRes = HttpUtils.parseResponse(response, VideoListRes.class);
                if (videoListRes != null) {
                    // A type other than the two constants is parsed but shown nowhere.
                    if (videoType.equals(VIDEO_TOP_TYPE)) {
                        fillTopData(videoListRes);
                    } else if (videoType.equals(VIDEO_BOTTOM_TYPE)) {
                        fillBottomData(videoListRes);
                    }
                }

                // Each video reply runs this, so with both requests in flight the first one to
                // land ends the refresh animation.
                if (mRefresh != null) {
                    mRefresh.finishRefresh();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                if (loadingDialog != null) {
                    LoadingUtils.hideLoadingDelay(loadingDialog);
                }
                if (mRefresh != null) {
                    mRefresh.finishRefresh();
                }
            }
        });
    }

    /**
     * Builds a new layout manager and adapter on every reply instead of updating the old ones, so
     * the list is replaced as a whole.
     */
    private void fillBottomData(VideoListRes videoListRes) {
        mRvBottom.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        MyBottomAdapter myBottomAdapter = new MyBottomAdapter(getActivity(), videoListRes);
        mRvBottom.setAdapter(myBottomAdapter);
    }

    /**
     * Uses the same replace-on-every-reply pattern as the bottom list, but in a two-column grid;
     * `MyTopAdapter` sizes each cover to half the screen width to match it.
     */
    private void fillTopData(VideoListRes videoListRes) {
        mRvTop.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));
        MyTopAdapter myTopAdapter = new MyTopAdapter(getActivity(), videoListRes);
        mRvTop.setAdapter(myTopAdapter);
    }

    /**
     * Opens a new loading dialog and fires all four requests, none of which waits for another. The
     * banner and information requests never close the dialog. Nothing happens when the fragment is
     * not attached to an activity.
     */
    private void getDataFromServer() {
        if (getActivity() != null) {
            loadingDialog = LoadingUtils.showLoading(getActivity());
            getBannerData();
            getInformationData();

            getHomeVideoList(VIDEO_TOP_TYPE);
            getHomeVideoList(VIDEO_BOTTOM_TYPE);
        }
    }

    /**
     * No activity check or dialog handling is done here. A reply that parses replaces the middle
     * list, and a failure only logs.
     */
    private void getInformationData() {
        HttpService request = Api.getRetrofit().create(HttpService.class);
        Call<ResponseBody> call = request.getInformationList();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                InformationListRes informationListRes = HttpUtils.parseResponse(response, InformationListRes.class);
                if (informationListRes != null) {
                    fillInformationData(informationListRes);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    // 填充中间的资讯列表数据
    private void fillInformationData(InformationListRes informationListRes) {
        // Replaces the middle list with a new vertical adapter on each reply.
        mRvMiddle.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        MyMiddleAdapter myMiddleAdapter = new MyMiddleAdapter(getActivity(), informationListRes);
        mRvMiddle.setAdapter(myMiddleAdapter);
    }

    /**
     * The parsed response is kept in `bannerListRes` because banner click handlers read it at
     * click time. Only a response that gives the banner a new adapter replaces it.
     */
    private void getBannerData() {
        HttpService request = Api.getRetrofit().create(HttpService.class);
        Call<ResponseBody> call = request.getBanner();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A reply that arrives after the fragment has left its activity shows nothing.
                if (getActivity() == null) {
                    return;
                }
                BannerListRes res = HttpUtils.parseResponse(response, BannerListRes.class);
                if (res != null) {
                    // Walks the rows once, collecting image paths in order and setting aside rows
                    // whose path is empty. For example, rows A (image), B (empty path) and C
                    // (image) give URLs [A, C]; after the removal below the rows are also [A, C],
                    // so banner position 1 opens C.
                    List<String> bannerUrlList = new ArrayList<>();
                    List<BannerListRes.DataBean.RowsBean> emptyRows = new ArrayList<>();
                    for (BannerListRes.DataBean.RowsBean rowsBean : res.getData().getRows()) {
                        if (!TextUtils.isEmpty(rowsBean.getImgPath())) {
                            bannerUrlList.add(rowsBean.getImgPath());
                        } else {
                            emptyRows.add(rowsBean);
                        }
                    }
                    // The banner click indexes these rows by banner position.
                    res.getData().getRows().removeAll(emptyRows);

                    if (bannerUrlList.size() > 0) {
                        // Assigned before the new adapter goes in, so a tap on the new pages
                        // always finds rows that match them.
                        bannerListRes = res;
                        UIUtil.getBannerLayoutParams(getActivity());
                        mBanner.setAdapter(new ImageAdapter(bannerUrlList));
                        mBanner.setIndicator(new CircleIndicator(getActivity()));
                        mBanner.setBannerGalleryEffect(18, 10);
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
     * One handler serves every view registered in `initListener`. Each text and arrow pair shares
     * a case, so tapping either one does the same thing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_more_information:
            case R.id.iv_arr_information:
                startActivity(new Intent(getActivity(), InformationListActivity.class));
                break;
            case R.id.iv_arr_enter_next_data:
            case R.id.tv_next_data:
                // Re-requests only the top grid and opens no new dialog; the callback hides
                // whichever dialog `loadingDialog` last held.
                getHomeVideoList(VIDEO_TOP_TYPE);
                break;
            case R.id.iv_arr_more_course:
            case R.id.tv_more_course:
                startActivity(new Intent(getActivity(), AllCourseActivity.class));
                break;
            case R.id.rl_search_home:
                if (getActivity() != null) {
                    startActivity(new Intent(getActivity(), TestActivity.class));
                }
                break;
            case R.id.iv_share:
                // 分享
                PopUtilsWeChatShare.showPop(requireActivity());
                // The listener is set right after the pop-up is shown, on every share tap. Each of
                // the four choices first dismisses the pop-up and then shares the same page, title
                // and description.
                PopUtilsWeChatShare.setOnPopClickListener(new PopUtilsWeChatShare.OnPopClickListener() {
                    @Override
                    public void shareWeChat(PopupWindow popupWindow) {
                        popupWindow.dismiss();
                        ShareUtils.shareWebToWx(requireActivity(), "https://cdn.courses.example/onclass/index.html",
                                "知行一站式专升本学习平台", "化繁为简,切中肯繁,精心为您准备每一节课,每一场考试!");
                    }

                    @Override
                    public void shareFriendCircle(PopupWindow popupWindow) {
                        popupWindow.dismiss();
                        ShareUtils.shareWebToFriend(requireActivity(), "https://cdn.courses.example/onclass/index.html",
                                "知行一站式专升本学习平台", "化繁为简,切中肯繁,精心为您准备每一节课,每一场考试!");
                    }

                    @Override
                    public void shareQq(PopupWindow popupWindow) {
                        popupWindow.dismiss();
                        // The QQ and Qzone calls take the activity twice and an app id argument,
                        // in addition to the page details the WeChat calls use.
                        ShareUtils.shareWebToQq(requireActivity(), requireActivity(), "YOUR_QQ_APP_ID",
                                "https://cdn.courses.example/onclass/index.html",
                                "知行一站式专升本学习平台", "化繁为简,切中肯繁,精心为您准备每一节课,每一场考试!");
                    }

                    @Override
                    public void shareZone(PopupWindow popupWindow) {
                        popupWindow.dismiss();
                        ShareUtils.shareWebToQZONE(requireActivity(), requireActivity(), "YOUR_QQ_APP_ID",
                                "https://cdn.courses.example/onclass/index.html",
                                "知行一站式专升本学习平台", "化繁为简,切中肯繁,精心为您准备每一节课,每一场考试!");
                    }
                });

                break;
        }
    }

    /**
     * Refresh reruns `getDataFromServer`, and the two video callbacks end it. The Material header
     * needs a context, so it is set only while an activity is attached.
     */
    @Override
    public void initListener() {
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getDataFromServer();
            }
        });
        if (getActivity() != null) {
            mRefresh.setRefreshHeader(new MaterialHeader(getActivity()));
        }
        // Every listener points at this fragment's `onClick`, which dispatches on the view id.
        mTvMoreInformation.setOnClickListener(this);
        mIvArrInformation.setOnClickListener(this);
        mTvNextData.setOnClickListener(this);
        mIvArrNextData.setOnClickListener(this);
        mTvMoreCourse.setOnClickListener(this);
        mIvArrMoreCourse.setOnClickListener(this);
        mRlSearchHome.setOnClickListener(this);
        mIvShare.setOnClickListener(this);
    }

    /**
     * A static grid whose item count and content come from the parallel arrays `iconArr` and
     * `categoryTitle` at the bottom of the class, not from the server.
     */
    class MyCategoryAdapter extends RecyclerView.Adapter<MyCategoryAdapter.MyCategoryViewHolder> {

        private final Context context;

        public MyCategoryAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public MyCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_rv_category_home, parent, false);
            return new MyCategoryViewHolder(view);
        }

        /**
         * The position indexes both arrays; for example, position 3 shows `R.drawable.agreement`
         * with "专业课". A tap sends that same title as "CATEGORY_TITLE" to the all-course screen.
         */
        @Override
        public void onBindViewHolder(@NonNull MyCategoryViewHolder holder, int position) {
            holder.mIvIcon.setImageResource(iconArr[position]);
            holder.mTvTitle.setText(categoryTitle[position]);

            // 视频分类页
            holder.mLlRootCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AllCourseActivity.class);
                    intent.putExtra("CATEGORY_TITLE", categoryTitle[position]);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts only `iconArr`, so `categoryTitle` needs at least as many entries or binding
            // throws ArrayIndexOutOfBoundsException.
            return iconArr.length;
        }

        public class MyCategoryViewHolder extends RecyclerView.ViewHolder {

            private final LinearLayout mLlRootCategory;
            private final ImageView mIvIcon;
            private final TextView mTvTitle;

            public MyCategoryViewHolder(@NonNull View itemView) {
                super(itemView);
                mLlRootCategory = itemView.findViewById(R.id.ll_root_category);
                mIvIcon = itemView.findViewById(R.id.iv_icon_category);
                mTvTitle = itemView.findViewById(R.id.tv_title_category);

            }
        }
    }

    /**
     * Always two pages, each a fresh HomeCategoryFragment. It uses this fragment's child fragment
     * manager, as given in `initData`.
     */
    class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        /**
         * Each call returns a new instance with no arguments, so both pages start out the same.
         * FragmentStatePagerAdapter calls this whenever a page needs a fragment it does not hold.
         */
        @NonNull
        @Override
        public Fragment getItem(int position) {
            return new HomeCategoryFragment();
        }

        @Override
        public int getCount() {
            return 2;
        }
    }


    /**
     * Holds the parsed information reply and reads its rows by adapter position, both when binding
     * and when a row is tapped.
     */
    class MyMiddleAdapter extends RecyclerView.Adapter<MyMiddleAdapter.MyMiddleViewHolder> {

        private final Context context;
        private final InformationListRes informationListRes;

        public MyMiddleAdapter(Context context, InformationListRes informationListRes) {
            this.context = context;
            this.informationListRes = informationListRes;
        }

        @NonNull
        @Override
        public MyMiddleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_rv_middle, parent, false);
            return new MyMiddleViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyMiddleViewHolder holder, int position) {

            // The cover size is set from `UIUtil.getImgWidthHeight` on every bind.
            holder.mIvCover.setLayoutParams(UIUtil.getImgWidthHeight(getActivity()));

            if (!TextUtils.isEmpty(informationListRes.getData().getRows().get(position).getCreateTime())) {
                if (informationListRes.getData().getRows().get(position).getCreateTime().contains(" ")) {
                    // 分割时间
                    informationListRes.getData().getRows().get(position).getCreateTime().split(" ");
                } else {
                    holder.mTvTitle.setText(informationListRes.getData().getRows().get(position).getCreateTime());
                }
            }

            // Each text is set only when the row's value is non-empty, so a recycled holder keeps
            // the previous row's text when the new value is empty.
            if (!TextUtils.isEmpty(informationListRes.getData().getRows().get(position).getInformationTitle())) {
                holder.mTvTitle.setText(informationListRes.getData().getRows().get(position).getInformationTitle());
            }

            if (!TextUtils.isEmpty(informationListRes.getData().getRows().get(position).getInformationContext())) {
                holder.mTvDes.setText(informationListRes.getData().getRows().get(position).getInformationContext());
            }

            if (!TextUtils.isEmpty(informationListRes.getData().getRows().get(position).getLabel())) {
                holder.mTvLabel.setText(informationListRes.getData().getRows().get(position).getLabel());
            }

            // The image path is relative: a fixed address prefix is put in front of it, and
            // nothing is loaded when the path is empty.
            if (!TextUtils.isEmpty(informationListRes.getData().getRows().get(position).getImgPath())) {
                GlideUtils.load(context, "https://cdn.courses.example/startWk/" + informationListRes.getData().getRows().get(position).getImgPath(), holder.mIvCover);
            }

            // 详情
            holder.mLlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen receives the title, the id from `getInformation`, the
                    // content and the raw relative image path, not the prefixed address.
                    Intent intent = new Intent(context, InformationDetailActivity.class);
                    intent.putExtra("INFORMATION_TITLE", informationListRes.getData().getRows().get(position).getInformationTitle());
                    intent.putExtra("INFORMATION_ID", informationListRes.getData().getRows().get(position).getInformation());
                    intent.putExtra("INFORMATION_DES", informationListRes.getData().getRows().get(position).getInformationContext());
                    intent.putExtra("INFORMATION_PIC", informationListRes.getData().getRows().get(position).getImgPath());
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            // Reads the row list directly and shows one item per row.
            return informationListRes.getData().getRows().size();
        }

        public class MyMiddleViewHolder extends RecyclerView.ViewHolder {

            private final LinearLayout mLlRoot;
            private final ImageView mIvCover;
            private final TextView mTvTitle;
            private final TextView mTvDes;
            private final TextView mTvLabel;

            public MyMiddleViewHolder(@NonNull View itemView) {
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
     * The vertical course list for type "2". It has the same shape as `MyTopAdapter`, but uses the
     * full image size and puts a space after the price sign.
     */
    class MyBottomAdapter extends RecyclerView.Adapter<MyBottomAdapter.MyBottomViewHolder> {

        private final Context context;
        private final VideoListRes videoListRes;

        public MyBottomAdapter(Context context, VideoListRes videoListRes) {
            this.context = context;
            this.videoListRes = videoListRes;
        }

        @NonNull
        @Override
        public MyBottomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_rv_bottom, parent, false);
            return new MyBottomViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyBottomViewHolder holder, int position) {

            // 设置宽高
            holder.mIvCover.setLayoutParams(UIUtil.getImgWidthHeight(getActivity()));
            //  加载图片
            if (!TextUtils.isEmpty(videoListRes.getData().getRows().get(position).getImgPath())) {
                GlideUtils.load(context, "https://cdn.courses.example/startWk/" + videoListRes.getData().getRows().get(position).getImgPath(), holder.mIvCover);
            }

            if (!TextUtils.isEmpty(videoListRes.getData().getRows().get(position).getCourseName())) {
                holder.mTvTitle.setText(videoListRes.getData().getRows().get(position).getCourseName());
            }
            // Joins the lesson count and learner count into one line; for example, 12 and 300 give
            // "共12课时 | 300人已学".
            holder.mTvDes.setText("共" + videoListRes.getData().getRows().get(position).getVideoNumber()
                    + "课时 | " + videoListRes.getData().getRows().get(position).getBeLearning() + "人已学");
            // The price shows as "¥ " followed by the money string; an empty value leaves whatever
            // text the view already held.
            if (!TextUtils.isEmpty(videoListRes.getData().getRows().get(position).getMoney())) {
                holder.mTvPrice.setText("¥ " + videoListRes.getData().getRows().get(position).getMoney());
            }

            // 跳转详情
            holder.mLlRootBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the row's class id is passed, as CLASS_ID.
                    Intent intent = new Intent(context, CourseDetailActivity.class);
                    // 传递课程ID
                    intent.putExtra("CLASS_ID", videoListRes.getData().getRows().get(position).getClassId());
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            return videoListRes.getData().getRows().size();
        }

        public class MyBottomViewHolder extends RecyclerView.ViewHolder {

            private final LinearLayout mLlRootBottom;
            private final ImageView mIvCover;
            private final TextView mTvTitle;
            private final TextView mTvPrice;
            private final TextView mTvDes;

            public MyBottomViewHolder(@NonNull View itemView) {
                super(itemView);

                mLlRootBottom = itemView.findViewById(R.id.ll_root_bottom);
                mIvCover = itemView.findViewById(R.id.iv_cover_bottom);
                mTvTitle = itemView.findViewById(R.id.tv_title_bottom);
                mTvPrice = itemView.findViewById(R.id.tv_price_bottom);
                mTvDes = itemView.findViewById(R.id.tv_des_bottom);

            }
        }
    }

    /**
     * The grid for the type "1" reply, set up by `fillTopData` with two columns.
     */
    class MyTopAdapter extends RecyclerView.Adapter<MyTopAdapter.MyTopViewHolder> {

        private final Context context;
        private final VideoListRes videoListRes;

        public MyTopAdapter(Context context, VideoListRes videoListRes) {
            this.context = context;
            this.videoListRes = videoListRes;
        }

        @NonNull
        @Override
        public MyTopViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_rv_top, parent, false);
            return new MyTopViewHolder(view);
        }

        /**
         * `getHalfWidthLayoutParams` takes this adapter's context, while the other lists pass
         * `getActivity()` to `getImgWidthHeight`.
         */
        @Override
        public void onBindViewHolder(@NonNull MyTopViewHolder holder, int position) {

            // 封面宽度为屏幕二分之一
            holder.mIvCover.setLayoutParams(UIUtil.getHalfWidthLayoutParams(context));

            //  加载图片
            if (!TextUtils.isEmpty(videoListRes.getData().getRows().get(position).getImgPath())) {
                GlideUtils.load(context, "https://cdn.courses.example/startWk/" + videoListRes.getData().getRows().get(position).getImgPath(), holder.mIvCover);
            }

            if (!TextUtils.isEmpty(videoListRes.getData().getRows().get(position).getCourseName())) {
                holder.mTvTitle.setText(videoListRes.getData().getRows().get(position).getCourseName());
            }
            if (!TextUtils.isEmpty(videoListRes.getData().getRows().get(position).getMoney())) {
                // No space follows "¥" here, unlike the bottom list. The lesson line below uses
                // the same pattern; for example, 8 and 50 give "共8课时 | 50人已学".
                holder.mTvCoursePrice.setText("¥" + videoListRes.getData().getRows().get(position).getMoney());
            }
            holder.mTvCourseDes.setText("共" + videoListRes.getData().getRows().get(position).getVideoNumber() +
                    "课时 | " + videoListRes.getData().getRows().get(position).getBeLearning() + "人已学");


            // 跳转详情
            holder.mLlRvTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // As in the bottom list, a tap opens the course detail with the row's class
                    // id.
                    Intent intent = new Intent(context, CourseDetailActivity.class);
                    // 传递课程ID
                    intent.putExtra("CLASS_ID", videoListRes.getData().getRows().get(position).getClassId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return videoListRes.getData().getRows().size();
        }

        public class MyTopViewHolder extends RecyclerView.ViewHolder {

            private final ImageView mIvCover;
            private final TextView mTvTitle;
            private final LinearLayout mLlRvTop;
            private final TextView mTvCourseDes;
            private final TextView mTvCoursePrice;

            public MyTopViewHolder(@NonNull View itemView) {
                super(itemView);

                mIvCover = itemView.findViewById(R.id.iv_cover_top);
                mTvTitle = itemView.findViewById(R.id.tv_title_top);
                mLlRvTop = itemView.findViewById(R.id.ll_root_rv_top);
                mTvCourseDes = itemView.findViewById(R.id.tv_course_des_home);
                mTvCoursePrice = itemView.findViewById(R.id.tv_course_price_top);
            }
        }
    }


    /**
     * 轮播图适配器
     */
    public class ImageAdapter extends BannerAdapter<String, ImageAdapter.BannerViewHolder> {

        /**
         * Wraps the URL list built in `getBannerData`, whose order matches the rows kept in
         * `bannerListRes`.
         */
        public ImageAdapter(List<String> datas) {
            super(datas);
        }

        @Override
        public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            // Each page is a bare ImageView that fills the banner and is center-cropped; no layout
            // is inflated.
            ImageView imageView = new ImageView(parent.getContext());

            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new BannerViewHolder(imageView);
        }

        @Override
        public void onBindView(BannerViewHolder holder, String imageUrl, int position, int size) {

            // URLs that reach here are non-empty, because `getBannerData` drops empty paths. The
            // check stops a load of the bare prefix alone.
            if (!TextUtils.isEmpty(imageUrl)) {
                GlideUtils.load(getActivity(), "https://cdn.courses.example/startWk/" + imageUrl, holder.imageView);
            }

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row at the same position picks the target by `getInfoType`: 0 opens the
                    // banner detail by info id, 1 the course detail, 2 the information detail and
                    // 3 the examination paper. Types 1 to 3 take their id from `getThirdId`, and
                    // any other type does nothing.
                    if (bannerListRes.getData().getRows().get(position).getInfoType() == 0) {
                        Intent intent = new Intent(getActivity(), BannerDetailActivity.class);
                        intent.putExtra("BANNER_ID", bannerListRes.getData().getRows().get(position).getInfoId());
                        intent.putExtra("api/inform/byId?infoId=", "api/inform/byId?infoId=");
                        startActivity(intent);
                    } else if (bannerListRes.getData().getRows().get(position).getInfoType() == 1) {
                        // `requireActivity` throws if the fragment is detached when the tap
                        // arrives, whereas the type 0 branch passes `getActivity` through as it
                        // is.
                        Intent intent = new Intent(requireActivity(), CourseDetailActivity.class);
                        intent.putExtra("CLASS_ID", bannerListRes.getData().getRows().get(position).getThirdId());
                        startActivity(intent);
                    } else if (bannerListRes.getData().getRows().get(position).getInfoType() == 2) {
                        Intent intent = new Intent(requireActivity(), InformationDetailActivity.class);
                        intent.putExtra("INFORMATION_TITLE", bannerListRes.getData().getRows().get(position).getInfoName());
                        intent.putExtra("INFORMATION_ID", bannerListRes.getData().getRows().get(position).getThirdId());
                        intent.putExtra("INFORMATION_DES", bannerListRes.getData().getRows().get(position).getRemark());
                        // Hands over the raw relative image path, as the middle list does for the
                        // same screen.
                        intent.putExtra("INFORMATION_PIC", bannerListRes.getData().getRows().get(position).getImgPath());
                        startActivity(intent);
                    } else if (bannerListRes.getData().getRows().get(position).getInfoType() == 3) {
                        Intent intent = new Intent(requireActivity(), ExaminationPaperActivity.class);
                        intent.putExtra("EXAMINATION_IMG", bannerListRes.getData().getRows().get(position).getImgPath());
                        intent.putExtra("EXAMINATION_ID", bannerListRes.getData().getRows().get(position).getThirdId());
                        intent.putExtra("EXAMINATION_TITLE", bannerListRes.getData().getRows().get(position).getInfoName());
                        startActivity(intent);
                    }
                }
            });
        }

        class BannerViewHolder extends RecyclerView.ViewHolder {
            /**
             * The holder's item view is the ImageView itself, kept here for binding.
             */
            ImageView imageView;

            public BannerViewHolder(@NonNull ImageView view) {
                super(view);
                this.imageView = view;
            }
        }
    }

    /**
     * Parallel to `categoryTitle`: index i gives the icon of category i, and this array's length
     * sets the grid size.
     */
    private Integer[] iconArr = {
            R.drawable.category_one, R.drawable.category_two, R.drawable.category_three,
            R.drawable.agreement, R.drawable.category_five
    };
    /**
     * Each title also serves as the "CATEGORY_TITLE" extra sent when that category is tapped.
     */
    private String[] categoryTitle = {"全部", "精品课程", "公共课", "专业课", "免费好课"};

    RequestOptions roundOptions = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(15));

}
