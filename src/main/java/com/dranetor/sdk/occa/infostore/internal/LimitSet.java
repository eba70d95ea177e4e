/*
 * Presents a principal's security limits by wrapping a RightSet whose entries are Limit objects
 * holding Integer values. The anonymous subclass changes only what an entry is and which values
 * load. Adding, removal tracking, loading and saving all run through RightSet unchanged, and every
 * method here delegates to it.
 */
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IRightID;
import com.dranetor.sdk.occa.infostore.ISecurityLimit;
import com.dranetor.sdk.occa.infostore.ISecurityLimits;
import com.dranetor.sdk.occa.security.internal.ICacheControllerAdmin;
import com.dranetor.sdk.occa.security.internal.IRightsAdmin;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;

import java.util.Iterator;

/**
 * A principal's limits on an object, kept with RightSet's bookkeeping over Integer values.
 */
class LimitSet implements ISecurityLimits
{
    private RightSet set;

    LimitSet(ISecuritySession session, IRightID[] limitIds)
    {
        // newEntry makes IDs loaded without an entry become Limits, and accepts makes loading skip
        // Boolean right values, so a principal's mixed rights and limits can be fed to both kinds
        // of set.
        this.set = new RightSet(session, limitIds) {
            AbstractRight newEntry(int id)
            {
                return new Limit(id);
            }

            boolean accepts(Object value)
            {
                return value instanceof Integer;
            }
        };
    }

    static class Limit extends AbstractRight implements ISecurityLimit
    {
        Limit(int id)
        {
            super(id, null, null);
        }

        public int getValue()
        {
            // An entry with no value reads as 0, so an unset limit can't be told from a limit of 0
            // here.
            return value() == null ? 0 : ((Integer)value()).intValue();
        }

        public void setValue(int value)
        {
            value(new Integer(value));
        }
    }

    public ISecurityLimit get(int id)
    {
        return (ISecurityLimit)this.set.entry(id);
    }

    public ISecurityLimit add(int id)
    {
        // Replaces any entry with the same ID by a fresh Limit with no value, and cancels a
        // recorded removal of that ID.
        return (ISecurityLimit)this.set.put(new Limit(id));
    }

    public void remove(int id)
    {
        this.set.remove(id);
    }

    public int size()
    {
        return this.set.size();
    }

    public Iterator iterator()
    {
        return this.set.iterator();
    }

    void prepareLimit(int id)
    {
        this.set.prepareRight(id);
    }

    void addLimit(ISecurityLimit limit)
    {
        // The limit must be an AbstractRight, or the cast fails.
        this.set.put((AbstractRight)limit);
    }

    void preloadRights(ICacheControllerAdmin cache, int pid, int principalId, String projectionSet) throws SDKException
    {
        // Only limits already present, such as those added by prepareLimit, get values from the
        // preload.
        this.set.preloadRights(cache, pid, principalId, projectionSet);
    }

    void loadRights(IRightsAdmin admin, int pid, int principalId, String projectionSet, int flags) throws SDKException
    {
        this.set.loadRights(admin, pid, principalId, projectionSet, flags);
    }

    int existing()
    {
        return this.set.existing();
    }

    void removeNonExistent()
    {
        this.set.removeNonExistent();
    }

    void removeAllNotSetKnownValues()
    {
        this.set.removeAllNotSetKnownValues();
    }

    void removeAllValues()
    {
        this.set.removeAllValues();
    }

    void saveRights(IRightsAdmin admin, int pid, int principalId, String projectionSet) throws SDKException
    {
        this.set.saveRights(admin, pid, principalId, projectionSet);
    }
}
