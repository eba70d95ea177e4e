// Stand-in for the maker's generated IDL classes: a message given by its ID.
package com.dranetor.enterprise.ocaframework.idl.OCA;

public class message_id {
    public int msgId;

    public message_id(int msgId) {
        this.msgId = msgId;
    }
}
