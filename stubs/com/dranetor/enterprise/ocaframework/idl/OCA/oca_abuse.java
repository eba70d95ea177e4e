// Stand-in for the maker's generated IDL classes: the error that a server call raises.
package com.dranetor.enterprise.ocaframework.idl.OCA;

public class oca_abuse extends Exception {
    public int errCode;
    public message_union[] messages;
    public String text;

    public oca_abuse(int errCode, message_union[] messages, String text) {
        super(text);
        this.errCode = errCode;
        this.messages = messages;
        this.text = text;
    }
}
