// Stand-in for LiteOrm's WhereBuilder: a WHERE clause for one entity class. Clauses use "?" for
// their values, which are bound as parameters.
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WhereBuilder {
    private final Class<?> tableClass;
    private String where;
    private final List<Object> args = new ArrayList<>();

    public WhereBuilder(Class<?> tableClass) {
        this.tableClass = tableClass;
    }

    /** Adds a clause; it is joined to those before it with AND. */
    public WhereBuilder and(String where, Object... args) {
        this.where = this.where == null ? "(" + where + ")" : this.where + " AND (" + where + ")";
        if (args != null) {
            this.args.addAll(Arrays.asList(args));
        }
        return this;
    }

    public Class<?> getTableClass() {
        return tableClass;
    }

    /** The clause without "WHERE", or null when there is none. */
    public String getWhere() {
        return where;
    }

    public Object[] getWhereArgs() {
        return args.toArray();
    }
}
