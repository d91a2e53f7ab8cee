package com.dornemex.eas.eclite.commons.store;

/**
 * A table of the local database: its name (the class's simple name), the statement that creates it and
 * the statements run right after (indexes). Subclasses give one statement in getPostCreatSQL or several
 * in getPostCreateSQLs.
 */
public abstract class Store {

    public String getStoreName() {
        return getClass().getSimpleName();
    }

    public abstract String getCreateSQL();

    public String getPostCreatSQL() {
        return null;
    }

    public String[] getPostCreateSQLs() {
        String sql = getPostCreatSQL();
        return sql == null ? new String[0] : new String[]{sql};
    }
}
