package com.dranetor.sdk.occa.security.internal;

import com.dranetor.sdk.exception.SDKException;

/**
 * A logged-on session.
 */
public interface ISecuritySession {
   String getAPSName();

   /** The connected server's cluster. */
   String getClusterName();

   int getAPSVersion() throws SDKException;

   int getSDKVersion();

   IUserInfo getUserInfo() throws SDKException;

   /** The ID that the server's services know the session by. */
   String getSessionID();

   /** What logonWithToken takes. */
   String getToken();
}
