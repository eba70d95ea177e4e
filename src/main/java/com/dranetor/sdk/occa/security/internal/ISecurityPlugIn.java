package com.dranetor.sdk.occa.security.internal;

import com.dranetor.sdk.properties.internal.SDKPropertyBag;

import java.io.OutputStream;

/**
 * Runs the client side of one authentication type's exchange.
 */
interface ISecurityPlugIn {
   /** Writes the first round's data. */
   void startLogin(String userName, String password, String preferredServer, OutputStream stream);

   /** Answers the server's reply and gives the status that the server should report. */
   int continueLogin(byte[] reply, OutputStream stream);

   /** True while the plug-in needs parameters and has none. */
   boolean needsParameters();

   void setParameters(SDKPropertyBag parameters);
}
