/*
 * Lets the user pick an area. initData fetches the area list and shows each area name in a row.
 * Tapping a row that has a name sends an editArea request when a token is stored, then ends the
 * screen with result code 1 and an intent carrying ADDRESS_NAME and ADDRESS_ID. The FLAG extra
 * decides how the pick is kept. With "1", only the result is returned. Otherwise the pick is also
 * written to shared preferences under the keys the course screens read, and it is passed to
 * sAreaChangedListener when that listener is not null.
 */
package com.brivitia.onlineclasses.activity.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitia.onlineclasses.MainActivity;
import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.base.BaseActivity;
import com.brivitia.onlineclasses.bean.AreaListRes;
import com.brivitia.onlineclasses.bean.base.BaseRes;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.interfaces.AreaChangedListener;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.brivitia.onlineclasses.utils.LoadingUtils;
import com.blankj.utilcode.util.LogUtils;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @ Description  选择区域activity
 */

public class SelectAreaActivity extends BaseActivity {

    private static final String TAG = SelectAreaActivity.class.getSimpleName();
    private RecyclerView mRecyclerView;
    /**
     * Being static, the listener belongs to the class and not to one screen instance, and it is
     * read at the moment a row is tapped.
     */
    public static AreaChangedListener sAreaChangedListener;

    @Override
    public void initView() {
        mRecyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    public void initData() {
        configBaseToolBar("选择区域", this);
        getAreaData();
    }

    /**
     * Loads the list once, with no pull-to-refresh. Unlike the course screens, an empty but
     * non-null row list still gets an adapter, and a failed load leaves the list with no adapter.
     */
    private void getAreaData() {
        LoadingDialog loadingDialog = LoadingUtils.showLoading(this);
        Api.getRetrofit().create(HttpService.class).getAreaList().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LoadingUtils.hideLoading(loadingDialog);
                AreaListRes res = HttpUtils.parseResponse(response, AreaListRes.class);
                if (res != null && res.getRows() != null) {
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(SelectAreaActivity.this, LinearLayoutManager.VERTICAL, false));
                    mRecyclerView.setAdapter(new MyAdapter(SelectAreaActivity.this, res.getRows()));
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
     * Nothing is wired here; row taps are handled inside the adapter.
     */
    @Override
    public void initListener() {

    }

    @Override
    public int setLayoutResource() {
        return R.layout.activity_select_area;
    }

    /**
     * 设置区域更改监听器
     *
     * @param areaChangedListener 监听器
     */
    public static void setOnAreaChangedListener(AreaChangedListener areaChangedListener) {
        // Replaces any earlier listener; passing null turns off the notification at selection
        // time.
        sAreaChangedListener = areaChangedListener;
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        private final Context context;
        private final List<AreaListRes.RowsBeans> dataBeanList;

        public MyAdapter(Context context, List<AreaListRes.RowsBeans> dataBeanList) {
            this.context = context;
            this.dataBeanList = dataBeanList;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_rv_select_area, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // A name-less area shows blank text, so a recycled row does not keep an older name.
            if (!TextUtils.isEmpty(dataBeanList.get(position).getAreaName())) {
                holder.mTvName.setText(dataBeanList.get(position).getAreaName());
            } else {
                holder.mTvName.setText("");
            }

            holder.mLlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps on rows without a name are ignored completely: no request is sent, no
                    // result is set and the screen stays open.
                    if (!TextUtils.isEmpty(dataBeanList.get(position).getAreaName())) {
                        // editArea is sent only when a token is stored. Its outcome does not
                        // decide anything below, because the screen sets its result and finishes
                        // right after the request is enqueued.
                        if (!TextUtils.isEmpty(CurrencyUtils.getToken())) {

                            // The area id is sent in string form along with the token; the
                            // callback only logs when the response parses.
                            Api.getRetrofit().create(HttpService.class).editArea(String.valueOf(dataBeanList.get(position).getAreaId()), CurrencyUtils.getToken()).enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    BaseRes res = HttpUtils.parseResponse(response, BaseRes.class);
                                    if (res != null) {
                                        LogUtils.v(TAG, "区域更改成功");

                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    t.printStackTrace();
                                }
                            });
                        }

                        // The intent names MainActivity but is never started; it only carries the
                        // result data passed to setResult.
                        Intent intent = new Intent(context, MainActivity.class);
                        // FLAG is checked with isEmpty first, so equals never runs on null. FLAG
                        // "1" returns the pick without saving it, while any other or missing FLAG
                        // also stores it.
                        if (!TextUtils.isEmpty(getIntent().getStringExtra("FLAG")) && getIntent().getStringExtra("FLAG").equals("1")){
                            intent.putExtra("ADDRESS_NAME", dataBeanList.get(position).getAreaName());
                            intent.putExtra("ADDRESS_ID", dataBeanList.get(position).getAreaId());
                            setResult(1, intent);
                            finish();
                        }else{
                            intent.putExtra("ADDRESS_NAME", dataBeanList.get(position).getAreaName());
                            intent.putExtra("ADDRESS_ID", dataBeanList.get(position).getAreaId());
                            CurrencyUtils.getSpUtils().put("ADDRESS_NAME", dataBeanList.get(position).getAreaName());
                            CurrencyUtils.getSpUtils().put("ADDRESS_ID", String.valueOf(dataBeanList.get(position).getAreaId()));
                            // Result code 1 is set before finish, so the calling screen receives
                            // it in either branch.
                            setResult(1, intent);
                            // The listener is told only when one was set through
                            // setOnAreaChangedListener; nothing in this version sets it.
                            if (sAreaChangedListener != null) {
                                sAreaChangedListener.onAreaChanged(dataBeanList.get(position).getAreaId(), dataBeanList.get(position).getAreaName());
                            }
                            finish();
                        }


                    }

                }
            });
        }

        /**
         * The count is the size of the row list, which the callback has already checked for null.
         */
        @Override
        public int getItemCount() {
            return dataBeanList.size();
        }

        /**
         * Holds the area name view and the clickable root view of one row.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            private final TextView mTvName;
            private final LinearLayout mLlRoot;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);

                mLlRoot = itemView.findViewById(R.id.ll_root);
                mTvName = itemView.findViewById(R.id.tv_name);

            }
        }
    }
}
