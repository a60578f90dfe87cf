/*
 * Lists the courses the user is taking, one title per row. initView must run before initData,
 * because initData uses both views that initView looks up. initData reads the stored token and, if
 * it has one, requests the course list. On reply it either installs MyAdapter and hides the
 * no-data view, or shows that view. MyAdapter keeps the rows and starts CourseDetailActivity for a
 * tapped row.
 */
package com.brivitia.onlineclasses.fragment.purchase;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.activity.course.CourseDetailActivity;
import com.brivitia.onlineclasses.base.BaseFragment;
import com.brivitia.onlineclasses.bean.study.GoingCourseListRes;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.brivitia.onlineclasses.utils.HttpUtils;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 已购课程/已购视频: the user's bought courses (getOnGoingCourse). Tapping a row opens the course.
 * Signed out, or with no rows, the no-data view is shown.
 */
public class PurchaseListFragment extends BaseFragment {

    /**
     * Gets its layout manager and adapter only when a non-empty reply arrives; until then it has
     * neither.
     */
    private RecyclerView mRecyclerView;
    private LinearLayout mLlNoData;

    /**
     * BaseFragment inflates this layout into the view field that initView reads from.
     */
    @Override
    public int setLayoutResource() {
        return R.layout.fragment_purchase_list;
    }

    @Override
    public void initView() {
        mRecyclerView = view.findViewById(R.id.rv_purchase_list);
        mLlNoData = view.findViewById(R.id.ll_no_data);
    }

    @Override
    public void initData() {
        // Without a token no request is sent, so a signed-out user never reaches the server from
        // this screen.
        if (!CurrencyUtils.isLogin()) {
            mLlNoData.setVisibility(View.VISIBLE);
            return;
        }
        // The token is passed as an argument to the call. Api's callback executor posts the reply
        // to the main thread, so the views below can be changed directly.
        Api.getRetrofit().create(HttpService.class).getOnGoingCourse(CurrencyUtils.getToken())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // parseResponse returns null for any failure and shows the server's
                        // message itself, so this code only has to tell rows from no rows.
                        GoingCourseListRes listRes = HttpUtils.parseResponse(response, GoingCourseListRes.class);
                        // A null reply, null rows and an empty list all lead to the no-data view.
                        if (listRes != null && listRes.getRows() != null && listRes.getRows().size() > 0) {
                            // The layout manager is set together with the adapter, so a list that
                            // never loads stays unconfigured.
                            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
                            mRecyclerView.setAdapter(new MyAdapter(getActivity(), listRes.getRows()));
                            // The no-data view is hidden explicitly, because it may still be
                            // showing from an earlier state of the fragment.
                            mLlNoData.setVisibility(View.GONE);
                        } else {
                            mLlNoData.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A network failure only logs: neither view changes, so the screen stays
                        // as it was before the request.
                        t.printStackTrace();
                    }
                });
    }

    @Override
    public void initListener() {

    }

    /**
     * An inner (non-static) class, so its click handler can call the fragment's startActivity.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        private final Context context;
        /**
         * The list is held as passed in; changing it later would need the adapter to be notified.
         */
        private final List<GoingCourseListRes.RowsBeans> dataBeanList;

        public MyAdapter(Context context, List<GoingCourseListRes.RowsBeans> dataBeanList) {
            this.context = context;
            this.dataBeanList = dataBeanList;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_rv_purchase_list, parent, false);
            return new MyViewHolder(view);
        }

        /**
         * Binds the title and attaches a click listener for this row each time the row is bound.
         */
        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            holder.mTvTitle.setText(dataBeanList.get(position).getCourseName());
            holder.mLlRoot.setOnClickListener(v -> {
                Intent intent = new Intent(context, CourseDetailActivity.class);
                // The course id goes in as an int extra under the key CLASS_ID. The receiving
                // screen must read it under that same key and type.
                intent.putExtra("CLASS_ID", dataBeanList.get(position).getClassId());
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            // Never 0 here, since the adapter is only created for a non-empty list.
            return dataBeanList.size();
        }

        /**
         * Looks up the row's root and title views once when the holder is created, so binding does
         * not search the view tree again.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            private final LinearLayout mLlRoot;
            private final TextView mTvTitle;

            public MyViewHolder(@NonNull View view) {
                super(view);
                mLlRoot = view.findViewById(R.id.ll_root_purchase);
                mTvTitle = view.findViewById(R.id.tv_title_purchase);
            }
        }
    }
}
