/*
 * Shows the signed-in user's recently watched courses in a pull-to-refresh vertical list.
 * getDataFromServer checks for a stored token, shows a loading dialog and requests the list; when
 * the parsed response has rows, it installs a new layout manager and adapter. Pulling to refresh
 * calls initData again, which repeats the request. The inner adapter shows each row's cover,
 * course name and participant count. A tap opens course details by class id; a long press asks for
 * confirmation, calls the delete endpoint and, on a parsed success, removes the row from the list
 * the adapter shares with the response.
 */
package com.brivitia.onlineclasses.activity.mine;

import android.content.Context;
import android.content.DialogInterface;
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
import com.brivitia.onlineclasses.base.BaseActivity;
import com.brivitia.onlineclasses.bean.base.BaseRes;
import com.brivitia.onlineclasses.bean.mine.RecentWatchListRes;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.utils.AlertDialogUtils;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.brivitia.onlineclasses.utils.GlideUtils;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.brivitia.onlineclasses.utils.LoadingUtils;
import com.brivitia.onlineclasses.utils.RefreshUtils;
import com.brivitia.onlineclasses.utils.UIUtil;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 最近观看
 */
public class RecentWatchActivity extends BaseActivity {

    /**
     * Both views are looked up in initView and then used by the request callbacks and the refresh
     * listener.
     */
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefresh;

    @Override
    public void initView() {
        mRefresh = findViewById(R.id.refresh);
        mRecyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    public void initData() {
        // initData is also the refresh handler, so each pull sets the toolbar title again and
        // reloads the list.
        configBaseToolBar("最近观看", this);
        getDataFromServer();
    }

    private void getDataFromServer() {
        // With no token, no request is sent, but the refresh spinner is still stopped so a
        // pull-to-refresh does not stay spinning.
        if (TextUtils.isEmpty(CurrencyUtils.getToken())) {
            ToastUtils.showShort("请登录后进行查看");
            RefreshUtils.finishRefresh(mRefresh);
            return;
        }
        // The dialog is held in a final local so that whichever callback runs hides this same
        // instance.
        final LoadingDialog loadingDialog = LoadingUtils.showLoading(this);
        HttpService service = Api.getRetrofit().create(HttpService.class);
        service.getRecentWatchList(CurrencyUtils.getToken()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Stopping the refresh and hiding the dialog come before parsing, so both happen
                // even when parsing yields no result.
                RefreshUtils.finishRefresh(mRefresh);
                LoadingUtils.hideLoading(loadingDialog);
                RecentWatchListRes res = HttpUtils.parseResponse(response, RecentWatchListRes.class);
                if (res != null) {
                    // If there are no rows, the adapter is not replaced and the RecyclerView keeps
                    // whatever it showed before (nothing on a first load).
                    if (res.getRows() != null && res.getRows().size() > 0) {
                        //设置adapter
                        mRecyclerView.setLayoutManager(new LinearLayoutManager(RecentWatchActivity.this, LinearLayoutManager.VERTICAL, false));
                        // Each successful load builds a new adapter around the response's own row
                        // list; later deletions shrink that list in place.
                        mRecyclerView.setAdapter(new MyKcphAdapter(RecentWatchActivity.this, res.getRows()));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                RefreshUtils.finishRefresh(mRefresh);
                LoadingUtils.hideLoading(loadingDialog);
                // On failure the error is only logged; the user sees no message and the current
                // list stays.
                t.printStackTrace();
            }
        });
    }

    @Override
    public void initListener() {
        mRefresh.setRefreshHeader(new MaterialHeader(this));
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refreshing goes through initData, so the token check and the loading dialog run
                // on every pull.
                initData();
            }
        });
    }

    @Override
    public int setLayoutResource() {
        return R.layout.activity_recent_watch;
    }

    class MyKcphAdapter extends RecyclerView.Adapter<MyKcphAdapter.MyKcphViewHolder> {

        private final Context context;
        /**
         * The list comes straight from the response; getItemCount reads it and the delete callback
         * removes entries from it.
         */
        private final List<RecentWatchListRes.RowsBeans> dataBeanList;

        public MyKcphAdapter(Context context, List<RecentWatchListRes.RowsBeans> dataBeanList) {
            this.context = context;
            this.dataBeanList = dataBeanList;
        }

        @Override
        public MyKcphViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            final View view = LayoutInflater.from(context).inflate(R.layout.item_rv_recent_watch, viewGroup, false);
            return new MyKcphViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyKcphViewHolder holder, final int position) {
            // Layout params from UIUtil are applied to the cover on every bind, so recycled
            // holders get the same sizing.
            holder.mIvCover.setLayoutParams(UIUtil.getSmallPartWidthLayoutParams(context));
            if (!TextUtils.isEmpty(dataBeanList.get(position).getImgPath())) {
                // The stored image path is appended to a fixed base URL; when the path is empty,
                // no image load is started.
                GlideUtils.load(context, "https://courses.example/startWk/" + dataBeanList.get(position).getImgPath(), holder.mIvCover);
            }
            if (!TextUtils.isEmpty(dataBeanList.get(position).getCourseName())) {
                holder.mTvTitle.setText(dataBeanList.get(position).getCourseName());
            } else {
                // Blanking the field is needed because holders are recycled: without it, a reused
                // row would keep the previous course's title.
                holder.mTvTitle.setText("");
            }
            if (dataBeanList.get(position).getBeLearning() != null) {
                // For example, a beLearning value of 12 is shown as "12人参加".
                holder.mTvCount.setText(dataBeanList.get(position).getBeLearning() + "人参加");
            } else {
                holder.mTvCount.setText("");
            }
            holder.mLlRootBottom.setOnLongClickListener(v -> {
                AlertDialogUtils alertDialogUtils = new AlertDialogUtils();
                alertDialogUtils.confirmDialog(context, "请确认是否删除?", "确定", "取消");
                alertDialogUtils.setDialogClickListener(new AlertDialogUtils.DialogClickListener() {
                    @Override
                    public void doConfirm(DialogInterface dialog) {
                        dialog.dismiss();
                        // Login is checked again when the user confirms, using isLogin rather than
                        // the token check used for loading.
                        if(CurrencyUtils.isLogin()) {
                            // The delete request sends the row's id (not its class id), converted
                            // to a string with String.valueOf.
                            Api.getRetrofit().create(HttpService.class).delRecentWatch(CurrencyUtils.getToken(), String.valueOf(dataBeanList.get(position).getId())).enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    BaseRes baseRes = HttpUtils.parseResponse(response, BaseRes.class);
                                    if (baseRes != null) {
                                        ToastUtils.showShort("删除成功");
                                        // The entry at the position captured when the row was
                                        // bound is removed, and a full data-change notice makes
                                        // every row rebind with its new position.
                                        dataBeanList.remove(position);
                                        notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {

                                }
                            });
                        } else {
                            ToastUtils.showShort("请登录后进行操作");
                        }
                    }

                    @Override
                    public void cancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                // Consumed, so the row's click (the course detail) does not follow the long press.
                return true;
            });

            holder.mLlRootBottom.setOnClickListener(v -> {
                //跳转课程信息
                Intent intent = new Intent(context, CourseDetailActivity.class);
                // The row's class id is passed under the extra key CLASS_ID; startActivity here is
                // the enclosing activity's, reachable because the adapter is an inner class.
                intent.putExtra("CLASS_ID", dataBeanList.get(position).getClassId());
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return dataBeanList.size();
        }

        /**
         * Each holder looks up its views once, so onBindViewHolder can reuse them without
         * searching again.
         */
        public class MyKcphViewHolder extends RecyclerView.ViewHolder {
            private final LinearLayout mLlRootBottom;
            private final ImageView mIvCover;
            private final TextView mTvTitle;
            private final TextView mTvCount;
            private final TextView mTvTeacher;

            public MyKcphViewHolder(View itemView) {
                super(itemView);
                mLlRootBottom = itemView.findViewById(R.id.ll_root_bottom);
                mIvCover = itemView.findViewById(R.id.iv_cover_bottom);
                mTvTitle = itemView.findViewById(R.id.tv_title_bottom);
                mTvCount = itemView.findViewById(R.id.tv_count_bottom);
                mTvTeacher = itemView.findViewById(R.id.tv_teacher_bottom);
            }
        }
    }
}
