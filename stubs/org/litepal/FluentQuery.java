// Stand-in for the LitePal ORM library's query builder (org.litepal.FluentQuery): the where clause
// LitePal.where takes, run by find. Part of the LitePal stand-in; see LitePal.java.
package org.litepal;

import java.util.List;

public class FluentQuery {

    private final String condition;
    private final String[] args;

    FluentQuery(String condition, String[] args) {
        this.condition = condition;
        this.args = args;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return LitePal.query(modelClass, condition, args);
    }
}
