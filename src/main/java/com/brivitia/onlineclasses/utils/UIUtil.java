/*
 * Converts between dp and pixels and builds layout parameters sized from the screen width. Most
 * helpers take a fraction of the screen width, dividing it by a divisor such as 2.5 or 3.2, then
 * derive the height from a fixed aspect ratio, truncating each step to whole pixels. Some leave
 * the height as WRAP_CONTENT, or set width 0 with a weight so the parent LinearLayout shares out
 * the width. The banner helpers first subtract twice 5 dp from the screen width.
 */
package com.brivitia.onlineclasses.utils;

import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class UIUtil {
    //获取屏幕的高度
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    //获取屏幕的宽度
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    //dp转px
    public static float dp2px(Context context, float dp) {
        // Multiplies dp by the display density; on a density-3 screen, 5 dp gives 15.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    //px转dp
    public static float px2dp(Context context, float px) {
        // Inverse of dp2px: 300 px at density 3 gives 100 dp, and the result is not rounded.
        return px / context.getResources().getDisplayMetrics().density;
    }

    //获取课程简介图片的宽高
    public static LinearLayout.LayoutParams getImgWidthHeight(Context context) {
        // On a 1080 px wide screen, 1080 / 2.5 = 432 px wide; the height is that width divided by
        // about 16/9, cast down to whole pixels.
        int width = (int) (getScreenWidth(context) / 2.5);
        int height = (int) (width / 1.7777778f);
        return new LinearLayout.LayoutParams(width, height);
    }

    public static LinearLayout.LayoutParams getInformationImgWidthHeight(Context context) {
        int width = (int) (getScreenWidth(context) / 2.5);
        // Dividing by 0.6 makes the height larger than the width, giving a portrait box about 5:3
        // tall.
        int height = (int) (width / 0.6f);
        return new LinearLayout.LayoutParams(width, height);
    }

    //课程简介宽高比
    public static LinearLayout.LayoutParams getFullWidthLayoutParams(Context context) {
        int screenWidth = UIUtil.getScreenWidth(context);
        // On a 1080 px wide screen, 1080 / 1.8 gives a height of 600 px.
        int height = (int) (screenWidth / 1.8f);
        return new LinearLayout.LayoutParams(screenWidth, height);
    }

    //课程简介宽高比
    public static LinearLayout.LayoutParams getHalfWidthLayoutParams(Context context) {
        // 1080 / 2.15 truncates to 502, and 502 / 1.8 truncates to 278.
        int width = (int) (getScreenWidth(context) / 2.15);
        int height = (int) (width / 1.8f);
        return new LinearLayout.LayoutParams(width, height);
    }

    //常用tab课程简介宽高比
    public static LinearLayout.LayoutParams getPromoteWidthLayoutParams(Context context) {
        // Like getHalfWidthLayoutParams with divisor 2.25: a 1080 px screen gives 480 wide and 266
        // high.
        int width = (int) (getScreenWidth(context) / 2.25);
        int height = (int) (width / 1.8f);
        return new LinearLayout.LayoutParams(width, height);
    }

    //常用tab小板块检验宽高比
    public static LinearLayout.LayoutParams getSmallPartWidthLayoutParams(Context context) {
        int width = (int) (getScreenWidth(context) / 3.2);
        int height = (int) (width / 1.8f);
        return new LinearLayout.LayoutParams(width, height);
    }

    //Pdhk部分控件宽高
    public static LinearLayout.LayoutParams getPdhkPartWidthLayoutParams(Context context) {
        // A 1080 px screen gives 1080 / 4.3 = 251 wide and 251 / 1.8 = 139 high, both truncated.
        int width = (int) (getScreenWidth(context) / 4.3);
        int height = (int) (width / 1.8f);
        return new LinearLayout.LayoutParams(width, height);
    }

    //最新部分宽高
    public static LinearLayout.LayoutParams getNewWidthLayoutParams(Context context) {
        int width = (int) (getScreenWidth(context) / 4.8);
        int height = (int) (width / 1.8f);
        return new LinearLayout.LayoutParams(width, height);
    }

    //Kcbh部分图片宽高
    public static LinearLayout.LayoutParams getKcbhWidthLayoutParams(Context context) {
        int width = (int) (getScreenWidth(context) / 4.0);
        int height = (int) (width / 1.8f);
        return new LinearLayout.LayoutParams(width, height);
    }

    //综合实践部分画图
    public static LinearLayout.LayoutParams getPractisePartWidthLayoutParams(Context context) {
        int width = (int) (getScreenWidth(context) / 3.0);
        int height = (int) (width / 1.8f);
        return new LinearLayout.LayoutParams(width, height);
    }

    //Zxkc部分图片宽高
    public static LinearLayout.LayoutParams getZxkcWidthLayoutParams(Context context) {
        int width = (int) (getScreenWidth(context) / 2.8);
        int height = (int) (width / 1.8f);
        return new LinearLayout.LayoutParams(width, height);
    }
    //Wntj部分图片宽高
    public static LinearLayout.LayoutParams getWntjWidthLayoutParams(Context context) {
        int width = (int) (getScreenWidth(context) / 3.2);
        int height = (int) (width / 1.8f);
        return new LinearLayout.LayoutParams(width, height);
    }

    //宽度为屏幕的1/1.8，高度自适应
    public static LinearLayout.LayoutParams getMostPartWidthLayoutParams(Context context) {
        // Only the width is fixed, 1080 / 1.8 = 600 on a 1080 px screen; the height follows the
        // content.
        int width = (int) (getScreenWidth(context) / 1.8);
        return new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    //宽度为屏幕的1/1.3，高度自适应
    public static LinearLayout.LayoutParams getNewMoreWidthLayoutParams(Context context) {
        int width = (int) (getScreenWidth(context) / 1.3);
        return new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    //Rmtk部分图片
    public static LinearLayout.LayoutParams getRmtkWidthLayoutParams(Context context) {
        // 1080 / 1.5 = 720 wide; the height uses the same ratio of about 16:9 as
        // getImgWidthHeight.
        int width = (int) (getScreenWidth(context) / 1.5);
        int height = (int) (width / 1.7777778f);
        return new LinearLayout.LayoutParams(width, height);
    }

    //课程简介宽高比,RelativeLayout
    public static RelativeLayout.LayoutParams getRLFullWidthHeight(Context context) {
        // Same numbers as getFullWidthLayoutParams, but as RelativeLayout params for views whose
        // parent is a RelativeLayout.
        int screenWidth = UIUtil.getScreenWidth(context);
        int height = (int) (screenWidth / 1.8f);
        return new RelativeLayout.LayoutParams(screenWidth, height);
    }

    /**
     * 获取banner的宽高
     */
    public static LinearLayout.LayoutParams getBannerLayoutParams(Context context) {
        // dt is twice 5 dp cast to int; at density 3 that is 30 px, so a 1080 px screen gives
        // width 1050 and height 350.
        int dt = (int) (2 * dp2px(context, 5));
        int width = getScreenWidth(context) - dt;
        int height = (int) (width / 3.0F);
        return new LinearLayout.LayoutParams(width, height);
    }

    //按权重分配宽度的banner宽高
    public static LinearLayout.LayoutParams getBannerLayoutParam(Context context) {
        int dt = (int) (2 * dp2px(context, 5));
        // Width is 0 with weight 2.2, so the parent LinearLayout gives this view its share of the
        // width by weight; the height comes from the reduced width, 1050 / 3.6666667 truncating to
        // 286.
        int height = (int) ((getScreenWidth(context) - dt) / 3.6666667F);
        return new LinearLayout.LayoutParams(0, height, 2.2F);
    }
    //按权重分配宽度的banner宽高
    public static LinearLayout.LayoutParams getBannerLayoutParamOne(Context context) {
        int dt = (int) (2 * dp2px(context, 5));
        int height = (int) ((getScreenWidth(context) - dt) / 3.6666667F);
        // Weight 1.0 beside a view from getBannerLayoutParam splits the width about 2.2 to 1, and
        // both views get the same height.
        return new LinearLayout.LayoutParams(0, height, 1.0F);
    }

    //Rmtk部分，宽度为屏幕的2/3
    public static LinearLayout.LayoutParams getRmtkParams(Context context) {
        // 1080 * 2 / 3.0 = 720; the multiply happens on an int before the division as a double.
        int width = (int) (getScreenWidth(context) * 2 / 3.0);
        return new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
    }



    //banner宽高：宽度取可用宽度的2/3，高度按2.37:1计算
    public static LinearLayout.LayoutParams getBannerLayoutParamsNew(Context context) {
        int dt = (int) (2 * dp2px(context, 5));
        int width = (getScreenWidth(context) - dt);
        // Integer arithmetic multiplies before dividing, so 1050 * 2 / 3 = 700 exactly; the height
        // 700 / 2.37 truncates to 295.
        width= width*2/3;
        int height = (int) (width / 2.37F);
        return new LinearLayout.LayoutParams(width,height);
    }
}
