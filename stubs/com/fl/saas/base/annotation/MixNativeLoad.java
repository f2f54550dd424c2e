// Stand-in for the ad-mediation host's @MixNativeLoad (not served): marks the method MixNativeHandler.load invokes.
package com.fl.saas.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MixNativeLoad {
}
