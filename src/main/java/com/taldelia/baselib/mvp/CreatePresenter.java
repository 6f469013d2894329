/*
 * Type-level annotation kept at runtime so reflection can read the presenter classes it lists; the
 * list is empty by default.
 */
package com.taldelia.baselib.mvp;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface CreatePresenter {
    /**
     * 实例化Presenter的接口
     *
     * @return Class<?>[]
     */
    Class<?>[] presenter() default {};
}
