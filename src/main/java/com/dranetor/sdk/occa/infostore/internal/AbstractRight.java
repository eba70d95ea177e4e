package com.dranetor.sdk.occa.infostore.internal;

/**
 * A right or limit entry: its ID, its value (null when not set) and whether the value came from
 * the server.
 */
abstract class AbstractRight
{
    private int id;
    private Object value;
    private boolean fromServer;

    AbstractRight(int id, Object value, Boolean fromServer)
    {
        this.id = id;
        this.value = value;
        this.fromServer = Boolean.TRUE.equals(fromServer);
    }

    public int getID()
    {
        return this.id;
    }

    Object value()
    {
        return this.value;
    }

    void value(Object value)
    {
        this.value = value;
    }

    boolean isFromServer()
    {
        return this.fromServer;
    }

    /** Takes a value from the server. */
    void load(Object value)
    {
        this.value = value;
        this.fromServer = true;
    }

    public String toString()
    {
        return this.id + "=" + this.value;
    }
}
