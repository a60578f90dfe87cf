// Working replacement of SmartRefreshLayout 1.x for this app: a layout around one content view.
// Pulling the content down past its top (or autoRefresh) starts a refresh; pulling it up past its
// end, or scrolling a RecyclerView content to its end, starts a load-more. The app's listeners are
// called and finishRefresh/finishLoadMore end the state.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private View mContent;
    private View mHeader;
    private View mFooter;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mRefreshing;
    private boolean mLoading;
    private final int mTouchSlop;
    private final int mTrigger;
    private float mDownY;
    private float mOffset;
    private boolean mDragging;
    private boolean mPullDown;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrigger = (int) (56 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // The first child is always taken as the content here; the library also accepts a
            // header and footer declared as child views in the layout.
            mContent = getChildAt(0);
            if (mContent instanceof RecyclerView) {
                ((RecyclerView) mContent).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                            startLoadMore();
                        }
                    }
                });
            }
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
    }

    public void setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
    }

    public void setRefreshHeader(View header) {
        if (mHeader != null) removeView(mHeader);
        mHeader = header;
        mHeader.setVisibility(GONE);
        addView(mHeader, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void setRefreshFooter(View footer) {
        if (mFooter != null) removeView(mFooter);
        mFooter = footer;
        mFooter.setVisibility(GONE);
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, mTrigger, Gravity.BOTTOM));
    }

    public void autoRefresh() {
        startRefresh();
    }

    @Override
    public void finishRefresh() {
        mRefreshing = false;
        if (mHeader != null) mHeader.setVisibility(GONE);
        // The content snaps back at once here, with no animation or delay; the library animates
        // the header away.
        if (!mLoading) moveContent(0);
    }

    @Override
    public void finishLoadMore() {
        mLoading = false;
        if (mFooter != null) mFooter.setVisibility(GONE);
        if (!mRefreshing) moveContent(0);
    }

    private void startRefresh() {
        if (mRefreshing || mLoading) return;
        mRefreshing = true;
        // With no header set, a plain ProgressBar is added here; the library falls back to a
        // default header of its own.
        if (mHeader == null) setRefreshHeader(new ProgressBar(getContext()));
        mHeader.setVisibility(VISIBLE);
        moveContent(mTrigger);
        if (mRefreshListener != null) mRefreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        if (mRefreshing || mLoading || !canLoadMore()) return;
        mLoading = true;
        // Likewise a plain ProgressBar footer is added here when none was set, where the library
        // uses its own default footer.
        if (mFooter == null) setRefreshFooter(new ProgressBar(getContext()));
        mFooter.setVisibility(VISIBLE);
        moveContent(-mTrigger);
        mLoadMoreListener.onLoadMore(this);
    }

    private boolean canRefresh() {
        return mEnableRefresh && mRefreshListener != null;
    }

    private boolean canLoadMore() {
        return mEnableLoadMore && mLoadMoreListener != null;
    }

    private void moveContent(float offset) {
        mOffset = offset;
        if (mContent != null) mContent.setTranslationY(offset);
    }

    /**
     * A drag starts when the pull goes past the touch slop towards an edge the content cannot
     * scroll beyond.
     */
    private boolean checkDrag(float y) {
        float dy = y - mDownY;
        if (dy > mTouchSlop && canRefresh() && !mContent.canScrollVertically(-1)) {
            mPullDown = true;
        } else if (dy < -mTouchSlop && canLoadMore() && !mContent.canScrollVertically(1)) {
            mPullDown = false;
        } else {
            return false;
        }
        mDragging = true;
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mContent == null || mRefreshing || mLoading) return false;
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragging = false;
        } else if (action == MotionEvent.ACTION_MOVE && !mDragging) {
            checkDrag(ev.getY());
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mContent == null || mRefreshing || mLoading) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                return canRefresh() || canLoadMore();
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && !checkDrag(ev.getY())) return true;
                float dy = (ev.getY() - mDownY) / 2;
                dy = mPullDown ? Math.max(0, Math.min(dy, 2 * mTrigger)) : Math.min(0, Math.max(dy, -2 * mTrigger));
                View edge = mPullDown ? mHeader : mFooter;
                if (edge != null) edge.setVisibility(dy != 0 ? VISIBLE : GONE);
                moveContent(dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP;
                    if (release && mPullDown && mOffset >= mTrigger) {
                        startRefresh();
                    } else if (release && !mPullDown && mOffset <= -mTrigger) {
                        startLoadMore();
                    } else {
                        finishRefresh();
                        finishLoadMore();
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
