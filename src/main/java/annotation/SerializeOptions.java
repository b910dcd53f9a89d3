package annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段的序列化选项
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface SerializeOptions {
    /**
     * 序列化选项
     */
    boolean serialize() default true;

    /**
     * 反序列化选项
     */
    boolean deserialize() default true;
}
