/*
 * Provides a form to add a new delivery address or to edit or delete an existing one, with the
 * mode chosen by the EDIT_ADDRESS_FLAG intent extra. checkStatus runs first: with "0" it hides the
 * delete button, and otherwise it fills the form and the province, city and district fields from
 * intent extras. Tapping the region row opens a three-level city picker that overwrites those
 * three fields. Save validates the form and sends it to the add or edit endpoint, while delete
 * asks for confirmation before calling removeAddress. Outcomes go to the static
 * addressSaveListeners, which must be registered through setAddressSaveListener before a request
 * completes, because the callbacks call it without a null check.
 */
package com.brivitia.onlineclasses.activity.address;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.base.BaseActivity;
import com.brivitia.onlineclasses.bean.base.BaseRes;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.interfaces.AddressSaveListener;
import com.brivitia.onlineclasses.utils.ADKSystemUtils;
import com.brivitia.onlineclasses.utils.AlertDialogUtils;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.brivitia.onlineclasses.utils.LoadingUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtUserName;
    private EditText mEtPhone;
    private EditText mEtDetailAddress;
    private SwitchCompat mSwitch;
    private Button mBtnDelete;
    private LinearLayout mLlAddress;
    private TextView mTvAddress;
    /**
     * Holds whichever add or edit request the save branch built for this click.
     */
    private Call<ResponseBody> call;
    CityPickerView mPicker = new CityPickerView();
    private TextView mTvSave;
    /**
     * The region names come from intent extras in edit mode or from the picker. Save requires all
     * three to be non-empty.
     */
    private String provinceName;
    private String cityName;
    private String districtName;
    /**
     * Static, so one listener is shared by every instance of this screen and outlives any single
     * one.
     */
    public static AddressSaveListener addressSaveListeners;

    @Override
    public void initView() {
        mEtUserName = findViewById(R.id.et_username_add_address);
        mEtPhone = findViewById(R.id.et_phone_add_address);
        mEtDetailAddress = findViewById(R.id.et_street_add_address);
        mSwitch = findViewById(R.id.switch_default);
        mBtnDelete = findViewById(R.id.btn_delete_address);
        mLlAddress = findViewById(R.id.ll_add_address);
        mTvAddress = findViewById(R.id.tv_address);
        mTvSave = findViewById(R.id.tv_save);
        mBtnDelete = findViewById(R.id.btn_delete_address);
        mTvSave.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        //通过编辑地址标识隐藏或显示删除按钮
        configBaseToolBar("地址", this);
        // checkStatus must run after initView has found the views it fills. Picker setup comes
        // afterwards.
        checkStatus();
        //三级地址选择器,初始化
        mPicker.init(this);
    }

    private void checkStatus() {
        // Every launch must pass this extra. A missing extra returns null, and the equals call
        // then throws.
        String editAddressFlagIntent = getIntent().getStringExtra("EDIT_ADDRESS_FLAG");
        if (editAddressFlagIntent.equals("0")) {
            mBtnDelete.setVisibility(View.GONE);
        } else {
            mBtnDelete.setVisibility(View.VISIBLE);
            String addressNameIntent = getIntent().getStringExtra("ADDRESS_NAME");
            getIntent().getIntExtra("ADDRESS_ID", 0);
            String phoneAddressIntent = getIntent().getStringExtra("PHONE_ADDRESS");
            provinceName = getIntent().getStringExtra("PROVINCE_ADDRESS");
            cityName = getIntent().getStringExtra("CITY_ADDRESS");
            districtName = getIntent().getStringExtra("AREA_ADDRESS");
            String streetAddressIntent = getIntent().getStringExtra("STREET_ADDRESS");
            if (!TextUtils.isEmpty(addressNameIntent)) {
                mEtUserName.setText(addressNameIntent);
            }
            if (!TextUtils.isEmpty(phoneAddressIntent)) {
                mEtPhone.setText(phoneAddressIntent);
            }
            if (!TextUtils.isEmpty(streetAddressIntent)) {
                mEtDetailAddress.setText(streetAddressIntent);
            }
            // The combined region text appears only when all three parts are present. The fields
            // still keep whatever the intent gave, which is why save checks each one separately.
            if (!TextUtils.isEmpty(provinceName) && !TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(districtName)) {
                mTvAddress.setText(provinceName + cityName + districtName);
            }
        }
    }

    @Override
    public void initListener() {
        mLlAddress.setOnClickListener(this);
        mTvSave.setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String token;
        switch (v.getId()) {
            case R.id.btn_delete_address:
                // An empty token stored under this preferences name counts as not logged in, so no
                // request is made.
                token = SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE).getString("SP_TOKEN");
                if (TextUtils.isEmpty(token)) {
                    ToastUtils.showShort("请登录后进行操作");
                } else {
                    AlertDialogUtils alertDialogUtils = new AlertDialogUtils();
                    alertDialogUtils.confirmDialog(this, "请确认是否删除?", "确定", "取消");
                    alertDialogUtils.setDialogClickListener(new AlertDialogUtils.DialogClickListener() {
                        @Override
                        public void doConfirm(DialogInterface dialog) {
                            dialog.dismiss();
                            LoadingDialog loadingDialog = LoadingUtils.showLoading(AddAddressActivity.this);
                            // The address id comes from the ADDRESS_ID extra and falls back to 0
                            // when that extra is absent.
                            Api.getRetrofit().create(HttpService.class).
                                    removeAddress(token, getIntent().getIntExtra("ADDRESS_ID", 0)).
                                    enqueue(new Callback<ResponseBody>() {
                                        @Override
                                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                            // The listener is told of success on any HTTP
                                            // response, before the body is checked. The toast and
                                            // finish happen only when parseResponse returns
                                            // non-null.
                                            addressSaveListeners.addressSaveSuccess();
                                            if (loadingDialog != null) {
                                                LoadingUtils.hideLoading(loadingDialog);
                                            }
                                            if (HttpUtils.parseResponse(response, BaseRes.class) != null) {
                                                ToastUtils.showShort("删除成功");
                                                AddAddressActivity.this.finish();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                                            addressSaveListeners.addressSaveFailed();
                                            if (loadingDialog != null) {
                                                // On failure, the delayed hide variant is used,
                                                // unlike the immediate hide in onResponse.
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
                break;
            case R.id.tv_save:
                // Checks run in order, and the first empty value shows its message and stops the
                // save. A non-empty region text still has to be backed by all three region fields.
                token = SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE).getString("SP_TOKEN");
                if (TextUtils.isEmpty(token)) {
                    ToastUtils.showShort("请登录后进行操作");
                } else if (TextUtils.isEmpty(mEtUserName.getText().toString().trim())) {
                    ToastUtils.showShort("请输入收货人姓名");
                } else if (TextUtils.isEmpty(mEtPhone.getText().toString().trim())) {
                    ToastUtils.showShort("请输入收货人电话号码");
                } else if (TextUtils.isEmpty(mTvAddress.getText().toString().trim())) {
                    ToastUtils.showShort("请选择收货地址");
                } else if (TextUtils.isEmpty(provinceName)) {
                    ToastUtils.showShort("请选择所在地区");
                } else if (TextUtils.isEmpty(cityName)) {
                    ToastUtils.showShort("请选择所在地区");
                } else if (TextUtils.isEmpty(districtName)) {
                    ToastUtils.showShort("请选择所在地区");
                } else if (TextUtils.isEmpty(mEtDetailAddress.getText().toString().trim())) {
                    ToastUtils.showShort("请输入详细地址");
                } else {
                    // The token travels inside the body map under its own key, whereas
                    // removeAddress takes it as a separate argument.
                    Map<String, Object> parameter = new HashMap<>();
                    parameter.put("XNideUserToken", token);
                    parameter.put("receiverName", mEtUserName.getText().toString().trim());
                    parameter.put("receiverMobile", mEtPhone.getText().toString().trim());
                    parameter.put("receiverProvince", provinceName);
                    parameter.put("receiverCity", cityName);
                    parameter.put("receiverDistrict", districtName);
                    parameter.put("receiverAddress", mEtDetailAddress.getText().toString().trim());
                    String editFlagIntent = getIntent().getStringExtra("EDIT_ADDRESS_FLAG");
                    HttpService httpService = Api.getRetrofit().create(HttpService.class);
                    // "0" posts a new address. "1" posts an edit that also carries receiverId,
                    // taken from ADDRESS_ID with 0 as the default.
                    if (editFlagIntent.equals("0")) {
                        //添加新地址
                        call = httpService.addNewAddress(parameter);
                    } else if (editFlagIntent.equals("1")) {
                        //编辑地址
                        parameter.put("receiverId", getIntent().getIntExtra("ADDRESS_ID", 0));
                        call = httpService.editAddress(parameter);
                    }
                    // No loading dialog is shown here. Unlike delete, success is reported only
                    // after parseResponse accepts the body.
                    call.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (HttpUtils.parseResponse(response, BaseRes.class) != null) {
                                addressSaveListeners.addressSaveSuccess();
                                ToastUtils.showShort("保存成功");
                                AddAddressActivity.this.finish();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            addressSaveListeners.addressSaveFailed();
                            t.printStackTrace();
                        }
                    });
                }
                break;
            case R.id.ll_add_address:
                // The keyboard is hidden before the picker opens.
                ADKSystemUtils.hideKeyboard(AddAddressActivity.this);
                // Sets the picker's starting province. Built anew on each tap.
                CityConfig cityConfig = new CityConfig.Builder().
                        province("北京市").
                        build();
                mPicker.setConfig(cityConfig);
                // Registering again on each tap replaces the previous listener, so only the latest
                // one receives the result.
                mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
                    @Override
                    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                        //返回结果
                        if (!TextUtils.isEmpty(province.getName()) && !TextUtils.isEmpty(city.getName()) && !TextUtils.isEmpty(district.getName())) {
                            // Reached only when all three picked names are non-empty, so a partial
                            // pick leaves the earlier region untouched.
                            provinceName = province.getName();
                            cityName = city.getName();
                            districtName = district.getName();
                            mTvAddress.setText(province.getName() + city.getName() + district.getName());
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling only shows a toast. The stored region and its text stay as
                        // they were.
                        com.lljjcoder.style.citylist.Toast.ToastUtils.showLongToast(AddAddressActivity.this, "已取消");
                    }
                });
                //显示
                mPicker.showCityPicker();
                break;
        }
    }

    /**
     * Stores the listener statically. Callers must set it before any save or delete response
     * arrives.
     */
    public static void setAddressSaveListener(AddressSaveListener addressSaveListener) {
        addressSaveListeners = addressSaveListener;
    }

    @Override
    public int setLayoutResource() {
        return R.layout.activity_add_address;
    }
}
