/*
 * Hands out one shared factory, which builds LogonService objects for callers outside the package
 * and SecuritySession objects for code inside it.
 */
package com.dranetor.sdk.occa.security.internal;

import com.dranetor.sdk.properties.internal.SDKPropertyBag;

/**
 * Makes logon services and sessions.
 */
public class SecurityFactory {
   private static final SecurityFactory factory = new SecurityFactory();

   public static SecurityFactory getFactory() {
      return factory;
   }

   /** The start of logon: a name starting with '@' names a cluster. */
   public ILogonService makeLogonService(String aps) {
      return new LogonService(aps);
   }

   ISecuritySession makeSecuritySession(String apsName, String uri, String token, String cluster, SDKPropertyBag properties) {
      return new SecuritySession(apsName, uri, token, cluster, properties);
   }

   /**
    * Builds the same kind of SecuritySession as makeSecuritySession; the two methods differ only
    * in name.
    */
   ISecuritySession makeServerLogonSession(String apsName, String uri, String token, String cluster, SDKPropertyBag properties) {
      return new SecuritySession(apsName, uri, token, cluster, properties);
   }
}
