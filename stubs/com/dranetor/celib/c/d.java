// Stand-in for the maker's common library (celib): a repository URI of the form frs://KIND/PATH.
package com.dranetor.celib.c;

public class d extends a {
    private static final String SCHEME = "frs://";
    private String kind;

    public d(String kind, String path) {
        this.kind = kind;
        this.uri = SCHEME + kind + "/" + path;
    }

    public d(String uri) throws com.dranetor.celib.exception.d {
        int slash = uri.indexOf('/', SCHEME.length());
        if (!uri.startsWith(SCHEME) || slash <= SCHEME.length()) {
            throw new com.dranetor.celib.exception.d(uri);
        }
        this.kind = uri.substring(SCHEME.length(), slash);
        this.uri = uri;
    }

    /** The kind. */
    public String case_() {
        return this.kind;
    }
}
