// Stands in for the JSON viewer library's BaseJsonViewerAdapter (com.yuyh.jsonviewer, not served): only the members the app calls.
package com.yuyh.jsonviewer.library.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * Json 展示适配器的基类，保存各类数据显示用的颜色与字号
 */

public abstract class BaseJsonViewerAdapter<VH extends RecyclerView.ViewHolder> extends
        RecyclerView.Adapter<VH>
{
    /** 数字类型颜色 */
    public static int NUMBER_COLOR = -14308638;
    /** 布尔型数据类型颜色 */
    public static int BOOLEAN_COLOR = -425344;
    /** 特殊字符型数据颜色 */
    public static int URL_COLOR = -10038571;
    /** 空类型数据类型颜色 */
    public static int NULL_COLOR = -1091275;
    /** 括号颜色 */
    public static int BRACES_COLOR = -11905697;
    /** 字号大小 */
    public static float TEXT_SIZE_DP = 12.0F;
    /** key颜色 */
    public static int KEY_COLOR = -7198823;
    /** 普通字符型数据颜色 */
    public static int TEXT_COLOR = -12929718;

}
