package com.dranetor.sdk.occa.security.internal;

/**
 * The logged-on user.
 */
public interface IUserInfo {
   int getUserID();

   String getUserName();
}
