/*
 * Stand-in for LitePal's org.litepal.crud.ClusterQuery (LitePal is not served by any registry):
 * the chained query of DataSupport.where/order/limit, run by find() against the entity's table.
 */
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {
    String[] conditions;
    String orderBy;
    String limit;

    public ClusterQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public ClusterQuery order(String column) {
        orderBy = column;
        return this;
    }

    public ClusterQuery limit(int value) {
        limit = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, conditions, orderBy, limit);
    }
}
