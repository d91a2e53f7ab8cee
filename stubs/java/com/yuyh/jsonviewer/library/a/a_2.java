// Stands in for the JSON viewer library's a_2 (com.yuyh.jsonviewer, not served): only the members the app calls.
package com.yuyh.jsonviewer.library.a;

import android.support.v7.widget.RecyclerView;

/**
 * Json 展示适配器的基类，保存各类数据显示用的颜色与字号
 */

public abstract class a_2<VH extends RecyclerView.ViewHolder> extends
        RecyclerView.Adapter<VH>
{
    /** 数字类型颜色 */
    public static int fXA = -14308638;
    /** 布尔型数据类型颜色 */
    public static int fXB = -425344;
    /** 特殊字符型数据颜色 */
    public static int fXC = -10038571;
    /** 空类型数据类型颜色 */
    public static int fXD = -1091275;
    /** 括号颜色 */
    public static int fXE = -11905697;
    /** 字号大小 */
    public static float fXF = 12.0F;
    /** key颜色 */
    public static int fXy = -7198823;
    /** 普通字符型数据颜色 */
    public static int fXz = -12929718;

}
