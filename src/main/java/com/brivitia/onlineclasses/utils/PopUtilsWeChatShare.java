/*
 * Shows a bottom-anchored share PopupWindow inflated from R.layout.activity_share and routes taps
 * on its four share rows to one static OnPopClickListener. setOnPopClickListener must be called
 * before any row is tapped, because each row's click calls the stored listener directly, passing
 * the window so the handler can dismiss it. The cancel button dismisses the window itself. Because
 * the listener lives in a static field, every popup shown uses the same one until it is replaced.
 */
package com.brivitia.onlineclasses.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivitia.onlineclasses.R;

public class PopUtilsWeChatShare {
    private static OnPopClickListener onPopClickListeners;
    public static void showPop(Context context) {
        // Inflated with a null parent, so the window size comes from the PopupWindow constructor
        // below rather than from the layout's root params.
        View popView = LayoutInflater.from(context).inflate(R.layout.activity_share, null);//获取自定义view
        PopupWindow mPop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);//宽度铺满，高度自适应，获取popWindow对象
        mPop.setFocusable(true);//让popWindow获取焦点
        // The empty background drawable works with setOutsideTouchable so that a touch outside the
        // window dismisses it.
        mPop.setBackgroundDrawable(new BitmapDrawable());
        mPop.setOutsideTouchable(true);//让popWindow范围外的区域可以触摸
        mPop.setTouchable(true);//让popWindow的范围内的区域可以触摸
        mPop.setAnimationStyle(R.style.mypop_style);//设置动画
        TextView mTvWxCollectionDes = popView.findViewById(R.id.tv_wx_collection_des);
        ImageView mIvWechat = popView.findViewById(R.id.iv_wechat);
        TextView mTvWechatDes = popView.findViewById(R.id.tv_wechat_des);

        LinearLayout mShareQq = popView.findViewById(R.id.ll_share_qq);
        LinearLayout mShareWechat = popView.findViewById(R.id.ll_share_wechat);
        LinearLayout mShareFriendcircle = popView.findViewById(R.id.ll_share_friendcircle);
        LinearLayout mShareQqZone = popView.findViewById(R.id.ll_share_qq_zone);

        // This row's icon and text are set in code rather than taken from the layout, and the
        // circle row is made visible whatever the layout says.
        mIvWechat.setImageResource(R.drawable.logo_share_wechat);
        mTvWechatDes.setText("分享给朋友");
        mShareFriendcircle.setVisibility(View.VISIBLE);

        Button mBtnCancelShare = popView.findViewById(R.id.btn_cancel_share);
        // Each row passes mPop to its matching listener method, which is left to close it.
        mShareWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPopClickListeners.shareWeChat(mPop);
            }
        });
        mShareFriendcircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPopClickListeners.shareFriendCircle(mPop);
            }
        });
        mShareQq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPopClickListeners.shareQq(mPop);
            }
        });
        mShareQqZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPopClickListeners.shareZone(mPop);
            }
        });
        mBtnCancelShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPop.dismiss();
            }
        });
        // Empty dismiss listener: closing the window triggers no callback.
        mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // Shown at the bottom edge with zero offset, animated by mypop_style.
        mPop.showAtLocation(popView, Gravity.BOTTOM, 0, 0);

    }


    public static void setOnPopClickListener(OnPopClickListener onPopClickListener){
        onPopClickListeners = onPopClickListener;
    }
    /**
     * One callback per share row; each receives the open window.
     */
    public interface OnPopClickListener{
        void shareWeChat(PopupWindow popupWindow);
        void shareFriendCircle(PopupWindow popupWindow);
        void shareQq(PopupWindow popupWindow);
        void shareZone(PopupWindow popupWindow);
    }






}
