/*
 * Each operation asks the managed service for its stub on every call instead of keeping one in a
 * field, so the call after an invalidation uses whatever getStub then returns. Exceptions other
 * than SystemException, oca_abuse included, pass through unchanged.
 */
package com.dranetor.sdk.occa.security.internal;

import com.dranetor.enterprise.ocaframework.IManagedService;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAs.LogonEx3Operations;
import com.dranetor.enterprise.ocaframework.idl.OCA.SeqOctetHolder;
import com.dranetor.enterprise.ocaframework.idl.OCA.oca_abuse;
import com.dranetor.thirdparty.org.omg.CORBA.StringHolder;
import com.dranetor.thirdparty.org.omg.CORBA.SystemException;

/**
 * The "Logon" calls over a managed service. A call that fails on the wire invalidates the stub
 * and comes back as a ManagedServiceRetryException.
 */
class LogonServiceStub implements LogonEx3Operations {
   private IManagedService managedService;

   LogonServiceStub(IManagedService managedService) {
      this.managedService = managedService;
   }

   /**
    * Not cached, so that a stub dropped by invalidate is never held on to here.
    */
   private LogonEx3Operations stub() {
      return (LogonEx3Operations)this.managedService.getStub();
   }

   /**
    * Returns the exception instead of throwing it, so each caller writes "throw this.retry(e)" and
    * the compiler sees the method end there; invalidate runs before the exception is built.
    */
   private RuntimeException retry(SystemException e) {
      this.managedService.invalidate();
      return new IManagedService.ManagedServiceRetryException(e);
   }

   public void GetParamsEx3(int version, String auth, StringHolder params) throws oca_abuse {
      try {
         this.stub().GetParamsEx3(version, auth, params);
      } catch (SystemException e) {
         throw this.retry(e);
      }
   }

   public int UserLogonEx3(int version, byte[] data, String auth, StringHolder authHandle, SeqOctetHolder reply) throws oca_abuse {
      try {
         return this.stub().UserLogonEx3(version, data, auth, authHandle, reply);
      } catch (SystemException e) {
         throw this.retry(e);
      }
   }

   public int ContinueLogonEx3(int version, byte[] data, String auth, StringHolder authHandle, SeqOctetHolder reply) throws oca_abuse {
      try {
         return this.stub().ContinueLogonEx3(version, data, auth, authHandle, reply);
      } catch (SystemException e) {
         throw this.retry(e);
      }
   }

   public int LogonWithTokenEx3(int version, String token, StringHolder sessionData) throws oca_abuse {
      try {
         return this.stub().LogonWithTokenEx3(version, token, sessionData);
      } catch (SystemException e) {
         throw this.retry(e);
      }
   }

   /**
    * Frees only the managed service's stub; this object stays usable, because the next call
    * fetches a stub again.
    */
   public void free() {
      this.managedService.invalidate();
   }
}
