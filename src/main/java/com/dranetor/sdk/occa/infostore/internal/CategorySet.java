/*
 * Keeps an object's category IDs as a set in insertion order and mirrors each change into the
 * object's property bag. load reads the stored list once and has to run before add or remove,
 * which write through the bag it keeps. Each successful add or remove rewrites the whole list
 * under the set's property ID.
 */
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.IProperty;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A set of category IDs, kept in the object's bag as a list (SI_TOTAL, then the keys 1..n).
 */
abstract class CategorySet extends AbstractSet
{
    private Set ids = new LinkedHashSet();
    private Integer propertyID;
    private IProperties properties;

    /** Reads the list from the bag, unless the object is new. */
    void load(Integer propertyID, IProperties properties, boolean lazy, boolean isNew)
    {
        this.propertyID = propertyID;
        this.properties = properties;
        // A new object, or one whose bag has no such property, leaves the set empty.
        IProperty p = properties.getProperty(propertyID);
        if (isNew || p == null)
            return;
        PropertyBag list = (PropertyBag)p.getValue();
        int total = list.getItem(PropertyIDs.SI_TOTAL).getInt();
        // A stored list with SI_TOTAL 2 is read from keys 1 and 2, in that order.
        for (int i = 1; i <= total; i++)
            this.ids.add(list.getItem(new Integer(i)).getValue());
    }

    public boolean add(Object id)
    {
        // The && means a duplicate add returns false and leaves the bag untouched; write always
        // returns true, so a change returns true.
        return this.ids.add(id) && write();
    }

    public boolean remove(Object id)
    {
        return this.ids.remove(id) && write();
    }

    public Iterator iterator()
    {
        // The iterator is read-only, so no element can be removed without going through remove and
        // rewriting the bag.
        return Collections.unmodifiableSet(this.ids).iterator();
    }

    public int size()
    {
        return this.ids.size();
    }

    private boolean write()
    {
        // Rebuilds the list from scratch: {40, 41} becomes SI_TOTAL 2, key 1 = 40 and key 2 = 41,
        // which replaces the old list as a whole.
        SDKPropertyBag list = new SDKPropertyBag();
        list.add(PropertyIDs.SI_TOTAL, new Integer(this.ids.size()), 0);
        int i = 0;
        for (Iterator it = this.ids.iterator(); it.hasNext(); )
            list.add(new Integer(++i), it.next(), 0);
        ((PropertyBag)this.properties).setProperty(this.propertyID, list);
        return true;
    }
}
