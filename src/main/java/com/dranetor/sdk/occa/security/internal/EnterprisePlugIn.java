/*
 * Runs a two-round logon: startLogin keeps the password and writes the user name as UTF-8 bytes,
 * and continueLogin hashes the server's reply followed by the UTF-8 password, then writes the
 * hash. The hash algorithm is the MessageDigest name held under SI_AUTH_DIGEST, so setParameters
 * must have supplied a bag before continueLogin runs. Checked failures from the digest lookup or
 * from the stream come back as IllegalStateException.
 */
package com.dranetor.sdk.occa.security.internal;

import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

/**
 * The "secEnterprise" plug-in: the user name in the first round, then the digest of the server's
 * nonce and the password, with the algorithm that the parameters name.
 */
class EnterprisePlugIn implements ISecurityPlugIn {
   private SDKPropertyBag parameters;
   private String password;

   public void startLogin(String userName, String password, String preferredServer, OutputStream stream) {
      this.password = password;
      write(stream, userName.getBytes(StandardCharsets.UTF_8));
   }

   public int continueLogin(byte[] reply, OutputStream stream) {
      try {
         // The algorithm name is read afresh on each call, so a bag set later takes effect on the
         // next round.
         MessageDigest digest = MessageDigest.getInstance(((PropertyBag)this.parameters).getString(PropertyIDs.SI_AUTH_DIGEST));
         digest.update(reply);
         write(stream, digest.digest(this.password.getBytes(StandardCharsets.UTF_8)));
         return 0;
      } catch (GeneralSecurityException e) {
         throw new IllegalStateException(e);
      }
   }

   public boolean needsParameters() {
      return this.parameters == null;
   }

   public void setParameters(SDKPropertyBag parameters) {
      this.parameters = parameters;
   }

   private static void write(OutputStream stream, byte[] data) {
      try {
         stream.write(data);
      } catch (IOException e) {
         throw new IllegalStateException(e);
      }
   }
}
