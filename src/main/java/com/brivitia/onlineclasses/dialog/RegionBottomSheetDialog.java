/*
 * Shows a bottom sheet that loads the area list from the server and lays it out as a four-column
 * grid. The request starts while the view is being created, and the adapter is attached only
 * inside the success callback. Tapping an item passes its position and name to the static area
 * listener and closes the sheet. A failed or empty response leaves the grid empty and the sheet
 * open.
 */
package com.brivitia.onlineclasses.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.bean.AreaListRes;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.interfaces.AdapterItemClickListener;
import com.brivitia.onlineclasses.interfaces.AreaChangedListener;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.brivitia.onlineclasses.view.adapter.RegionAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.Objects;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegionBottomSheetDialog extends BottomSheetDialogFragment {

    private ImageView mIvBack;
    private RecyclerView mRecyclerView;

    /**
     * Static and shared by all instances, and it must be set through setOnAreaChangedListener
     * before an item is tapped.
     */
    public static AreaChangedListener sAreaChangedListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent); // 设置透明背景
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_region, container, false);
        initView(view);
        // The request is asynchronous, so the view is returned and shown before any data arrives.
        initData();
        initListener();
        return view;
    }

    private void initView(View view) {
        mIvBack = view.findViewById(R.id.iv_back);
        mRecyclerView = view.findViewById(R.id.recyclerView);
    }

    private void initData() {
        // 获取区域数据
        getAreaData();
    }

    private void getAreaData() {
        HttpService api = Api.getRetrofit().create(HttpService.class);
        Call<ResponseBody> call = api.getAreaList();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getActivity() == null) return;
                // A null result or null rows skips setup, and no message is shown.
                AreaListRes areaListRes = HttpUtils.parseResponse(response, AreaListRes.class);
                if (areaListRes != null && areaListRes.getRows() != null) {
                    RegionAdapter regionAdapter = new RegionAdapter(areaListRes.getRows());
                    // The layout manager and adapter are set only once data arrives, as a vertical
                    // grid of 4 columns.
                    mRecyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 4, GridLayoutManager.VERTICAL, false));
                    mRecyclerView.setAdapter(regionAdapter);
                    // The click listener is registered through a static method on RegionAdapter,
                    // so the latest registration applies to any adapter instance.
                    RegionAdapter.setOnAdapterItemClickedListener(new AdapterItemClickListener() {
                        @Override
                        public void onAdapterItemClick(int position, String name) {
                            // Forwards the tapped position and name, then closes the sheet.
                            sAreaChangedListener.onAreaChanged(position, name);
                            dismiss();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A failure is only logged, and the grid stays empty.
                t.printStackTrace();
            }
        });
    }

    private void initListener() {
        mIvBack.setOnClickListener(v -> dismiss());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the container background is changed here, so the sheet keeps the library's default
        // peek height and initial state.
        View view = Objects.requireNonNull(getDialog()).findViewById(R.id.design_bottom_sheet);
        if (view != null) {
            // 设置透明背景
            view.setBackgroundResource(android.R.color.transparent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Replaces the listener for every instance, including one already showing.
     */
    public static void setOnAreaChangedListener(AreaChangedListener areaChangedListener) {
        sAreaChangedListener = areaChangedListener;
    }
}
