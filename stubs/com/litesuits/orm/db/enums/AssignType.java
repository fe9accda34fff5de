/*
 * Stand-in for the litesuits ORM enum of the same name, which no registry serves: how a primary
 * key gets its value (UuDevice uses BY_MYSELF).
 */
package com.litesuits.orm.db.enums;

public enum AssignType {
    BY_MYSELF
}
