package com.dranetor.sdk.occa.security.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

/**
 * Reads and writes the rights of principals on objects.
 */
public interface IRightsAdmin {
   /** Right IDs to Boolean and limit IDs to Integer, from the sources that the flags pick. */
   SDKPropertyBag getRights(int object, int principal, String projectionSet, int flags) throws SDKException;

   /** Sets each value; an entry without a value is removed. */
   void setRights(int object, int principal, String projectionSet, SDKPropertyBag rights) throws SDKException;

   /** The session user's right on the object. */
   boolean checkRight(int object, int right) throws SDKException;
}
