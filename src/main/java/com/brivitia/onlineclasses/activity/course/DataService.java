/*
 * Runs on an IntentService worker thread and turns a list of image names into ImageData entries
 * with pixel sizes, loading each image synchronously through ImageLoadHelper.load. When the loop
 * ends, it posts one ObjMessage tagged MEDIA_IMAGE on the default EventBus. A null or empty list
 * still posts the message, with null data.
 */
package com.brivitia.onlineclasses.activity.course;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DataService extends IntentService {

    private static final String DATA = "data";

    public DataService() {
        super("");
    }

    /**
     * Entry point for callers: the list travels in the Intent under the DATA key and is read back
     * in onHandleIntent.
     */
    public static void startService(Context context, ArrayList<String> data) {
        Intent intent = new Intent(context, DataService.class);
        intent.putStringArrayListExtra(DATA, data);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;

        handlePictureData(intent.getStringArrayListExtra(DATA));
    }

    /**
     * 解析图片尺寸数据
     */
    private void handlePictureData(ArrayList<String> list) {

        ObjMessage message = new ObjMessage();
        message.tag = ObjMessage.MEDIA_IMAGE;

        if(list == null || list.size() == 0) {
            message.data = null;
            EventBus.getDefault().post(message);
            return;
        }

        List<ImageData> imageList = new ArrayList<>();
        ImageData data;
        for (String imageName : list) {
            // Blank names are skipped and leave no entry, so the result can be shorter than the
            // input.
            if (TextUtils.isEmpty(imageName)) continue;

            data = new ImageData();
            String url = "https://cdn.example/startWk/" + imageName;
            Bitmap bitmap = ImageLoadHelper.load(this, url);
            // Stores the bare name, not the full URL. When loading fails, the entry is still added
            // with its name and zero size.
            data.url = imageName;
            if (bitmap != null) {
                data.width = bitmap.getWidth();
                data.height = bitmap.getHeight();
            }
            imageList.add(data);
        }

        message.data = imageList;
        EventBus.getDefault().post(message);
    }
}
