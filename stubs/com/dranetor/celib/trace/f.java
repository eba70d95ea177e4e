// Stand-in for the maker's common library (celib): the logger under its obfuscated names.
package com.dranetor.celib.trace;

public interface f {
    /** debug */
    void a(String message);

    /** isDebugEnabled */
    boolean if_();

    /** error */
    void int_(String message, Throwable t);

    /** assertNotNull */
    void a(Object o, String name);

    /** asserts that the two values are equal */
    void a(Object expected, Object actual);
}
