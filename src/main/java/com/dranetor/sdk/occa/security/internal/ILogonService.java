/*
 * Opens a security session from a user name, password and authentication type, or from a token.
 */
package com.dranetor.sdk.occa.security.internal;

import com.dranetor.sdk.exception.SDKException;

/**
 * Logs on to the central server.
 */
public interface ILogonService {
   ISecuritySession userLogon(String userName, String password, String auth) throws SDKException;

   ISecuritySession logonWithToken(String token) throws SDKException;
}
