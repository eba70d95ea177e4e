// Stand-in for the maker's common library (celib): a malformed repository URI.
package com.dranetor.celib.exception;

public class d extends Exception {
    public d(String uri) {
        super(uri);
    }
}
