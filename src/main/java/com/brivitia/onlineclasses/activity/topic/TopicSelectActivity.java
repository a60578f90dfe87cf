/*
 * Lets a signed-in user pick interest categories using two three-column grids. The top grid shows
 * the categories the server reports as already chosen. The bottom grid shows every category from a
 * second request, minus those already chosen. The two requests run in sequence: the first one's
 * success starts the second, and one loading dialog spans both. Tapping a button in either grid
 * moves that entry to the end of the other list and refreshes both adapters, which read the shared
 * response objects directly. Saving joins the chosen course ids with commas, posts them with the
 * stored token, notifies the static listener and closes the screen.
 */
package com.brivitia.onlineclasses.activity.topic;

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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//课程选择
public class TopicSelectActivity extends BaseActivity implements
        View.OnClickListener {


    /**
     * The top grid holds the chosen entries and the bottom grid holds the entries still available.
     */
    private RecyclerView mRvSelected,mRvCanSelect;
    private List<String> alreadyList,canSelectList;
    private TextView mTvSave;
    private LoadingDialog loadingDialog;
    /**
     * Full category list from the server. fillData strips the chosen categories out of its rows in
     * place, and the bottom adapter and both click handlers then change that same rows list.
     */
    private AllInterestListRes allInterestListRes;
    /**
     * Chosen entries. The top adapter wraps this same object, so adding or removing rows here
     * changes what the top grid shows, and the save button builds its id string from these rows.
     */
    private AllInterestListRes selectInterestListRes;
    private MyAdapter myAdapter;
    private MyBottomAdapter myBottomAdapter;
    /**
     * Static, so it outlives any single instance of the screen; this screen calls it only after a
     * save request parses successfully.
     */
    public static AddInterestListener addInterestListeners;
    @Override
    public int setLayoutResource() {
        return R.layout.activity_course_select;
    }

    @Override
    public void initView() {
        mRvSelected=findViewById(R.id.rv_selected_course);
        mRvCanSelect=findViewById(R.id.rv_can_select_course);
        mTvSave=findViewById(R.id.tv_save);
        mTvSave.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        configBaseToolBar("兴趣专业",this);
        setDataFromLocal();
        getDataFromServer();
    }


    /**
     * 获取网络数据
     */
    private void getDataFromServer() {
        // The dialog stays open across both requests. Each failure or null-result path hides it,
        // and on success the second request's callback hides it.
        loadingDialog= LoadingUtils.showLoading(this);
        getSelectInterestData();
    }

    /**
     * 获取已选择的兴趣专业
     */
    private void getSelectInterestData() {
        Map<String,Object> map=new HashMap<>();
        // The token comes from the same preferences store the save button reads; when it is empty
        // the request is sent with an empty map.
        SPUtils spUtils=SPUtils.getInstance("SP_ONLINE_CLASS",Context.MODE_PRIVATE);
        String token=spUtils.getString("SP_TOKEN");
        if(!TextUtils.isEmpty(token)){
            map.put("XNideUserToken",token);
        }
        Api.getRetrofit().create(HttpService.class).getExerciseList(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // A null result from parseResponse counts as failure: the dialog is hidden, the
                // all-categories request is never sent, and neither grid gets an adapter.
                selectInterestListRes= HttpUtils.parseResponse(response,AllInterestListRes.class);
                if(null!=selectInterestListRes){
                    // The second request is only enqueued here. With Retrofit's default
                    // main-thread callbacks on Android, its response is handled after this
                    // callback returns, so myAdapter already exists by the time the bottom grid is
                    // filled and its click handler notifies myAdapter.
                    getAllInterestData();//获取全部兴趣专业
                    fillSelectInterestData(selectInterestListRes);//填充选中的兴趣专业
                } else {
                    LoadingUtils.hideLoading(loadingDialog);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LoadingUtils.hideLoading(loadingDialog);
                t.printStackTrace();
            }
        });
    }

    /**
     * 填充已选择的兴趣专业数据
     */
    private void fillSelectInterestData(AllInterestListRes selectInterestListRes) {
        // Three columns with vertical scrolling; a new layout manager and adapter are attached
        // each time this runs.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(this,3,GridLayoutManager.VERTICAL,false);
        mRvSelected.setLayoutManager(gridLayoutManager);
        myAdapter=new MyAdapter(this,selectInterestListRes);
        mRvSelected.setAdapter(myAdapter);
    }

    /**
     * 获取全部的兴趣专业数据
     */
    private void getAllInterestData() {
        //查询全部的兴趣专业
        Api.getRetrofit().create(HttpService.class).getInterestList().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // Closes the dialog opened in getDataFromServer, whether or not the body parses.
                if(null!=loadingDialog){
                    LoadingUtils.hideLoadingDelay(loadingDialog);
                }
                // When parsing yields null, fillData is skipped and the bottom grid gets no
                // adapter. The top grid's click handler needs allInterestListRes, so taps on
                // chosen entries then do nothing.
                allInterestListRes=HttpUtils.parseResponse(response,AllInterestListRes.class);
                if(null!=allInterestListRes) {
                    fillData();
                }

            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                t.printStackTrace();
                if(null!=loadingDialog){
                    LoadingUtils.hideLoadingDelay(loadingDialog);
                }
            }
        });
    }

    /**
     * Filtering compares categories, not course ids. For example, full rows A, B, C and chosen row
     * B give a bottom list of A, C. If either list is null or empty, the full list is shown
     * unfiltered.
     */
    private void fillData() {
        //给下端list赋值 先进行过滤
        if(null!=selectInterestListRes&&null!=selectInterestListRes.getData().getRows()
                &&selectInterestListRes.getData().getRows().size()>0){
            if(null!=allInterestListRes&&null!=allInterestListRes.getData().getRows()
                    &&allInterestListRes.getData().getRows().size()>0){
                // Rows are removed through the iterator so the list can shrink while it is walked;
                // removing through the list itself inside this loop would throw
                // ConcurrentModificationException.
                Iterator<AllInterestListRes.DataBean.RowsBean> it = allInterestListRes.getData().getRows().iterator();
                while (it.hasNext()) {
                    AllInterestListRes.DataBean.RowsBean x = it.next();
                    for(AllInterestListRes.DataBean.RowsBean item:selectInterestListRes.getData().getRows()){
                        // One match is enough to drop the row, so the inner loop stops at the
                        // first equal category.
                        if(x.getCategory().equals(item.getCategory())) {
                            it.remove();
                            break;
                        }

                    }
                }
            }
        }
        // The adapter wraps allInterestListRes itself, so later moves between the grids show up
        // after a notify.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(this,3,GridLayoutManager.VERTICAL,false);
        mRvCanSelect.setLayoutManager(gridLayoutManager);
        myBottomAdapter=new MyBottomAdapter(this,allInterestListRes);
        mRvCanSelect.setAdapter(myBottomAdapter);
    }

    private void setDataFromLocal() {
        alreadyList=new ArrayList<>();
        canSelectList=new ArrayList<>();
        canSelectList.add("语文课程");
        canSelectList.add("数学课程");
        canSelectList.add("英语课程");
        canSelectList.add("哲学");
        canSelectList.add("历史");
        canSelectList.add("经济学");
    }

    @Override
    public void initListener() {
        mTvSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_save:
                // At least one chosen row is required; an empty or missing list shows a toast
                // asking the user to pick interests.
                if(null!=selectInterestListRes&&null!=selectInterestListRes.getData().getRows()
                &&selectInterestListRes.getData().getRows().size()>0){
                    StringBuffer stringBuffer=new StringBuffer();
                    for(int i=0;i<selectInterestListRes.getData().getRows().size();i++){
                        // The last id gets no trailing comma. For example, ids 3, 7 and 9 build
                        // "3,7,9", and a single id 5 builds "5".
                        if(i==selectInterestListRes.getData().getRows().size()-1){
                            stringBuffer.append(selectInterestListRes.getData().getRows().get(i).getCourseId());
                        }else{
                            stringBuffer.append(selectInterestListRes.getData().getRows().get(i).getCourseId()).append(",");
                        }
                    }
                    String allCourseIds=stringBuffer.toString();
                    SPUtils spUtils=SPUtils.getInstance("SP_ONLINE_CLASS",Context.MODE_PRIVATE);
                    String token=spUtils.getString("SP_TOKEN");
                    // The phone number is only checked for presence. An empty token, phone number
                    // or id string stops the save with a prompt to log in again.
                    String phoneNumber=spUtils.getString("SP_PHONE_NUMBER");
                    if(TextUtils.isEmpty(allCourseIds)||TextUtils.isEmpty(token)||TextUtils.isEmpty(phoneNumber)) {
                        ToastUtils.showShort("请重新登录后重试");
                        return;
                    }
                    // This local dialog shadows the field, so the dialog reference used by the
                    // initial requests is left untouched.
                    LoadingDialog loadingDialog=LoadingUtils.showLoading(this);
                    Api.getRetrofit().create(HttpService.class).addExercise(token,allCourseIds).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            LoadingUtils.hideLoading(loadingDialog);
                            // A null parse hides the dialog and keeps the screen open with no
                            // message. Only a non-null result notifies the listener, shows the
                            // success toast and finishes.
                            if(null!=HttpUtils.parseResponse(response,BaseRes.class)){
                                if(null!=addInterestListeners){
                                    addInterestListeners.addSuccess();
                                }
                                ToastUtils.showShort("保存成功");
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            t.printStackTrace();
                            LoadingUtils.hideLoading(loadingDialog);
                        }
                    });

                }else{
                    ToastUtils.showShort("请选择您的兴趣专业");
                }
                break;
            default:break;
        }
    }

    /**
     * Top grid adapter. The object it wraps is selectInterestListRes itself, so the click handler
     * edits the activity field and then only needs to notify.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder>{

        private final Context context;
        private final AllInterestListRes alreadyCourseList;
        public MyAdapter(Context context, AllInterestListRes list){
            this.alreadyCourseList=list;
            this.context=context;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder{
            private final Button mBtnSelectCourse;

            public MyViewHolder(View convertView) {
                super(convertView);
                mBtnSelectCourse=convertView.findViewById(R.id.btn_select_course);
            }
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View convertView= LayoutInflater.from(context).inflate(R.layout.item_rv_select_course,parent,false);
            return new MyViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
            holder.mBtnSelectCourse.setText(alreadyCourseList.getData().getRows().get(position).getCategory());
            holder.mBtnSelectCourse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Needs both responses, so before the full list has loaded, tapping a chosen
                    // entry does nothing. myBottomAdapter is set whenever allInterestListRes is
                    // non-null, because fillData runs only in that case.
                    if(null!=selectInterestListRes&&null!=selectInterestListRes.getData().getRows()&&null!=allInterestListRes){
                        AllInterestListRes.DataBean.RowsBean rowsBean=new AllInterestListRes.DataBean.RowsBean();
                        rowsBean.setCategory(selectInterestListRes.getData().getRows().get(position).getCategory());
                        rowsBean.setCourseId(selectInterestListRes.getData().getRows().get(position).getCourseId());
                        // The fresh row copies only the category and course id, and is appended to
                        // the end of the available list before the chosen row at this position is
                        // removed.
                        allInterestListRes.getData().getRows().add(rowsBean);//添加到下面
                        selectInterestListRes.getData().getRows().remove(position);//从已选择的列表中进行移除
                        // notifyDataSetChanged rebinds every item, so each button's listener is
                        // rebuilt with its current index after the list shifts.
                        MyAdapter.this.notifyDataSetChanged();
                        myBottomAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return alreadyCourseList.getData().getRows().size();
        }
    }


    /**
     * Bottom grid adapter. Its own allInterestListRes field shadows the activity's field, but it
     * holds the same object passed in from fillData.
     */
    class MyBottomAdapter extends RecyclerView.Adapter<MyBottomAdapter.MyBottomViewHolder>{

        private final Context context;
        private final AllInterestListRes allInterestListRes;
        public MyBottomAdapter(Context context, AllInterestListRes list){
            this.allInterestListRes=list;
            this.context=context;
        }

        public class MyBottomViewHolder extends RecyclerView.ViewHolder{
            private final Button mBtnSelectCourse;

            public MyBottomViewHolder(View convertView) {
                super(convertView);
                mBtnSelectCourse=convertView.findViewById(R.id.btn_select_course);
            }
        }

        @NonNull
        @Override
        public MyBottomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View convertView=LayoutInflater.from(context).inflate(R.layout.item_rv_all_course,parent,false);
            return new MyBottomViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(@NonNull MyBottomViewHolder holder, final int position) {
            // The text is set only when the category is non-empty.
            if(!TextUtils.isEmpty(allInterestListRes.getData().getRows().get(position).getCategory())){
                holder.mBtnSelectCourse.setText(allInterestListRes.getData().getRows().get(position).getCategory());
            }
            holder.mBtnSelectCourse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the chosen list is checked. myAdapter is created in the first request's
                    // success callback, before this grid gets its adapter.
                    if(null!=selectInterestListRes&&null!=selectInterestListRes.getData().getRows()) {
                        AllInterestListRes.DataBean.RowsBean rowsBean=new AllInterestListRes.DataBean.RowsBean();
                        rowsBean.setCategory(allInterestListRes.getData().getRows().get(position).getCategory());
                        rowsBean.setCourseId(allInterestListRes.getData().getRows().get(position).getCourseId());
                        // The row goes to the end of the chosen list, so the saved id string lists
                        // the initial entries first and then newly picked ones in tap order.
                        selectInterestListRes.getData().getRows().add(rowsBean);
                        allInterestListRes.getData().getRows().remove(position);
                        MyBottomAdapter.this.notifyDataSetChanged();
                        myAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count is read live from the rows list, so it follows every add and remove made
            // by the click handlers.
            return allInterestListRes.getData().getRows().size();
        }
    }

    /**
     * Replaces any previously registered listener. The reference is static and stays set after
     * this screen finishes.
     */
    public static void setAddInterestListener(AddInterestListener addInterestListener){
        addInterestListeners=addInterestListener;
    }
}
