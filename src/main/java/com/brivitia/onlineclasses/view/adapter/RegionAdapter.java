/*
 * Binds a list of AreaListRes.RowsBeans into item_rv_region rows, each showing an area name.
 * Tapping the name passes that row's area id and name to a listener kept in a static field.
 * Because the field is static, every RegionAdapter reports to whichever caller set it most
 * recently, and it stays set until it is replaced.
 */
package com.brivitia.onlineclasses.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.bean.AreaListRes;
import com.brivitia.onlineclasses.interfaces.AdapterItemClickListener;

import java.util.List;

/**
 * Grid of area names. A tap reports the row's area id and name to the listener set last through
 * the static setter.
 */
public class RegionAdapter extends RecyclerView.Adapter<RegionAdapter.MyViewHolder> {
    /**
     * Shared by all adapters and read only when a tap happens, so a listener set after binding
     * still receives taps.
     */
    private static AdapterItemClickListener sAdapterItemClickListener;
    /**
     * The caller's list is kept by reference, so the caller's later changes show here once the
     * adapter is notified.
     */
    private final List<AreaListRes.RowsBeans> rows;

    public RegionAdapter(List<AreaListRes.RowsBeans> rows) {
        this.rows = rows;
    }

    public static void setOnAdapterItemClickedListener(AdapterItemClickListener listener) {
        sAdapterItemClickListener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_region, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        AreaListRes.RowsBeans row = rows.get(position);
        holder.mTvName.setText(row.getAreaName());
        // The lambda captures this position's row, so a recycled holder gets a new listener on
        // every bind; with no listener set, taps do nothing.
        holder.mTvName.setOnClickListener(v -> {
            if (sAdapterItemClickListener != null) {
                sAdapterItemClickListener.onAdapterItemClick(row.getAreaId(), row.getAreaName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTvName;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            // Taps are taken on this TextView, not on the whole item view.
            mTvName = itemView.findViewById(R.id.tv_region_name);
        }
    }
}
