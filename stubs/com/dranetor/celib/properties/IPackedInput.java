// Stand-in for the maker's common library (celib): a packed bag being read.
package com.dranetor.celib.properties;

public interface IPackedInput {
    void load(String packed);

    int size();

    Integer getID(int i);

    int getFlags(int i);

    /** The value of entry i; a nested bag comes as an IPackedInput. */
    Object getValue(int i);
}
