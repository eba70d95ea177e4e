/*
 * Keeps the name, URI, token and cluster passed in at construction. The other answers come from
 * the server's session properties in the bag: the version, the session ID and the user's ID and
 * name. Nothing is read from the bag until a getter is called.
 */
package com.dranetor.sdk.occa.security.internal;

import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

/**
 * A session, built from the session data that the server gave at logon.
 */
class SecuritySession implements ISecuritySession {
   private String apsName;
   private String uri;
   private String token;
   private String cluster;
   private SDKPropertyBag properties;

   SecuritySession(String apsName, String uri, String token, String cluster, SDKPropertyBag properties) {
      this.apsName = apsName;
      this.uri = uri;
      this.token = token;
      this.cluster = cluster;
      this.properties = properties;
   }

   public String getAPSName() {
      return this.apsName;
   }

   public String getClusterName() {
      return this.cluster;
   }

   /**
    * A missing version raises PropertyNotFound, and a value that is not a decimal integer raises
    * NumberFormatException from parseInt.
    */
   public int getAPSVersion() throws SDKException {
      String version = ((PropertyBag)this.properties).getString(PropertyIDs.SI_SERVER_VERSION);
      if (version == null) {
         throw new SDKException.PropertyNotFound(PropertyIDs.SI_SERVER_VERSION);
      }

      return Integer.parseInt(version);
   }

   public int getSDKVersion() {
      return 1150;
   }

   public IUserInfo getUserInfo() {
      // The returned user info reads the bag on each call, so later changes to the bag show
      // through; getUserID throws NumberFormatException when USERID is absent or not numeric.
      final PropertyBag bag = this.properties;
      return new IUserInfo() {
         public int getUserID() {
            return Integer.parseInt(bag.getString(PropertyIDs.USERID));
         }

         public String getUserName() {
            return bag.getString(PropertyIDs.SI_NAME);
         }
      };
   }

   public String getSessionID() {
      return ((PropertyBag)this.properties).getString(PropertyIDs.SESSIONID);
   }

   public String getToken() {
      return this.token;
   }

   public String toString() {
      return "(SecuritySession:" + this.uri + ")";
   }
}
