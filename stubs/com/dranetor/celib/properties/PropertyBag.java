// Stand-in for the maker's common library (celib): Integer IDs mapped to properties.
package com.dranetor.celib.properties;

import com.dranetor.celib.encryption.j;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PropertyBag {
    private Map items = new LinkedHashMap();
    private List listeners = new ArrayList();
    private j encrypter;

    /** Hook: the class of the bag's entries. */
    protected Property newProperty(Integer id, Object value, int flags) {
        return new Property(this, id, value, flags);
    }

    /** Hook: the class of the nested bags that unpack makes. */
    protected PropertyBag newBag() {
        return new PropertyBag();
    }

    public Property setProperty(Object key, Object value) {
        Property p = getItem(key);
        if (p == null) {
            p = newProperty((Integer)key, value, 0);
            this.items.put(key, p);
        } else {
            p.set(value);
        }
        fire(p);
        return p;
    }

    void fire(Property p) {
        Object[] all = this.listeners.toArray();
        for (int i = 0; i < all.length; i++) {
            ((b)all[i]).propertyChange(p);
        }
    }

    public Property getItem(Object key) {
        return (Property)this.items.get(key);
    }

    public String getString(Object key) {
        Property p = getItem(key);
        return p == null || p.getValue() == null ? null : String.valueOf(p.getValue());
    }

    public boolean getBoolean(Object key) {
        Property p = getItem(key);
        return p != null && Boolean.TRUE.equals(p.getValue());
    }

    public Property add(Object key, Object value, int flags) {
        Property p = newProperty((Integer)key, value, flags);
        this.items.put(key, p);
        return p;
    }

    public void removeLocal(Object key) {
        this.items.remove(key);
    }

    public Set keySet() {
        return this.items.keySet();
    }

    public int size() {
        return this.items.size();
    }

    public void cleanupChanges() {
    }

    public void setEncrypter(j encrypter) {
        this.encrypter = encrypter;
    }

    public void addPropertyChangeListener(b listener) {
        this.listeners.add(listener);
    }

    public void removePropertyChangeListener(b listener) {
        this.listeners.remove(listener);
    }

    /** Replaces the contents with the packed ones. */
    public void unpack(IPackedInput in) {
        this.items.clear();
        merge(in);
    }

    /** Sets each packed property over what is there. */
    public void merge(IPackedInput in) {
        for (int i = 0; i < in.size(); i++) {
            Object value = in.getValue(i);
            if (value instanceof IPackedInput) {
                PropertyBag nested = newBag();
                nested.unpack((IPackedInput)value);
                value = nested;
            }
            add(in.getID(i), value, in.getFlags(i));
        }
    }

    public String toString() {
        StringBuffer buf = new StringBuffer("{");
        for (Iterator it = this.items.values().iterator(); it.hasNext(); ) {
            buf.append(it.next()).append(it.hasNext() ? ", " : "");
        }
        return buf.append('}').toString();
    }
}
