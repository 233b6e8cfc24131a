// Stand-in for WCDB's com.tencent.wcdb.database.SQLiteStatement (Tencent WCDB, not served by Maven
// Central): the members the app calls, handed on to android.database.sqlite.SQLiteStatement.
package com.tencent.wcdb.database;

/**
 * Each bind and execute runs on the platform's SQLite, not on WCDB's bundled engine as the real
 * statement does.
 */
public class SQLiteStatement {
    private final android.database.sqlite.SQLiteStatement statement;

    SQLiteStatement(android.database.sqlite.SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindNull(int index) {
        statement.bindNull(index);
    }

    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    public void bindDouble(int index, double value) {
        statement.bindDouble(index, value);
    }

    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    public void bindBlob(int index, byte[] value) {
        statement.bindBlob(index, value);
    }

    public void clearBindings() {
        statement.clearBindings();
    }

    public long executeInsert() {
        return statement.executeInsert();
    }

    public void close() {
        statement.close();
    }
}
