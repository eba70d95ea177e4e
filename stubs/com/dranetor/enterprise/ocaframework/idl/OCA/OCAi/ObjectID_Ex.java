// Stand-in for the maker's generated IDL classes: a new object's ID and uid.
package com.dranetor.enterprise.ocaframework.idl.OCA.OCAi;

public class ObjectID_Ex {
    public int id;
    public String uid;

    public ObjectID_Ex(int id, String uid) {
        this.id = id;
        this.uid = uid;
    }
}
