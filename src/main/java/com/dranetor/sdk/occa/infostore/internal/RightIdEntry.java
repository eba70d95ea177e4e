/*
 * Wraps an int right ID; equality and hash both rest on that ID alone, so entries work as set and
 * map keys.
 */
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.sdk.occa.infostore.IRightID;

/**
 * A right ID; two entries are equal when their IDs are.
 */
class RightIdEntry implements IRightID
{
    private int id;

    RightIdEntry(int id)
    {
        this.id = id;
    }

    public int getID()
    {
        return this.id;
    }

    public boolean isOwner()
    {
        // Tests one bit: 0x20000005 is an owner right, 5 is not.
        return (this.id & 0x20000000) != 0;
    }

    public boolean equals(Object rhs)
    {
        return rhs instanceof RightIdEntry && ((RightIdEntry)rhs).id == this.id;
    }

    public int hashCode()
    {
        return this.id;
    }

    public String toString()
    {
        return Integer.toString(this.id);
    }
}
