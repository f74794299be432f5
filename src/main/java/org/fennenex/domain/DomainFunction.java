/*
 * Method annotation retained at run time, carrying a required name readable through reflection.
 */
package org.fennenex.domain;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface DomainFunction {
  String name();
}
