// Stand-in for the maker's CORBA framework: PackedInput under its obfuscated name.
package com.dranetor.enterprise.ocaframework;

import com.dranetor.celib.properties.c;

public class ad extends PackedInput implements c {
    public void a(String packed) {
        load(packed);
    }
}
