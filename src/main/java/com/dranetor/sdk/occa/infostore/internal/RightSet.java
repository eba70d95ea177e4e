/*
 * Keeps a principal's rights on one object as entries by ID, plus the IDs removed since the last
 * save, and moves them to and from a rights admin. Entries come by three paths: prepare adds an
 * empty entry only where none exists, preloadRights fills only existing entries from the cache
 * controller, and loadRights fills and adds from the admin. newEntry and accepts are the two
 * points a subclass changes, as LimitSet does, to hold other entry kinds and value types.
 * saveRights sends removals and set values in one bag, then forgets the removals.
 */
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IRightID;
import com.dranetor.sdk.occa.infostore.ISecurityRight;
import com.dranetor.sdk.occa.infostore.ISecurityRights;
import com.dranetor.sdk.occa.security.internal.ICacheControllerAdmin;
import com.dranetor.sdk.occa.security.internal.IPrincipal;
import com.dranetor.sdk.occa.security.internal.IRightsAdmin;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A principal's rights on an object, by ID, with the IDs removed since it was loaded. LimitSet
 * keeps its limits in one of these.
 */
class RightSet implements ISecurityRights
{
    // the known IDs
    private IRightID[] rightIds;
    /**
     * Entries by ID as Integer, in insertion order, which is the order iteration and saving see.
     */
    private Map entries = new LinkedHashMap();
    /**
     * IDs removed since the last save; put takes an ID back out of this set, so re-adding it
     * cancels the pending removal.
     */
    private Set removed = new HashSet();

    RightSet(ISecuritySession session, IRightID[] rightIds)
    {
        this.rightIds = rightIds;
    }

    /** A regular right: an ID, a value and whether the value came from the server. */
    static class Right extends AbstractRight implements ISecurityRight
    {
        Right(int id, Boolean value, Boolean fromServer)
        {
            super(id, value, fromServer);
        }

        public boolean isGranted()
        {
            return Boolean.TRUE.equals(value());
        }

        public void setGranted(boolean granted)
        {
            value(Boolean.valueOf(granted));
        }
    }

    /** Rights 63 and 64. */
    static class SpecialRight extends Right
    {
        SpecialRight(int id, Boolean value, Boolean fromServer)
        {
            super(id, value, fromServer);
        }
    }

    AbstractRight newEntry(int id)
    {
        return new Right(id, null, null);
    }

    boolean accepts(Object value)
    {
        return value instanceof Boolean;
    }

    AbstractRight entry(int id)
    {
        return (AbstractRight)this.entries.get(new Integer(id));
    }

    /**
     * Replaces any entry that has the same ID.
     */
    AbstractRight put(AbstractRight right)
    {
        Integer key = new Integer(right.getID());
        this.removed.remove(key);
        this.entries.put(key, right);
        return right;
    }

    public ISecurityRight get(int id)
    {
        return (ISecurityRight)entry(id);
    }

    public ISecurityRight add(int id)
    {
        return (ISecurityRight)put(newEntry(id));
    }

    /** Records the removal even where there was no entry. */
    public void remove(int id)
    {
        Integer key = new Integer(id);
        this.entries.remove(key);
        // Removing an ID with no entry still sends a removal on the next save.
        this.removed.add(key);
    }

    public int size()
    {
        return this.entries.size();
    }

    public Iterator iterator()
    {
        return this.entries.values().iterator();
    }

    void setRight(AbstractRight right)
    {
        put(right);
    }

    void addRight(ISecurityRight right)
    {
        put((AbstractRight)right);
    }

    void prepareRight(int id)
    {
        prepare(newEntry(id));
    }

    void prepareSpecialRight(int id)
    {
        prepare(new SpecialRight(id, null, null));
    }

    /**
     * An existing entry and its value are kept; only a missing ID gets the new empty entry.
     */
    private void prepare(AbstractRight right)
    {
        if (!this.entries.containsKey(new Integer(right.getID())))
            this.entries.put(new Integer(right.getID()), right);
    }

    /** Fills the prepared entries from the cache controller. */
    void preloadRights(ICacheControllerAdmin cache, int pid, int principalId, String projectionSet) throws SDKException
    {
        // Rights and limits are read together; accepts keeps only the kind this set holds, and add
        // is false, so IDs not already present are ignored.
        IPrincipal principal = cache.getPrincipal(pid, principalId, projectionSet);
        List values = new ArrayList(Arrays.asList(principal.getExplicitRights()));
        values.addAll(Arrays.asList(principal.getExplicitLimits()));
        for (Iterator it = values.iterator(); it.hasNext(); )
        {
            AbstractRight value = (AbstractRight)it.next();
            load(value.getID(), value.value(), false);
        }
    }

    /** Sets the values from the sources that the flags pick, adding entries where needed. */
    void loadRights(IRightsAdmin admin, int pid, int principalId, String projectionSet, int flags) throws SDKException
    {
        SDKPropertyBag bag = admin.getRights(pid, principalId, projectionSet, flags);
        for (Iterator it = ((PropertyBag)bag).keySet().iterator(); it.hasNext(); )
        {
            Integer id = (Integer)it.next();
            // Unlike the preload, every accepted ID from the bag gets an entry, made by newEntry
            // where missing.
            load(id.intValue(), bag.getProperty(id).getValue(), true);
        }
    }

    private void load(int id, Object value, boolean add)
    {
        // A value of the wrong type, or null, is dropped without touching any entry.
        if (!accepts(value))
            return;
        AbstractRight entry = entry(id);
        if (entry == null && add)
            entry = put(newEntry(id));
        if (entry != null)
            entry.load(value);
    }

    /** The entries with a value from the server. */
    int existing()
    {
        int count = 0;
        for (Iterator it = iterator(); it.hasNext(); )
        {
            if (((AbstractRight)it.next()).isFromServer())
                count++;
        }
        return count;
    }

    void removeNonExistent()
    {
        for (Iterator it = iterator(); it.hasNext(); )
        {
            // Entries with no value are dropped through the iterator, so they are not recorded as
            // removals and are not sent on save.
            if (((AbstractRight)it.next()).value() == null)
                it.remove();
        }
    }

    void removeAllNotSetKnownValues()
    {
        // Only IDs in the known list are checked; a valueless entry for any other ID stays.
        for (int i = 0; i < this.rightIds.length; i++)
        {
            AbstractRight entry = entry(this.rightIds[i].getID());
            if (entry != null && entry.value() == null)
                this.entries.remove(new Integer(entry.getID()));
        }
    }

    void removeAllValues()
    {
        // The keys are copied first because remove changes the map during the loop; every ID
        // becomes a recorded removal.
        Object[] keys = this.entries.keySet().toArray();
        for (int i = 0; i < keys.length; i++)
            remove(((Integer)keys[i]).intValue());
    }

    void copy(RightSet other)
    {
        for (Iterator it = other.iterator(); it.hasNext(); )
        {
            AbstractRight from = (AbstractRight)it.next();
            // Each copied ID gets a new entry of this set's kind holding the other entry's value,
            // which is also loaded when it came from the server.
            AbstractRight entry = put(newEntry(from.getID()));
            entry.value(from.value());
            if (from.isFromServer())
                entry.load(from.value());
        }
    }

    /** Sends each entry's value and each recorded removal. */
    void saveRights(IRightsAdmin admin, int pid, int principalId, String projectionSet) throws SDKException
    {
        SDKPropertyBag bag = new SDKPropertyBag();
        // Removals go in first as null values; entries without a value are left out.
        for (Iterator it = this.removed.iterator(); it.hasNext(); )
            bag.add(it.next(), null, 0);
        for (Iterator it = iterator(); it.hasNext(); )
        {
            AbstractRight entry = (AbstractRight)it.next();
            if (entry.value() != null)
                bag.add(new Integer(entry.getID()), entry.value(), 0);
        }
        // An empty bag makes no server call.
        if (((PropertyBag)bag).size() > 0)
            admin.setRights(pid, principalId, projectionSet, bag);
        // Removals are forgotten only after setRights returns, so a failing call keeps them for
        // the next save.
        this.removed.clear();
    }
}
