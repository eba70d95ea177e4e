// Stand-in for the maker's generated IDL classes: an out parameter of type octet sequence.
package com.dranetor.enterprise.ocaframework.idl.OCA;

public class SeqOctetHolder {
    public byte[] value;
}
