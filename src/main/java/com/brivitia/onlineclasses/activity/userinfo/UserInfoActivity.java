/*
 * Shows and edits the signed-in user's profile. On load, the token and phone number are read from
 * the "SP_ONLINE_CLASS" preferences, and the fetched profile fills the text views and avatar. The
 * nickname, remark and gender rows only change on-screen text. Save reads the values back from the
 * views, maps the gender label to 0 or 1, and posts them, adding a multipart avatar only when one
 * was picked from the gallery. Picking an avatar passes through a storage-permission check before
 * the gallery result reaches onActivityResult. Account deletion wipes the preferences, posts a
 * sticky logout event and reopens the main screen.
 */
package com.brivitia.onlineclasses.activity.userinfo;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.brivitia.onlineclasses.MainActivity;
import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.base.BaseActivity;
import com.brivitia.onlineclasses.bean.base.BaseRes;
import com.brivitia.onlineclasses.bean.eventbus.LoginEvent;
import com.brivitia.onlineclasses.bean.userinfo.UserInfoRes;
import com.brivitia.onlineclasses.dialog.UserInfoDialog;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.interfaces.UserInfoSaveListener;
import com.brivitia.onlineclasses.utils.AlertDialogUtils;
import com.brivitia.onlineclasses.utils.GlideEngine;
import com.brivitia.onlineclasses.utils.GlideUtils;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.brivitia.onlineclasses.utils.LoadingUtils;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 完善个人信息
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "UserInfoActivity";

    private TextView mTvSave;
    private RelativeLayout mRlSex;
    private TextView mTvSex;
    private TextView mTvNickName;
    private CircleImageView mCivAvatar;
    private RelativeLayout mRlRemark;
    private TextView mTvRemark;
    private TextView mTvPhone;
    private RelativeLayout mRlNickName;
    private RelativeLayout mRlLogout;

    /**
     * Replaced as a whole by each gallery result in onActivityResult; only its first entry is ever
     * read.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private String nicknames;
    private String remarks;
    // Stays null (and is left out of the save) until a gender is shown or picked.
    private Integer sex;
    /**
     * Non-null only after a successful gallery pick. It decides which edit endpoint Save uses and
     * what onRestart reloads.
     */
    private File avatarFile;
    /**
     * Full URL of the server-side avatar, built in fillData and reused by onRestart when no local
     * file was picked.
     */
    private String avatarUrl;

    /**
     * Gender labels shown by the picker and compared on save: MAN maps to 0 and WOMAN to 1,
     * matching how fillData reads the server value.
     */
    private static final String MAN = "男";
    private static final String WOMAN = "女";
    /**
     * Rebuilt on every tap of the gender row, so no picker state carries over between taps.
     */
    private OptionsPickerView pvOptions;

    /**
     * Static, so it is shared by every instance and outlives the activity. Each successful save
     * calls it, so it has to be set through setUserInfoListener before Save can complete.
     */
    private static UserInfoSaveListener userInfoListeners;


    @Override
    public int setLayoutResource() {
        return R.layout.activity_userinfo;
    }

    @Override
    public void initView() {
        mTvSave = findViewById(R.id.tv_save);
        mRlSex = findViewById(R.id.rl_sex);
        mTvSex = findViewById(R.id.tv_sex);
        mTvNickName = findViewById(R.id.tv_nickname);
        mCivAvatar = findViewById(R.id.civ_avatar);
        mRlRemark = findViewById(R.id.rl_remark);
        mTvRemark = findViewById(R.id.tv_remark);
        mTvPhone = findViewById(R.id.tv_phone);
        mRlNickName = findViewById(R.id.rl_nickname);
        mRlLogout = findViewById(R.id.rl_logout);

        mTvSave.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {

        configBaseToolBar("个人资料", this);
        // The views show layout defaults until this asynchronous fetch answers; nothing else fills
        // them.
        getUserInfo();

    }


    /**
     * Needs both the token and the phone number. If either is empty, only a toast is shown and the
     * request is never sent. A failed call just prints the stack trace, so the screen keeps its
     * layout defaults with no message to the user.
     */
    private void getUserInfo() {

        SPUtils spUtils = SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE);
        String token = spUtils.getString("SP_TOKEN");
        String phoneNumber = spUtils.getString("SP_PHONE_NUMBER");
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.showShort("请登录后进行操作");
            return;
        }

        HttpService httpService = Api.getRetrofit().create(HttpService.class);
        Call<ResponseBody> userInfoCall = httpService.getUserInfo(phoneNumber, token);
        userInfoCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // When parsing gives null, fillData is skipped and the views stay unchanged.
                UserInfoRes userInfoRes = HttpUtils.parseResponse(response, UserInfoRes.class);
                if (userInfoRes != null) {
                    fillData(userInfoRes);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });

    }

    /**
     * Each field is written only when the server sent a value, so empty fields keep whatever text
     * the layout or an earlier fill left.
     */
    private void fillData(UserInfoRes userInfoRes) {

        if (!TextUtils.isEmpty(userInfoRes.getData().getImgPath())) {
            // A path containing "http" is used as is. Anything else is treated as relative and
            // prefixed with the fixed file base, so "a/b.jpg" becomes that base followed by
            // "a/b.jpg".
            if (userInfoRes.getData().getImgPath().contains("http")) {
                avatarUrl = userInfoRes.getData().getImgPath();
            } else {
                avatarUrl = "https://files.example/startWk/" + userInfoRes.getData().getImgPath();
            }
            GlideUtils.load(this, avatarUrl, mCivAvatar);
        }
        if (!TextUtils.isEmpty(userInfoRes.getData().getNickname())) {
            mTvNickName.setText(userInfoRes.getData().getNickname());
        }
        // The null check comes first because comparing a null Integer with 0 would unbox it and
        // throw. Values other than 0 or 1 leave the gender text untouched.
        if (userInfoRes.getData().getSex() != null) {
            if (userInfoRes.getData().getSex() == 0) {
                mTvSex.setText("男");
            } else if (userInfoRes.getData().getSex() == 1) {
                mTvSex.setText("女");
            }
        }
        if (!TextUtils.isEmpty(userInfoRes.getData().getPhoneNum())) {
            mTvPhone.setText(userInfoRes.getData().getPhoneNum());
        }
        if (!TextUtils.isEmpty(userInfoRes.getData().getSignature())) {
            mTvRemark.setText(userInfoRes.getData().getSignature());
        }
    }

    @Override
    public void initListener() {

        // Every tappable row routes to the single onClick below, which dispatches on the view id.
        mTvSave.setOnClickListener(this);
        mRlSex.setOnClickListener(this);
        mCivAvatar.setOnClickListener(this);
        mRlRemark.setOnClickListener(this);
        mRlNickName.setOnClickListener(this);
        mRlLogout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:

                // Unlike the fetch, saving needs only the token; the phone number is not checked
                // here.
                SPUtils spUtils = SPUtils.getInstance("SP_ONLINE_CLASS", MODE_PRIVATE);
                String token = spUtils.getString("SP_TOKEN");
                if (TextUtils.isEmpty(token)) {
                    ToastUtils.showShort("请登录后进行操作");
                    return;
                }

                // Shown before either request branch and hidden in both callbacks of whichever
                // branch runs.
                LoadingDialog loadingDialog = LoadingUtils.showLoading(this);

                // Gender is taken from the displayed text, not from the picker. If the text
                // matches neither label, sex keeps its previous value, which is null unless an
                // earlier save set it. For example, "女" gives 1.
                if (mTvSex.getText().toString().trim().equals(MAN)) {
                    sex = 0;
                } else if (mTvSex.getText().toString().trim().equals(WOMAN)) {
                    sex = 1;
                }

                // Two endpoints are used: the multipart one only when a new local avatar exists,
                // otherwise the one without an image, so an unchanged avatar is never re-uploaded.
                if (avatarFile != null) {
                    // Sent under the form name "imgFile". createFormData returns null when the
                    // file no longer exists.
                    MultipartBody.Part avatar = createFormData(avatarFile, "imgFile");
                    HttpService httpService = Api.getRetrofit().create(HttpService.class);
                    // Nickname and remark come from the text views. Values fetched from the server
                    // are therefore resent unchanged when the user did not edit them.
                    Call<ResponseBody> editInfoCall = httpService.editUserInfo(token, mTvNickName.getText().toString().trim(), sex,
                            mTvRemark.getText().toString().trim(), avatar);
                    editInfoCall.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (loadingDialog != null) {
                                LoadingUtils.hideLoading(loadingDialog);
                            }
                            // Any non-null parsed BaseRes counts as success: toast, notify the
                            // static listener, close the screen. Otherwise the loading dialog is
                            // gone but the screen stays open.
                            BaseRes infoRes = HttpUtils.parseResponse(response, BaseRes.class);
                            if (infoRes != null) {
                                ToastUtils.showShort("保存成功");
                                userInfoListeners.saveSuccess();
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            if (loadingDialog != null) {
                                LoadingUtils.hideLoading(loadingDialog);
                            }
                            t.printStackTrace();
                        }
                    });
                } else {

                    HttpService httpService = Api.getRetrofit().create(HttpService.class);
                    Call<ResponseBody> editInfoCall = httpService.editUserInfoNoAvatar(token, mTvNickName.getText().toString().trim(), sex,
                            mTvRemark.getText().toString().trim());
                    editInfoCall.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (loadingDialog != null) {
                                LoadingUtils.hideLoading(loadingDialog);
                            }
                            BaseRes infoRes = HttpUtils.parseResponse(response, BaseRes.class);
                            if (infoRes != null) {
                                ToastUtils.showShort("保存成功");
                                userInfoListeners.saveSuccess();
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            if (loadingDialog != null) {
                                LoadingUtils.hideLoading(loadingDialog);
                            }
                            t.printStackTrace();
                        }
                    });
                }
                break;

            case R.id.civ_avatar:

                // Avatar taps never open the gallery directly; they always pass through the
                // permission check first.
                requestPermission();

                break;

            case R.id.rl_sex:
                initOptionPicker();
                break;

            case R.id.rl_nickname:

                // Confirming only updates the displayed text. Nothing reaches the server until
                // Save, and cancelling changes nothing.
                final UserInfoDialog nickNameDialog = new UserInfoDialog(this, getResources().getString(R.string.nickname_hint));
                nickNameDialog.show();
                nickNameDialog.setClickListener(new UserInfoDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm(String value) {
                        mTvNickName.setText(value);
                        nicknames = value;
                    }

                    @Override
                    public void doCancel() {
                    }
                });

                break;

            case R.id.rl_remark:

                final UserInfoDialog signatureDialog = new UserInfoDialog(this, getResources().getString(R.string.remark_text));
                signatureDialog.show();
                signatureDialog.setClickListener(new UserInfoDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm(String value) {
                        mTvRemark.setText(value);
                        remarks = value;
                    }

                    @Override
                    public void doCancel() {
                    }
                });

                break;

            case R.id.rl_logout:

                AlertDialogUtils dialogUtils = new AlertDialogUtils();
                // Deletion runs only after this confirmation, and its request carries just the
                // stored phone number, with no token.
                dialogUtils.confirmDialog(this, "您即将注销该账号,注销后该账号下的所有数据将清空,如需再次使用,请重新注册!\n", "确定", "取消");
                dialogUtils.setDialogClickListener(new AlertDialogUtils.DialogClickListener() {
                    @Override
                    public void doConfirm(DialogInterface dialog) {
                        dialog.dismiss();
                        LoadingDialog loadingDialog = LoadingUtils.showLoading(UserInfoActivity.this);
                        Call<ResponseBody> logoutCall = Api.getRetrofit().create(HttpService.class).
                                deleteUser(SPUtils.getInstance("SP_ONLINE_CLASS", MODE_PRIVATE).
                                        getString("SP_PHONE_NUMBER"));
                        logoutCall.enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                                // The loading dialog is hidden first on both paths, so it never
                                // stays on screen after the call ends.
                                LoadingUtils.hideLoading(loadingDialog);
                                BaseRes baseRes = HttpUtils.parseResponse(response, BaseRes.class);
                                if (baseRes != null) {
                                    ToastUtils.showShort("注销成功");
                                    // Only a parsed success signs the user out. On failure the
                                    // user stays on this screen with stored credentials intact.
                                    toLogin();
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                LoadingUtils.hideLoading(loadingDialog);
                                t.printStackTrace();
                            }
                        });
                    }

                    @Override
                    public void cancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                break;
        }

    }

    /**
     * 申请存储权限后进入相册选择头像
     */
    private void requestPermission() {

        // Only storage permission is checked and requested. When it is already granted, the
        // gallery opens at once. Otherwise an explanation dialog comes first, and the system
        // request is made only if the user confirms.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (checkPermissions(permissions)) {
            configPicSelector();
        } else {

            AlertDialogUtils dialogUtils = new AlertDialogUtils();
            dialogUtils.confirmDialogs(this, "权限使用说明",
                    "写入外部存储权限:该权限主要用于从相册中选取图片,以便用户可以设置或修改自己的头像图片。\n相机权限:让用户直接通过相机拍摄新的照片,用于设置或更新自己的头像图片。"
                    , "确定", "取消");
            dialogUtils.setDialogClickListener(new AlertDialogUtils.DialogClickListener() {
                @Override
                public void doConfirm(DialogInterface dialog) {
                    requestPermissionsFromUser(permissions);
                    dialog.dismiss();
                }

                @Override
                public void cancel(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
        }

    }

    /**
     * 检查权限
     */
    private boolean checkPermissions(String[] permissions) {
        // Returns true only when every listed permission is granted, stopping at the first denial.
        // An empty array would return true.
        boolean isHasPermission = true;
        for (String permission : permissions) {
            isHasPermission = ContextCompat.checkSelfPermission(UserInfoActivity.this, permission) == PackageManager.PERMISSION_GRANTED;
            if (!isHasPermission) {
                break;
            }
        }
        return isHasPermission;
    }

    /**
     * 向用户请求权限
     */
    private void requestPermissionsFromUser(String[] permissions) {
        // RxPermissions emits one combined boolean that is true only when all the requested
        // permissions are granted. A denial only shows a toast pointing to the settings, and the
        // gallery stays closed.
        RxPermissions rxPermissions = RxPermissions.getInstance(UserInfoActivity.this);
        rxPermissions.request(permissions)
                .subscribe(granted -> {
                            if (granted) {
                                configPicSelector();
                            } else {
                                Toast.makeText(UserInfoActivity.this, "请在设置中授权", Toast.LENGTH_SHORT).show();
                            }
                        }
                );
    }

    //注销成功,去手动去登陆界面
    private void toLogin() {

        // Clearing removes the token and phone number. The agreement flag is written back
        // afterwards, so this order is what keeps it at "1" after sign-out.
        SPUtils.getInstance("SP_ONLINE_CLASS", MODE_PRIVATE).clear();
        SPUtils.getInstance("SP_ONLINE_CLASS", MODE_PRIVATE).put("SP_AGREEMENT_FLAG", "1");
        LoginEvent loginEvent = new LoginEvent();
        loginEvent.setLoginOut("1");
        // Sticky, so subscribers that register after this point still receive the logout event.
        EventBus.getDefault().postSticky(loginEvent);

        // The login sheet opens on the main screen (its EXIT_ACCOUNT route), since this screen closes.
        startActivity(new Intent(this, MainActivity.class).putExtra("EXIT_ACCOUNT", "1"));
        // Closed after starting the main screen, so back navigation cannot return to this profile.
        finish();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. A cancelled pick keeps the earlier avatarFile and
        // preview.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // The selector allows exactly one image, so index 0 is the chosen picture.
                    selectList = PictureSelector.obtainMultipleResult(data);
                    LogUtils.v(TAG, "selectList--" + selectList);

                    // 已压缩则取压缩后的路径,否则取原图路径
                    if (selectList.get(0).isCompressed()) {
                        // Compression is switched on in configPicSelector, so the smaller
                        // compressed file is preferred when present.
                        avatarFile = new File(selectList.get(0).getCompressPath());
                    } else {
                        avatarFile = new File(selectList.get(0).getPath());
                    }
                    // Only a local preview is shown here; the file is uploaded when Save is
                    // tapped.
                    Glide.with(this).load(avatarFile).into(mCivAvatar);
                    break;
            }
        }
    }

    /**
     * Opens the image-only gallery with exactly one selection and compression on. The result comes
     * back to onActivityResult under CHOOSE_REQUEST.
     */
    public void configPicSelector() {
        // 进入相册
        PictureSelector.create(UserInfoActivity.this)
                .openGallery(PictureMimeType.ofImage())// 只选图片
                .maxSelectNum(1)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .isPreviewImage(true)// 是否可预览图片 true or false
                .isCompress(true)// 是否压缩 true or false
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code

    }


    //头像把File转成MultipartBody
    public MultipartBody.Part createFormData(File file, String name) {
        // Returns null when the file is null or missing, or when encoding fails.
        if (file != null && file.exists()) {
            RequestBody requestBody = MultipartBody.create(MediaType.parse("image/*"), file);
            try {
                // The file name is URL-encoded with UTF-8 so that non-ASCII names fit the part
                // header; "a b.jpg" is sent as "a+b.jpg".
                return MultipartBody.Part.createFormData(name, URLEncoder.encode(file.getName(), "UTF-8"), requestBody);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * A single-column picker over the two labels. Choosing writes the label into mTvSex only, and
     * Save later turns index 0 into 0 and index 1 into 1.
     */
    private void initOptionPicker() {//条件选择器初始化

        //选项选择器
        final List<String> genderList = Arrays.asList(MAN, WOMAN);
        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                LogUtils.v(TAG, "select----" + options1);
                if (!TextUtils.isEmpty(genderList.get(options1))) {
                    mTvSex.setText(genderList.get(options1));
                }

            }
        }).setContentTextSize(20)//设置滚轮文字大小
                .setDividerColor(Color.LTGRAY)//设置分割线的颜色
                .setSelectOptions(0)//初始化选中item
                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                }).build();
        // Reset to the first option after building, so the picker always opens on MAN whatever
        // gender is currently shown.
        pvOptions.setSelectOptions(0);
        pvOptions.setPicker(genderList);
        pvOptions.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the avatar image when the screen leaves view; onRestart reloads it.
        Glide.with(UserInfoActivity.this).clear(mCivAvatar);
    }

    /**
     * onStop clears the avatar; back on screen it shows again the picked image, else the profile's.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // The picked local file takes priority over the server URL, so an unsaved pick survives a
        // trip away from the screen.
        if (avatarFile != null) {
            Glide.with(this).load(avatarFile).into(mCivAvatar);
        } else if (avatarUrl != null) {
            GlideUtils.load(this, avatarUrl, mCivAvatar);
        }
    }

    /**
     * Replaces any earlier listener. Because the field is static, the last caller wins for every
     * later save.
     */
    public static void setUserInfoListener(UserInfoSaveListener userInfoListener) {
        userInfoListeners = userInfoListener;
    }
}
