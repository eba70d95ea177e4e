// Stand-in for the maker's generated IDL classes: the kinds of message in an oca_abuse.
package com.dranetor.enterprise.ocaframework.idl.OCA;

public enum message_type {
    mt_id, mt_text
}
