// Plain stand-in for the SuperPlayer video view (com.tencent.liteav.demo.superplayer) in this app:
// a black view showing the title. It decodes nothing: playWithModel records the model and reports
// loading and playing, onPause reports a pause, switchPlayMode reports full-screen changes, and
// resetPlayer/release stop it.
package com.tencent.liteav.demo.superplayer;

import android.content.Context;
import android.graphics.Color;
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
    private OnSuperPlayerViewCallback mCallback;
    private PlayVideoListener mPlayListener;
    private SuperPlayerModel mModel;
    private SuperPlayerDef.PlayerMode mMode = SuperPlayerDef.PlayerMode.WINDOW;
    private boolean mPlaying;
    private int mPosition;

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
        if (mPlayListener != null) {
            mPlayListener.videoLoading();
            mPlayListener.videoPlaying();
        }
    }

    public void seek(int position) {
        mPosition = position;
    }

    public void onPause() {
        if (mPlaying) {
            mPlaying = false;
            if (mPlayListener != null) mPlayListener.videoPause();
        }
    }

    public void resetPlayer() {
        mPlaying = false;
        mModel = null;
        mPosition = 0;
    }

    public void release() {
        mPlaying = false;
    }

    public SuperPlayerDef.PlayerMode getPlayerMode() {
        return mMode;
    }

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
