package com.dranetor.sdk.occa.security.internal;

import com.dranetor.sdk.exception.SDKException;

/**
 * Gives the principals on objects and keeps them.
 */
public interface ICacheControllerAdmin {
   IPrincipal getPrincipal(int object, int principal, String projectionSet) throws SDKException;
}
