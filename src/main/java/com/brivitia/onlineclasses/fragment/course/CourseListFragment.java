/*
 * Shows one category tab's paged course list and opens a course's detail screen on tap. initData
 * and pull-to-refresh both request page 1, and load-more requests the next page. Each non-empty
 * response either replaces (page 1) or extends (later pages) the shared allList, which the adapter
 * reads by reference. The page field is the shared cursor: load-more advances it before the
 * request, and the callbacks step it back when that later page fails or comes back empty.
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
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.activity.course.CourseDetailActivity;
import com.brivitia.onlineclasses.base.BaseFragment;
import com.brivitia.onlineclasses.bean.video.VideoListRes;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.utils.GlideUtils;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.brivitia.onlineclasses.utils.LoadingUtils;
import com.brivitia.onlineclasses.utils.RefreshUtils;
import com.brivitia.onlineclasses.utils.UIUtil;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CourseListFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private LoadingDialog loadingDialog;
    private MyAdapter myAdapter;
    private SmartRefreshLayout mRefresh;
    /**
     * fillData changes this one list in place and the adapter holds the same instance, so appended
     * rows show up through notifyDataSetChanged alone.
     */
    List<VideoListRes.DataBean.RowsBean> allList = new ArrayList<>();
    public static final int PAGE_SIZE = 10;//每页显示数量
    /**
     * Holds the 1-based number of the last page requested; it is sent as pageNum, and fillData
     * reads it to choose between replacing and appending.
     */
    public int page = 1;//当前页
    RequestOptions roundOptions = new RequestOptions()
            .transform(new CenterCrop(), new RoundedCorners(15));

    private final int position;
    private final int courseId;

    /**
     * position is this page's tab index and controls only the loading dialog. courseId picks the
     * filter sent to the server.
     */
    public CourseListFragment(int position, int courseId) {
        this.position = position;
        this.courseId = courseId;
    }

    @Override
    public void initView() {
        mRefresh = view.findViewById(R.id.refresh_course_list);
        mRecyclerView = view.findViewById(R.id.rv_course_list);
    }

    @Override
    public void initData() {
        page = 1;
        getDataFromServer(page);
    }

    private void getDataFromServer(int page) {
        // The dialog is created only while the field is still null, on tab 0, with an activity
        // attached. Because the field is not cleared after hiding, later requests from this
        // fragment do not create another dialog.
        if (loadingDialog == null && getActivity() != null && position == 0) {
            loadingDialog = LoadingUtils.showLoading(getActivity());
        }

        Retrofit retrofit = Api.getRetrofit();
        HttpService service = retrofit.create(HttpService.class);
        Map<String, Object> map = new HashMap<>();
        // A course id of 0 sends an empty status and no courseId. Paging is pageNum and PAGE_SIZE:
        // page 3 asks for rows 21 to 30.
        if (courseId == 0) {
            map.put("status", "");
        } else {
            map.put("courseId", courseId);
        }
        map.put("pageNum", page);
        map.put("pageSize", PAGE_SIZE);
        Call<ResponseBody> call = service.getVideoList(map);
        // The callback's page is the parameter captured when the request was made, not the field.
        // The rollback below therefore works from the number actually requested.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                //刷新控件刷新完成
                RefreshUtils.finishSmartRefresh(mRefresh);
                if (getActivity() != null && loadingDialog != null) {
                    LoadingUtils.hideLoadingDelay(loadingDialog);
                }

                VideoListRes res = HttpUtils.parseResponse(response, VideoListRes.class);
                if (res != null) {
                    // An empty page leaves the list as it is. On a first load, the RecyclerView
                    // then stays without an adapter.
                    if (res.getData().getRows() != null && res.getData().getRows().size() > 0) {
                        fillData(res);
                    }
                }
                // A later page that brought no rows is asked for again on the next load-more.
                if (page > 1 && (res == null || res.getData().getRows() == null || res.getData().getRows().isEmpty())) {
                    // For example, load-more raised page from 2 to 3; an empty page 3 sets it back
                    // to 2, and the next load-more asks for 3 again.
                    CourseListFragment.this.page = page - 1;
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                //刷新控件刷新完成
                if (getActivity() != null && loadingDialog != null) {
                    LoadingUtils.hideLoadingDelay(loadingDialog);
                }
                RefreshUtils.finishSmartRefresh(mRefresh);
                // A failed later page is asked for again on the next load-more.
                if (page > 1) {
                    CourseListFragment.this.page = page - 1;
                }
                t.printStackTrace();
            }
        });
    }

    /**
     * 填充 页面元素
     */
    private void fillData(VideoListRes res) {
        List<VideoListRes.DataBean.RowsBean> rows = res.getData().getRows();
        // Page 1 sets a new layout manager and adapter each time, which also returns the list to
        // its top. Later pages need the adapter created by an earlier non-empty page 1.
        if (page == 1) {
            allList.clear();
            allList.addAll(rows);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
            myAdapter = new MyAdapter(getActivity());
            myAdapter.setData(allList);
            mRecyclerView.setAdapter(myAdapter);
        } else if (page > 1) {
            allList.addAll(rows);
            myAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void initListener() {
        // The refresh view is configured before its listeners are attached.
        RefreshUtils.configSmartRefresh(getActivity(), mRefresh);

        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //刷新只显示第一页数据
                page = 1;
                // Resetting to 1 makes fillData replace the list instead of appending to it.
                getDataFromServer(page);
            }
        });
        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                //每页显示PAGE_SIZE条数据，加载更多默认显示下一页的数据
                page++;
                // page was increased just above, so when the response arrives the field already
                // holds the new number and fillData appends.
                getDataFromServer(page);
            }
        });
    }

    @Override
    public int setLayoutResource() {
        return R.layout.fragment_course_list;
    }


    /**
     * setData must be called before the adapter is attached, because getItemCount reads the size
     * of videoList.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
        private final Context context;
        private List<VideoListRes.DataBean.RowsBean> videoList;

        public MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_rv_course_list, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // The cover's size comes from UIUtil and is applied again on each bind.
            holder.mIvCover.setLayoutParams(UIUtil.getImgWidthHeight(context));
            if (!TextUtils.isEmpty(videoList.get(position).getCourseName())) {
                holder.mTvTitle.setText(videoList.get(position).getCourseName());
            } else {
                holder.mTvTitle.setText("");
            }

            if (!TextUtils.isEmpty(videoList.get(position).getRemark())) {
                holder.mTvDes.setText(videoList.get(position).getRemark());
            } else {
                holder.mTvDes.setText("");
            }

            // Only a non-empty image path is appended to the fixed media base and loaded with
            // Glide. An empty path leaves the ImageView as it was.
            if (!TextUtils.isEmpty(videoList.get(position).getImgPath())) {
                String url = "https://static.example/media/" + videoList.get(position).getImgPath();
                GlideUtils.load(context, url, holder.mIvCover);
            }

            if (!TextUtils.isEmpty(videoList.get(position).getLecturer())) {
                // The lecturer appears in the count TextView after the "主讲师:" prefix; with no
                // lecturer the view is cleared.
                holder.mTvCount.setText("主讲师:" + videoList.get(position).getLecturer());
            } else {
                holder.mTvCount.setText("");
            }


            holder.mLlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //课程详情页
                    Intent intent = new Intent(context, CourseDetailActivity.class);
                    // The click uses the position captured at bind time and sends that row's class
                    // id as the "CLASS_ID" extra. The activity is started through the enclosing
                    // fragment.
                    intent.putExtra("CLASS_ID", videoList.get(position).getClassId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return videoList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            private final TextView mTvTitle;
            private final TextView mTvDes;
            private final TextView mTvCount;
            private final LinearLayout mLlRoot;
            private final ImageView mIvCover;

            public MyViewHolder(View itemView) {
                // Each of the five views is looked up once per inflated row, so binding avoids
                // repeated findViewById calls.
                super(itemView);
                mTvTitle = itemView.findViewById(R.id.tv_title_course_list);
                mTvDes = itemView.findViewById(R.id.tv_des_course_list);
                mTvCount = itemView.findViewById(R.id.tv_count_course_list);
                mLlRoot = itemView.findViewById(R.id.ll_root_course_list);
                mIvCover = itemView.findViewById(R.id.iv_cover_course_list);
            }
        }

        public void setData(List<VideoListRes.DataBean.RowsBean> videoList) {
            this.videoList = videoList;
        }
    }
}
