/*
 * Runtime, inherited annotation that describes a request type's CGI route: a host that is empty by
 * default and a required path, plus an optional retry count (default -1), a session requirement
 * and a send-only flag.
 */
package com.galvonex.imsdk.mars.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Mars网络模块CGI的注解
 */
@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface MarsRoute {
    String host() default "";

    String path();

    /**
     * 以下为选填字段
     */
    int retryCount() default -1;//重试次数

    boolean needSession() default true;//请求是否需要sessionID

    boolean sendOnly() default false;
}
