// Stand-in for the maker's common library (celib): the logger interface.
package com.dranetor.celib.trace;

public interface ILogger {
    boolean isDebugEnabled();

    void debug(String message);

    void error(String message, Throwable t);

    void assertNotNull(Object o, String name);

    void assertTrue(boolean b, String message);
}
