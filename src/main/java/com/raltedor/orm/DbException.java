/*
 * Checked wrapper for the SQL and reflection failures raised by the ORM classes.
 */
package com.raltedor.orm;

/**
 * 数据库操作失败
 */
public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}
