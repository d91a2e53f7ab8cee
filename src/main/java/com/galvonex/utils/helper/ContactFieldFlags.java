/*
 * Reads per-field on/off switches for contact details from a map of field name to Boolean. Each
 * method looks up one fixed key and treats a missing key as disabled.
 */
package com.galvonex.utils.helper;

import java.util.Map;

/**
 * 联系人字段配置读取
 */

public class ContactFieldFlags {

    //是否启用部门
    public static boolean isDepartmentEnabled(Map<String, Boolean> fieldVody) {
        // containsKey before get separates a missing key, which gives false, from a present one. A
        // key mapped to null passes this check and then fails unboxing with a
        // NullPointerException, and a null map fails right here.
        if (!fieldVody.containsKey("department")) {
            return false;
        }
        // The stored Boolean is unboxed: {department=true} gives true and an empty map gives
        // false. Every other method below follows this same pattern with its own key.
        return fieldVody.get("department");
    }

    //是否启用入职时间
    public static boolean isHireDateEnabled(Map<String, Boolean> fieldVody) {
        if (!fieldVody.containsKey("hireDate")) {
            return false;
        }
        return fieldVody.get("hireDate");
    }

    //是否启用转正时间
    public static boolean isPositiveDateEnabled(Map<String, Boolean> fieldVody) {
        if (!fieldVody.containsKey("positiveDate")) {
            return false;
        }
        return fieldVody.get("positiveDate");
    }

    //是否启用职位
    public static boolean isJobTitleEnabled(Map<String, Boolean> fieldVody) {
        if (!fieldVody.containsKey("jobTitle")) {
            return false;
        }
        return fieldVody.get("jobTitle");
    }

    //是否启用性别
    public static boolean isGenderEnabled(Map<String, Boolean> fieldVody) {
        if (!fieldVody.containsKey("gender")) {
            return false;
        }
        return fieldVody.get("gender");
    }

    //是否启用生日
    public static boolean isBirthdayEnabled(Map<String, Boolean> fieldVody) {
        if (!fieldVody.containsKey("birthday")) {
            return false;
        }
        return fieldVody.get("birthday");
    }

    //是否启用证件号
    public static boolean isIdentityIdEnabled(Map<String, Boolean> fieldVody) {
        if (!fieldVody.containsKey("identityId")) {
            return false;
        }
        return fieldVody.get("identityId");
    }

    //是否展示姓名
    public static boolean isNameEnabled(Map<String, Boolean> fieldVody) {
        if (!fieldVody.containsKey("name")) {
            return false;
        }
        return fieldVody.get("name");
    }

}
