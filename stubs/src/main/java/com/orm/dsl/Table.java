// Stand-in for Sugar ORM's @Table (com.github.satyan:sugar can't be had): marks a record class
// that is kept in its own SQLite table.
package com.orm.dsl;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
}
