// Stand-in for the maker's common library (celib): the URI of a server-side object.
package com.dranetor.celib.uri;

public class ObjectURI {
    private String text;

    public ObjectURI(String aps, Object id, String value) {
        this.text = "occa://" + aps + "/" + id + "/" + value;
    }

    public String toString() {
        return this.text;
    }
}
