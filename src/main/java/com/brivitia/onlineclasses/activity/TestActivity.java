/*
 * Shows a fixed list of seven names as a horizontal row of columns, with each column a vertical
 * list of at most three names. initView looks up the outer RecyclerView, and initData then relies
 * on it to split the names into TestBean chunks and attach MyAdapter. For each column, MyAdapter
 * builds a nested vertical RecyclerView backed by a MyChildAdapter over that column's chunk.
 * Nothing is loaded from outside, and no listeners are set.
 */
package com.brivitia.onlineclasses.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.base.BaseActivity;
import com.brivitia.onlineclasses.bean.TestBean;
import com.brivitia.onlineclasses.bean.userinfo.UserInfoRes;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private List<TestBean.TestData> testDataList;
    private UserInfoRes.DataBean dataBean;
    private float position;
     private static final String TAG = "TestActivity";

    @Override
    public void initView() {
        mRecyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    public void initData() {
        List<String> nameList = new ArrayList<>();
        nameList.add("张三");
        nameList.add("李四");
        nameList.add("王五");
        nameList.add("赵六");
        nameList.add("周奇");
        nameList.add("王磊");
        nameList.add("赵青");

        List<TestBean> testBeanList = new ArrayList<>();
        // Local list that hides the field of the same name. After each full chunk it is swapped
        // for a new list, so earlier TestBeans keep their own lists.
        List<TestBean.TestData> testDataList = new ArrayList<>();
        for (int i = 0; i < nameList.size(); i++) {
            TestBean.TestData testData = new TestBean.TestData();
            testData.setName("姓名" + nameList.get(i));
            testDataList.add(testData);
            // The last-item check runs before the size check, so a trailing partial chunk still
            // becomes a column. With seven names: after i=2 and i=5 the list reaches 3 and is
            // saved, and at i=6 the last-item branch saves a chunk of 1, giving columns of 3, 3
            // and 1.
            if (i == nameList.size() - 1) {
                TestBean testBean = new TestBean();
                testBean.setTestDataList(testDataList);
                testBeanList.add(testBean);
            }
            if (testDataList.size() == 3) {
                TestBean testBean = new TestBean();
                testBean.setTestDataList(testDataList);
                testBeanList.add(testBean);
                testDataList = new ArrayList<>();
            }
        }
        // Horizontal orientation places the chunks side by side as columns.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(new MyAdapter(testBeanList));
    }

    @Override
    public void initListener() {

    }

    @Override
    public int setLayoutResource() {
        return R.layout.activity_test;
    }

    /**
     * Outer adapter with one item per TestBean, where each item is a column holding its own nested
     * list.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
        private final List<TestBean> testBeanList;

        public MyAdapter(List<TestBean> testBeanList) {
            this.testBeanList = testBeanList;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            private final RecyclerView mRvChild;

            public MyViewHolder(View itemView) {
                super(itemView);
                mRvChild = itemView.findViewById(R.id.rv_child);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(TestActivity.this).inflate(R.layout.item_rv_test, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Each bind sets a new layout manager and child adapter for this position's chunk. A
            // recycled holder therefore drops the previous column's names instead of showing them.
            holder.mRvChild.setLayoutManager(new LinearLayoutManager(TestActivity.this, LinearLayoutManager.VERTICAL, false));
            holder.mRvChild.setAdapter(new MyChildAdapter(testBeanList.get(position).getTestDataList()));
        }

        @Override
        public int getItemCount() {
            return testBeanList.size();
        }

    }

    /**
     * Inner adapter with one text row per TestData in a single chunk.
     */
    class MyChildAdapter extends RecyclerView.Adapter<MyChildAdapter.MyChildViewHolder> {
        private final List<TestBean.TestData> testDataList;

        public class MyChildViewHolder extends RecyclerView.ViewHolder {
            private final TextView mTvName;

            public MyChildViewHolder(View itemView) {
                super(itemView);
                mTvName = itemView.findViewById(R.id.tv_title_course_list);
            }
        }

        public MyChildAdapter(List<TestBean.TestData> testDataList) {
            this.testDataList = testDataList;
        }

        @Override
        public MyChildViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(TestActivity.this).inflate(R.layout.item_rv_test_child, parent, false);
            return new MyChildViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyChildViewHolder holder, int position) {
            // The name already carries the prefix that initData added.
            holder.mTvName.setText(testDataList.get(position).getName());
        }

        @Override
        public int getItemCount() {
            return testDataList.size();
        }
    }
}
