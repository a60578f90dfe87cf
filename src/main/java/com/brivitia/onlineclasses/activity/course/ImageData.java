/*
 * One image's name and pixel size, both filled in by DataService.
 */
package com.brivitia.onlineclasses.activity.course;

/**
 * 图片数据
 */
public class ImageData {

    public String url;
    public int width;
    public int height;
}
