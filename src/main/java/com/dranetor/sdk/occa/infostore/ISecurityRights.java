package com.dranetor.sdk.occa.infostore;

import java.util.Iterator;

/**
 * A principal's rights on an object, by ID.
 */
public interface ISecurityRights
{
    ISecurityRight get(int id);

    ISecurityRight add(int id);

    void remove(int id);

    int size();

    Iterator iterator();
}
