package com.melvarex.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 外键列：引用 tableName 表的 columnName 列（默认 _id）
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DbIndex {
    String tableName() default "";

    String columnName() default "_id";
}
