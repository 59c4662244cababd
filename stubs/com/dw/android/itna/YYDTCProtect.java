// Stand-in for the anti-abuse SDK's marker of methods its obfuscator protects.
package com.dw.android.itna;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface YYDTCProtect {
}
