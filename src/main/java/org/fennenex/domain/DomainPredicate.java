/*
 * Method annotation retained at run time with a required name, readable by reflection like
 * DomainFunction.
 */
package org.fennenex.domain;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface DomainPredicate {
  String name();
}
