/*
 * Lets the user move course categories between a grid of chosen courses and a grid of remaining
 * ones, then save the choice. initData requests the user's current courses with the stored token.
 * Only when that response parses does it request the full list, which fillData filters so that no
 * category appears in both grids. Both adapters edit the row lists of the two response objects
 * held in fields directly and refresh both grids, so those lists are the one state the screen
 * shows and saves. Saving sends the chosen course ids with the token and phone, then calls the
 * static listener and closes.
 */
package com.brivitia.onlineclasses.activity.course;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.base.BaseActivity;
import com.brivitia.onlineclasses.bean.base.BaseRes;
import com.brivitia.onlineclasses.bean.interest.AllInterestListRes;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.interfaces.AddInterestListener;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.brivitia.onlineclasses.utils.LoadingUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourseSelectActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mRvSelected;
    private RecyclerView mRvCanSelect;
    private TextView mTvSave;
    private List<String> alreadyList;
    private List<String> canSelectList;
    /**
     * Static, so every instance shares it, and it keeps the last listener passed to
     * setAddInterestListener until replaced; it is called after a successful save.
     */
    public static AddInterestListener addInterestListeners;

    /**
     * The user's chosen courses; both adapters edit its row list in place, and onClick reads it to
     * build the saved id list.
     */
    private AllInterestListRes selectInterestListRes;
    /**
     * Dialog shown while the two load requests run; the save request uses its own local dialog
     * instead.
     */
    private LoadingDialog loadingDialog;
    /**
     * All courses minus those already chosen once fillData has run; its row list backs the lower
     * grid and gets rows back when the user deselects one.
     */
    private AllInterestListRes allInterestListRes;
    private MyAdapter myAdapter;
    private MyBottomAdapter myBottomAdapter;

    @Override
    public void initView() {
        mRvSelected = findViewById(R.id.rv_selected_course);
        mRvCanSelect = findViewById(R.id.rv_can_select_course);
        mTvSave = findViewById(R.id.tv_save);

        mTvSave.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        configBaseToolBar("兴趣专业",this);

        setDataFromLocal();

        getDataFromServer();

    }

    private void getDataFromServer() {
        // Kept in a field so the callbacks of both chained requests can hide it.
        loadingDialog = LoadingUtils.showLoading(this);

        getSelectInterestData();


    }

    private void getSelectInterestData() {
        SPUtils sp_online_class_select_course = SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE);
        String tokenStr = sp_online_class_select_course.getString("SP_TOKEN");

        // With no stored token no request is made, and the user only sees a login prompt.
        if (TextUtils.isEmpty(tokenStr)) {
            ToastUtils.showShort("请登录");
            return;
        }

        Api.getRetrofit().create(HttpService.class).getStudentCourseInfo(tokenStr).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // A null result ends the chain here: the full list is never requested, so the
                // lower grid stays empty.
                selectInterestListRes = HttpUtils.parseResponse(response, AllInterestListRes.class);

                if (selectInterestListRes != null) {

                    // The second request is only enqueued here, and Retrofit on Android delivers
                    // its callback later on the main thread, so fillSelectInterestData below has
                    // already set myAdapter and the upper grid by the time fillData runs.
                    getAllInterestData();
                    CourseSelectActivity.this.fillSelectInterestData(selectInterestListRes);
                } else if (loadingDialog != null) {
                    // No second request follows, so the loading dialog is hidden here.
                    LoadingUtils.hideLoadingDelay(loadingDialog);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (loadingDialog != null) {
                    LoadingUtils.hideLoadingDelay(loadingDialog);
                }
                t.printStackTrace();
            }
        });
    }

    private void fillSelectInterestData(AllInterestListRes selectInterestListRes) {
        // Three columns with vertical scrolling; the adapter keeps a reference to the response
        // object, so later edits to its rows show after notifyDataSetChanged.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        mRvSelected.setLayoutManager(gridLayoutManager);
        myAdapter = new MyAdapter(this, selectInterestListRes);
        mRvSelected.setAdapter(myAdapter);
    }

    private void getAllInterestData() {

        Api.getRetrofit().create(HttpService.class).getInterestList().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // The loading dialog from getDataFromServer is hidden here and in onFailure below,
                // or by the first request when this one never runs.
                if (loadingDialog != null) {
                    LoadingUtils.hideLoadingDelay(loadingDialog);
                }

                // Parsed after the dialog is hidden, so a failed parse leaves the lower grid
                // without an adapter.
                allInterestListRes = HttpUtils.parseResponse(response, AllInterestListRes.class);

                if (allInterestListRes != null) {

                    fillData();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (loadingDialog != null) {
                    LoadingUtils.hideLoadingDelay(loadingDialog);
                }

                t.printStackTrace();
            }
        });
    }

    private void fillData() {

        // Drop the courses that are already selected from the selectable list
        if (selectInterestListRes != null && selectInterestListRes.getData().getRows() != null && selectInterestListRes.getData().getRows().size() >0) {
            if (allInterestListRes != null && allInterestListRes.getData().getRows() != null && allInterestListRes.getData().getRows().size() >0) {

                for (Iterator<AllInterestListRes.DataBean.RowsBean> iterator = allInterestListRes.getData().getRows().iterator(); iterator.hasNext(); ) {
                    AllInterestListRes.DataBean.RowsBean rowsBean = iterator.next();
                    for (AllInterestListRes.DataBean.RowsBean selectedRowsBean : selectInterestListRes.getData().getRows()) {
                        if (rowsBean.getCategory().equals(selectedRowsBean.getCategory())) {
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
        }

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        mRvCanSelect.setLayoutManager(gridLayoutManager);
        myBottomAdapter = new MyBottomAdapter(this, allInterestListRes);
        mRvCanSelect.setAdapter(myBottomAdapter);




    }

    private void setDataFromLocal() {
        alreadyList = new ArrayList<>();


        canSelectList = new ArrayList<>();
        canSelectList.add("语文课程");
        canSelectList.add("数学课程");
        canSelectList.add("英语课程");
        canSelectList.add("哲学");
        canSelectList.add("历史");
        canSelectList.add("经济学");
    }


    @Override
    public int setLayoutResource() {
        return R.layout.activity_course_select;
    }

    @Override
    public void initListener() {
        mTvSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:

                // Saving needs at least one chosen row; otherwise the user is asked to pick one.
                if (selectInterestListRes != null && selectInterestListRes.getData().getRows() !=null && selectInterestListRes.getData().getRows().size() > 0) {
                    StringBuffer stringBuffer = new StringBuffer();
                    // Joins course ids with commas and puts none after the last, e.g. ids 3, 7 and
                    // 9 give "3,7,9".
                    for (int i = 0; i < selectInterestListRes.getData().getRows().size(); i++) {
                        if (i == selectInterestListRes.getData().getRows().size() - 1) {
                            stringBuffer.append((selectInterestListRes.getData().getRows().get(i)).getCourseId());
                        } else {
                            stringBuffer.append(selectInterestListRes.getData().getRows().get(i).getCourseId()).append(",");
                        }
                    }

                    String courseIdStr = stringBuffer.toString();

                    SPUtils sp_online_class = SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE);
                    String tokenStr = sp_online_class.getString("SP_TOKEN");

                    String phoneStr = sp_online_class.getString("SP_PHONE_NUMBER");

                    // If any of the three values is missing, saving stops before a request is sent
                    // and the user is prompted to log in again.
                    if (TextUtils.isEmpty(courseIdStr) || TextUtils.isEmpty(tokenStr) || TextUtils.isEmpty(phoneStr)) {
                        ToastUtils.showShort("请重新登录后重试");
                        return;
                    }

                    // A local dialog that shadows the field, so the save request's callbacks hide
                    // their own dialog without touching the load dialog.
                    LoadingDialog loadingDialog = LoadingUtils.showLoading(this);

                    Api.getRetrofit().create(HttpService.class).courseAdd(tokenStr,phoneStr,courseIdStr).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                            LoadingUtils.hideLoading(loadingDialog);

                            BaseRes baseRes = HttpUtils.parseResponse(response, BaseRes.class);
                            // Only a parsed response counts as success: the listener is told, a
                            // toast is shown and the screen closes; otherwise the screen stays
                            // open with the choices unchanged.
                            if (baseRes != null) {
                                if (addInterestListeners != null) {
                                    addInterestListeners.addSuccess();
                                }

                                ToastUtils.showShort("保存成功");
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            LoadingUtils.hideLoading(loadingDialog);
                            t.printStackTrace();
                        }
                    });

                } else {
                    ToastUtils.showShort("请选择您的兴趣专业");
                    return;
                }



                break;
        }
    }

    /**
     * Adapter for the upper grid: one button per chosen course, and tapping a button moves that
     * course to the lower grid.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        private final AllInterestListRes alreadyCourseList;
        private final Context context;

        public MyAdapter(Context context, AllInterestListRes alreadyCourseList) {
            this.alreadyCourseList = alreadyCourseList;
            this.context = context;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_rv_select_course, parent, false);

            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // The position indexes the same row list the click handler below edits, since
            // fillSelectInterestData passes selectInterestListRes itself.
            holder.mBtnSelectCourse.setText(alreadyCourseList.getData().getRows().get(position).getCategory());

            holder.mBtnSelectCourse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Move the course back to the selectable list, once that list has loaded
                    if (selectInterestListRes != null && selectInterestListRes.getData().getRows() != null && myBottomAdapter != null) {
                        // The fresh row copies only category and courseId, so any other fields of
                        // the moved row are dropped.
                        AllInterestListRes.DataBean.RowsBean rowsBean = new AllInterestListRes.DataBean.RowsBean();
                        rowsBean.setCategory(selectInterestListRes.getData().getRows().get(position).getCategory());
                        rowsBean.setCourseId(selectInterestListRes.getData().getRows().get(position).getCourseId());

                        allInterestListRes.getData().getRows().add(rowsBean);

                        // The position captured at bind time is still right here because
                        // notifyDataSetChanged rebinds every row after each move, which refreshes
                        // the captured indexes.
                        selectInterestListRes.getData().getRows().remove(position);

                        notifyDataSetChanged();
                        myBottomAdapter.notifyDataSetChanged();
                    }


                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the list live, so the count follows each move without a new adapter.
            return alreadyCourseList.getData().getRows().size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            private final Button mBtnSelectCourse;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);

                mBtnSelectCourse = itemView.findViewById(R.id.btn_select_course);
            }
        }
    }

    /**
     * Adapter for the lower grid: one button per selectable course, and tapping a button moves
     * that course into the chosen list.
     */
    class MyBottomAdapter extends RecyclerView.Adapter<MyBottomAdapter.MyBottomViewHolder> {

        private final AllInterestListRes allInterestListRes;
        private final Context context;

        public MyBottomAdapter(Context context, AllInterestListRes canSelectList) {
            this.allInterestListRes = canSelectList;
            this.context = context;
        }

        @NonNull
        @Override
        public MyBottomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_rv_all_course, parent, false);

            return new MyBottomViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyBottomViewHolder holder, int position) {

            // A blank category skips setText, so the button keeps whatever text it showed before.
            if (!TextUtils.isEmpty(allInterestListRes.getData().getRows().get(position).getCategory())) {
                holder.mBtnSelectCourse.setText(allInterestListRes.getData().getRows().get(position).getCategory());
            }

            holder.mBtnSelectCourse.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Move the course into the selected list
                    if (selectInterestListRes != null && selectInterestListRes.getData().getRows() !=null) {


                        AllInterestListRes.DataBean.RowsBean rowsBean = new AllInterestListRes.DataBean.RowsBean();
                        rowsBean.setCategory(allInterestListRes.getData().getRows().get(position).getCategory());
                        rowsBean.setCourseId(allInterestListRes.getData().getRows().get(position).getCourseId());

                        selectInterestListRes.getData().getRows().add(rowsBean);

                        allInterestListRes.getData().getRows().remove(position);

                        notifyDataSetChanged();
                        // Refreshes the upper grid; myAdapter is set in the first request's
                        // callback before this adapter exists.
                        myAdapter.notifyDataSetChanged();
                    }


                }
            });
        }

        @Override
        public int getItemCount() {
            return allInterestListRes.getData().getRows().size();
        }

        public class MyBottomViewHolder extends RecyclerView.ViewHolder {

            private final Button mBtnSelectCourse;

            public MyBottomViewHolder(@NonNull View itemView) {
                super(itemView);

                mBtnSelectCourse = itemView.findViewById(R.id.btn_select_course);
            }
        }
    }

    /**
     * Registers the listener that is called after a successful save; passing null stops that call.
     */
    public static void setAddInterestListener(AddInterestListener listener) {
        CourseSelectActivity.addInterestListeners = listener;
    }
}
