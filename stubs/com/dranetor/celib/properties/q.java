// Stand-in for the maker's common library (celib): the bag writer.
package com.dranetor.celib.properties;

public interface q {
    /** Packs every property of the bag; the depth and group hints are ignored. */
    Object a(PropertyBag bag, int depth, int mask, boolean b, int group, int flags);
}
