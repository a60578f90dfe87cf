/*
 * Shows the signed-in user's shipping addresses in a swipeable list and hands the chosen one back
 * to the screen that started it. getDataFromServer reads the stored token, fetches the list, keeps
 * the parsed response in addressListRes and passes it to fillData, which builds a fresh MyAdapter
 * over its rows. Tapping a row puts that address into an intent, sets it as the result with code 1
 * and finishes. Swiping a row shows edit and delete items: edit opens AddAddressActivity with the
 * row's fields, and delete asks for confirmation, calls the remove endpoint and then refetches. A
 * listener handed to AddAddressActivity refetches after a save and sets saveSuccessFlag.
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
import com.brivitia.onlineclasses.activity.course.PlaceOrderActivity;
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

//选择收货地址
public class SelectAddressActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SelectAddressActivity";
    /**
     * Stays null until the save listener sets it to "1". While it is empty, each fillData call
     * clears the adapter and attaches the swipe menu creator and click listener again. Once it is
     * "1", fillData only swaps in a new adapter.
     */
    private String saveSuccessFlag;
    private int selectPosition;
    private List<String>namesList;
    private MyAdapter myAdapter;
    /**
     * Latest parsed list response. The swipe menu handlers index its rows by adapter position, so
     * it must describe the same rows the current adapter shows. fillData builds the adapter from
     * this same object, which keeps the two in step.
     */
    private AddressListRes addressListRes;
    private LoadingDialog loadingDialog;
    private TextView mTvRight;
    private SwipeRecyclerView mRecyclerView;
    private LinearLayout mLlNoData;

    @Override
    public int setLayoutResource() {
        return R.layout.activity_my_address;
    }

    @Override
    public void initView() {
        configBaseToolBar(getResources().getString(R.string.my_address),SelectAddressActivity.this);
        mTvRight = findViewById(R.id.tv_save);
        mRecyclerView = findViewById(R.id.rv_address);
        mLlNoData = findViewById(R.id.ll_no_data);

    }

    @Override
    public void initData() {
        // The shared toolbar's right-hand text view is used here as the "add new address" button.
        // Its clicks are routed through onClick under the tv_save id.
        mTvRight.setTextColor(getResources().getColor(R.color.black));
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setText("添加新地址");
        getDataFromServer();
        // The list is fetched once here. It is fetched again each time the listener's
        // addressSaveSuccess is called, so an address added or edited elsewhere shows up without
        // reopening this screen. addressSaveFailed does nothing.
        AddAddressActivity.setAddressSaveListener(new AddressSaveListener() {
            @Override
            public void addressSaveSuccess() {
                getDataFromServer();
                saveSuccessFlag = "1";
            }

            @Override
            public void addressSaveFailed() {

            }
        });
    }

    /**
     * Fetches the address list with the saved token. The list is refilled only when parsing gives
     * a non-null object. On a network failure the old list stays as it was and only the stack
     * trace is printed.
     */
    private void getDataFromServer() {

        String token = SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE).getString("SP_TOKEN");
        // A null or empty token shows a login toast and returns early. No loading dialog is shown
        // and no request is sent.
        if (TextUtils.isEmpty(token)) {

            ToastUtils.showShort("请登录后进行操作");
            return;
        }
        // The dialog is captured locally so that each callback hides the very dialog this call
        // opened.
        LoadingDialog dialog = LoadingUtils.showLoading(SelectAddressActivity.this);
        Api.getRetrofit().create(HttpService.class)
                .getAddressList(token)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // The loading dialog is hidden only while the activity is not finishing,
                        // because the response can arrive after the screen has closed.
                        if (!isFinishing() && dialog != null) {
                            LoadingUtils.hideLoading(dialog);
                        }
                        // The response is stored in the field before fillData runs, so the swipe
                        // handlers read the rows that were just received.
                        addressListRes = HttpUtils.parseResponse(response, AddressListRes.class);
                        if (addressListRes != null) {
                            fillData(addressListRes);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        if (!isFinishing() && dialog != null) {
                            LoadingUtils.hideLoading(dialog);
                        }
                    }
                });
    }

    /**
     * Rebuilds the list from a response. Both branches create a new MyAdapter and a vertical
     * LinearLayoutManager. They differ only in whether the no-data view is shown or hidden.
     */
    private void fillData(AddressListRes model) {
        // Counts as empty when the rows are null or have a size of zero. Example: rows = [] gives
        // an adapter with 0 items and a visible no-data layout, and rows = null also gives 0 items
        // through getItemCount.
        if (model == null||model.getData().getRows()==null || model.getData().getRows() .size()<=0) {
            // The adapter is set to null first, so the menu creator and item-menu listener are
            // attached while no adapter is on the view, and the real adapter is set afterwards.
            if (TextUtils.isEmpty(saveSuccessFlag)){
                mRecyclerView.setAdapter(null);
                //添加侧滑菜单
                mRecyclerView.setOnItemMenuClickListener(mItemMenuClickListener);
                mRecyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
            }

            myAdapter = new MyAdapter(SelectAddressActivity.this,model.getData().getRows());
            mRecyclerView.setLayoutManager(new LinearLayoutManager(SelectAddressActivity.this, RecyclerView.VERTICAL, false));
            mRecyclerView.setAdapter(myAdapter);
            //无数据弹出
            mLlNoData.setVisibility(View.VISIBLE);
            return;
        } else {
            // Same setup as the empty branch. This path runs on the first load, and after a save
            // only the adapter is replaced.
            if (TextUtils.isEmpty(saveSuccessFlag)){
                mRecyclerView.setAdapter(null);
                mRecyclerView.setOnItemMenuClickListener(mItemMenuClickListener);
                mRecyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
            }
            myAdapter = new MyAdapter(SelectAddressActivity.this,model.getData().getRows());
            mRecyclerView.setLayoutManager(new LinearLayoutManager(SelectAddressActivity.this, RecyclerView.VERTICAL, false));
            mRecyclerView.setAdapter(myAdapter);
            // Hides the no-data layout, which an earlier empty result may have made visible.
            mLlNoData.setVisibility(View.GONE);
        }


    }

    @Override
    public void initListener() {
        mTvRight.setOnClickListener(SelectAddressActivity.this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.tv_save:
                Intent intent = new Intent(SelectAddressActivity.this,AddAddressActivity.class);
                // "0" marks the add flow. The swipe edit item passes "1" along with the existing
                // address fields.
                intent.putExtra("EDIT_ADDRESS_FLAG","0");
                startActivity(intent);
                break;
        }
    }

   /**
    * Binds each address row. Its list is the same rows object that addressListRes holds, so the
    * positions match the swipe handlers.
    */
   class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewholder> {

        private final Context context;
        private final List<AddressListRes.DataBean.RowsBean> addressListRes;

        public MyAdapter(Context context,List<AddressListRes.DataBean.RowsBean>addressListRes){

            this.context = context;
            this.addressListRes = addressListRes;
        }

        @NonNull
        @Override
        public MyViewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflateView = LayoutInflater.from(context).inflate(R.layout.item_rv_address, parent, false);
            return  new MyViewholder(inflateView);
        }

        /**
         * Each text view is set explicitly, using an empty string when the value is missing. A
         * recycled holder would otherwise keep the text from a previous row.
         */
        @Override
        public void onBindViewHolder(@NonNull final MyViewholder holder, final int position) {

            if (!TextUtils.isEmpty(addressListRes.get(position).getReceiverName())) {
                holder.mTvName.setText(addressListRes.get(position).getReceiverName());
            } else {
                holder.mTvName.setText("");
            }
            if (!TextUtils.isEmpty(addressListRes.get(position).getPhoneNum())) {

                holder.mTvPhone.setText(addressListRes.get(position).getPhoneNum());
            } else {
                holder.mTvPhone.setText("");
            }
            // The area line is shown only when province, city and district are all non-empty, and
            // it joins them with no separator. Example: "P" + "C" + "D" gives "PCD". If any one of
            // them is empty, the line is blank.
            if (!TextUtils.isEmpty(addressListRes.get(position).getReceiverProvince())&&!TextUtils.isEmpty(addressListRes.get(position).getReceiverCity())&&!TextUtils.isEmpty(addressListRes.get(position).getReceiverDistrict())) {
                holder.mTvAddress.setText(addressListRes.get(position).getReceiverProvince()+addressListRes.get(position).getReceiverCity()+addressListRes.get(position).getReceiverDistrict());

            } else {
                holder.mTvAddress.setText("");
            }
            if (!TextUtils.isEmpty(addressListRes.get(position).getReceiverAddress())) {
            }

            // The listener captures this bind's position. Tapping the row returns the address as a
            // result with code 1 and finishes, instead of starting PlaceOrderActivity. The
            // PlaceOrderActivity class is only the intent's component.
            holder.mLlAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SelectAddressActivity.this, PlaceOrderActivity.class);
                    intent.putExtra("EDIT_ADDRESS_FLAG", "1");
                    intent.putExtra("ADDRESS_ID", addressListRes.get(position).getReceiverId());
                    intent.putExtra("ADDRESS_NAME", addressListRes.get(position).getReceiverName());
                    intent.putExtra("PHONE_ADDRESS", addressListRes.get(position).getPhoneNum());
                    intent.putExtra("PROVINCE_ADDRESS", addressListRes.get(position).getReceiverProvince());
                    intent.putExtra("CITY_ADDRESS", addressListRes.get(position).getReceiverCity());
                    intent.putExtra("AREA_ADDRESS", addressListRes.get(position).getReceiverDistrict());
                    intent.putExtra("STREET_ADDRESS", addressListRes.get(position).getReceiverAddress());
                    // Result code 1 together with these extra keys is what the caller receives.
                    // The same keys are used when the edit screen is opened from the swipe menu.
                    SelectAddressActivity.this.setResult(1, intent);
                    SelectAddressActivity.this.finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            // 服务器可能返回空列表
            return addressListRes == null ? 0 : addressListRes.size();
        }

        /**
         * Holds the four views of item_rv_address. They are looked up once per holder and reused
         * on every bind.
         */
        public  class MyViewholder extends RecyclerView.ViewHolder {

            private final TextView mTvName;
            private final LinearLayout mLlAddress;
            private final TextView mTvAddress;
            private final TextView mTvPhone;

            public MyViewholder(View itemView) {
                super(itemView);
                mTvName = itemView.findViewById(R.id.tv_name_address);
                mLlAddress = itemView.findViewById(R.id.ll_address);
                mTvAddress = itemView.findViewById(R.id.tv_address);
                mTvPhone = itemView.findViewById(R.id.tv_phone_address);

            }

        }
    }


    //添加侧滑菜单
    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {

            // Both menu items share this 55dp width and fill the row's height.
            int width=getResources().getDimensionPixelOffset(R.dimen.dp_55);
            SwipeMenuItem updateItem = new SwipeMenuItem(SelectAddressActivity.this)
                    .setBackground(R.color.all_course_green)
                    .setText("编辑")
                    .setTextSize(16 )
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // Added first, so it is menu position 0. The click listener below treats position 0 as
            // edit.
            rightMenu.addMenuItem(updateItem); // 在Item右侧添加一个菜单。

            SwipeMenuItem deleteItem = new SwipeMenuItem(SelectAddressActivity.this)
                    .setBackground(R.color.red)
                    .setTextSize(16 )
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // Added second, so it is menu position 1, which the click listener treats as delete.
            rightMenu.addMenuItem(deleteItem);// 在Item右侧添加一个菜单。
        }
    };

    //侧滑菜单点击事件
    private OnItemMenuClickListener mItemMenuClickListener = new OnItemMenuClickListener() {
        // position is the adapter row and menuPosition is the index of the item inside the
        // right-hand menu. Only the right direction is handled, because the creator adds nothing
        // to the left menu.
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, final int position) {
            // 先关闭菜单
            menuBridge.closeMenu();
            // 左侧还是右侧菜单。
            int direction = menuBridge.getDirection();
            // 菜单在Item中所对应的Position。
            final int menuPosition = menuBridge.getPosition();

            if (direction == SwipeRecyclerView.RIGHT_DIRECTION) {
                if (menuPosition == 0) {

                    // The edit screen is started 50 ms after closeMenu has been called above. The
                    // row is still read from addressListRes when the runnable runs.
                    Handler myHandler = new Handler() ;
                    myHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(SelectAddressActivity.this, AddAddressActivity.class);
                            intent.putExtra("EDIT_ADDRESS_FLAG", "1");
                            // The extras use the same keys as the row-tap result, with
                            // EDIT_ADDRESS_FLAG set to "1", so AddAddressActivity gets the
                            // existing values for this row.
                            intent.putExtra("ADDRESS_ID",addressListRes.getData().getRows().get(position).getReceiverId());
                            intent.putExtra("ADDRESS_NAME", addressListRes.getData().getRows().get(position).getReceiverName());

                            intent.putExtra("PHONE_ADDRESS", addressListRes.getData().getRows().get(position).getPhoneNum());
                            intent.putExtra("PROVINCE_ADDRESS",addressListRes.getData().getRows().get(position).getReceiverProvince());
                            intent.putExtra("CITY_ADDRESS", addressListRes.getData().getRows().get(position).getReceiverCity());
                            intent.putExtra("AREA_ADDRESS", addressListRes.getData().getRows().get(position).getReceiverDistrict());
                            intent.putExtra("STREET_ADDRESS",addressListRes.getData().getRows().get(position).getReceiverAddress());
                            startActivity(intent);
                        }
                    },50);

                } else if (menuPosition == 1) {

                //删除
                    String token = SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE).getString("SP_TOKEN");
                    // The token is checked before the confirm dialog appears. Without a token the
                    // user sees the login toast and no dialog.
                    if (TextUtils.isEmpty(token)) {

                        ToastUtils.showShort("请登录后进行操作");
                        return;
                    }
                    AlertDialogUtils alertDialogUtils = new AlertDialogUtils();
                    // Nothing is deleted until doConfirm runs. cancel only dismisses the dialog.
                    alertDialogUtils.confirmDialog(SelectAddressActivity.this, "请确认是否删除?","确定", "取消");
                    alertDialogUtils.setDialogClickListener(new AlertDialogUtils.
                            DialogClickListener() {
                        @Override
                        public void doConfirm(DialogInterface dialog) {
                                dialog.dismiss();
                                LoadingDialog loadingDialog = LoadingUtils.showLoading(SelectAddressActivity.this);
                                // The row id is read when the user confirms, from the
                                // addressListRes that was current at that moment.
                                Api.getRetrofit().create(HttpService.class)
                                .removeAddress(token,addressListRes.getData().getRows().get(position).getReceiverId())
                                .enqueue(new Callback<ResponseBody>() {
                                    @Override
                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                                        if (loadingDialog != null) {
                                            LoadingUtils.hideLoading(loadingDialog);
                                        }

                                        // Success means parsing returned a non-null BaseRes. The
                                        // list is then fetched again, so the removed row
                                        // disappears with the new adapter rather than being
                                        // removed locally.
                                        BaseRes baseRes = HttpUtils.parseResponse(response, BaseRes.class);
                                        if (baseRes != null) {
                                            ToastUtils.showShort("删除成功");
                                            getDataFromServer();
                                        }


                                    }
                                    @Override
                                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                                        t.printStackTrace();
                                        if (loadingDialog!= null) {
                                            // On failure the dialog is hidden through the delayed
                                            // variant, while the success path hides it straight
                                            // away. The list is left unchanged.
                                            LoadingUtils.hideLoadingDelay(loadingDialog);
                                        }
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


}
