package com.fendanix.devlib.rxbus;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解对象
 * <li>对象成员或者类成员：含有该注解的方法是订阅方法；</li>
 */
//注解类的声明为文档
@Documented
//声明注解保留到什么阶段，RUNTIME保留到运行时；
@Retention(RetentionPolicy.RUNTIME)
//声明注解修饰对象为METHOD(方法)
@Target({ElementType.METHOD})
public @interface RegisterBus {
}
