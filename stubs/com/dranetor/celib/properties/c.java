// Stand-in for the maker's common library (celib): the packed reader under its obfuscated name.
package com.dranetor.celib.properties;

public interface c extends IPackedInput {
    /** The same as load. */
    void a(String packed);
}
