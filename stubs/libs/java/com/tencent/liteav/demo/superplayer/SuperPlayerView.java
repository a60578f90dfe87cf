// Plain stand-in for the SuperPlayer video view (com.tencent.liteav.demo.superplayer) in this app:
// a black view showing the title and the playing second. It decodes nothing: playWithModel records
// the model and reports loading and playing, then a clock on the main looper reports the progress
// each second of a DURATION-second video (seek moves it) and the finish at its end; onPause reports
// a pause, switchPlayMode reports full-screen changes, and resetPlayer/release stop it.
package com.tencent.liteav.demo.superplayer;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SuperPlayerView extends FrameLayout {

    public interface OnSuperPlayerViewCallback {

        void onStartFullScreenPlay();

        void onStopFullScreenPlay();

        void onClickFloatCloseBtn();

        void onClickSmallReturnBtn();

        void onStartFloatWindowPlay();
    }

    public interface PlayVideoListener {

        void videoPlaying();

        void videoLoading();

        void videoPause();

        void videoFinish();

        void currentProgress(long currentTime, long duration);
    }

    private final TextView mTvTitle;
    private String mTitle;
    private OnSuperPlayerViewCallback mCallback;
    private PlayVideoListener mPlayListener;
    private SuperPlayerModel mModel;
    private SuperPlayerDef.PlayerMode mMode = SuperPlayerDef.PlayerMode.WINDOW;
    private boolean mPlaying;
    private int mPosition;
    /** Length in seconds of every video the stand-in plays. */
    public static final int DURATION = 60;
    private final Handler mClock = new Handler(Looper.getMainLooper());
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mPosition++;
            if (mPlayListener != null) mPlayListener.currentProgress(mPosition, DURATION);
            mTvTitle.setText(mTitle + " " + mPosition + "/" + DURATION);
            if (mPosition < DURATION) {
                mClock.postDelayed(this, 1000);
            } else {
                mPlaying = false;
                if (mPlayListener != null) mPlayListener.videoFinish();
            }
        }
    };

    public SuperPlayerView(Context context) {
        this(context, null);
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mTvTitle = new TextView(context);
        mTvTitle.setTextColor(Color.WHITE);
        addView(mTvTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setTitle(String title) {
        mTitle = title;
        mTvTitle.setText(title);
    }

    public void setPlayerViewCallback(OnSuperPlayerViewCallback callback) {
        mCallback = callback;
    }

    public void setPlayVideoListener(PlayVideoListener listener) {
        mPlayListener = listener;
    }

    public void playWithModel(SuperPlayerModel model) {
        mModel = model;
        mPosition = 0;
        mPlaying = true;
        mClock.removeCallbacks(mTick);
        mClock.postDelayed(mTick, 1000);
        if (mPlayListener != null) {
            mPlayListener.videoLoading();
            mPlayListener.videoPlaying();
        }
    }

    /**
     * Only moves the counter, which the next tick increments and reports, so nothing is reported
     * at once; a position at or past DURATION finishes on that tick, and with no tick pending
     * (before play or after pause) nothing follows. The real view seeks the stream itself.
     */
    public void seek(int position) {
        mPosition = position;
    }

    public void onPause() {
        if (mPlaying) {
            mPlaying = false;
            mClock.removeCallbacks(mTick);
            if (mPlayListener != null) mPlayListener.videoPause();
        }
    }

    public void resetPlayer() {
        mPlaying = false;
        mClock.removeCallbacks(mTick);
        mModel = null;
        mPosition = 0;
    }

    public void release() {
        mPlaying = false;
        mClock.removeCallbacks(mTick);
    }

    public SuperPlayerDef.PlayerMode getPlayerMode() {
        return mMode;
    }

    /**
     * Only records the mode and calls the callback; the real view also swaps between its window
     * and full-screen controls and layout.
     */
    public void switchPlayMode(SuperPlayerDef.PlayerMode mode) {
        if (mode == mMode) return;
        mMode = mode;
        if (mCallback == null) return;
        if (mode == SuperPlayerDef.PlayerMode.FULLSCREEN) {
            mCallback.onStartFullScreenPlay();
        } else {
            mCallback.onStopFullScreenPlay();
        }
    }
}
