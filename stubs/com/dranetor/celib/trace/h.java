// Stand-in for the maker's common library (celib): the logger factory under its obfuscated name.
package com.dranetor.celib.trace;

public class h {
    public static f a(String name) {
        return LoggerFactory.getLogger(name);
    }
}
