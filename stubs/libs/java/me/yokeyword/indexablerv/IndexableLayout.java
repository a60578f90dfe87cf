// Working replacement of IndexableRecyclerView's IndexableLayout (me.yokeyword.indexablerv) for
// this app: a RecyclerView listing the adapter's rows grouped under index titles, with a side bar
// of the index letters that scrolls to a group (and shows the letter in the centre when the
// centre overlay is on). Without a pinyin library a row's index is the first character of its
// index field, upper-cased for ASCII letters, and '#' for anything else.
package me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Group titles scroll away with their rows; the library keeps the current group's title pinned at
 * the top of the list.
 */
public class IndexableLayout extends FrameLayout {

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_CONTENT = 1;

    private final RecyclerView mRecyclerView;
    private final LinearLayout mIndexBar;
    private final TextView mOverlay;
    private IndexableAdapter<IndexableEntity> mAdapter;
    /** Flat rows: a String is a title row, anything else a content row. */
    private final List<Object> mRows = new ArrayList<>();
    private final Map<String, Integer> mTitlePositions = new LinkedHashMap<>();
    private boolean mCenterOverlay;

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndexBar = new LinearLayout(context);
        mIndexBar.setOrientation(LinearLayout.VERTICAL);
        addView(mIndexBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
        mOverlay = new TextView(context);
        mOverlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        mOverlay.setTextColor(Color.WHITE);
        mOverlay.setBackgroundColor(0x99000000);
        mOverlay.setGravity(Gravity.CENTER);
        mOverlay.setVisibility(GONE);
        int size = (int) (72 * context.getResources().getDisplayMetrics().density);
        addView(mOverlay, new LayoutParams(size, size, Gravity.CENTER));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setOverlayStyle_Center() {
        mCenterOverlay = true;
    }

    /**
     * Rows keep their given order inside a group, whatever the mode.
     */
    public void setCompareMode(int mode) {
    }

    @SuppressWarnings("unchecked")
    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        mAdapter = (IndexableAdapter<IndexableEntity>) adapter;
        mAdapter.setObserver(this::rebuild);
        mRecyclerView.setAdapter(new RowAdapter());
        rebuild();
    }

    private static String indexOf(IndexableEntity entity) {
        String field = entity.getFieldIndexBy();
        if (field == null || field.isEmpty()) return "#";
        char c = field.charAt(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) return String.valueOf(Character.toUpperCase(c));
        return "#";
    }

    private void rebuild() {
        TreeMap<String, List<IndexableEntity>> groups = new TreeMap<>((a, b) ->
                a.equals(b) ? 0 : a.equals("#") ? 1 : b.equals("#") ? -1 : a.compareTo(b));
        for (IndexableEntity entity : mAdapter.getItems()) {
            // The pinyin field is given the raw index field unchanged, where the library stores
            // the field's pinyin conversion.
            entity.setFieldPinyinIndexBy(entity.getFieldIndexBy());
            String index = indexOf(entity);
            List<IndexableEntity> group = groups.get(index);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(index, group);
            }
            group.add(entity);
        }
        mRows.clear();
        mTitlePositions.clear();
        mIndexBar.removeAllViews();
        for (Map.Entry<String, List<IndexableEntity>> group : groups.entrySet()) {
            mTitlePositions.put(group.getKey(), mRows.size());
            mRows.add(group.getKey());
            mRows.addAll(group.getValue());
            mIndexBar.addView(indexLetter(group.getKey()));
        }
        RecyclerView.Adapter<?> adapter = mRecyclerView.getAdapter();
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    private TextView indexLetter(String index) {
        TextView tv = new TextView(getContext());
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad * 2, pad, pad * 2, pad);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setText(index);
        // The letters respond only to clicks; the library's index bar also follows a finger
        // dragged along it.
        tv.setOnClickListener(v -> {
            int position = mTitlePositions.get(index);
            RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
            if (lm instanceof LinearLayoutManager) {
                ((LinearLayoutManager) lm).scrollToPositionWithOffset(position, 0);
            } else {
                mRecyclerView.scrollToPosition(position);
            }
            if (mCenterOverlay) {
                mOverlay.setText(index);
                mOverlay.setVisibility(VISIBLE);
                mOverlay.removeCallbacks(mHideOverlay);
                mOverlay.postDelayed(mHideOverlay, 500);
            }
        });
        return tv;
    }

    private final Runnable mHideOverlay = () -> IndexableLayout.this.mOverlay.setVisibility(GONE);

    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            return mRows.get(position) instanceof String ? TYPE_TITLE : TYPE_CONTENT;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return viewType == TYPE_TITLE ? mAdapter.onCreateTitleViewHolder(parent)
                    : mAdapter.onCreateContentViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Object row = mRows.get(position);
            if (row instanceof String) {
                mAdapter.onBindTitleViewHolder(holder, (String) row);
            } else {
                mAdapter.onBindContentViewHolder(holder, (IndexableEntity) row);
            }
        }

        @Override
        public int getItemCount() {
            return mRows.size();
        }
    }
}
