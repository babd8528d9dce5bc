package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

import meta.MarkerMeta;
import meta.TagMeta;
import meta.ValuesMeta;

/**
 * Marker annotation for {@link ElementType#TYPE_USE TYPE_USE} and
 * {@link ElementType#TYPE_PARAMETER TYPE_PARAMETER} positions.
 */
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@ValuesMeta({})
@MarkerMeta
@TagMeta
public @interface TypeUseMarker {}
