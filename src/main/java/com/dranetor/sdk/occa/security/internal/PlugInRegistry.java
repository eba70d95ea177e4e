/*
 * Maps authentication type names to plug-in instances, and secEnterprise is the only type
 * registered. One instance per type is shared by every caller, so parameters set once stay in
 * place for later logons.
 */
package com.dranetor.sdk.occa.security.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

import java.util.HashMap;
import java.util.Map;

/**
 * The security plug-ins, by authentication type.
 */
class PlugInRegistry {
   private Map plugIns = new HashMap();

   PlugInRegistry() {
      this.plugIns.put("secEnterprise", new EnterprisePlugIn());
   }

   ISecurityPlugIn getPlugIn(String aps, String cluster, String auth) throws SDKException {
      ISecurityPlugIn plugIn = (ISecurityPlugIn)this.plugIns.get(auth);
      if (plugIn == null) {
         throw new SDKException("unknown authentication type: " + auth, null);
      }

      return plugIn;
   }

   boolean needsParameters(String auth) {
      ISecurityPlugIn plugIn = (ISecurityPlugIn)this.plugIns.get(auth);
      // An unknown type gives false here, while getPlugIn throws for the same type.
      return plugIn != null && plugIn.needsParameters();
   }

   void setParameters(String auth, SDKPropertyBag parameters) {
      ((ISecurityPlugIn)this.plugIns.get(auth)).setParameters(parameters);
   }
}
