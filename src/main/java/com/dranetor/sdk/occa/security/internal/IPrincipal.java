package com.dranetor.sdk.occa.security.internal;

import com.dranetor.sdk.occa.infostore.ISecurityLimit;
import com.dranetor.sdk.occa.infostore.ISecurityRight;

/**
 * A principal's explicit rights and limits on an object, as the cache controller keeps them.
 */
public interface IPrincipal {
   ISecurityRight[] getExplicitRights();

   ISecurityLimit[] getExplicitLimits();
}
