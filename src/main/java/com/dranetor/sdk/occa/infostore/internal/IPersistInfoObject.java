/*
 * Lists the steps through which the store and collections build, copy and save an object. The
 * collection shown calls initialize for a new object under a freshly reserved ID, copy for copy
 * codes 1 and 3 and update for code 2. pack, unpack and merge move the object to and from its wire
 * form. getInfoObjectEventListener gives the listener that the collection fires before a new
 * object or a copy is made.
 */
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.enterprise.ocaframework.idl.OCA.OCAi.ObjectID_Ex;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAi.info_wire_ob3;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;

/**
 * How the store persists an object.
 */
public interface IPersistInfoObject
{
    void cleanupChanges();

    /**
     * Fills this new object from the original under the given ID; the collection passes the copy
     * code straight through.
     */
    void copy(ISecuritySession session, IInfoObjects collection, ObjectID_Ex objectID, IInfoObject originalObject, int copyCode) throws SDKException;

    /**
     * Brings this existing object in line with the original; the collection uses it when the copy
     * code is 2.
     */
    void update(ISecuritySession session, IInfoObject originalObject) throws SDKException;

    void delete();

    boolean isDirty();

    /**
     * Sets up a new object of the given type under an ID reserved on the server.
     */
    void initialize(ISecuritySession session, IInfoObjects collection, ObjectID_Ex objectID, short objType) throws SDKException;

    info_wire_ob3 pack(boolean returnBaseProperties);

    void unpack(ISecuritySession session, IInfoObjects collection, info_wire_ob3 props);

    void merge(info_wire_ob3 props);

    boolean isDeepCopySupported();

    void setInstanceOperationFlag();

    /** The listener for an event type (1 copy, 2 new, 7 send), or null. */
    IInfoObjectEventListener getInfoObjectEventListener(int type);
}
