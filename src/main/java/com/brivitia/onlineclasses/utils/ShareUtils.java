/*
 * Builds share requests for WeChat and QQ and hands them to each platform's SDK. WeChat shares
 * follow one path: wrap the file, web page or image in a media object, then wrap that in a
 * WXMediaMessage with a title, a description and an optional PNG thumbnail from bmpToByteArray.
 * That message goes into a SendMessageToWX.Req with a transaction id and a scene (chat, timeline
 * or favourites), sent through the shared ConstantValue.wx_api, which must be set up before any
 * call. Variants that use a network thumbnail load it with Glide and send only from the load
 * callback. QQ shares fill a Bundle of parameters for a Tencent instance, with QQShareListener
 * reporting the outcome.
 */
package com.brivitia.onlineclasses.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.constant.ConstantValue;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * 微信、QQ分享工具类
 */
public class ShareUtils {
    private static final String TAG = ShareUtils.class.getSimpleName();
    /**
     * Side length in pixels of the square thumbnails; images are scaled to 150x150 whatever their
     * aspect ratio, so non-square images are stretched.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * Sends one WeChat file share off the calling thread; the path and scene flag are fixed at
     * construction and run() builds and sends a single request.
     */
    public static class ShareFileThread extends Thread {
        private final String filePath;
        private final int shareFlag;

        public ShareFileThread(String path, int flag) {
            filePath = path;
            this.shareFlag = flag;
        }

        @Override
        public void run() {
            super.run();
            File file = new File(filePath);

            // The length is only logged; a missing file reports 0, and the request is still built
            // and sent.
            long fileLength = file.length();
            LogUtils.v(TAG, "fileLength--" + fileLength);
            WXFileObject fileObject = new WXFileObject();
            fileObject.filePath = filePath;

            WXMediaMessage mediaMessage = new WXMediaMessage(fileObject);
            mediaMessage.title = "视频文件";
            //video文件分享
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction id is the bare millisecond time, without the type prefix that
            // buildTransaction adds.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = mediaMessage;
            // Flag 0 picks chat, 1 timeline and 2 favourites; any other value leaves scene
            // unassigned on the request.
            if (shareFlag == 0) {
                req.scene = SendMessageToWX.Req.WXSceneSession;//分享到聊天界面
            } else if (shareFlag == 1) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;//分享到朋友圈
            } else if (shareFlag == 2) {
                req.scene = SendMessageToWX.Req.WXSceneFavorite;//分享收藏
            }
            ConstantValue.wx_api.sendReq(req);
        }
    }

    /**
     * 微信分享文件 通过子线程实现
     *
     * @param filePath 路径
     * @param flag     0 分享到好友，1 分享到朋友圈，2 分享到收藏
     */
    public static void shareFileToWeiXin(String filePath, int flag) {
        // Returns at once; the request is sent later on the new thread, so the caller gets no
        // result or error back.
        ShareFileThread shareFileThread = new ShareFileThread(filePath, flag);
        shareFileThread.start();
    }

    /**
     * 添加到收藏
     *
     * @param filePath 路劲
     */
    public static void insertCollection(String filePath) {

        // Same request shape as ShareFileThread with flag 2, but built and sent on the calling
        // thread with a fixed title.
        WXFileObject fileObject = new WXFileObject();
        fileObject.filePath = filePath;

        WXMediaMessage mediaMessage = new WXMediaMessage(fileObject);
        mediaMessage.title = "语音文件.mp3";

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = mediaMessage;
        req.scene = SendMessageToWX.Req.WXSceneFavorite;//分享收藏
        ConstantValue.wx_api.sendReq(req);

    }

    /**
     * 读取了file文件，转换为byte[]
     *
     * @param file 路劲
     * @return 返回字节
     */
    public static byte[] inputStreamToByte(String file) {
        // Reads the file one byte at a time into an in-memory buffer; try-with-resources closes
        // the input stream on both success and failure.
        try (FileInputStream is = new FileInputStream(file)) {
            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
            int ch;
            while ((ch = is.read()) != -1) {
                bytestream.write(ch);
            }
            byte imgdata[] = bytestream.toByteArray();
            bytestream.close();
            return imgdata;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 分享网页链接地址到微信(分享图标显示的是本地图片)
     *
     * @param context  上下文对象
     * @param httpUrl  网页链接地址
     * @param title    标题
     * @param describe 描述
     */
    public static void shareWebToWx(Context context, String httpUrl, String title, String describe) {
        //初始化一个WXWebpageObject对象
        //用于传递网页类型的数据
        WXWebpageObject url = new WXWebpageObject();
        url.webpageUrl = httpUrl;

        //用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
        //用于描述待分享的资源
        WXMediaMessage mediaMessage = new WXMediaMessage(url);
        mediaMessage.title = title;
        mediaMessage.description = describe;

        //构造一个图片
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launch);
        // The launcher bitmap is compressed to PNG at full size with no scaling, and it is
        // recycled afterwards because needRecycle is true.
        byte[] bytes = bmpToByteArray(bmp, true);
        mediaMessage.thumbData = bytes;

        //构造一个请求对象
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");//transaction字段用于唯一标识一个请求

        req.message = mediaMessage;
        req.scene = SendMessageToWX.Req.WXSceneSession;//分享到聊天界面

        //调用api接口，发送分享内容
        ConstantValue.wx_api.sendReq(req);
    }

    /**
     * @param context
     * @param httpUrl 分享的链接地址
     * @param title   分享标题
     * @param content 分享内容
     * @param netUrl  网络图标地址
     */
    public static void shareWebToWxWeb(Context context, String httpUrl, String title, String content, String netUrl) {
        //初始化一个WXWebpageObject对象
        //用于传递网页类型的数据
        WXWebpageObject textObj = new WXWebpageObject();
        textObj.webpageUrl = httpUrl;

        //用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
        //用于描述待分享的资源
        WXMediaMessage msg = new WXMediaMessage(textObj);
        msg.title = title;
        msg.description = content;

        // The request is sent only inside onResourceReady, after Glide has loaded netUrl within
        // the 60 * 1000 = 60,000 ms timeout. Only that callback is overridden, so a failed or
        // timed-out load sends nothing, and this method returns before anything is sent.
        Glide.with(context).asBitmap().load(netUrl).timeout(60 * 1000).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                //将图片缩小
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                // The scaled copy is recycled inside bmpToByteArray; the bitmap Glide delivered is
                // not recycled here.
                byte[] bytes = bmpToByteArray(thumbBmp, true);
                msg.thumbData = bytes;

                //构造一个请求对象
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");//transaction字段用于唯一标识一个请求
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;//分享到聊天界面

                //调用api接口，发送分享内容
                ConstantValue.wx_api.sendReq(req);
            }
        });

    }

    /**
     * 分享网页链接地址到朋友圈(分享图标显示的是本地图片)
     *
     * @param httpUrl  网页链接地址
     * @param title    标题
     * @param describe 描述
     */
    public static void shareWebToFriend(Context context, String httpUrl, String title, String describe) {
        //初始化一个WXWebpageObject对象
        //用于传递网页类型的数据
        WXWebpageObject url = new WXWebpageObject();
        // Identical to shareWebToWx except for the timeline scene set below.
        url.webpageUrl = httpUrl;

        //用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
        //用于描述待分享的资源
        WXMediaMessage mediaMessage = new WXMediaMessage(url);
        mediaMessage.title = title;
        mediaMessage.description = describe;

        //构造一个图片
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launch);
        byte[] bytes = bmpToByteArray(bmp, true);
        mediaMessage.thumbData = bytes;

        //构造一个请求对象
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");//transaction字段用于唯一标识一个请求

        req.message = mediaMessage;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;//分享到朋友圈

        //调用api接口，发送分享内容
        ConstantValue.wx_api.sendReq(req);
    }

    /**
     * @param context
     * @param httpUrl 分享的链接地址
     * @param title   分享标题
     * @param content 分享内容
     * @param netUrl  网络图标地址
     */
    public static void shareWebToFriendWeb(Context context, String httpUrl, String title, String content, String netUrl) {
        //初始化一个WXWebpageObject对象
        //用于传递网页类型的数据
        WXWebpageObject textObj = new WXWebpageObject();
        textObj.webpageUrl = httpUrl;

        //用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
        //用于描述待分享的资源
        WXMediaMessage msg = new WXMediaMessage(textObj);
        msg.title = title;
        msg.description = content;

        // Same delayed send as shareWebToWxWeb, differing only in the timeline scene.
        Glide.with(context).asBitmap().load(netUrl).timeout(60 * 1000).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                //将图片缩小
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                byte[] bytes = bmpToByteArray(thumbBmp, true);
                msg.thumbData = bytes;

                //构造一个请求对象
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");//transaction字段用于唯一标识一个请求
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneTimeline;//分享到朋友圈

                //调用api接口，发送分享内容
                ConstantValue.wx_api.sendReq(req);
            }
        });
    }


    /**
     * 分享网页到QQ好友（图标为本地图片）
     */
    public static void shareWebToQq(Activity activity, Context context, String appId, String url, String title, String describe) {
        // appId是应用APP ID
        Tencent tencent = Tencent.createInstance(appId, context,"com.brivitia.onlineclasses.fileprovider");

        // Builds a URI string from the resource scheme and the package name that owns
        // R.drawable.ic_launch, and passes it to QQ as the local image.
        String imgPath = String.valueOf(Uri.parse("android.resource://"
                        + context.getResources().getResourcePackageName(R.drawable.ic_launch)));

        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);//标题
        params.putString("summary", describe);//摘要
        params.putString("targetUrl", url);//内容地址
        params.putString("imageLocalUrl", imgPath);
        params.putString("appName", "学立升");//应用名称

        // The outcome comes back through QQShareListener: a toast on success or error, and nothing
        // on cancel.
        tencent.shareToQQ(activity, params, new QQShareListener());//qq好友
    }

    public static void shareWebToQZONE(Activity activity, Context context, String appId, String url, String title, String describe) {
        // appId是应用APP ID
        Tencent tencent = Tencent.createInstance(appId, context,"com.brivitia.onlineclasses.fileprovider");
        // Qzone variant: the image goes as a one-element list under imageUrl, holding a fixed
        // server address rather than anything from the caller.
        Bundle params = new Bundle();
        ArrayList<String> strings = new ArrayList<>();
        strings.add("https://files.example/upload/share-logo.png");
        params.putInt("req_type", 1);
        params.putString("title", title);//标题
        params.putString("summary", describe);//摘要
        params.putString("targetUrl", url);//内容地址
        params.putStringArrayList("imageUrl", strings);
        params.putString("appName", "学立升");//应用名称
        tencent.shareToQzone(activity, params, new QQShareListener());//qq空间
    }

    /**
     * 分享 网络图片 地址
     *
     * @param url
     * @param title
     * @param describe
     */
    public static void shareWebToQqUrl(Activity activity, Context context, String appId,
                                       String url, String title, String describe, String netUrl) {
        // appId是应用APP ID
        Tencent tencent = Tencent.createInstance(appId, context,"com.brivitia.onlineclasses.fileprovider");
        // Same parameters as shareWebToQq, except the image is the caller's netUrl, given as a
        // single string under imageUrl.
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);//标题
        params.putString("summary", describe);//摘要
        params.putString("targetUrl", url);//内容地址
        params.putString("imageUrl", netUrl);//图片地址
        params.putString("appName", "学立升");//应用名称

        tencent.shareToQQ(activity, params, new QQShareListener());
    }

    /**
     * 分享 网络图片 地址
     *
     * @param url
     * @param title
     * @param describe
     */
    public static void shareWebToQZONEUrl(Activity activity, Context context, String appId,
                                          String url, String title, String describe, String netUrl) {
        // appId是应用APP ID
        Tencent tencent = Tencent.createInstance(appId, context,"com.brivitia.onlineclasses.fileprovider");
        Bundle params = new Bundle();
        // The image list holds netUrl as its only entry.
        ArrayList<String> strings = new ArrayList<>();
        strings.add(netUrl);
        params.putInt("req_type", 1);
        params.putString("title", title);//标题
        params.putString("summary", describe);//摘要
        params.putString("targetUrl", url);//内容地址
        params.putString("imageLocalUrl", netUrl);
        params.putStringArrayList("imageUrl", strings);
        params.putString("appName", "学立升");//应用名称
        tencent.shareToQzone(activity, params, new QQShareListener());//qq空间
    }

    /**
     * Turns QQ share callbacks into short toasts; the cancel and warning callbacks do nothing, so
     * a cancelled share shows the user no message.
     */
    private static class QQShareListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            ToastUtils.showShort("分享成功");
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtils.showShort("分享失败");
        }

        @Override
        public void onCancel() {


        }

        @Override
        public void onWarning(int i) {

        }
    }

    /**
     * 分享图片到微信（本地相册图片或拍照）
     *
     * @param imageUrl
     */
    public static void shareImgToWx(String imageUrl) {
        //初始化一个WXImageObject对象
        Bitmap bmp = BitmapFactory.decodeFile(imageUrl);
        // imageUrl must be a readable local image file path, since decodeFile returns null
        // otherwise and the thumbnail scaling below would then fail.
        WXImageObject imgObj = new WXImageObject(bmp);

        //设置缩略图
        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = imgObj;
        //将图片缩小
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        // The full bitmap is recycled right after the thumbnail is made, so nothing after this
        // line may use bmp.
        bmp.recycle();
        byte[] thumbData = bmpToByteArray(thumbBmp, true);
        mediaMessage.thumbData = thumbData;

        //构造一个请求对象
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");  //transaction字段用于唯一标识一个请求
        req.message = mediaMessage;
        req.scene = SendMessageToWX.Req.WXSceneSession; //分享到聊天界面

        //调用api接口，发送分享内容
        ConstantValue.wx_api.sendReq(req);
    }

    /**
     * 分享图片到朋友圈
     *
     * @param imageUrl
     */
    public static void shareImgToFriendCircle(String imageUrl) {
        //初始化一个WXImageObject对象
        Bitmap bmp = BitmapFactory.decodeFile(imageUrl);
        // Same steps as shareImgToWx, with the timeline scene.
        WXImageObject imgObj = new WXImageObject(bmp);
        //WXMediaMessage对象
        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = imgObj;

        //设置缩略图
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        bmp.recycle();
        byte[] thumbData = bmpToByteArray(thumbBmp, true);
        mediaMessage.thumbData = thumbData;

        //构造一个请求对象
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");  //transaction字段用于唯一标识一个请求
        req.message = mediaMessage;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;

        //调用api接口，发送分享内容
        ConstantValue.wx_api.sendReq(req);
    }

    /**
     * 将bmp图片转换成PNG格式的byte数组
     *
     * @param bmp
     * @param needRecycle
     * @return
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect and the output size depends only
        // on the bitmap's pixels.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // With needRecycle true, the caller's bitmap is unusable after this returns; every caller
        // in this class passes true.
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        // The bytes are already copied into result, so a failure while closing is only printed.
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 唯一标识一个请求
     *
     * @param type
     * @return
     */
    private static String buildTransaction(final String type) {
        // Gives the type followed by the current millisecond count, or only the digits when type
        // is null; two calls with the same type in the same millisecond get equal ids.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


}
