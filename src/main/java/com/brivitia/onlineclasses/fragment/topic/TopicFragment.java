/*
 * Shows the logged-in user's topic categories as tabs over a pager, or a clickable placeholder
 * that opens the login dialog when nobody is logged in. getSelectInterestDataWithCheck is the
 * shared entry point: initData, login and logout events, and the topic-select and login/bind
 * dialog callbacks all go through it. When logged in it chains asynchronous requests (user info,
 * then the area list if the user has no area, then the category list), each started from the
 * previous one's success callback. The area name and id are written to shared preferences before
 * the category request, and request failures are only printed.
 */
package com.brivitia.onlineclasses.fragment.topic;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.activity.topic.TopicSelectActivity;
import com.brivitia.onlineclasses.base.BaseFragment;
import com.brivitia.onlineclasses.bean.AreaListRes;
import com.brivitia.onlineclasses.bean.eventbus.LoginEvent;
import com.brivitia.onlineclasses.bean.home.CategoryListRes;
import com.brivitia.onlineclasses.bean.userinfo.UserInfoRes;
import com.brivitia.onlineclasses.dialog.BindBottomSheetDialog;
import com.brivitia.onlineclasses.dialog.LoginBottomSheetDialog;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.interfaces.AddInterestListener;
import com.brivitia.onlineclasses.interfaces.LoginResultListener;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.brivitia.onlineclasses.utils.LoadingUtils;
import com.blankj.utilcode.util.SPUtils;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopicFragment extends BaseFragment implements View.OnClickListener {

    private XTabLayout mTabLayout;
    private ViewPager mViewPager;
    private LinearLayout mLlNoDataShow;
    private LinearLayout mLlBottom;
    private TextView mTvToLogin;
    private ImageView mIvAdd;
    private boolean loginFlag;

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run repeatedly before the one onDestroy, and EventBus throws on a second
        // registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    //执行事件监听
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent loginEvent) {
        if (loginEvent != null) {
            // Login and logout both lead to the same reload, which reads the current login state
            // to choose between loading tabs and showing the placeholder.
            if ("1".equals(loginEvent.getLoginFlag())) {
                //登录操作
                getSelectInterestDataWithCheck();
            } else {
                if ("1".equals(loginEvent.getLoginOut())) {
                    //退出操作
                    getSelectInterestDataWithCheck();
                }
            }
        }
    }


    @Override
    public void initView() {
        mViewPager = view.findViewById(R.id.vp_topic);
        mTabLayout = view.findViewById(R.id.tablayout_topic_fragment);
        mIvAdd = view.findViewById(R.id.iv_add_topic);
        mLlNoDataShow = view.findViewById(R.id.ll_no_data_show);
        mTvToLogin = view.findViewById(R.id.tv_tologin);
    }

    @Override
    public void initData() {
        //获取主题分类数据接口
        getSelectInterestDataWithCheck();
    }

    private void getCategoryList() {
        HttpService httpService = Api.getRetrofit().create(HttpService.class);
        Call<ResponseBody> call = httpService.getCategoryList();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A null parse result or missing data leaves the current pager and tabs untouched.
                CategoryListRes res = HttpUtils.parseResponse(response, CategoryListRes.class);
                if (res != null && res.getData() != null) {
                    // The response arrives asynchronously, so the fragment may already be
                    // detached. The adapter is given this fragment's own manager from
                    // getFragmentManager, not the child manager.
                    if (getFragmentManager() == null) {
                        return;
                    }
                    // Each successful response replaces the whole adapter with one built from the
                    // new rows, then rebinds the tabs.
                    mViewPager.setAdapter(new MyPagerAdapter(getFragmentManager(), res.getData().getRows()));
                    mTabLayout.setupWithViewPager(mViewPager);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });

    }

    private void getSelectInterestDataWithCheck() {
        // When logged in, the tab and pager are made visible at once, before any data arrives.
        // They show whatever adapter they already have until the category list loads.
        if (CurrencyUtils.isLogin()) {
            //已登录
            hasDataStatus();
            getUserInfo();
        } else {
            //未登录
            loginFlag = false;
            noDataStatus();
        }
    }

    private void getUserInfo() {
        if (CurrencyUtils.isLogin()) {
            // Token and phone number come from the "SP_ONLINE_CLASS" preferences. If either is
            // empty, no request is made and the view stays in its has-data state.
            SPUtils spUtils = SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE);
            String token = spUtils.getString("SP_TOKEN");
            String phoneNumber = spUtils.getString("SP_PHONE_NUMBER");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(phoneNumber)) {
                HttpService httpService = Api.getRetrofit().create(HttpService.class);
                Call<ResponseBody> call = httpService.getUserInfo(phoneNumber, token);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        UserInfoRes res = HttpUtils.parseResponse(response, UserInfoRes.class);
                        if (res != null && res.getData() != null) {
                            // The user's own area is used only when the id is non-null and the
                            // name is non-empty. For example, an areaId of null with a name
                            // present still falls through to getAreaData, which picks a default
                            // area.
                            if (res.getData().getAreaId() != null && !TextUtils.isEmpty(res.getData().getAreaName())) {
                                //本地保存地区信息
                                CurrencyUtils.getSpUtils().put("ADDRESS_NAME", res.getData().getAreaName());
                                // The id is stored as a string via String.valueOf, so a numeric id
                                // 12 is saved as "12".
                                CurrencyUtils.getSpUtils().put("ADDRESS_ID", String.valueOf(res.getData().getAreaId()));
                                getCategoryList();
                            } else {
                                getAreaData();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
            }

        }
    }

    private void getAreaData() {
        // Needs an attached activity to show the loading dialog, so no request is made without
        // one.
        if (getActivity() == null) {
            return;
        }
        LoadingDialog loadingDialog = LoadingUtils.showLoading(getActivity());
        HttpService httpService = Api.getRetrofit().create(HttpService.class);
        Call<ResponseBody> call = httpService.getAreaList();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The dialog is hidden first so it closes on every response, including the ones
                // that return early below.
                LoadingUtils.hideLoading(loadingDialog);
                AreaListRes res = HttpUtils.parseResponse(response, AreaListRes.class);
                // An empty or missing area list stores nothing and stops the chain, so no category
                // request follows.
                if (res == null || res.getRows() == null || res.getRows().size() <= 0) {
                    return;
                }
                //本地保存地区信息
                CurrencyUtils.getSpUtils().put("ADDRESS_NAME", res.getRows().get(0).getAreaName());
                CurrencyUtils.getSpUtils().put("ADDRESS_ID", String.valueOf(res.getRows().get(0).getAreaId()));
                getCategoryList();

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LoadingUtils.hideLoading(loadingDialog);
                t.printStackTrace();
            }
        });

    }


    /**
     * The placeholder also has a click listener in initListener, so tapping anywhere on it opens
     * the login dialog.
     */
    private void noDataStatus() {
        mLlNoDataShow.setVisibility(View.VISIBLE);
        mTabLayout.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);
    }

    private void hasDataStatus() {
        mLlNoDataShow.setVisibility(View.GONE);
        mTabLayout.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.VISIBLE);
    }


    @Override
    public void initListener() {
        mTvToLogin.setOnClickListener(this);
        mIvAdd.setOnClickListener(this);
        mLlNoDataShow.setOnClickListener(this);

        // Registered through static setters on those classes. A topic being added, or a successful
        // login or bind, each reloads this fragment.
        TopicSelectActivity.setAddInterestListener(new AddInterestListener() {
            @Override
            public void addSuccess() {
                getSelectInterestDataWithCheck();
            }
        });

        LoginBottomSheetDialog.setLoginResultListener(new LoginResultListener() {
            @Override
            public void loginSuccess() {
                getSelectInterestDataWithCheck();
            }

            @Override
            public void loginFailed() {
            }
        });

        BindBottomSheetDialog.setLoginResultListener(new LoginResultListener() {
            @Override
            public void loginSuccess() {
                getSelectInterestDataWithCheck();
            }

            @Override
            public void loginFailed() {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_add_topic:
                if (getActivity() != null) {
                    // Logged-in users go to TopicSelectActivity, whose addSuccess callback reloads
                    // the tabs. Other users get the login dialog instead.
                    if (CurrencyUtils.isLogin()) {
                        startActivity(new Intent(getActivity(), TopicSelectActivity.class));
                    } else {
                        CurrencyUtils.goToLoginDialog(requireActivity().getSupportFragmentManager());
                    }
                }
                break;

            // The placeholder and its login text share one branch, and both open the login dialog.
            case R.id.ll_no_data_show:
            case R.id.tv_tologin:
                if (getActivity() != null) {
                    CurrencyUtils.goToLoginDialog(requireActivity().getSupportFragmentManager());
                }
                break;

            default:
                break;
        }
    }


    @Override
    public int setLayoutResource() {
        return R.layout.fragment_topic;
    }

    class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * The rows from the category response. Their order is the tab order, and each row backs
         * one page.
         */
        private final List<CategoryListRes.DataBeans.RowsBeans> selectInterestListRes;

        public MyPagerAdapter(@NonNull FragmentManager fm, List<CategoryListRes.DataBeans.RowsBeans> res) {
            super(fm);
            selectInterestListRes = res;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Each page gets its position plus the row's course id and category.
            return new TopicListFragment(position,selectInterestListRes.get(position).getCourseId(),selectInterestListRes.get(position).getCategory());
        }

        @Override
        public int getCount() {
            return selectInterestListRes.size();
        }

        /**
         * Pages are kept by this id, so after a reload a tab reuses only the page of its own row.
         */
        @Override
        public long getItemId(int position) {
            return selectInterestListRes.get(position).getCourseId();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // A null or empty category yields an empty tab label instead of null.
            return !TextUtils.isEmpty(selectInterestListRes.get(position).getCategory())
                    ? selectInterestListRes.get(position).getCategory() : "";
        }
    }


}
