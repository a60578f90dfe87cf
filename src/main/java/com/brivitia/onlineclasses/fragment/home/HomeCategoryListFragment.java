/*
 * Builds one category page: an optional image banner, a grid of linked categories and a paged list
 * of courses for the category id given to the constructor. initData fires four independent
 * asynchronous requests; each callback fills its own view when its reply arrives, in no fixed
 * order. Pull-to-refresh resets the page, clears the accumulated course list and repeats all four
 * requests. Load-more fetches only the next course page and appends it. Banner clicks open
 * different screens depending on the row's info type. Category taps go through a static listener,
 * which every instance of the class shares.
 */
package com.brivitia.onlineclasses.fragment.home;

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
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.brivitia.onlineclasses.bean.banner.BannerSettingRes;
import com.brivitia.onlineclasses.bean.banner.CategoryBannerListRes;
import com.brivitia.onlineclasses.bean.base.BaseRes;
import com.brivitia.onlineclasses.bean.home.CategoryCourseListRes;
import com.brivitia.onlineclasses.bean.home.PdtjListRes;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.brivitia.onlineclasses.utils.GlideUtils;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.brivitia.onlineclasses.utils.LoadingUtils;
import com.brivitia.onlineclasses.utils.RefreshUtils;
import com.brivitia.onlineclasses.utils.UIUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.indicator.CircleIndicator;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("NonConstantResourceId")
public class HomeCategoryListFragment extends BaseFragment {

    /**
     * Category id, sent as a string both to the banner list request and to the course list
     * request.
     */
    private final int courseId;
    private SmartRefreshLayout mRefresh;
    private Banner mBanner;
    private RecyclerView mRecyclerView;
    /**
     * The last parsed banner reply. Click handlers read the row at the clicked position from it,
     * which works because the image list is built from these rows in the same order. It is
     * replaced on every banner reply and is null when parsing fails.
     */
    private CategoryBannerListRes bannerListRes;
    /**
     * 1-based page number for the course list: set back to 1 on refresh, increased by one on
     * each load-more and decreased again when that load fails.
     */
    int page = 1;
    /**
     * Holds every course row loaded since the last refresh, page after page. The same list object
     * is handed to each new MyAdapter, so adapters read it directly instead of copies.
     */
    List<CategoryCourseListRes.DataBeans.RowsBeans> allList = new ArrayList<>();
    /**
     * Grid of linked categories. Its layout manager and adapter are only set once the category
     * request succeeds.
     */
    private RecyclerView mRvPd;

    public HomeCategoryListFragment(int courseId) {
        this.courseId = courseId;
    }

    @Override
    public void initView() {
        mRefresh = view.findViewById(R.id.refresh);
        mBanner = view.findViewById(R.id.banner);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mRvPd = view.findViewById(R.id.rv_pd);
    }

    @Override
    public void initData() {
        // Skips all requests while detached. Refresh calls this method too, so a refresh while
        // detached loads nothing.
        if (getActivity() != null) {
            getBannerSetting();
            getBannerData();
            getDataFromServer();
            getPdtjData();
        }
    }

    /**
     * Asks for global banner settings. They may hide or show the banner independently of
     * getBannerData. Since both callbacks set the banner's visibility, whichever reply arrives
     * later decides it.
     */
    private void getBannerSetting() {
        Api.getRetrofit().create(HttpService.class)
                .getBannerSetting()
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NotNull Call<ResponseBody> call, @NotNull Response<ResponseBody> response) {
                        BannerSettingRes res = HttpUtils.parseResponse(response, BannerSettingRes.class);
                        if (res != null) {
                            // An empty or missing row list leaves the banner's visibility
                            // untouched.
                            if (res.getRows() != null && res.getRows().size() > 0) {
                                configBannerSetting(res.getRows());
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NotNull Call<ResponseBody> call, @NotNull Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Only rows of slideshow type 2 matter here: showOrNot 0 shows the banner and any other value
     * hides it. If several type-2 rows come back, the last one in the list wins. For example, rows
     * [type 2 / show 0, type 2 / show 1] end with the banner hidden.
     */
    private void configBannerSetting(List<BannerSettingRes.RowsBeans> rowsBeans) {
        for (int i = 0; i < rowsBeans.size(); i++) {
            if (rowsBeans.get(i).getSlideshowType() == 2) {
                if (rowsBeans.get(i).getShowOrNot() == 0) {
                    mBanner.setVisibility(View.VISIBLE);
                } else {
                    mBanner.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Loads the banner images for this category. A non-empty reply shows the banner and builds its
     * adapter. An empty, missing or unparsable reply hides it. A network failure leaves it as it
     * was.
     */
    private void getBannerData() {
        Api.getRetrofit().create(HttpService.class)
                .getBannerList(String.valueOf(courseId))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NotNull Call<ResponseBody> call, @NotNull Response<ResponseBody> response) {
                        // A reply that arrives after the fragment has left its activity shows nothing.
                        if (getActivity() == null) {
                            return;
                        }
                        bannerListRes = HttpUtils.parseResponse(response, CategoryBannerListRes.class);
                        if (bannerListRes != null && bannerListRes.getRows() != null && bannerListRes.getRows().size() > 0) {
                            mBanner.setVisibility(View.VISIBLE);
                            // Image paths are collected in row order, so banner position i always
                            // matches bannerListRes row i.
                            List<String> images = new ArrayList<>();
                            for (CategoryBannerListRes.RowsBeans rowsBeans : bannerListRes.getRows()) {
                                images.add(rowsBeans.getImgPath());
                            }
                            if (images.size() > 0) {
                                // Sizes the banner from the activity, which is why the detach
                                // check above comes first.
                                LinearLayout.LayoutParams bannerLayoutParams = UIUtil.getBannerLayoutParams(getActivity());
                                mBanner.setLayoutParams(bannerLayoutParams);
                                mBanner.setAdapter(new ImageAdapter(images));
                                mBanner.setIndicator(new CircleIndicator(getActivity()));
                                // The two integers are passed straight to the banner library's
                                // gallery effect. Their meaning is defined by that library.
                                mBanner.setBannerGalleryEffect(18, 10);
                            }
                        } else {
                            mBanner.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(@NotNull Call<ResponseBody> call, @NotNull Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Banner adapter over image path strings. Each page is a full-size, center-cropped ImageView
     * made in code, with no layout inflation.
     */
    public class ImageAdapter extends BannerAdapter<String, ImageAdapter.BannerViewHolder> {

        public ImageAdapter(List<String> datas) {
            super(datas);
        }

        @SuppressLint("RecyclerView")
        @Override
        public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new BannerViewHolder(imageView);
        }

        @SuppressLint("RecyclerView")
        @Override
        public void onBindView(BannerViewHolder holder, String data, int position, int size) {
            if (!TextUtils.isEmpty(data)) {
                if (getActivity() != null) {
                    // The relative path from the reply is appended to a fixed image address
                    // prefix. Empty paths load nothing, and the image is skipped while the
                    // fragment is detached.
                    GlideUtils.load(getActivity(), "https://static.courses.example/startWk/" + data, holder.imageView);
                }
            }
            // The listener captures this binding's position. When tapped, it reads that row's info
            // type: 0 opens banner detail, 1 opens course detail, 2 opens information detail, 3
            // opens an exam paper and 4 checks score status. Any other type does nothing.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bannerListRes != null) {
                        if (bannerListRes.getRows() != null) {
                            if (bannerListRes.getRows().get(position).getInfoType() == 0) {
                                Intent intent = new Intent(getActivity(), BannerDetailActivity.class);
                                intent.putExtra("FLAG", "1");
                                intent.putExtra("DETAIL_TITLE", bannerListRes.getRows().get(position).getInfoName());
                                // The key and value are both fixed strings and do not depend on
                                // the clicked row.
                                intent.putExtra("api/inform/byId?infoId=", "api/course/byId?id=");
                                intent.putExtra("BANNER_ID", bannerListRes.getRows().get(position).getId());
                                startActivity(intent);
                            } else if (bannerListRes.getRows().get(position).getInfoType() == 1) {
                                // 课程类型
                                Intent intent = new Intent(requireActivity(), CourseDetailActivity.class);
                                intent.putExtra("\u0043\u004C\u0041\u0053\u0053\u005F\u0049\u0044", bannerListRes.getRows().get(position).getThirdId());
                                startActivity(intent);
                            } else if (bannerListRes.getRows().get(position).getInfoType() == 2) {
                                // 资讯类型
                                Intent intent = new Intent(requireActivity(), InformationDetailActivity.class);
                                intent.putExtra("INFORMATION_TITLE", bannerListRes.getRows().get(position).getInfoName());
                                intent.putExtra("INFORMATION_ID", bannerListRes.getRows().get(position).getThirdId());
                                intent.putExtra("INFORMATION_DES", bannerListRes.getRows().get(position).getRemark());
                                intent.putExtra("INFORMATION_PIC", bannerListRes.getRows().get(position).getImgPath());
                                startActivity(intent);
                            } else if (bannerListRes.getRows().get(position).getInfoType() == 3) {
                                // 考试类型
                                if (CurrencyUtils.isLogin()) {
                                    Intent intent = new Intent(requireActivity(), ExaminationPaperActivity.class);
                                    intent.putExtra("EXAMINATION_IMG", bannerListRes.getRows().get(position).getImgPath());
                                    intent.putExtra("EXAMINATION_ID", bannerListRes.getRows().get(position).getThirdId());
                                    intent.putExtra("EXAMINATION_TITLE", bannerListRes.getRows().get(position).getInfoName());
                                    startActivity(intent);
                                } else {
                                    CurrencyUtils.goToLoginDialog(requireActivity().getSupportFragmentManager());
                                }
                            } else if (bannerListRes.getRows().get(position).getInfoType() == 4) {
                                // Same login gate as the exam case, with the screen choice handed
                                // off to checkIsSubmit.
                                if (CurrencyUtils.isLogin()) {
                                    checkIsSubmit();
                                } else {
                                    CurrencyUtils.goToLoginDialog(requireActivity().getSupportFragmentManager());
                                }
                            }
                        }
                    }
                }
            });
        }

        /**
         * Wraps the single ImageView made in onCreateHolder, so binding needs no view lookups.
         */
        class BannerViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public BannerViewHolder(@NonNull ImageView view) {
                super(view);
                this.imageView = view;
            }
        }
    }

    /**
     * Shows a loading dialog and asks the server for the student's flag using the stored token.
     * The dialog is hidden on both success and failure. Any reply that parses as BaseRes opens the
     * score screen, and a reply that fails to parse opens school selection. A network failure
     * opens neither screen. The no-toast parser is used because a failed parse here is an expected
     * outcome, not an error to report.
     */
    private void checkIsSubmit() {
        if (getActivity() != null) {
            final LoadingDialog loadingDialog = LoadingUtils.showLoading(getActivity());
            Api.getRetrofit().create(HttpService.class)
                    .getStudentFlag(CurrencyUtils.getToken())
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(@NotNull Call<ResponseBody> call, @NotNull Response<ResponseBody> response) {
                            LoadingUtils.hideLoading(loadingDialog);
                            BaseRes baseRes = HttpUtils.parseResponseNoToast(response, BaseRes.class);
                            if (baseRes != null) {
                                startActivity(new Intent(getActivity(), ScoreShowActivity.class));
                            } else {
                                startActivity(new Intent(getActivity(), SelectSchoolActivity.class));
                            }
                        }

                        @Override
                        public void onFailure(@NotNull Call<ResponseBody> call, @NotNull Throwable e) {
                            LoadingUtils.hideLoading(loadingDialog);
                            e.printStackTrace();
                        }
                    });
        }
    }

    /**
     * Loads the linked categories into a four-column grid. A reply with a null row list leaves the
     * grid without an adapter, while an empty list gives an empty grid.
     */
    private void getPdtjData() {
        Api.getRetrofit().create(HttpService.class)
                .getPdtj()
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NotNull Call<ResponseBody> call, @NotNull Response<ResponseBody> response) {
                        PdtjListRes res = HttpUtils.parseResponse(response, PdtjListRes.class);
                        if (res != null) {
                            if (res.getRows() != null) {
                                mRvPd.setLayoutManager(new GridLayoutManager(getActivity(), 4, RecyclerView.VERTICAL, false));
                                mRvPd.setAdapter(new MyPdAdatper(getActivity(), res.getRows()));
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NotNull Call<ResponseBody> call, @NotNull Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Lists linked categories by name. It works on the list passed in and never changes it.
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

        @SuppressLint("RecyclerView")
        @Override
        public void onBindViewHolder(@NonNull MyPdViewHolder holder, final int position) {
            // Cleared explicitly when empty so a recycled holder does not keep the previous row's
            // name.
            if (!TextUtils.isEmpty(dataBeanList.get(position).getCategory())) {
                holder.mTvName.setText(dataBeanList.get(position).getCategory());
            } else {
                holder.mTvName.setText("");
            }
            holder.mTvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Forwards the row's course id to the static listener, which is set through
                    // setSwitchCategoryListener and shared by every instance of this fragment.
                    mSwitchCategory.switchCategory(dataBeanList.get(position).getCourseId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataBeanList.size();
        }

        public class MyPdViewHolder extends RecyclerView.ViewHolder {

            private final TextView mTvName;

            public MyPdViewHolder(@NonNull View view) {
                super(view);
                mTvName = view.findViewById(R.id.tv_name);
            }
        }
    }

    /**
     * Fetches one page of up to 20 courses for this category and the stored address id, using the
     * current page number. Both refresh and load-more indicators are finished first, so the call
     * serves either gesture. Successful rows are appended to allList, and a new layout manager and
     * adapter are attached each time. For example, after a refresh page 1 gives 20 rows, and a
     * load-more for page 2 brings allList to 40 before it is shown again.
     */
    private void getDataFromServer() {
        Api.getRetrofit().create(HttpService.class)
                .getCategoryCourseList(String.valueOf(courseId), CurrencyUtils.getSpUtils().getString("ADDRESS_ID"), page, 20)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NotNull Call<ResponseBody> call, @NotNull Response<ResponseBody> response) {
                        RefreshUtils.finishRefresh(mRefresh);
                        RefreshUtils.finishLoadMore(mRefresh);
                        CategoryCourseListRes res = HttpUtils.parseResponse(response, CategoryCourseListRes.class);
                        // A reply without data or rows adds nothing and keeps the current adapter.
                        // The page number stays where load-more moved it.
                        if (res != null && res.getData() != null && res.getData().getRows() != null) {
                            allList.addAll(res.getData().getRows());
                            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
                            mRecyclerView.setAdapter(new MyAdapter(getActivity(), allList));
                        }
                    }

                    @Override
                    public void onFailure(@NotNull Call<ResponseBody> call, @NotNull Throwable e) {
                        RefreshUtils.finishRefresh(mRefresh);
                        RefreshUtils.finishLoadMore(mRefresh);
                        // A failed later page is asked for again on the next load-more.
                        if (page > 1) {
                            page--;
                        }
                        e.printStackTrace();
                    }
                });
    }

    /**
     * The refresh and load-more styles are configured only while attached, but both listeners are
     * always set.
     */
    @Override
    public void initListener() {
        if (getActivity() != null) {
            RefreshUtils.configRefresh(requireActivity(), mRefresh);
            RefreshUtils.configLoadMore(requireActivity(), mRefresh);
        }
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NotNull RefreshLayout refreshLayout) {
                // Refresh starts again from the first page, dropping everything loaded so far,
                // then repeats all four requests through initData. That includes the banner, its
                // settings and the linked categories, not just the course list.
                page = 1;
                if (allList != null) {
                    allList.clear();
                    // The shown adapter holds this list, so it is told that its rows are gone.
                    if (mRecyclerView.getAdapter() != null) {
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                    }
                }
                initData();
            }
        });
        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NotNull RefreshLayout refreshLayout) {
                // The page is increased before the request so getDataFromServer asks for the next
                // page. The failure callback undoes this.
                page++;
                getDataFromServer();
            }
        });
    }

    @Override
    public int setLayoutResource() {
        return R.layout.fragment_category_list;
    }

    /**
     * Course list adapter over allList, so it sees rows added after it was created.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyWntjViewHolder> {

        private final Context context;
        private final List<CategoryCourseListRes.DataBeans.RowsBeans> dataBeanList;

        public MyAdapter(Context context, List<CategoryCourseListRes.DataBeans.RowsBeans> dataBeanList) {
            this.context = context;
            this.dataBeanList = dataBeanList;
        }

        @NonNull
        @Override
        public MyWntjViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_rv_category_list, parent, false);
            return new MyWntjViewHolder(view);
        }

        @SuppressLint("RecyclerView")
        @Override
        public void onBindViewHolder(@NonNull MyWntjViewHolder holder, final int position) {
            // The cover size is taken from the activity on every bind, so each cover gets the same
            // computed width.
            holder.mIvCover.setLayoutParams(UIUtil.getWntjWidthLayoutParams(getActivity()));
            if (!TextUtils.isEmpty(dataBeanList.get(position).getImgPath())) {
                // A cover image is loaded only when the path is non-empty, prefixed with the same
                // image address as the banner.
                GlideUtils.load(context, "https://static.courses.example/startWk/" + dataBeanList.get(position).getImgPath(), holder.mIvCover);
            }
            if (!TextUtils.isEmpty(dataBeanList.get(position).getCourseName())) {
                holder.mTvTitle.setText(dataBeanList.get(position).getCourseName());
            } else {
                holder.mTvTitle.setText("");
            }
            // The count of learners and the number of lessons are joined with fixed text labels.
            // When a value is null, the text is cleared so recycled rows show nothing stale.
            if (dataBeanList.get(position).getBeLearning() != null) {
                holder.mTvCount.setText(dataBeanList.get(position).getBeLearning() + "\u4EBA\u53C2\u52A0");
            } else {
                holder.mTvCount.setText("");
            }
            if (!TextUtils.isEmpty(dataBeanList.get(position).getLecturer())) {
                holder.mTvTeacher.setText(dataBeanList.get(position).getLecturer());
            } else {
                holder.mTvTeacher.setText("");
            }
            if (dataBeanList.get(position).getVideoNumber() != null) {
                holder.mTvCourseCount.setText("\u8BFE\u7A0B\u5171" + dataBeanList.get(position).getVideoNumber() + "\u8BFE\u65F6");
            } else {
                holder.mTvCourseCount.setText("");
            }
            // Only the bottom root layout is clickable. It opens course detail for this row's
            // class id.
            holder.mLlRootBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CourseDetailActivity.class);
                    intent.putExtra("CLASS_ID", dataBeanList.get(position).getClassId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataBeanList.size();
        }

        /**
         * Caches the six views of one course row so binding does no repeated lookups.
         */
        public class MyWntjViewHolder extends RecyclerView.ViewHolder {

            private final LinearLayout mLlRootBottom;
            private final ImageView mIvCover;
            private final TextView mTvTitle;
            private final TextView mTvCount;
            private final TextView mTvTeacher;
            private final TextView mTvCourseCount;

            public MyWntjViewHolder(@NonNull View view) {
                super(view);
                mLlRootBottom = view.findViewById(R.id.ll_root_bottom);
                mIvCover = view.findViewById(R.id.iv_cover_bottom);
                mTvTitle = view.findViewById(R.id.tv_title_bottom);
                mTvCount = view.findViewById(R.id.tv_count_bottom);
                mTvTeacher = view.findViewById(R.id.tv_teacher_bottom);
                mTvCourseCount = view.findViewById(R.id.tv_course_count);
            }
        }
    }

    //切换分类
    private static SwitchCategory mSwitchCategory;

    /**
     * Stores the listener in a static field, so it applies to every instance of this fragment and
     * stays until replaced.
     */
    public static void setSwitchCategoryListener(SwitchCategory switchCategory) {
        mSwitchCategory = switchCategory;
    }

    /**
     * Callback that receives the course id of a tapped linked category.
     */
    public interface SwitchCategory {
        void switchCategory(int courseId);
    }

}
