// Stand-in for the maker's common library (celib): one entry of a property bag.
package com.dranetor.celib.properties;

public class Property {
    private PropertyBag bag;
    private Integer id;
    private Object value;
    private int flags;

    public Property(PropertyBag bag, Integer id, Object value, int flags) {
        this.bag = bag;
        this.id = id;
        this.value = value;
        this.flags = flags;
    }

    public Integer getID() {
        return this.id;
    }

    public Object getValue() {
        return this.value;
    }

    public int getFlags() {
        return this.flags;
    }

    public int getInt() {
        return ((Number)this.value).intValue();
    }

    /** Sets the value and tells the bag's listeners. */
    public void setValue(Object value) {
        this.value = value;
        this.bag.fire(this);
    }

    void set(Object value) {
        this.value = value;
    }

    public String toString() {
        return this.id + "=" + this.value;
    }
}
