// Stand-in for LiteOrm's @PrimaryKey: marks the long (or int) field that holds the row id. A new
// object (key 0) gets its id from SQLite when saved; save writes it back into the field.
package com.litesuits.orm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
