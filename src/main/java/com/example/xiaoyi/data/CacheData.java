/*
 * Two static lists that any code can read and replace.
 */
package com.example.xiaoyi.data;

import com.example.xiaoyi.po.helperPoSort;

import java.util.List;

public class CacheData {

    public static List<helperPoSort> imgs;
    public static List<helperPoSort> imgsT;

}
