// Stand-in for the maker's common library (celib): a logger. Debug lines appear only when the
// system property celib.trace.debug is true; errors and warnings go to standard error.
package com.dranetor.celib.trace;

public class Logger implements ILogger, f {
    private String name;

    Logger(String name) {
        this.name = name;
    }

    public boolean isDebugEnabled() {
        return Boolean.getBoolean("celib.trace.debug");
    }

    public void debug(String message) {
        if (isDebugEnabled()) {
            System.out.println("DEBUG " + this.name + ": " + message);
        }
    }

    public void error(String message, Throwable t) {
        System.err.println("ERROR " + this.name + ": " + message + (t == null ? "" : ": " + t));
    }

    public void warn(String message, Throwable t) {
        System.err.println("WARN " + this.name + ": " + message + (t == null ? "" : ": " + t));
    }

    public void assertNotNull(Object o, String name) {
        assertTrue(o != null, name + " is null");
    }

    public void assertTrue(boolean b, String message) {
        if (!b) {
            throw new IllegalStateException(message);
        }
    }

    public void a(String message) {
        debug(message);
    }

    public boolean if_() {
        return isDebugEnabled();
    }

    public void int_(String message, Throwable t) {
        error(message, t);
    }

    public void a(Object o, String name) {
        assertNotNull(o, name);
    }

    public void a(Object expected, Object actual) {
        assertTrue(expected == null ? actual == null : expected.equals(actual), expected + " != " + actual);
    }
}
