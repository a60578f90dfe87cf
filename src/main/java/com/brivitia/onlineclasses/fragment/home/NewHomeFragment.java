/*
 * Runs the home screen: a header showing the selected area, a tab strip bound to a pager of course
 * categories with a recommend page first, a region picker popup, and links to search and
 * information screens. On first data load it checks for updates, loads the user profile and
 * fetches the area list, all asynchronously. The area to show comes from saved preferences, then
 * from the profile, then from the first row of the area list, and only once an area is settled is
 * the category list fetched to build the pager. The area list is also re-fetched on start and when
 * the fragment is shown again, and the popup reads that cached copy. Picking a region saves it and
 * notifies one static listener, while pages call back through static listeners to switch tabs by
 * course id.
 */
package com.brivitia.onlineclasses.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.activity.information.InformationListActivity;
import com.brivitia.onlineclasses.activity.search.SearchActivity;
import com.brivitia.onlineclasses.base.BaseFragment;
import com.brivitia.onlineclasses.bean.AreaListRes;
import com.brivitia.onlineclasses.bean.eventbus.LoginEvent;
import com.brivitia.onlineclasses.bean.home.CategoryListRes;
import com.brivitia.onlineclasses.bean.userinfo.UserInfoRes;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.interfaces.AdapterItemClickListener;
import com.brivitia.onlineclasses.interfaces.AreaChangedListener;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.brivitia.onlineclasses.utils.LoadingUtils;
import com.brivitia.onlineclasses.utils.VersionUpdateUtils;
import com.brivitia.onlineclasses.view.adapter.RegionAdapter;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * @Description: 首页
 */
public class NewHomeFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "NewHomeFragment";

    // 切换地区弹框
    private RecyclerView mRvRegion;
    /**
     * A new window is created on every showDropdown call, and the region click handler dismisses
     * whichever one is current.
     */
    private PopupWindow popupWindow;
    private View popupView;

    /**
     * Dims the screen while the popup is open; the popup's dismiss listener hides it again.
     */
    private View grayOverlay;
    /**
     * Set only by getAreaData; while it is null or lacks rows, setAreaData does nothing and the
     * popup opens with an empty region grid.
     */
    private AreaListRes areaListRes;
    /**
     * Holds the category rows after the recommend row is inserted at index 0, so its indices line
     * up with pager positions for switchCategorys.
     */
    private CategoryListRes categoryListRes;

    private TextView mTvAreaName;
    private XTabLayout mTabLayout;
    private ViewPager mViewPager;
    private LinearLayout mLlArea;
    private LinearLayout mLlSearch;
    private LinearLayout mLlTop;
    private ImageView mIvInformation;

    /**
     * The isRegistered guard stops a second registration on each restart, which EventBus rejects;
     * the area list is refreshed on every start.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        getAreaData();
    }

    /**
     * Fragments switched with show/hide do not pass through onStart, so the area list is refreshed
     * here when the fragment becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getAreaData();
        }
    }

    /**
     * Unregistering here rather than in onStop keeps login events arriving while the fragment is
     * stopped but not destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Only a login flag of "1" reloads the profile; the MAIN thread mode means the reload and its
     * view updates start on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent event) {
        if (event != null) {
            if ("1".equals(event.getLoginFlag())) {
                // 初始化用户信息
                getUserInfo();
            }
        }
    }

    /**
     * Must run before initListener and before any network callback, since both use these views.
     */
    @Override
    public void initView() {
        mTvAreaName = view.findViewById(R.id.tv_area_name);
        mLlArea = view.findViewById(R.id.ll_area);
        mLlSearch = view.findViewById(R.id.ll_search);
        mTabLayout = view.findViewById(R.id.tablayout_main);
        mViewPager = view.findViewById(R.id.vp_main);
        mIvInformation = view.findViewById(R.id.iv_information);
        mLlTop = view.findViewById(R.id.ll_top);
        grayOverlay = view.findViewById(R.id.gray_overlay);
    }

    /**
     * The three requests are independent and their responses can arrive in any order.
     */
    @Override
    public void initData() {
        // 检查更新
        checkUpdate();

        // 获取个人信息
        getUserInfo();

        // 获取行政区信息
        getAreaData();
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        // getActivity is null while the fragment is detached, and then no update check runs.
        if (getActivity() != null) {
            VersionUpdateUtils versionUpdateUtils = new VersionUpdateUtils(getActivity());
            versionUpdateUtils.checkUpdate("0");
        }
    }

    /**
     * 获取分类
     */
    private void getCategoryList() {
        // Builds the pager only after a successful parse; a failed or empty response leaves any
        // existing pager untouched.
        HttpService service = Api.getRetrofit().create(HttpService.class);
        service.getCategoryList().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                categoryListRes = HttpUtils.parseResponse(response, CategoryListRes.class);
                // The server's row list must be mutable, because a row is inserted into it below.
                if (categoryListRes != null && categoryListRes.getData() != null && getFragmentManager() != null) {
                    // A title-only row is put at index 0 so pager position 0 becomes the recommend
                    // page; server rows [A, B] become [推荐, A, B], giving three tabs, and position
                    // 2 maps to B.
                    CategoryListRes.DataBeans.RowsBeans rowsBeans = new CategoryListRes.DataBeans.RowsBeans();
                    rowsBeans.setCategory("推荐");
                    categoryListRes.getData().getRows().add(0, rowsBeans);
                    // Child fragment manager because the category pages are nested inside this
                    // fragment.
                    mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(), categoryListRes.getData()));
                    //将ViewPager和TabLayout绑定
                    mTabLayout.setupWithViewPager(mViewPager);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * 获取个人信息
     */
    private void getUserInfo() {
        // Logged-in users get their area from the profile; everyone else goes straight to the area
        // list default.
        if (CurrencyUtils.isLogin()) {
            SPUtils spUtils = SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE);
            String token = spUtils.getString("SP_TOKEN");
            String phoneNumber = spUtils.getString("SP_PHONE_NUMBER");
            // Returning here calls neither firstGetAreaData nor getCategoryList, so the pager
            // stays empty on this path.
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(phoneNumber)) {
                LogUtils.v("请登录后进行操作");
                return;
            }
            HttpService service = Api.getRetrofit().create(HttpService.class);
            service.getUserInfo(phoneNumber, token).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    UserInfoRes userInfoRes = HttpUtils.parseResponse(response, UserInfoRes.class);
                    if (userInfoRes != null && userInfoRes.getData() != null) {
                        // A profile without an area id or name falls back to the first area from
                        // the area list.
                        if (userInfoRes.getData().getAreaId() == null || TextUtils.isEmpty(userInfoRes.getData().getAreaName())) {
                            firstGetAreaData();
                        } else {
                            String areaID = CurrencyUtils.getSpUtils().getString("ADDRESS_ID");
                            String areaName = CurrencyUtils.getSpUtils().getString("ADDRESS_NAME");
                            // A locally saved area wins over the profile; the profile's area is
                            // adopted only when both saved id and name are empty, e.g. nothing
                            // saved and profile area 12 "X" stores "12" and "X".
                            if (TextUtils.isEmpty(areaID) && TextUtils.isEmpty(areaName)) {
                                CurrencyUtils.getSpUtils().put("ADDRESS_NAME", userInfoRes.getData().getAreaName());
                                CurrencyUtils.getSpUtils().put("ADDRESS_ID", String.valueOf(userInfoRes.getData().getAreaId()));
                                mTvAreaName.setText(userInfoRes.getData().getAreaName());
                            } else {
                                // If only an id is saved, the label is left as it was.
                                if (!TextUtils.isEmpty(areaName)) {
                                    mTvAreaName.setText(areaName);
                                }
                            }
                            // 获取分类
                            getCategoryList();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        } else {
            // Not logged in: no profile request, the area list decides.
            firstGetAreaData();
        }
    }

    /**
     * 第一次获取行政区
     */
    private void firstGetAreaData() {
        // No loading dialog or request is made while detached.
        if (getActivity() != null) {
            LoadingDialog ld = LoadingUtils.showLoading(getActivity());
            HttpService service = Api.getRetrofit().create(HttpService.class);
            service.getAreaList().enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The dialog is hidden first on both the success and failure paths.
                    LoadingUtils.hideLoading(ld);
                    // This local variable shadows the field, so the popup's cached list is not
                    // filled from this response.
                    AreaListRes areaListRes = HttpUtils.parseResponse(response, AreaListRes.class);
                    if (areaListRes != null && areaListRes.getRows() != null && areaListRes.getRows().size() > 0) {
                        String areaID = CurrencyUtils.getSpUtils().getString("ADDRESS_ID");
                        String areaName = CurrencyUtils.getSpUtils().getString("ADDRESS_NAME");
                        // With nothing saved, row 0 becomes the default area and is persisted, so
                        // later loads take the else branch.
                        if (TextUtils.isEmpty(areaID) && TextUtils.isEmpty(areaName)) {
                            mTvAreaName.setText(areaListRes.getRows().get(0).getAreaName());
                            CurrencyUtils.getSpUtils().put("ADDRESS_NAME", areaListRes.getRows().get(0).getAreaName());
                            CurrencyUtils.getSpUtils().put("ADDRESS_ID", String.valueOf(areaListRes.getRows().get(0).getAreaId()));
                        } else {
                            mTvAreaName.setText(areaName);
                        }
                        // 获取分类
                        getCategoryList();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    LoadingUtils.hideLoading(ld);
                    t.printStackTrace();
                }
            });
        }
    }

    @Override
    public void initListener() {
        // Both page types report a course id through static setters, and both route to
        // switchCategorys.
        RecommendFragment.setSwitchCategoryListener(new RecommendFragment.SwitchCategory() {
            @Override
            public void switchCategory(int category) {
                switchCategorys(category);
            }
        });

        HomeCategoryListFragment.setSwitchCategoryListener(new HomeCategoryListFragment.SwitchCategory() {
            @Override
            public void switchCategory(int category) {
                switchCategorys(category);
            }
        });

        mLlArea.setOnClickListener(this);
        mLlSearch.setOnClickListener(this);
        mIvInformation.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.ll_area) {
            //地址
            showDropdown(mLlTop);
        } else if (vId == R.id.ll_search) {
            //搜索
            startActivity(new Intent(requireActivity(), SearchActivity.class));
        } else if (vId == R.id.iv_information) {
            //信息
            startActivity(new Intent(requireActivity(), InformationListActivity.class));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with result code 1 and a non-empty ADDRESS_NAME extra updates the
        // label; preferences are not written here.
        if (requestCode == 0 && resultCode == 1 && data != null) {
            String areaName = data.getStringExtra("ADDRESS_NAME");
            if (!TextUtils.isEmpty(areaName)) {
                mTvAreaName.setText(areaName);
            }
        }
    }

    /**
     * Scans every row and moves the pager to each match, so the last match wins; rows [推荐, A id 5,
     * B id 7] with id 7 select position 2, and no match leaves the pager where it is.
     */
    public void switchCategorys(int courseId) {
        if (categoryListRes != null && categoryListRes.getData() != null && categoryListRes.getData().getRows() != null) {
            for (int i = 0; i < categoryListRes.getData().getRows().size(); i++) {
                if (categoryListRes.getData().getRows().get(i).getCourseId() == courseId) {
                    mViewPager.setCurrentItem(i);
                }
            }
        }
    }

    /**
     * Inflates a fresh view and window on each call, then fills the grid from the cached area
     * list.
     */
    private void showDropdown(View parentView) {
        grayOverlay.setVisibility(View.VISIBLE); // 显示灰色遮罩
        popupView = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_home_region, null);
        // The shared region layout's title and back row are hidden for this dropdown use.
        popupView.findViewById(R.id.tv_name).setVisibility(View.GONE);
        popupView.findViewById(R.id.rl_back).setVisibility(View.GONE);
        mRvRegion = popupView.findViewById(R.id.recyclerView);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 点击外部关闭弹框
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Together with the transparent background set just above, taps outside the window dismiss
        // it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Anchored below the top bar passed in by onClick.
        popupWindow.showAsDropDown(parentView);
        // Runs on every kind of dismissal, so the overlay is hidden whether the user taps outside
        // or picks a region.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                grayOverlay.setVisibility(View.GONE); // 隐藏灰色遮罩
            }
        });
        // Runs after the window is shown; with no cached list the grid stays empty.
        setAreaData();
    }

    private void setAreaData() {
        if (areaListRes != null && areaListRes.getRows() != null) {
            RegionAdapter adapter = new RegionAdapter(areaListRes.getRows());
            // Four regions per row, scrolling vertically.
            mRvRegion.setLayoutManager(new GridLayoutManager(requireActivity(), 4, RecyclerView.VERTICAL, false));
            mRvRegion.setAdapter(adapter);
            // The click listener is set through a static method on the adapter class rather than
            // on this adapter instance.
            RegionAdapter.setOnAdapterItemClickedListener(new AdapterItemClickListener() {
                @Override
                public void onAdapterItemClick(int areaId, String areaName) {
                    mTvAreaName.setText(areaName);
                    // The new area is saved before the listener is told, so readers of the
                    // preferences see the same id and name. Before the pager has loaded no
                    // recommend page listens yet; it reads the saved area when it loads.
                    CurrencyUtils.getSpUtils().put("ADDRESS_NAME", areaName);
                    CurrencyUtils.getSpUtils().put("ADDRESS_ID", String.valueOf(areaId));
                    // No listener may be registered, so the call is skipped when it is null.
                    if (sAreaChangedListener != null) {
                        sAreaChangedListener.onAreaChanged(areaId, areaName);
                    }
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Overwrites the cached field with each parse result, so a failed parse leaves it null until a
     * later success.
     */
    private void getAreaData() {
        HttpService service = Api.getRetrofit().create(HttpService.class);
        service.getAreaList().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                areaListRes = HttpUtils.parseResponse(response, AreaListRes.class);
                if (areaListRes != null && areaListRes.getRows() != null) {
                    // The list is also saved as Gson JSON under AREA_DATA in preferences.
                    String areaRes = new Gson().toJson(areaListRes);
                    if (!TextUtils.isEmpty(areaRes)) {
                        CurrencyUtils.getSpUtils().put("AREA_DATA", areaRes);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * One listener for all instances; each call to the setter replaces the previous one.
     */
    public static AreaChangedListener sAreaChangedListener;

    public static void setOnAreaChangedListener(AreaChangedListener areaChangedListener) {
        sAreaChangedListener = areaChangedListener;
    }

    /**
     * Page count and titles come straight from the row list, including the inserted recommend row.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        private final CategoryListRes.DataBeans dataBean;

        public MyPagerAdapter(@NonNull FragmentManager fm, CategoryListRes.DataBeans dataBeans) {
            super(fm);
            dataBean = dataBeans;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Position 0 ignores its row's course id and always shows the recommend page.
            if (position == 0) {
                return new RecommendFragment();
            } else {
                // A new page is built from the course id of the row at the same position.
                return new HomeCategoryListFragment(dataBean.getRows().get(position).getCourseId());
            }
        }

        @Override
        public int getCount() {
            // Includes the inserted recommend row, so it is one more than the server returned.
            return dataBean.getRows().size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // The tab title is the row's category text, so tab 0 shows 推荐.
            return dataBean.getRows().get(position).getCategory();
        }
    }

    /**
     * Layout inflated for this fragment, which holds every view that initView looks up.
     */
    @Override
    public int setLayoutResource() {
        return R.layout.fragment_new_home;
    }
}
