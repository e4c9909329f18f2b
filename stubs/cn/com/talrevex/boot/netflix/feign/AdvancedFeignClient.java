/*
 * Stand-in for the maker's Feign client annotation, which no registry serves. It only marks a
 * client interface, or a package of them, with the name of the remote service; nothing reads it
 * here.
 */
package cn.com.talrevex.boot.netflix.feign;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.PACKAGE})
@Retention(RetentionPolicy.RUNTIME)
public @interface AdvancedFeignClient {

    /**
     * The remote service's name.
     */
    String value() default "";
}
