package com.dranetor.sdk.occa.infostore;

import java.util.Iterator;

/**
 * A principal's limits on an object, by ID.
 */
public interface ISecurityLimits
{
    ISecurityLimit get(int id);

    ISecurityLimit add(int id);

    void remove(int id);

    int size();

    Iterator iterator();
}
