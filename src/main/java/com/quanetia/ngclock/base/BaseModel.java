/*
 * Empty interface with no members, for model classes to implement.
 */
package com.quanetia.ngclock.base;

public interface BaseModel {
}
