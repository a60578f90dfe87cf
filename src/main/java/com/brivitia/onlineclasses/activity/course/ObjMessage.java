/*
 * EventBus event; with tag MEDIA_IMAGE, DataService puts a list of ImageData or null in data.
 */
package com.brivitia.onlineclasses.activity.course;

/**
 * 通过EventBus发送的消息对象
 */
public class ObjMessage {


    public static final int MEDIA_IMAGE = 1; //媒体图片


    /**
     * 消息标签
     */
    public int tag;


    /**
     * 消息发送携带对象
     */
    public Object data;
}
