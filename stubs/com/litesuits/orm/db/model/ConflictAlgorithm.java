// Stand-in for LiteOrm's ConflictAlgorithm: what an UPDATE does when it breaks a constraint.
package com.litesuits.orm.db.model;

public enum ConflictAlgorithm {
    Fail("OR FAIL");

    private final String sql;

    ConflictAlgorithm(String sql) {
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }
}
