/*
 * Shows the signed-in user's saved addresses in a swipeable list and lets them add, edit or delete
 * one. initData loads the list through getDataFromServer. The response is parsed into the
 * addressListRes field and rendered by fillData into a fresh MyAdapter. The swipe menu reads that
 * field again to find the row being edited or deleted, while MyAdapter holds its own reference to
 * the rows for tap-to-edit. Adding and editing both open AddAddressActivity, told apart by the
 * EDIT_ADDRESS_FLAG extra, and both a reported save and a confirmed delete reload the list.
 */
package com.brivitia.onlineclasses.activity.address;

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
import com.brivitia.onlineclasses.bean.address.AddressListRes;
import com.brivitia.onlineclasses.bean.base.BaseRes;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.interfaces.AddressSaveListener;
import com.brivitia.onlineclasses.utils.AlertDialogUtils;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.brivitia.onlineclasses.utils.LoadingUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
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

public class MyAddressActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvRight;
    private SwipeRecyclerView mRecyclerView;
    private LoadingDialog loadingDialog;
    private List<String> namesList;
    private MyAdapter myAdapter;
    /**
     * Empty until AddAddressActivity reports a successful save, then "1" for the rest of this
     * screen's life; fillData reads it to decide whether the swipe menu still has to be wired.
     */
    private String saveSuccessFlag;
    private int selectPosition;
    private LinearLayout mLlNoData;
    /**
     * Latest parsed list response, replaced on each reload; the swipe menu indexes its rows by
     * adapter position, so it must match what the adapter is showing.
     */
    private AddressListRes addressListRes;
    private static final String  TAG = "MyAddressActivity";

    @Override
    public int setLayoutResource() {
        return R.layout.activity_my_address;
    }

    @Override
    public void initView() {
        configBaseToolBar(getResources().getString(R.string.my_address), this);
        mTvRight = findViewById(R.id.tv_save);
        mRecyclerView = findViewById(R.id.rv_address);
        // The toolbar's right-hand text view is reused here as the add-address button, so it is
        // made visible.
        mTvRight.setVisibility(View.VISIBLE);
        mLlNoData = findViewById(R.id.ll_no_data);
    }

    @Override
    public void initData() {
        mTvRight.setText("添加新地址");
        mTvRight.setTextColor(getResources().getColor(R.color.black));
        getDataFromServer();

        // Registered through a static setter on AddAddressActivity, so a save made on that screen
        // reloads this list; a failed save is ignored and leaves the current list as it is.
        AddAddressActivity.setAddressSaveListener(new AddressSaveListener() {
            @Override
            public void addressSaveSuccess() {
                getDataFromServer();
                // Set right after the reload is queued, so by the time that response reaches
                // fillData the menu wiring is skipped.
                saveSuccessFlag = "1";
            }

            @Override
            public void addressSaveFailed() {

            }
        });
    }

    /**
     * 从服务器加载数据
     */
    private void getDataFromServer() {
        // The token is read from the "SP_ONLINE_CLASS" preferences under "SP_TOKEN"; an empty or
        // missing value stops here with a login prompt, and no request is sent.
        String token = SPUtils.getInstance("SP_ONLINE_CLASS",Context.MODE_PRIVATE).getString("SP_TOKEN");
        if (TextUtils.isEmpty(token)){
            ToastUtils.showShort("请登录后进行操作");
            return;
        }
        // Kept in a local rather than the field, so each request hides exactly the dialog it
        // opened, even if requests overlap.
        LoadingDialog loadingDialog = LoadingUtils.showLoading(MyAddressActivity.this);
        Api.getRetrofit().create(HttpService.class)
                .getAddressList(token)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // The dialog is hidden only while the activity is not finishing, so a
                        // window that is being torn down is not touched.
                        if (!isFinishing() && loadingDialog != null){
                            LoadingUtils.hideLoading(loadingDialog);
                        }
                        // A null parse result leaves the current list and the empty view
                        // unchanged.
                        addressListRes = HttpUtils.parseResponse(response, AddressListRes.class);
                        if (addressListRes != null){
                            fillData(addressListRes);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (!isFinishing() && loadingDialog != null){
                            LoadingUtils.hideLoading(loadingDialog);
                        }
                        // A failure is only logged: no message is shown and the list keeps its
                        // previous content.
                        t.printStackTrace();
                    }
                });
    }

    /**
     * Rebuilds the list from scratch on every load, attaching a new adapter and a new vertical
     * LinearLayoutManager each time; the two branches differ only in whether the empty-state
     * layout is shown.
     */
    private void fillData(AddressListRes addressListRes) {
        if (addressListRes != null && addressListRes.getData().getRows() != null && addressListRes.getData().getRows().size()>0) {
            // The swipe library accepts a menu creator and an item-menu listener only while no
            // adapter is attached, so the adapter is cleared first. This runs only until
            // saveSuccessFlag is set; after that the existing menu setup is kept.
            if (TextUtils.isEmpty(saveSuccessFlag)) {
                mRecyclerView.setAdapter(null);
                mRecyclerView.setOnItemMenuClickListener(mItemMenuClickListener);
                mRecyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
            }
            myAdapter = new MyAdapter(MyAddressActivity.this, addressListRes.getData().getRows());
            mRecyclerView.setLayoutManager(new LinearLayoutManager(MyAddressActivity.this, LinearLayoutManager.VERTICAL, false));
            mRecyclerView.setAdapter(myAdapter);
            mLlNoData.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(saveSuccessFlag)) {
                mRecyclerView.setAdapter(null);
                mRecyclerView.setOnItemMenuClickListener(mItemMenuClickListener);
                mRecyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
            }
            // When rows is null the adapter still receives null and reports zero items through
            // getItemCount, so the list stays empty while the no-data layout shows.
            myAdapter = new MyAdapter(MyAddressActivity.this, addressListRes.getData().getRows());
            mRecyclerView.setLayoutManager(new LinearLayoutManager(MyAddressActivity.this, LinearLayoutManager.VERTICAL, false));
            mRecyclerView.setAdapter(myAdapter);
            mLlNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles taps on swipe-menu buttons; adapterPosition indexes the rows of the addressListRes
     * field, which must still be the list the adapter was built from.
     */
    private OnItemMenuClickListener mItemMenuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
            // The menu is closed before acting, so the row slides back whichever button was
            // tapped.
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            final int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
            // Only the right menu has items (see mSwipeMenuCreator), and their positions follow
            // the order they were added: 0 is edit, 1 is delete.
            if (direction == SwipeRecyclerView.RIGHT_DIRECTION) {
                if(menuPosition == 0) {
                    // The launch is posted 50 ms after closeMenu, and the row's fields are read
                    // when the runnable runs, not at tap time.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(MyAddressActivity.this,AddAddressActivity.class);
                            // "1" marks an edit; the extras pre-fill the form with the row's id,
                            // name, phone, province, city, district and street address, the same
                            // set the row tap sends.
                            intent.putExtra("EDIT_ADDRESS_FLAG","1");
                            intent.putExtra("ADDRESS_ID",addressListRes.getData().getRows().get(adapterPosition).getReceiverId());
                            intent.putExtra("ADDRESS_NAME",addressListRes.getData().getRows().get(adapterPosition).getReceiverName());
                            intent.putExtra("PHONE_ADDRESS" , addressListRes.getData().getRows().get(adapterPosition).getPhoneNum());
                            intent.putExtra("PROVINCE_ADDRESS" , addressListRes.getData().getRows().get(adapterPosition).getReceiverProvince());
                            intent.putExtra("CITY_ADDRESS" , addressListRes.getData().getRows().get(adapterPosition).getReceiverCity());
                            intent.putExtra("AREA_ADDRESS" , addressListRes.getData().getRows().get(adapterPosition).getReceiverDistrict());
                            intent.putExtra("STREET_ADDRESS" , addressListRes.getData().getRows().get(adapterPosition).getReceiverAddress());
                            startActivity(intent);
                        }
                    },50);

                } else if(menuPosition == 1) {
                    // The token is checked again at tap time, then captured by the confirm
                    // callback and used for the delete request.
                    String token = SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE).getString("SP_TOKEN");
                    if (TextUtils.isEmpty(token)) {
                        ToastUtils.showShort("请登录后进行操作");
                        return;
                    }
                    AlertDialogUtils dialogUtils = new AlertDialogUtils();
                    // Nothing is removed until the user confirms in this dialog; cancel only
                    // dismisses it.
                    dialogUtils.confirmDialog(MyAddressActivity.this, "请确认是否删除?", "确定", "取消");
                    dialogUtils.setDialogClickListener(new AlertDialogUtils.DialogClickListener() {
                        @Override
                        public void doConfirm(DialogInterface dialog) {
                            dialog.dismiss();
                            LoadingDialog loadingDialog = LoadingUtils.showLoading(MyAddressActivity.this);
                            // The receiver id is read from the addressListRes field at confirm
                            // time, using the position captured when the menu was tapped.
                            Api.getRetrofit().create(HttpService.class)
                                    .removeAddress(token,addressListRes.getData().getRows().get(adapterPosition).getReceiverId())
                                    .enqueue(new Callback<ResponseBody>() {
                                        @Override
                                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                            if (loadingDialog != null){
                                                LoadingUtils.hideLoading(loadingDialog);
                                            }
                                            BaseRes baseRes = HttpUtils.parseResponse(response, BaseRes.class);
                                            // Any non-null parsed response counts as success: a
                                            // toast is shown and the whole list is reloaded, which
                                            // rebuilds the adapter rather than removing the single
                                            // row.
                                            if (baseRes != null){
                                                ToastUtils.showShort("删除成功");
                                                getDataFromServer();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                                            if (loadingDialog != null){
                                                // On failure the dialog is hidden through the
                                                // delayed variant, and the list is left untouched.
                                                LoadingUtils.hideLoadingDelay(loadingDialog);
                                            }
                                            t.printStackTrace();
                                        }
                                    });
                        }

                        @Override
                        public void cancel(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        }
    };

    /**
     * 左右侧菜单builder。
     */
    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        // Called by the library for each row position; every row gets the same two right-side
        // buttons, and the left menu stays empty.
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            // 指定宽度。
            int width = getResources().getDimensionPixelOffset(R.dimen.dp_55);
            // 1. 创建一个菜单。
            // 2. 指定宽、高。
            // 3. 指定背景。
            // 4. 指定字体和颜色。

            // 添加右侧的。
            {

                /* 添加一个按钮到右侧侧菜单 */
                SwipeMenuItem addItem = new SwipeMenuItem(MyAddressActivity.this).setBackground(R.color.all_course_green)
                        .setText("编辑")
                        .setTextSize(16)
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                // Added first, so it sits at menu position 0, the edit branch in
                // mItemMenuClickListener.
                rightMenu.addMenuItem(addItem); // 在Item右侧添加一个菜单。
                SwipeMenuItem deleteItem = new SwipeMenuItem(MyAddressActivity.this).setBackground(R.color.red)
                        .setTextSize(16)
                        .setText("删除")
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                // Added second, so it sits at menu position 1, the delete branch.
                rightMenu.addMenuItem(deleteItem);// 在Item右侧添加一个菜单。
            }
        }
    };

    @Override
    public void initListener() {
        mTvRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the right toolbar text is registered in initListener, so this switch handles a
        // single id.
        switch (v.getId()) {
            case R.id.tv_save:
                Intent intent = new Intent(this, AddAddressActivity.class);
                // "0" opens AddAddressActivity as a blank add form with no address extras.
                intent.putExtra("EDIT_ADDRESS_FLAG","0");
                startActivity(intent);
                break;
        }
    }

    /**
     * Binds each address row. The rows list is given at construction and never changed, so a
     * reload replaces the whole adapter.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewholder> {

        private final Context context;
        /**
         * Same name as the activity field, but holds only the rows list, which may be null when
         * the server sent no rows.
         */
        private final List<AddressListRes.DataBean.RowsBean> addressListRes;

        public MyAdapter(Context context, List<AddressListRes.DataBean.RowsBean> addressListRes) {
            this.context = context;
            this.addressListRes = addressListRes;
        }

        @NonNull
        @Override
        public MyViewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_rv_address, parent, false);
            return new MyAdapter.MyViewholder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyViewholder holder, final int position) {
            // Each text view is set on every bind and blanked when its value is missing, so a
            // recycled holder never shows a previous row's text.
            if (!TextUtils.isEmpty(addressListRes.get(position).getReceiverName())){
                holder.mTvName.setText(addressListRes.get(position).getReceiverName());
            } else {
                holder.mTvName.setText("");
            }
            if (!TextUtils.isEmpty(addressListRes.get(position).getPhoneNum())){
                holder.mTvPhone.setText(addressListRes.get(position).getPhoneNum());
            } else {
                holder.mTvPhone.setText("");
            }
            // The address line appears only when province, city and district are all non-empty,
            // joined with no separator, so "P" + "C" + "D" gives "PCD"; the street address is not
            // shown in the row.
            if (!TextUtils.isEmpty(addressListRes.get(position).getReceiverProvince()) &&
            !TextUtils.isEmpty(addressListRes.get(position).getReceiverCity()) &&
            !TextUtils.isEmpty(addressListRes.get(position).getReceiverDistrict())){
                holder.mTvAddress.setText(addressListRes.get(position).getReceiverProvince()
                        + addressListRes.get(position).getReceiverCity()
                        + addressListRes.get(position).getReceiverDistrict());
            } else {
                holder.mTvAddress.setText("");
            }
            if (!TextUtils.isEmpty(addressListRes.get(position).getReceiverAddress())){

            }
            // Tapping the row opens the same edit form as the swipe edit button, using the
            // position this holder was bound with.
            holder.mLlAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyAddressActivity.this,AddAddressActivity.class);
                    intent.putExtra("EDIT_ADDRESS_FLAG","1");
                    intent.putExtra("ADDRESS_ID",addressListRes.get(position).getReceiverId());
                    intent.putExtra("ADDRESS_NAME",addressListRes.get(position).getReceiverName());
                    intent.putExtra("PHONE_ADDRESS" , addressListRes.get(position).getPhoneNum());
                    intent.putExtra("PROVINCE_ADDRESS" , addressListRes.get(position).getReceiverProvince());
                    intent.putExtra("CITY_ADDRESS" , addressListRes.get(position).getReceiverCity());
                    intent.putExtra("AREA_ADDRESS" , addressListRes.get(position).getReceiverDistrict());
                    intent.putExtra("STREET_ADDRESS" , addressListRes.get(position).getReceiverAddress());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // 列表为空时服务器可能不返回rows
            return addressListRes == null ? 0 : addressListRes.size();
        }

        /**
         * Holds the four views of item_rv_address, looked up once for each inflated row.
         */
        public class MyViewholder extends RecyclerView.ViewHolder {

            private final TextView mTvName;
            private final LinearLayout mLlAddress;
            private final TextView mTvAddress;
            private final TextView mTvPhone;

            public MyViewholder(@NonNull View itemView) {
                super(itemView);
                mTvName = itemView.findViewById(R.id.tv_name_address);
                mLlAddress = itemView.findViewById(R.id.ll_address);
                mTvAddress = itemView.findViewById(R.id.tv_address);
                mTvPhone = itemView.findViewById(R.id.tv_phone_address);
            }
        }
    }
}
