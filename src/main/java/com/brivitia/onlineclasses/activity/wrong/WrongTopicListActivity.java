/*
 * Lists the user's mistake-book entries for a course, with pull-to-refresh and a swipe-right menu
 * that removes an entry. getDataFromServer requests page `page` of 20 rows for the "COURSE_ID"
 * extra, keeps the parsed response in wrongListRes and passes it to fillData. fillData toggles the
 * empty-state view and rebuilds the adapter. Removal asks for confirmation, sends removeMistake
 * with the row's question id taken from wrongListRes, and on success calls autoRefresh, whose
 * listener runs getDataFromServer again. Tapping a row opens WrongDetailActivity with that row's
 * ids.
 */
package com.brivitia.onlineclasses.activity.wrong;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.base.BaseActivity;
import com.brivitia.onlineclasses.bean.base.BaseRes;
import com.brivitia.onlineclasses.bean.wrong.WrongListRes;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.utils.AlertDialogUtils;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.brivitia.onlineclasses.utils.LoadingUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WrongTopicListActivity extends BaseActivity {
    private SwipeRecyclerView mRecyclerView;
    private SmartRefreshLayout mRefresh;
    private LinearLayout mLlNoData;

    /**
     * The page number sent with each list request. Nothing here changes it, so every load and
     * refresh fetches page 1 with 20 rows.
     */
    public int page = 1;
    /**
     * Holds the last parsed list response. The remove handler looks up the swiped row's question
     * id here, so it must describe the same rows the adapter shows.
     */
    private WrongListRes wrongListRes;

    @Override
    public void initView() {
        mRefresh = findViewById(R.id.refresh_collection);
        mRecyclerView = findViewById(R.id.rv_collection_list);
        mLlNoData = findViewById(R.id.ll_no_data);
    }

    @Override
    public void initData() {
        configBaseToolBar("错题本",this);
        getDataFromServer();
    }

    private void getDataFromServer() {
        // This method also serves pull-to-refresh, so the missing-token path stops the refresh
        // spinner as well as showing the toast.
        String token = SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE).getString("SP_TOKEN");
        if (TextUtils.isEmpty(token)) {
            ToastUtils.showShort("请登录后进行操作");
            if (mRefresh != null) {
                mRefresh.finishRefresh();
            }
            return;
        }

        // The loading dialog is shown on every load, including refreshes started by pulling down
        // or by autoRefresh after a removal.
        final LoadingDialog loadingDialog = LoadingUtils.showLoading(this);
        Api.getRetrofit().create(HttpService.class).getMistakeList(token, page, 20, getIntent().getIntExtra("COURSE_ID",0)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Both callbacks close the dialog and end any running refresh first, so neither a
                // failed nor an unparsable response leaves a spinner running.
                CurrencyUtils.hideLoadingDelay(WrongTopicListActivity.this, loadingDialog);
                if (mRefresh != null) {
                    mRefresh.finishRefresh();
                }

                // A parse failure stores null here, which makes the remove handler return early
                // until a later load succeeds.
                wrongListRes = HttpUtils.parseResponse(response, WrongListRes.class);
                if (wrongListRes != null) {
                    fillData(wrongListRes);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                CurrencyUtils.hideLoadingDelay(WrongTopicListActivity.this, loadingDialog);
                if (mRefresh != null) {
                    mRefresh.finishRefresh();
                }
                t.printStackTrace();
            }
        });
    }

    private void fillData(WrongListRes res) {
        // Null rows only show the empty-state view and keep whatever adapter was already attached.
        if (res.getData().getRows() != null) {
            List<WrongListRes.DataBean.RowsBean> wrongBeanList = res.getData().getRows();
            // Zero rows show the empty-state view but still fall through to install an empty
            // adapter, which replaces any stale rows.
            if (res.getData().getRows().size() > 0) {
                mLlNoData.setVisibility(View.GONE);
            } else {
                mLlNoData.setVisibility(View.VISIBLE);
            }

            // SwipeRecyclerView accepts a menu creator and item-menu listener only while no
            // adapter is attached. The adapter is therefore cleared before they are set again on
            // each reload.
            mRecyclerView.setAdapter(null);
            mRecyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
            mRecyclerView.setOnItemMenuClickListener(mItemMenuClickListener);

            mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            mRecyclerView.setAdapter(new MyAdapter(this, wrongBeanList));
        } else {
            mLlNoData.setVisibility(View.VISIBLE);
        }
    }

    // 右滑删除
    private OnItemMenuClickListener mItemMenuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, final int position) {
            // 先关闭菜单。
            menuBridge.closeMenu();

            // Only the right-hand menu's item at index 0 starts removal; it is the single item
            // that mSwipeMenuCreator adds.
            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            final int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。

            // 0是删除
            if (direction == SwipeRecyclerView.RIGHT_DIRECTION && menuPosition == 0){
                // The confirmation dialog is posted 50 ms later on a Handler bound to the main
                // thread, after the menu has been asked to close.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialogUtils dialog = new AlertDialogUtils();
                        dialog.confirmDialog(WrongTopicListActivity.this, "请确认是否从错题本移除?", "确定", "取消");
                        dialog.setDialogClickListener(new AlertDialogUtils.DialogClickListener() {
                            @Override
                            public void doConfirm(DialogInterface dialogInterface) {
                                dialogInterface.dismiss();

                                // This token is read through CurrencyUtils.getToken, not the
                                // SPUtils lookup used for loading. An empty token stops with a
                                // toast after the dialog is dismissed.
                                String token = CurrencyUtils.getToken();
                                if (TextUtils.isEmpty(token)) {
                                    ToastUtils.showShort("请登录后进行操作");
                                    return;
                                }

                                // A null response or null rows from the last load make the
                                // confirmed tap do nothing.
                                if (wrongListRes == null || wrongListRes.getData().getRows() == null)
                                    return;

                                final LoadingDialog loadingDialog = LoadingUtils.showLoading(WrongTopicListActivity.this);
                                // The row's question id comes from wrongListRes, which is the same
                                // list the adapter was built from, so position indexes both.
                                Api.getRetrofit().create(HttpService.class).removeMistake(token, wrongListRes.getData().getRows().get(position).getQuestionId()).enqueue(new Callback<ResponseBody>() {
                                    @Override
                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                        CurrencyUtils.hideLoading(WrongTopicListActivity.this, loadingDialog);
                                        BaseRes baseRes = HttpUtils.parseResponse(response, BaseRes.class);
                                        if (baseRes != null) {
                                            ToastUtils.showShort("移除成功");
                                            // Success triggers autoRefresh, which fires the
                                            // refresh listener and reloads the list through
                                            // getDataFromServer. The removed row disappears only
                                            // after that reload.
                                            mRefresh.autoRefresh();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                                        // On failure the list is left as it was, with no toast
                                        // shown.
                                        CurrencyUtils.hideLoading(WrongTopicListActivity.this, loadingDialog);
                                        t.printStackTrace();
                                    }
                                });
                            }

                            @Override
                            public void cancel(DialogInterface dialogInterface) {
                                dialogInterface.dismiss();
                            }
                        });
                    }
                },50);
            }
        }
    };
    // 创建菜单：
    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // The menu item's width is the dp_100 dimension resource converted to pixels.
            int width = getResources().getDimensionPixelOffset(R.dimen.dp_100);

            // 添加一个按钮到右侧菜单。
            SwipeMenuItem deleteItem = new SwipeMenuItem(WrongTopicListActivity.this)
                    .setBackground(R.color.red)
                    .setTextSize(14)
                    .setText("从错题本移除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // Only this one item is added, so its menu position is 0, which is the value the click
            // listener checks for removal.
            swipeRightMenu.addMenuItem(deleteItem); // 添加一条
        }
    };

    @Override
    public void initListener() {
        // Pulling down calls getDataFromServer, which stops the refresh in every outcome and
        // rebuilds the adapter on a parsed response.
        mRefresh.setRefreshHeader(new MaterialHeader(this));
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getDataFromServer();
            }
        });
    }

    @Override
    public int setLayoutResource() {
        return R.layout.activity_collection_list;
    }

    /**
     * Binds the rows list from one response by reference, one row per entry. The list is replaced
     * by a new adapter on each reload rather than updated in place.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        private final Context context;
        private final List<WrongListRes.DataBean.RowsBean> wrongBeanList;

        public MyAdapter(Context context, List<WrongListRes.DataBean.RowsBean> wrongBeanList) {
            this.context = context;
            this.wrongBeanList = wrongBeanList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_rv_collections, viewGroup, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder viewHolder, final int position) {
            // Like the two fields below, the question text is cleared when empty, so a recycled
            // row does not keep its previous text.
            if (!TextUtils.isEmpty(wrongBeanList.get(position).getQuestionsName())) {
                viewHolder.mTvCollectionText.setText(wrongBeanList.get(position).getQuestionsName());
            } else {
                viewHolder.mTvCollectionText.setText("");
            }
            if (!TextUtils.isEmpty(wrongBeanList.get(position).getExaminationName())) {
                viewHolder.mTvName.setText(wrongBeanList.get(position).getExaminationName());
            } else {
                viewHolder.mTvName.setText("");
            }
            if (!TextUtils.isEmpty(wrongBeanList.get(position).getPaperName())) {
                viewHolder.mTvDes.setText(wrongBeanList.get(position).getPaperName());
            } else {
                viewHolder.mTvDes.setText("");
            }
            // Tapping a row opens the detail screen with the mistake and question ids of the row
            // at this position. The detail screen loads by the question id.
            viewHolder.mLlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WrongDetailActivity.class);
                    intent.putExtra("MISTAKE_ID",wrongBeanList.get(position).getMistakeId());
                    intent.putExtra("QUESTION_ID",wrongBeanList.get(position).getQuestionId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count is the size of the list passed in, which fillData guarantees is
            // non-null.
            return wrongBeanList.size();
        }

        /**
         * Caches the views looked up in item_rv_collections for one list row.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            private final LinearLayout mLlRoot;
            private final TextView mTvCollectionText;
            private final TextView mTvName;
            private final TextView mTvDes;

            public MyViewHolder(View itemView) {
                super(itemView);

                mLlRoot = itemView.findViewById(R.id.ll_root_collection);
                mTvCollectionText = itemView.findViewById(R.id.tv_collection_text);
                mTvName = itemView.findViewById(R.id.tv_category_name);
                mTvDes = itemView.findViewById(R.id.tv_des);

            }
        }
    }
}
