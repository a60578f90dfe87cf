/*
 * Shows a full-width list, 70% of the screen high, of the coupons the server returns for one
 * class, and reports the tapped coupon's id and amount to a callback. onCreate inflates the view
 * first, then sizes the window and starts the request, then wires the close icon. The request's
 * callback fills the RecyclerView through MyAdapter. Picking a coupon does not close the dialog;
 * only the close icon dismisses it here.
 */
package com.brivitia.onlineclasses.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.bean.mine.DiscountsListRes;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.brivitia.onlineclasses.utils.HttpUtils;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CouponDialog extends Dialog {
    private ImageView mIvClose;
    private RecyclerView mRecyclerView;
    /**
     * Set through setClickListener. MyAdapter calls it on every row tap, so it must be set before
     * the list can be tapped.
     */
    private ClickListenerInterface clickListenerInterface;
    private Context context;
    /**
     * Sent to getNewHb together with the saved token to choose which coupons are listed.
     */
    private final int classId;

    public interface ClickListenerInterface {

        void doConfirm(int couponId, Double money);

        void doCancel();
    }

    public CouponDialog(Context context, int classId) {
        super(context, R.style.my_dialog_share);
        this.context = context;
        this.classId = classId;
    }

    /**
     * initView must run first, because the request's callback writes to mRecyclerView and
     * initListener needs mIvClose.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_coupon, null);
        setContentView(view);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mIvClose = view.findViewById(R.id.iv_close_dialog);
    }

    private void initData() {
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕宽、高用
        layoutParams.width = (int) (d.widthPixels * 1.0); // 宽度为屏幕100%
        // Example: a 1080 by 2340 display gives a window 1080 wide and 1638 high, and the cast
        // drops any fraction.
        layoutParams.height = (int) (d.heightPixels * 0.7);
        dialogWindow.setAttributes((layoutParams));
        getDataFromServer();
    }

    private void getDataFromServer() {
        Api.getRetrofit().create(HttpService.class).getNewHb(CurrencyUtils.getToken(), classId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                DiscountsListRes res = HttpUtils.parseResponse(response, DiscountsListRes.class);
                if (res != null) {
                    // The layout manager and adapter are attached only when rows arrive. A null or
                    // empty list leaves the dialog blank with no message, and so does a failed
                    // call.
                    if (res.getRows() != null && res.getRows().size() > 0) {
                        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                        mRecyclerView.setAdapter(new MyAdapter(context, res.getRows()));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private void initListener() {
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    public void setClickListener(ClickListenerInterface listener) {
        this.clickListenerInterface = listener;
    }

    private class clickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            v.getId();
        }
    }

    /**
     * Shows each coupon as a row and passes taps to the dialog's callback. It displays the list it
     * is given in order and never changes it.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
        private final Context context;
        private final List<DiscountsListRes.RowsBeans> dataBeanList;

        public MyAdapter(Context context, List<DiscountsListRes.RowsBeans> dataBeanList) {
            this.context = context;
            this.dataBeanList = dataBeanList;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_rv_voucher, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // Each field falls back to an empty string, so a recycled row never keeps text left
            // from another coupon.
            if (!TextUtils.isEmpty(dataBeanList.get(position).getDiscountsName())) holder.mTvName.setText(dataBeanList.get(position).getDiscountsName());
            else holder.mTvName.setText("");
            if (!TextUtils.isEmpty(dataBeanList.get(position).getExpirationTime())) holder.mTvTime.setText("截止日期: " + dataBeanList.get(position).getExpirationTime());
            else holder.mTvTime.setText("");
            // The amount is joined as the Double's string form, so 10.0 appears as "¥ 10.0".
            if (dataBeanList.get(position).getDiscountsMoney() != null) holder.mTvMoney.setText("¥ " + dataBeanList.get(position).getDiscountsMoney());
            else holder.mTvMoney.setText("");

            holder.mLlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the id and amount of the coupon at the position captured when the row
                    // was bound. The amount can be null when the server sent none.
                    clickListenerInterface.doConfirm(dataBeanList.get(position).getId(), dataBeanList.get(position).getDiscountsMoney());
                }
            });

        }

        @Override
        public int getItemCount() {
            return dataBeanList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            private final LinearLayout mLlRoot;
            private final TextView mTvName, mTvTime, mTvMoney, mTvDes;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                mLlRoot = itemView.findViewById(R.id.ll_root);
                mTvName = itemView.findViewById(R.id.tv_name);
                mTvTime = itemView.findViewById(R.id.tv_time);
                mTvMoney = itemView.findViewById(R.id.tv_money);
                mTvDes = itemView.findViewById(R.id.tv_des);
            }
        }
    }

}
