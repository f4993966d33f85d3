// Stand-in for the ad SDK's database column annotation: names a field's column and whether its value is stored encoded.
package xyz.calretra.common.v2.model.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DataBaseNode {
    String column();

    boolean encode() default true;
}
