// Stand-in for the maker's common library (celib): the property change listener.
package com.dranetor.celib.properties;

public interface b {
    void propertyChange(Property p);
}
