// Stand-in for LiteOrm's QueryBuilder: a SELECT of one entity class with a WHERE clause (values
// bound as parameters) and an ORDER BY.
package com.litesuits.orm.db.assit;

public class QueryBuilder<T> {
    private final Class<T> queryClass;
    private WhereBuilder whereBuilder;
    private String orderBy;

    public QueryBuilder(Class<T> queryClass) {
        this.queryClass = queryClass;
        whereBuilder = new WhereBuilder(queryClass);
    }

    /** Sets the clause, replacing any earlier one. */
    public QueryBuilder<T> where(String where, Object... args) {
        whereBuilder = new WhereBuilder(queryClass).and(where, args);
        return this;
    }

    /** Adds a clause joined with AND. */
    public QueryBuilder<T> whereAnd(String where, Object... args) {
        whereBuilder.and(where, args);
        return this;
    }

    /** e.g. "time desc" */
    public QueryBuilder<T> orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public Class<T> getQueryClass() {
        return queryClass;
    }

    public WhereBuilder getWhereBuilder() {
        return whereBuilder;
    }

    public String getOrderBy() {
        return orderBy;
    }
}
