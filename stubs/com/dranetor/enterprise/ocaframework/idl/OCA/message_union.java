// Stand-in for the maker's generated IDL classes: one message of an oca_abuse.
package com.dranetor.enterprise.ocaframework.idl.OCA;

public class message_union {
    private message_type discriminator;
    private message_id id;

    public message_union(message_id id) {
        this.discriminator = message_type.mt_id;
        this.id = id;
    }

    public message_type discriminator() {
        return this.discriminator;
    }

    public message_id msgId() {
        return this.id;
    }
}
