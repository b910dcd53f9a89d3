/*
 * Runtime annotation for fields or methods that gives a primary name in value and optional
 * alternate names, which default to an empty array.
 */
package annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface NameAlias {
    /**
     * 命名
     */
    String value();

    /**
     * 可选的别名数组
     */
    String[] alternate() default {};
}
