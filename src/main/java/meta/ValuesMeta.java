/*
 * Marks annotation types with a string array kept at run time, so reflection over an annotation's
 * type can read the values.
 */
package meta;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime-retained meta-annotation for annotation types, carrying a list of values (see
 * annotations.TypeUseMarker).
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface ValuesMeta {
    String[] value();
}
