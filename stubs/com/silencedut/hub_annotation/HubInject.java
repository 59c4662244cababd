// Stand-in for the Hub library's registration annotation (com.silencedut.hub); here the Application registers implementations itself.
package com.silencedut.hub_annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface HubInject {
}
