// Stand-in for the maker's common library (celib): the logger factory.
package com.dranetor.celib.trace;

public class LoggerFactory {
    public static Logger getLogger(String name) {
        return new Logger(name);
    }
}
