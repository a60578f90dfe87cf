/*
 * Shows a two-pane course browser: a left list of course categories from the server and a right
 * list of that category's course videos, loaded one page at a time. initData requests the
 * categories, and fillCourseCategoryData marks a row selected. Binding that selected row in
 * MyLeftAdapter sends the first video query through getVideoListWithParams, and fillData puts the
 * results into allList, the list the right adapter reads. The left adapter sets page,
 * searchAttributeStatus and courseId on each new selection, and the load-more listener reuses them
 * to fetch the next page.
 */
package com.brivitia.onlineclasses.activity.course;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.base.BaseActivity;
import com.brivitia.onlineclasses.bean.course.AllCourseVideoListReq;
import com.brivitia.onlineclasses.bean.course.CourseCategoryListRes;
import com.brivitia.onlineclasses.bean.course.CourseVideoListRes;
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
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllCourseActivity extends BaseActivity {
    private static final String TAG = "AllCourseActivity";
    private RecyclerView mRvLeft;
    private RecyclerView mRvRight;
    private LoadingDialog loadingDialog;
    private MyRightAdapter myRightAdapter;
    /**
     * Backs the right list. MyRightAdapter holds this same list object, so fillData changes it in
     * place and only notifies the adapter when appending.
     */
    List<CourseVideoListRes.DataBean.RowsBean> allList = new ArrayList<>();
    /**
     * Number of the last page requested, starting at 1. A new category selection resets it,
     * load-more raises it, and a failed later page lowers it again.
     */
    public int page = 1;
    public static final int PAGE_SIZE = 10;
    private SmartRefreshLayout mRefresh;
    /**
     * Search tags kept in searchAttributeStatus. Tags 3 to 6 stand for the fixed named categories,
     * 1 for the all-courses name, and 2 for any other category, which is queried by its courseId.
     */
    private static final String SEARCH_ALL_TYPE = "1";
    private static final String SEARCH_ID_TYPE = "2";
    private static final String SEARCH_ATTRIBUTE_ONE = "3";
    private static final String SEARCH_ATTRIBUTE_TWO = "4";
    private static final String SEARCH_ATTRIBUTE_THREE = "5";
    private static final String SEARCH_ATTRIBUTE_FOUR = "6";
    /**
     * Null until a category row has been bound as selected. While it is null, load-more only stops
     * its footer.
     */
    private String searchAttributeStatus;
    /**
     * 0 for the fixed named categories and the row's course id otherwise. It is only sent with
     * SEARCH_ID_TYPE.
     */
    private int courseId;

    @SuppressLint("SetTextI18n")
    @Override
    public void initView() {
        mRefresh = findViewById(R.id.refresh);
        mRvLeft = findViewById(R.id.rv_left);
        mRvRight = findViewById(R.id.rv_right);
    }

    @Override
    public void initData() {
        // This title is temporary: binding the selected category row replaces it with that
        // category's name.
        configBaseToolBar("全部课程", this);
        // Only the category list is fetched here. Videos are requested only once a selected row is
        // bound.
        getCourseCategoryList();
    }

    /**
     * Fetches the categories once. A null parse result or a failed call leaves the left list
     * without an adapter, so no video query is ever sent.
     */
    private void getCourseCategoryList() {
        Call<ResponseBody> courseCategoryList = Api.getRetrofit().create(HttpService.class).getCourseCategoryList();
        courseCategoryList.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                CourseCategoryListRes res = HttpUtils.parseResponse(response, CourseCategoryListRes.class);
                if (res != null) {
                    fillCourseCategoryData(res);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Builds the paged query map for one search tag and sends it, showing a loading dialog until a
     * reply or failure arrives. The callbacks read the page parameter, which is the page this
     * request asked for.
     */
    private void getVideoListWithParams(int page, String searchType, int courseId) {
        final AllCourseVideoListReq allCourseVideoListReq = new AllCourseVideoListReq();
        allCourseVideoListReq.setStatus("");
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", page);
        params.put("pageSize", PAGE_SIZE);
        // The searchType values are local tags. What reaches the server is status, attribute "1"
        // to "4", or courseId. A type matching none of these sends only the paging fields.
        if (searchType.equals(SEARCH_ALL_TYPE)) {
            params.put("status", "");
        } else if (searchType.equals(SEARCH_ATTRIBUTE_ONE)) {
            params.put("attribute", "1");
        } else if (searchType.equals(SEARCH_ATTRIBUTE_TWO)) {
            params.put("attribute", "2");
        } else if (searchType.equals(SEARCH_ATTRIBUTE_THREE)) {
            params.put("attribute", "3");
        } else if (searchType.equals(SEARCH_ATTRIBUTE_FOUR)) {
            params.put("attribute", "4");
        } else if (searchType.equals(SEARCH_ID_TYPE)) {
            params.put("courseId", courseId);
        }
        // This local dialog hides the field of the same name, and each request hides its own
        // dialog in both callbacks.
        final LoadingDialog loadingDialog = LoadingUtils.showLoading(this);
        Call<ResponseBody> videoListWithParams = Api.getRetrofit().create(HttpService.class).getParamsVideoList(params);
        videoListWithParams.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                //结束刷新
                RefreshUtils.finishLoadMore(mRefresh);
                CurrencyUtils.hideLoadingDelay(AllCourseActivity.this, loadingDialog);
                // A null result leaves the right list as it was. The footer and dialog have
                // already been stopped above either way.
                CourseVideoListRes res = HttpUtils.parseResponse(response, CourseVideoListRes.class);
                if (res != null) {
                    // A missing row list, or an empty later page, skips fillData, so the right list
                    // keeps whatever it showed before; an empty first page empties it.
                    if (res.getData().getRows() != null && (res.getData().getRows().size() > 0 || page == 1)) {
                        fillData(res);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                CurrencyUtils.hideLoadingDelay(AllCourseActivity.this, loadingDialog);
                //结束刷新
                RefreshUtils.finishLoadMore(mRefresh);
                // The failed page is asked for again by the next load-more.
                if (page > 1) {
                    // Example: page 3 fails, so page goes back to 2 and the next load-more asks
                    // for 3 again. A failed page 1 leaves page at 1.
                    AllCourseActivity.this.page = page - 1;
                }
                t.printStackTrace();
            }
        });
    }

    /**
     * For page 1, replaces the contents of allList and attaches a new layout manager and adapter.
     * For a later page, appends to allList and redraws the whole list. Example: with PAGE_SIZE 10,
     * after page 2 arrives allList holds up to 20 rows.
     */
    private void fillData(CourseVideoListRes res) {
        List<CourseVideoListRes.DataBean.RowsBean> rowsBeans = res.getData().getRows();
        if (page == 1) {
            allList.clear();
            allList.addAll(rowsBeans);
            mRvRight.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            myRightAdapter = new MyRightAdapter(this);
            myRightAdapter.setData(allList);
            mRvRight.setAdapter(myRightAdapter);
        } else if (page > 1) {
            allList.addAll(rowsBeans);
            myRightAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Picks the starting selection. Every row whose category equals the CATEGORY_TITLE extra is
     * marked, or the first row when the extra is empty or absent. If the extra names no row,
     * nothing is selected, so no videos load until the user taps a row. An empty or null row list
     * leaves the left list without an adapter.
     */
    private void fillCourseCategoryData(CourseCategoryListRes res) {
        if (res.getData().getRows() != null && res.getData().getRows().size() > 0) {
            String categoryTitle = getIntent().getStringExtra("CATEGORY_TITLE");
            if (!TextUtils.isEmpty(categoryTitle)) {
                for (int i = 0; i < res.getData().getRows().size(); i++) {
                    if (categoryTitle.equals(res.getData().getRows().get(i).getCategory())) {
                        res.getData().getRows().get(i).setSelect(true);
                    }
                }
            } else {
                res.getData().getRows().get(0).setSelect(true);
            }

            // Attaching the adapter triggers the bind of the selected row, which starts the first
            // video query.
            mRvLeft.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            mRvLeft.setAdapter(new MyLeftAdapter(this, res));
        }
    }

    /**
     * Pull-to-refresh is turned off, so load-more is the only gesture that fetches data here.
     */
    @Override
    public void initListener() {
        //禁用下拉刷新
        mRefresh.setEnableRefresh(false);
        //设置刷新样式，配置默认底部刷新
        RefreshUtils.configLoadMore(this, mRefresh);
        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page is advanced before the request is sent. The request reuses the type and id
                // of the last selected category; with none selected there is nothing to load.
                if (searchAttributeStatus == null) {
                    RefreshUtils.finishLoadMore(mRefresh);
                    return;
                }
                // Example: with page 1 shown, load-more requests page 2 with the same tag and
                // course id.
                page += 1;
                getVideoListWithParams(page, searchAttributeStatus, courseId);
            }
        });
    }

    @Override
    public int setLayoutResource() {
        return R.layout.activity_all_course;
    }

    /**
     * Renders the category rows directly from the response. The rows' isSelect flags are the
     * selection state, and binding a selected row is what starts a video query.
     */
    class MyLeftAdapter extends RecyclerView.Adapter<MyLeftAdapter.MyLeftViewHolder> {
        private final Context context;
        private final CourseCategoryListRes courseCategoryListRes;
        /**
         * Position whose videos were last requested, or -1 for none. Example: tapping row 2
         * updates the flags, sets this to -1 and rebinds every row. Row 2 then binds as selected,
         * sets this to 2 and requests page 1.
         */
        private int queriedPosition = -1;

        public MyLeftAdapter(Context context, CourseCategoryListRes courseCategoryListRes) {
            this.context = context;
            this.courseCategoryListRes = courseCategoryListRes;
        }

        @NonNull
        @Override
        public MyLeftAdapter.MyLeftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_rv_left, parent, false);
            return new MyLeftViewHolder(itemView);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull MyLeftAdapter.MyLeftViewHolder holder, final int position) {
            // Rows are read by adapter position straight from the response, so the row list must
            // not change size while it is shown.
            if (!TextUtils.isEmpty(courseCategoryListRes.getData().getRows().get(position).getCategory())) {
                holder.mTvTitle.setText(courseCategoryListRes.getData().getRows().get(position).getCategory());
            } else {
                holder.mTvTitle.setText("");
            }

            holder.mTvDes.setText(courseCategoryListRes.getData().getRows().get(position).getScheduleNumber() + " 门");
            if (courseCategoryListRes.getData().getRows().get(position).isSelect()) {
                //设置绿色字体
                holder.mTvTitle.setTextColor(getResources().getColor(R.color.all_course_green));
                holder.mTvDes.setTextColor(getResources().getColor(R.color.all_course_green));
                //展示下方绿色view
                holder.mViewLine.setVisibility(View.VISIBLE);
                //设置选中背景
                holder.mLlRootAllCourse.setBackground(getResources().getDrawable(R.drawable.bg_total_course));
                //如果是全部课程，需要调全部课程的接口
                //默认加载第一页
                // A rebind of the row already queried (e.g. scrolled back into view) keeps the
                // loaded pages; a tap on a row queries it again.
                if (position != queriedPosition) {
                    queriedPosition = position;
                    page = 1;
                    // Category names are compared exactly. The fixed names map to their search
                    // tags with courseId 0, and any other name is queried by the row's own course
                    // id.
                    if ("全部".equals(courseCategoryListRes.getData().getRows().get(position).getCategory())) {
                        searchAttributeStatus = SEARCH_ALL_TYPE;
                        courseId = 0;
                        getVideoListWithParams(page, SEARCH_ALL_TYPE, 0);

                    } else if ("精品课程".equals(courseCategoryListRes.getData().getRows().get(position).getCategory())) {
                        searchAttributeStatus = SEARCH_ATTRIBUTE_ONE;
                        courseId = 0;
                        getVideoListWithParams(page, SEARCH_ATTRIBUTE_ONE, 0);

                    } else if ("公共课".equals(courseCategoryListRes.getData().getRows().get(position).getCategory())) {
                        searchAttributeStatus = SEARCH_ATTRIBUTE_TWO;
                        courseId = 0;
                        getVideoListWithParams(page, SEARCH_ATTRIBUTE_TWO, 0);

                    } else if ("专业课".equals(courseCategoryListRes.getData().getRows().get(position).getCategory())) {
                        searchAttributeStatus = SEARCH_ATTRIBUTE_THREE;
                        courseId = 0;
                        getVideoListWithParams(page, SEARCH_ATTRIBUTE_THREE, 0);
                    } else if ("免费好课".equals(courseCategoryListRes.getData().getRows().get(position).getCategory())) {
                        searchAttributeStatus = SEARCH_ATTRIBUTE_FOUR;
                        courseId = 0;
                        getVideoListWithParams(page, SEARCH_ATTRIBUTE_FOUR, 0);
                    } else {
                        searchAttributeStatus = SEARCH_ID_TYPE;
                        courseId = courseCategoryListRes.getData().getRows().get(position).getCourseId();
                        getVideoListWithParams(page, SEARCH_ID_TYPE, courseCategoryListRes.getData().getRows().get(position).getCourseId());
                    }
                }
                //设置title
                if (!TextUtils.isEmpty(courseCategoryListRes.getData().getRows().get(position).getCategory())) {
                    configBaseToolBar(courseCategoryListRes.getData().getRows().get(position).getCategory(), AllCourseActivity.this);
                } else {
                    configBaseToolBar("课程", AllCourseActivity.this);
                }
            } else {
                //设置黑色字体
                holder.mTvTitle.setTextColor(getResources().getColor(R.color.black));
                holder.mTvDes.setTextColor(getResources().getColor(R.color.black));
                //隐藏下方绿色view
                holder.mViewLine.setVisibility(View.INVISIBLE);
                //设置背景白色
                holder.mLlRootAllCourse.setBackground(getResources().getDrawable(R.drawable.bg_white));
            }

            // position is the value captured when this row was bound.
            holder.mLlRootAllCourse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (int i = 0; i < courseCategoryListRes.getData().getRows().size(); i++) {
                        if (i == position) {
                            courseCategoryListRes.getData().getRows().get(i).setSelect(true);
                        } else {
                            courseCategoryListRes.getData().getRows().get(i).setSelect(false);
                        }

                    }
                    // Clearing this makes the tapped row query again from page 1, even if it was
                    // already selected.
                    queriedPosition = -1;
                    notifyDataSetChanged();


                }
            });


        }

        @Override
        public int getItemCount() {
            // One row per category in the response.
            return courseCategoryListRes.getData().getRows().size();
        }

        /**
         * Looks up the row's child views once per inflated row so later binds reuse them.
         */
        public class MyLeftViewHolder extends RecyclerView.ViewHolder {
            private final TextView mTvTitle;
            private final TextView mTvDes;
            private final View mViewLine;
            private final LinearLayout mLlRootAllCourse;

            public MyLeftViewHolder(@NonNull View itemView) {
                super(itemView);
                mTvTitle = itemView.findViewById(R.id.tv_title_left);
                mTvDes = itemView.findViewById(R.id.tv_des_left);
                mViewLine = itemView.findViewById(R.id.view_line_all_course);
                mLlRootAllCourse = itemView.findViewById(R.id.ll_root_all_course);
            }
        }
    }

    /**
     * Shows the rows of allList. setData has to run before the adapter is attached, because
     * getItemCount reads the list directly.
     */
    class MyRightAdapter extends RecyclerView.Adapter<MyRightAdapter.MyRightViewHolder> {

        private final Context context;
        private List<CourseVideoListRes.DataBean.RowsBean> videoListBean;

        public MyRightAdapter(Context context) {
            this.context = context;
        }

        public void setData(List<CourseVideoListRes.DataBean.RowsBean> videoListBean) {
            this.videoListBean = videoListBean;
        }

        @NonNull
        @Override
        public MyRightAdapter.MyRightViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_rv_right, parent, false);
            return new MyRightViewHolder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull MyRightAdapter.MyRightViewHolder holder, final int position) {
            //设置cover
            int screenWidth = UIUtil.getScreenWidth(context);
            // The cover is a third of the screen wide at a 16:9 ratio. Example: a 1080-pixel
            // screen gives width 360 and height 360 / 1.7777778 = 202.5, cut to 202.
            int width = screenWidth / 3;
            int height = (int) ((float) width / 1.7777778f);
            LinearLayout.LayoutParams cpLayoutParams = new LinearLayout.LayoutParams(width, height);
            holder.mIvCover.setLayoutParams(cpLayoutParams);
            if (!TextUtils.isEmpty(videoListBean.get(position).getImgPath())) {
                // The image path from the row is appended to a fixed base address and loaded only
                // when it is non-empty.
                GlideUtils.load(context, "https://cdn.example/startWk/" + videoListBean.get(position).getImgPath(), holder.mIvCover);
            }

            if (!TextUtils.isEmpty(videoListBean.get(position).getCourseName())) {
                holder.mTvTitle.setText(videoListBean.get(position).getCourseName());
            } else {
                holder.mTvTitle.setText("");
            }

            if (!TextUtils.isEmpty(videoListBean.get(position).getLecturer())) {
                holder.mTvDes.setText("主讲师: " + videoListBean.get(position).getLecturer());
            } else {
                holder.mTvDes.setText("");
            }

            // The video count is joined into the label as text, with no check for zero.
            holder.mTvCourseCount.setText("共" + videoListBean.get(position).getVideoNumber() + "课时");

            //设置点击
            holder.mLlRoot.setOnClickListener(view -> {
                // Opens the detail screen for the row at the captured position, passing its class
                // id as the CLASS_ID extra.
                Intent intent = new Intent(context, CourseDetailActivity.class);
                intent.putExtra("CLASS_ID", videoListBean.get(position).getClassId());
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            // Counts the same allList object that fillData appends to, so an append shows up here
            // after the notify call.
            return videoListBean.size();
        }

        /**
         * Looks up the views of one video row once, when that row is inflated.
         */
        public class MyRightViewHolder extends RecyclerView.ViewHolder {
            private final LinearLayout mLlRoot;
            private final ImageView mIvCover;
            private final TextView mTvTitle;
            private final TextView mTvDes;
            private final TextView mTvCourseCount;

            public MyRightViewHolder(@NonNull View itemView) {
                super(itemView);
                mLlRoot = itemView.findViewById(R.id.ll_root_all_course_right);
                mIvCover = itemView.findViewById(R.id.iv_cover_all_course);
                mTvTitle = itemView.findViewById(R.id.tv_title_all_course);
                mTvDes = itemView.findViewById(R.id.tv_des_all_course);
                mTvCourseCount = itemView.findViewById(R.id.tv_course_count_all_course);
            }
        }
    }
}
