/*
 * Lists the user's saved questions for the course given by the COURSE_ID extra. The screen has
 * pull-to-refresh, a no-data placeholder, tap-through to CollectionDetailActivity, and a right
 * swipe menu that removes an entry. getDataFromServer fetches a page of 20 rows, stores the parsed
 * response in collectionListRes, and passes it to fillData, which rebuilds the adapter over its
 * rows. Both the refresh listener and a successful removal lead back to getDataFromServer, so the
 * list is always reloaded from the server rather than edited in place. The removal handler looks
 * up the row by its swipe position in collectionListRes, so that field has to match the list
 * currently shown.
 */
package com.brivitia.onlineclasses.activity.collection;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.base.BaseActivity;
import com.brivitia.onlineclasses.bean.base.BaseRes;
import com.brivitia.onlineclasses.bean.collection.CollectionListRes;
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

/**
 * 收藏列表
 */
public class CollectionListActivity extends BaseActivity {

    private LinearLayout mLlNoData;
    private SwipeRecyclerView mRecyclerView;
    private SmartRefreshLayout mRefresh;
    /**
     * Holds the latest parsed list response. Every successful HTTP callback overwrites it, even
     * when parsing gives null; in that case the removal handler's null check makes confirmation do
     * nothing.
     */
    private CollectionListRes collectionListRes;
    /**
     * Page number sent with each list request. With the page size of 20, page 1 asks for the first
     * 20 rows and page 2 would ask for rows 21 to 40.
     */
    public int page = 1;

    @Override
    public void initView() {
        mRecyclerView = findViewById(R.id.rv_collection_list);
        mLlNoData = findViewById(R.id.ll_no_data);
        mRefresh = findViewById(R.id.refresh_collection);
    }

    @Override
    public void initData() {
        configBaseToolBar("收藏本", this);
        getDataFromServer();
    }

    /**
     * 从服务器获取收藏本列表数据
     */
    private void getDataFromServer() {
        // A missing or empty token stops with a toast before any dialog or request, and ends a
        // pull-to-refresh started here.
        SPUtils spUtils = SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE);
        String token = spUtils.getString("SP_TOKEN");
        if (TextUtils.isEmpty(token)) {
            ToastUtils.showShort("请登录后进行操作");
            if (mRefresh != null) mRefresh.finishRefresh();
            return;
        }
        //显示dialog
        LoadingDialog loadingDialog = LoadingUtils.showLoading(CollectionListActivity.this);
        // Asks for 20 rows of the current page for the course id, which is 0 when the COURSE_ID
        // extra is missing.
        Api.getRetrofit().create(HttpService.class)
                .getCollectionList(token, page, 20, getIntent().getIntExtra("COURSE_ID", 0))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Both callbacks close the dialog and the refresh spinner, so a failed or
                        // unparsable reply still ends a pull-to-refresh.
                        CurrencyUtils.hideLoadingDelay(CollectionListActivity.this, loadingDialog);
                        if (mRefresh != null) mRefresh.finishRefresh();
                        // The field is assigned before the null check, so a failed parse leaves it
                        // null until the next successful load.
                        collectionListRes = HttpUtils.parseResponse(response, CollectionListRes.class);
                        if (collectionListRes != null) {
                            // 填充数据到相关组件
                            fillData(collectionListRes);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        CurrencyUtils.hideLoadingDelay(CollectionListActivity.this, loadingDialog);
                        if (mRefresh != null) mRefresh.finishRefresh();
                        t.printStackTrace();
                    }
                });
    }

    /**
     * 填充数据到相关组件
     */
    private void fillData(CollectionListRes res) {
        // A null rows list and an empty one both show the placeholder. Only the non-null case
        // replaces the adapter, so with null rows the previous adapter and its rows stay attached
        // under the placeholder.
        if (res.getData().getRows() != null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            List<CollectionListRes.DataBean.RowsBean> collectionList = res.getData().getRows();
            if (res.getData().getRows().size() > 0) {
                mLlNoData.setVisibility(View.GONE);
            } else {
                // 没有数据情况
                mLlNoData.setVisibility(View.VISIBLE);
            }
            // SwipeRecyclerView accepts a menu creator only while no adapter is set. That is why
            // the old adapter is detached first, the creator and menu listener are installed next,
            // and the new adapter is set last.
            mRecyclerView.setAdapter(null);
            // 1.设置侧滑菜单
            mRecyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
            // 2.设置菜单item点击事件
            mRecyclerView.setOnItemMenuClickListener(mItemMenuClickListener);
            // 设置适配器作用
            mRecyclerView.setAdapter(new MyAdapter(CollectionListActivity.this, collectionList));
        } else {
            // 没有数据情况
            mLlNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {
        // Pull-to-refresh reloads the same page number. The finishRefresh calls in
        // getDataFromServer stop the header animation on every outcome, including a missing token.
        mRefresh.setRefreshHeader(new MaterialHeader(this));
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getDataFromServer();
            }
        });
    }

    @Override
    public int setLayoutResource() {
        return R.layout.activity_collection_list;
    }

    // 配置RecyclerView适配器作用
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        private final Context context;
        /**
         * The same rows list object taken from the response in fillData, indexed by adapter
         * position.
         */
        private final List<CollectionListRes.DataBean.RowsBean> collectionBeanList;

        public MyAdapter(Context context, List<CollectionListRes.DataBean.RowsBean> collectionBeanList) {
            this.context = context;
            this.collectionBeanList = collectionBeanList;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rv_collections, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // Each text field is reset to an empty string when its value is missing, so a recycled
            // row never shows a previous row's text.
            if (!TextUtils.isEmpty(collectionBeanList.get(position).getQuestionsName())) {
                holder.mTvCollectionText.setText(collectionBeanList.get(position).getQuestionsName());
            } else {
                holder.mTvCollectionText.setText("");
            }
            if (!TextUtils.isEmpty(collectionBeanList.get(position).getExaminationName())) {
                holder.mTvName.setText(collectionBeanList.get(position).getExaminationName());
            } else {
                holder.mTvName.setText("");
            }
            if (!TextUtils.isEmpty(collectionBeanList.get(position).getPaperName())) {
                holder.mTvDes.setText(collectionBeanList.get(position).getPaperName());
            } else {
                holder.mTvDes.setText("");
            }
            // The listener captures the position at bind time. A click opens the detail screen
            // with that row's collect id and question id, which are the two extras
            // CollectionDetailActivity reads.
            holder.mLlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CollectionDetailActivity.class);
                    intent.putExtra("COLLECTION_ID", collectionBeanList.get(position).getCollectId());
                    intent.putExtra("QUESTION_ID", collectionBeanList.get(position).getQuestionId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count is the size of the response's rows list; an empty list gives no rows
            // while the placeholder is shown.
            return collectionBeanList.size();
        }

        /**
         * Caches the four views of one item_rv_collections row; the root layout is the click
         * target.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            private final LinearLayout mLlRoot;
            private final TextView mTvCollectionText;
            private final TextView mTvName;
            private final TextView mTvDes;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                // 根布局
                mLlRoot = itemView.findViewById(R.id.ll_root_collection);
                // 标题
                mTvCollectionText = itemView.findViewById(R.id.tv_collection_text);
                // 类别名称（左边）
                mTvName = itemView.findViewById(R.id.tv_category_name);
                // 描述
                mTvDes = itemView.findViewById(R.id.tv_des);
            }
        }
    }

    /**
     * Handles taps on the swipe menu. The menu is closed first, and only the first item of the
     * right-hand menu does anything.
     */
    private OnItemMenuClickListener mItemMenuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) { // 先关闭菜单
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
            // The right menu has a single item, added in mSwipeMenuCreator, so menuPosition 0 with
            // RIGHT_DIRECTION is the remove button. Any other combination is ignored.
            if (direction == SwipeRecyclerView.RIGHT_DIRECTION && menuPosition == 0) {
                // The confirmation dialog opens 50 ms later on this thread's looper, not directly
                // inside the menu click.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialogUtils alertDialogUtils = new AlertDialogUtils();
                        //        新建提示框
                        alertDialogUtils.confirmDialog(CollectionListActivity.this, "请确认是否从收藏本移除?", "确定", "取消");
                        //        设置监听
                        alertDialogUtils.setDialogClickListener(new AlertDialogUtils.DialogClickListener() {
                            @Override
                            public void doConfirm(DialogInterface dialog) {
                                dialog.dismiss();
                                // 获取Token
                                String token = CurrencyUtils.getToken();
                                if (TextUtils.isEmpty(token)) {
                                    ToastUtils.showShort("请登录后进行操作");
                                    return;
                                }
                                // If there is no stored response or no rows, confirming only
                                // closes the dialog.
                                if (collectionListRes != null) {
                                    if (collectionListRes.getData().getRows() != null) {
                                        LoadingDialog loadingDialog = LoadingUtils.showLoading(CollectionListActivity.this);
                                        // The question id is read from collectionListRes at the
                                        // swiped position; for example, position 2 removes the
                                        // question of rows.get(2).
                                        Api.getRetrofit().create(HttpService.class).removeCollection(token, collectionListRes.getData().getRows().get(position)
                                                .getQuestionId()).enqueue(new Callback<ResponseBody>() {
                                            @Override
                                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                                // This request closes its dialog through
                                                // hideLoading, not the delayed variant used by the
                                                // list request.
                                                CurrencyUtils.hideLoading(CollectionListActivity.this, loadingDialog);
                                                BaseRes baseRes = HttpUtils.parseResponse(response, BaseRes.class);
                                                // A null parse result shows no toast and does not
                                                // refresh, so the list stays as it is.
                                                if (baseRes != null) {
                                                    // 移除成功后刷新列表
                                                    ToastUtils.showShort("移除成功");
                                                    // autoRefresh plays the header animation and fires
                                                    // the refresh listener. That calls
                                                    // getDataFromServer, so the removed row disappears
                                                    // only when the server's new list arrives.
                                                    mRefresh.autoRefresh();
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                                CurrencyUtils.hideLoading(CollectionListActivity.this, loadingDialog);
                                                // A failed removal is only logged; the row stays and
                                                // no message is shown.
                                                t.printStackTrace();
                                            }
                                        });
                                    }
                                }
                            }

                            @Override
                            public void cancel(DialogInterface dialogInterface) {
                                dialogInterface.dismiss();
                            }
                        });
                    }
                }, 50);
            }
        }
    };

    /**
     * 设置侧滑菜单
     */
    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        // Only the right menu gets an item, so swiping the other way reveals nothing, and the
        // listener's check for right direction and position 0 always matches this single button.
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // The width is the dp_100 dimension converted to whole pixels, so the button keeps the
            // same physical width across screen densities.
            int width = getResources().getDimensionPixelOffset(R.dimen.dp_100);
            // 高度 MATCH_PARENT，与item一样高
            SwipeMenuItem deleteItem = new SwipeMenuItem(CollectionListActivity.this)
                    .setBackground(R.color.red)
                    .setTextSize(14)
                    .setText("从收藏本移除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);// 添加一个按钮到右侧。
        }
    };
}
