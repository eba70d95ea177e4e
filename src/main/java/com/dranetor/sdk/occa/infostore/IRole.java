package com.dranetor.sdk.occa.infostore;

import com.dranetor.sdk.occa.infostore.internal.InfoStoreRole;

import java.util.Iterator;
import java.util.Locale;

/**
 * A role: a named set of rights. The predefined roles are constants here.
 */
public interface IRole
{
    IRole NO_ACCESS = new InfoStoreRole(0, "role.noAccess", new int[0]);
    IRole VIEW = new InfoStoreRole(1, "role.view", new int[] {3});
    IRole FULL_CONTROL = new InfoStoreRole(2, "role.fullControl", new int[] {3, 6, 8, 22, 61, 65});
    /** The fallback for rights that match no other role. */
    IRole ADVANCED = new InfoStoreRole(3, "role.advanced", new int[0]);
    IRole[] ALL_ROLES = {NO_ACCESS, VIEW, FULL_CONTROL, ADVANCED};

    int getID();

    String getDescriptionID();

    String getDescription(Locale locale);

    Iterator rightsIterator();

    int rightCount();

    IRightID[] toArray();
}
