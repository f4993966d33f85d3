// Stand-in for the device SDK's automatic page tracking switch on a page class: whether the page
// and its child views are tracked.
package com.calverex.smart.auto.page.track.api.eum;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Track {
    boolean enabled() default true;

    boolean childrenDefaultEnabled() default true;
}
