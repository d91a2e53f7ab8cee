/*
 * Supplies the action buttons for a to-do item. Two static BtnParam instances, ignore and later,
 * get their texts from string resources each time the constructor runs. getBtnParams returns a new
 * list that refers to those same shared objects. Their texts stay empty until some constructor
 * call has filled them.
 */
package com.galvonex.todonoticenew.data;

import com.galvonex.todo.res.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 待办通知
 *
 */
public class TodoNoticeDataBtnParams implements Serializable {

    public List<BtnParam> btnParamList = null;

    static private BtnParam defaultBtnParamLater = new BtnParam();
    static private BtnParam defaultBtnAtParamIgnore = new BtnParam();

    /**
     * Every construction rewrites the shared instances: both get btnIsDeal "1", ignore gets action
     * "2" and later gets action "1".
     */
    public TodoNoticeDataBtnParams() {
        defaultBtnAtParamIgnore.btnIsDeal = "1";
        defaultBtnAtParamIgnore.btnAction = "2";
        defaultBtnAtParamIgnore.btnText = com.melvenix.android.util.CollectionUtils2.getString(R.string.todo_notice_ignore);

        defaultBtnParamLater.btnIsDeal = "1";
        defaultBtnParamLater.btnAction = "1";
        defaultBtnParamLater.btnText = com.melvenix.android.util.CollectionUtils2.getString(R.string.todo_notice_item_later);
    }

    public static class BtnParam implements Serializable {
        //按钮默认的显示
        public String btnText = "";
        //按钮点击后显示
        public String btnDoneText = "";
        public String btnIsDeal = "";
        //按钮动作参数
        public String btnAction = "";
    }


    /**
     * Each call returns a new list but the same shared objects. For example, type 0 gives [ignore,
     * later] and type 3 gives [ignore] only.
     */
    static public List<BtnParam> getBtnParams(int todoType) {
        List<BtnParam> list = new ArrayList<>();
        //所有类型都支持 忽略
        list.add(defaultBtnAtParamIgnore);
        //稍后处理 类型不再添加 稍后查看操作
        if (todoType != 3) {
            list.add(defaultBtnParamLater);
        }
        return list;
    }


}
