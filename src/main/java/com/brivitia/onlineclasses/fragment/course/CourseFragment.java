/*
 * Builds the course screen's tabs of interest categories, with each tab's page a
 * CourseListFragment. Which tabs appear depends on the stored login token. With no token, a single
 * "全部" tab is built locally. With a token, the student's course info is fetched and a "全部" row is
 * put in front of the returned rows. Login and logout events, a successful interest selection and
 * a successful login from the bottom-sheet dialog all rerun this same check, so the tabs are
 * rebuilt after each. The add-course icon opens the interest selection screen when logged in and
 * the login dialog otherwise.
 */
package com.brivitia.onlineclasses.fragment.course;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.activity.course.CourseSelectActivity;
import com.brivitia.onlineclasses.base.BaseFragment;
import com.brivitia.onlineclasses.bean.eventbus.LoginEvent;
import com.brivitia.onlineclasses.bean.interest.AllInterestListRes;
import com.brivitia.onlineclasses.dialog.LoginBottomSheetDialog;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.interfaces.AddInterestListener;
import com.brivitia.onlineclasses.interfaces.LoginResultListener;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.brivitia.onlineclasses.utils.LoadingUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CourseFragment extends BaseFragment implements View.OnClickListener {
    private String[] titles;
    private ViewPager mViewPager;
    private XTabLayout mTabLayout;
    private LoadingDialog loadingDialog;
    private ImageView mIvAddCourse;//添加课程

    @Override
    public void onStart() {
        super.onStart();
        // Registration happens in onStart but removal only in onDestroy, so a restarted fragment
        // reaches onStart while still registered. The isRegistered guard stops EventBus from
        // rejecting a second register call with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because the reload rebuilds the ViewPager adapter. An event whose
     * login flag is "1" and one whose logout flag is "1" both reload the tabs; any other event is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent loginEvent) {
        if (loginEvent != null) {
            if ("1".equals(loginEvent.getLoginFlag())) {
                //已登录
                initData();
            } else if ("1".equals(loginEvent.getLoginOut())) {
                //已退出登录
                initData();
            }
        }
    }

    @Override
    public void initView() {
        mViewPager = view.findViewById(R.id.vp_course);
        mTabLayout = view.findViewById(R.id.tablayout_course_fragment);
        mIvAddCourse = view.findViewById(R.id.iv_add_course);
    }

    @Override
    public void initData() {
        checkLoginStatus();
    }


    /**
     * 根据登录状态加载兴趣标签：未登录用本地数据，已登录请求服务器
     */
    private void checkLoginStatus() {
        // A missing or empty token in the "SP_ONLINE_CLASS" preferences counts as logged out.
        String token = SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE).getString("SP_TOKEN");
        if (TextUtils.isEmpty(token)) {
            //未登录
            getDataFromLocal();
        } else {
            //已登录
            getSelectInterestData();
        }
    }

    /**
     * Does nothing while the fragment is detached. The token is read again here, and if it is
     * empty a login prompt is shown instead of sending a request.
     */
    private void getSelectInterestData() {
        if (getActivity() != null) {
            String token = SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE).getString("SP_TOKEN");
            if (TextUtils.isEmpty(token)) {
                ToastUtils.showShort("请登录");
                return;
            }

            Retrofit retrofit = Api.getRetrofit();
            HttpService httpService = retrofit.create(HttpService.class);
            Call<ResponseBody> call = httpService.getStudentCourseInfo(token);
            // The request runs asynchronously. Only a response that parses to a non-null
            // AllInterestListRes reaches fillSelectInterestData; a failed request is only logged,
            // and the current tabs stay as they were.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    CurrencyUtils.hideLoading(getActivity(), loadingDialog);
                    AllInterestListRes allInterestListRes = HttpUtils.parseResponse(response, AllInterestListRes.class);
                    if (allInterestListRes != null) {
                        fillSelectInterestData(allInterestListRes);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    CurrencyUtils.hideLoading(getActivity(), loadingDialog);
                    t.printStackTrace();
                }
            });
        }
    }

    private void fillSelectInterestData(AllInterestListRes selectListRes) {
        // If the server returned no rows, or the fragment is detached, the local single-tab set is
        // used instead.
        if (getActivity() != null && selectListRes != null
                && selectListRes.getData().getRows() != null && selectListRes.getData().getRows().size() > 0) {
            AllInterestListRes.DataBean.RowsBean rowsBean = new AllInterestListRes.DataBean.RowsBean();
            rowsBean.setCategory("全部");
            // The row goes in at index 0 of the server's own list, so tab 0 is "全部" and the
            // server's categories follow it; 3 returned rows give 4 tabs. The inserted row carries
            // whatever course id a new RowsBean holds, and CourseListFragment sends no course
            // filter when that id is 0.
            selectListRes.getData().getRows().add(0, rowsBean);
            // Setting the off-screen limit to the tab count keeps every page within reach alive
            // while swiping, so each list keeps what it has loaded.
            mViewPager.setOffscreenPageLimit(selectListRes.getData().getRows().size());
            mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(), selectListRes.getData().getRows()));
            mTabLayout.setupWithViewPager(mViewPager);
        } else {
            //接口数据不全 获取本地数据
            getDataFromLocal();
        }
    }


    /**
     * 如果选择过兴趣，用服务器数据代替
     */
    private void getDataFromLocal() {
        // Builds the logged-out tab set: a response with exactly one row, labelled "全部", which
        // gives a ViewPager with one page.
        AllInterestListRes allInterestListRes = new AllInterestListRes();
        AllInterestListRes.DataBean dataBean = new AllInterestListRes.DataBean();
        List<AllInterestListRes.DataBean.RowsBean> rowsBeans = new ArrayList<>();
        AllInterestListRes.DataBean.RowsBean rowsBean = new AllInterestListRes.DataBean.RowsBean();
        rowsBean.setCategory("全部");
        rowsBeans.add(rowsBean);
        dataBean.setRows(rowsBeans);
        allInterestListRes.setData(dataBean);

        if (getActivity() != null && loadingDialog != null) {
            LoadingUtils.hideLoadingDelay(loadingDialog);
        }
        // The built object and its data are never null here, so in practice only the detached
        // check decides whether the adapter is set.
        if (getActivity() != null && allInterestListRes != null && allInterestListRes.getData() != null) {
            if (allInterestListRes.getData().getRows() != null && allInterestListRes.getData().getRows().size() > 0) {
                mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(), allInterestListRes.getData().getRows()));
                mTabLayout.setupWithViewPager(mViewPager);
            }
        }
    }

    @Override
    public void initListener() {
        mIvAddCourse.setOnClickListener(this);

        // Both listeners are passed to static setters on other classes. Those classes call back
        // into this fragment, and the callbacks rerun the login check.
        CourseSelectActivity.setAddInterestListener(new AddInterestListener() {
            @Override
            public void addSuccess() {
                //选择兴趣后插入成功之后，要检查是否登录
                checkLoginStatus();
            }
        });

        //登陆底部弹窗，这里定个监听，主要是用户登录成功之后，执行初始化加载
        LoginBottomSheetDialog.setLoginResultListener(new LoginResultListener() {
            @Override
            public void loginSuccess() {
                checkLoginStatus();
            }

            @Override
            public void loginFailed() {

            }
        });

    }

    /**
     * Supplies one CourseListFragment per row. Each page gets its tab index and its row's course
     * id; index 0 is the only page that shows a loading dialog.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        private final List<AllInterestListRes.DataBean.RowsBean> selectListRes;

        public MyPagerAdapter(FragmentManager fm, List<AllInterestListRes.DataBean.RowsBean> selectListRes) {
            super(fm);
            this.selectListRes = selectListRes;
        }

        @Override
        public Fragment getItem(int position) {
            //数据是从接口获取的
            return new CourseListFragment(position, selectListRes.get(position).getCourseId());
        }

        /**
         * Pages are kept under their row's course id, so a rebuilt tab set reuses a page only for
         * the same category.
         */
        @Override
        public long getItemId(int position) {
            return selectListRes.get(position).getCourseId();
        }

        @Override
        public int getCount() {
            // The count includes the prepended "全部" row when the data came from the server.
            return selectListRes.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            //数据是从接口获取的
            return !TextUtils.isEmpty(selectListRes.get(position).getCategory()) ? selectListRes.get(position).getCategory() : "";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_course:
                if (getActivity() != null) {
                    // Logged-in users go to interest selection, where a successful add triggers
                    // the listener set in initListener. Other users get the login dialog, whose
                    // success callback rebuilds the tabs.
                    if (CurrencyUtils.isLogin()) {
                        Intent intent = new Intent(getActivity(), CourseSelectActivity.class);
                        startActivity(intent);
                    } else {
                        // requireActivity cannot throw here because getActivity was checked just
                        // above.
                        CurrencyUtils.goToLoginDialog(requireActivity().getSupportFragmentManager());
                    }
                }
                break;
        }
    }

    @Override
    public int setLayoutResource() {
        return R.layout.fragment_course;
    }

}
