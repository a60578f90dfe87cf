/*
 * Lets the user type a course query and shows matching courses as a vertical list. The search text
 * button and the keyboard's search action both call searchCourse. searchCourse sends the trimmed
 * query and a stored address id through Retrofit, closes the loading dialog when the call ends,
 * parses the body and passes a non-null result to fillData. fillData switches the empty-state view
 * and installs a fresh adapter over the returned rows. Tapping a row opens the course detail
 * screen with that row's class id.
 */
package com.brivitia.onlineclasses.activity.search;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.activity.course.CourseDetailActivity;
import com.brivitia.onlineclasses.base.BaseActivity;
import com.brivitia.onlineclasses.bean.search.SearchListRes;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.brivitia.onlineclasses.utils.GlideUtils;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.brivitia.onlineclasses.utils.LoadingUtils;
import com.brivitia.onlineclasses.utils.UIUtil;
import com.blankj.utilcode.util.ToastUtils;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private RecyclerView mRecyclerView;
    private LinearLayout mLlNoData;
    private TextView mTvSearch;
    private EditText mEtSearch;
    private ImageView mIvClear;

    @Override
    public int setLayoutResource() {
        return R.layout.activity_search;
    }

    @Override
    public void initView() {
        mIvBack = findViewById(R.id.iv_back);
        mRecyclerView = findViewById(R.id.rv_search_list);
        mLlNoData = findViewById(R.id.ll_no_data);
        mTvSearch = findViewById(R.id.tv_search);
        mEtSearch = findViewById(R.id.et_search_list);
        mIvClear = findViewById(R.id.iv_clear);
    }

    /**
     * Reads mEtSearch, so it depends on initView having already filled the view fields.
     */
    @Override
    public void initData() {
        //打开软键盘
        CurrencyUtils.setEditFocus(mEtSearch);
        //获取屏幕的宽度
        calculationWidthHeight();

    }

    @Override
    public void initListener() {
        mIvBack.setOnClickListener(this);
        mIvClear.setOnClickListener(this);
        mTvSearch.setOnClickListener(this);
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed and triggers a query. Any other action id
                // returns false, so the editor handles it as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //查询数据
                    searchCourse();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_clear:
                // Text made only of spaces trims to empty, so a field holding "   " is left
                // untouched. Any other text is cleared.
                if (!TextUtils.isEmpty(mEtSearch.getText().toString().trim())) {
                    mEtSearch.setText("");
                }
                break;
            case R.id.tv_search:
                searchCourse();
                break;
        }
    }

    private void searchCourse() {
        // A blank query shows a short toast and returns early, so no loading dialog is opened and
        // no request is sent.
        if (TextUtils.isEmpty(mEtSearch.getText().toString().trim())) {
            ToastUtils.showShort("请输入搜索内容");
            return;
        }
        // Each search opens its own dialog, held as final so whichever callback runs closes that
        // same instance. The request then sends the query, trimmed again, and the ADDRESS_ID
        // string read from the preferences that CurrencyUtils exposes.
        final LoadingDialog loadingDialog = LoadingUtils.showLoading(SearchActivity.this);
        //调用接口
        Api.getRetrofit().create(HttpService.class)
                .getSearchList(mEtSearch.getText().toString().trim(), CurrencyUtils.getSpUtils().getString("ADDRESS_ID"))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // The dialog is closed before parsing, so it goes away even when the body
                        // cannot be parsed. A null parse result leaves the list and the
                        // empty-state view as they were.
                        CurrencyUtils.hideLoadingDelay(SearchActivity.this,loadingDialog);
                        SearchListRes searchListRes = HttpUtils.parseResponse(response, SearchListRes.class);
                        if (searchListRes != null) {
                            fillData(searchListRes);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // On a transport failure the only feedback is closing the dialog. The
                        // current list stays on screen and the stack trace is printed.
                        CurrencyUtils.hideLoadingDelay(SearchActivity.this,loadingDialog);
                        t.printStackTrace();
                    }
                });
    }

    /**
     * If rows is null, the empty-state view is shown and the RecyclerView keeps whatever adapter
     * it had. If rows is present, a new layout manager and a new adapter replace the old ones on
     * every search. A list of size 0 shows the empty-state view alongside an empty adapter.
     */
    private void fillData(SearchListRes searchListRes) {
        if (searchListRes.getData().getRows() !=null){
            mRecyclerView.setLayoutManager(new LinearLayoutManager(SearchActivity.this, RecyclerView.VERTICAL, false));
            if (searchListRes.getData().getRows().size() > 0) {
                mLlNoData.setVisibility(View.GONE);
            } else {
                mLlNoData.setVisibility(View.VISIBLE);
            }
            MyAdapter myAdapter = new MyAdapter(SearchActivity.this, searchListRes.getData().getRows());
            mRecyclerView.setAdapter(myAdapter);
        }else {
            mLlNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取屏幕的宽度
     */
    private void calculationWidthHeight() {
        UIUtil.getScreenWidth(SearchActivity.this);
    }


    /**
     * Stores the row list it is given and only reads from it. The item count is the list size, so
     * 3 rows bind positions 0 to 2.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        private final Context context;
        private final List<SearchListRes.DataBean.RowsBean> searchList;

        public MyAdapter(Context context, List<SearchListRes.DataBean.RowsBean> searchList) {
            this.context = context;
            this.searchList = searchList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_rv_search_list, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            //设置图片的宽高
            ViewGroup.LayoutParams imgWidthHeight = UIUtil.getImgWidthHeight(SearchActivity.this);
            // Layout params are fetched from UIUtil and set on every bind, so each recycled cover
            // gets the same computed size.
            holder.mIvCover.setLayoutParams(imgWidthHeight);
            //设置图片
            if (!TextUtils.isEmpty(searchList.get(position).getImgPath())){
                GlideUtils.load(context,"https://media.example/files/" + searchList.get(position).getImgPath(), holder.mIvCover);
            }
            //点击每一个条目进入课程界面
            holder.mLlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent toCourseDetail = new Intent(context, CourseDetailActivity.class);
                    toCourseDetail.putExtra("CLASS_ID", searchList.get(position).getClassId());
                    startActivity(toCourseDetail);
                }
            });

            // Each text view is set to "" when its value is null or empty, so a recycled holder
            // does not keep the previous row's text. The lecturer line adds its fixed label prefix
            // only when a name exists.
            if (!TextUtils.isEmpty(searchList.get(position).getCourseName())) {
                holder.mTvTitle.setText(searchList.get(position).getCourseName());
            } else {
                holder.mTvTitle.setText("");
            }

            if (!TextUtils.isEmpty(searchList.get(position).getLecturer())) {
                holder.mTvTeacher.setText("主讲师: " + searchList.get(position).getLecturer());
            } else {
                holder.mTvTeacher.setText("");
            }

            if (!TextUtils.isEmpty(searchList.get(position).getRemark())) {
                holder.mTvCourseCount.setText(searchList.get(position).getRemark());
            } else {
                holder.mTvCourseCount.setText("");
            }
        }

        @Override
        public int getItemCount() {
            return searchList.size();
        }

        /**
         * Looks up the item's child views once per holder, so binding needs no findViewById calls.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            private final LinearLayout mLlRoot;
            private final ImageView mIvCover;
            private final TextView mTvTitle;
            private final TextView mTvTeacher;
            private final TextView mTvCourseCount;

            public MyViewHolder(View itemView) {
                super(itemView);
                mLlRoot = itemView.findViewById(R.id.ll_root_all_course_right);
                mIvCover = itemView.findViewById(R.id.iv_cover_all_course);
                mTvTitle = itemView.findViewById(R.id.tv_title_search);
                mTvTeacher = itemView.findViewById(R.id.tv_des_search);
                mTvCourseCount = itemView.findViewById(R.id.tv_course_count_search);
            }
        }
    }
}
