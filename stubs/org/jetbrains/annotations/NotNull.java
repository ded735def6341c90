// Stand-in for the maker's @NotNull annotation: a marker with no checks.
package org.jetbrains.annotations;

import java.lang.annotation.*;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER, ElementType.LOCAL_VARIABLE, ElementType.TYPE_USE})
public @interface NotNull {
  // No exception() member here, unlike the library's @NotNull.
  String value() default "";
}
