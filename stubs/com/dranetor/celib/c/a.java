// Stand-in for the maker's common library (celib): a repository URI.
package com.dranetor.celib.c;

public class a {
    protected String uri;

    public String toString() {
        return this.uri;
    }
}
