// Stand-in for the ad-mediation host's @Advertiser (not served): names the SDK class and advertiser number an adapter serves.
package com.fl.saas.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Advertiser {
    Class<?>[] keyClass();

    int value();

    int custom() default -1;
}
