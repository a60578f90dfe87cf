/*
 * Shows a vertical grid of five columns that holds ten items built from the category item layout,
 * with nothing bound into them. initView must run before initData, because initData uses the
 * RecyclerView that initView looks up in the inflated view.
 */
package com.brivitia.onlineclasses.fragment.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.base.BaseFragment;

public class HomeCategoryFragment extends BaseFragment {

    private RecyclerView mRecyclerView;

    @Override
    public void initView() {
        mRecyclerView = view.findViewById(R.id.rv_category_home);
    }

    @Override
    public void initData() {
        // Five spans per row, so the ten fixed items fill two full rows.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5, RecyclerView.VERTICAL, false));
        mRecyclerView.setAdapter(new MyAdapter(getActivity()));
    }

    @Override
    public void initListener() {

    }

    @Override
    public int setLayoutResource() {
        return R.layout.fragment_category_home;
    }

    /**
     * A placeholder adapter: each holder is inflated from the item layout, and its views keep
     * whatever the layout itself sets.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        private final Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_rv_category_home, parent, false);
            return new MyViewHolder(view);
        }

        @SuppressLint("RecyclerView")
        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            // A fixed count not tied to any data, so the grid always shows exactly ten cells.
            return 10;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public MyViewHolder(@NonNull View view) {
                super(view);
            }
        }

    }

}
