/*
 * Logs a user on to a named server through a remote logon interface and turns the server's reply
 * into a security session. ensureServiceStub lazily connects the stub and managed service on first
 * use, and both logon paths call it before touching either field. userLogon picks an
 * authentication plug-in, drives the possibly multi-round exchange in performLogin with separate
 * retry budgets for bad credentials and service failures, then builds and version-checks the
 * session. logonWithToken skips the plug-in and sends a saved failover token. Both paths end in
 * createSession, which unpacks the returned property data and chooses the session kind.
 */
package com.dranetor.sdk.occa.security.internal;

import com.dranetor.celib.properties.IPackedInput;
import com.dranetor.celib.trace.ILogger;
import com.dranetor.celib.trace.LoggerFactory;
import com.dranetor.celib.uri.ObjectURI;
import com.dranetor.enterprise.ocaframework.AbstractStubHelper;
import com.dranetor.enterprise.ocaframework.IManagedService;
import com.dranetor.enterprise.ocaframework.OCAFrameworkException;
import com.dranetor.enterprise.ocaframework.PackedInput;
import com.dranetor.enterprise.ocaframework.ServerSpec;
import com.dranetor.enterprise.ocaframework.ServiceMgrFactory;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAs.LogonEx3Helper;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAs.LogonEx3Operations;
import com.dranetor.enterprise.ocaframework.idl.OCA.SeqOctetHolder;
import com.dranetor.enterprise.ocaframework.idl.OCA.message_type;
import com.dranetor.enterprise.ocaframework.idl.OCA.message_union;
import com.dranetor.enterprise.ocaframework.idl.OCA.oca_abuse;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;
import com.dranetor.thirdparty.org.omg.CORBA.StringHolder;

import java.io.ByteArrayOutputStream;

class LogonService implements ILogonService {
   private static final ILogger logger = LoggerFactory.getLogger("com.dranetor.sdk.occa.security.internal.LogonService");
   private LogonEx3Operations logonStub;
   private String apsName;
   private PlugInRegistry plugInRegistry;
   private IManagedService managedService;
   /**
    * With a limit of 2, an invalid-credential failure is retried twice, so the third such failure
    * is thrown.
    */
   private static final int MAX_CREDENTIAL_RETRIES = 2;
   /**
    * The check is a post-increment, so failures counted 0 to 19 retry and the 21st consecutive
    * service failure throws.
    */
   private static final int MAX_SERVICE_RETRIES = 20;

   LogonService(String aps) {
      if (logger.isDebugEnabled()) {
         logger.debug("LogonService(): aps=" + aps);
      }

      this.apsName = aps;
      this.plugInRegistry = new PlugInRegistry();
   }

   public ISecuritySession logonWithToken(String token) throws SDKException {
      if (logger.isDebugEnabled()) {
         logger.debug("logonWithToken(): aps=" + this.apsName);
      }

      this.ensureServiceStub();
      // Tokens built by createSession have the form apsName@failoverToken, and only the part
      // after the first '@' goes to the server. Without an '@', indexOf gives -1 and the whole
      // token is sent.
      String failoverToken = token.substring(token.indexOf('@') + 1);

      try {
         StringHolder sessionDataHolder = new StringHolder();
         // The status is only logged; success depends on the call not raising oca_abuse.
         int status = this.logonStub.LogonWithTokenEx3(1150, failoverToken, sessionDataHolder);
         if (logger.isDebugEnabled()) {
            logger.debug("logonWithToken(): status=" + status);
         }

         // The session is built from the APS the managed service actually reached, which may
         // differ from the name this service was created with.
         return this.createSession(this.managedService.getAPS(), this.managedService.getSvr().getCluster(), sessionDataHolder.value);
      } catch (oca_abuse abuse) {
         logger.error("logonWithToken(): failed to logon", abuse);
         throw SDKException.map(abuse);
      }
   }

   public ISecuritySession userLogon(String userName, String password, String auth) throws SDKException {
      if (logger.isDebugEnabled()) {
         logger.debug("userLogon(): user=" + userName + ",auth=" + auth);
      }

      this.ensureServiceStub();
      if (logger.isDebugEnabled()) {
         logger.debug("userLogon(): aps=" + this.managedService.getAPS());
      }

      ISecurityPlugIn plugIn;
      try {
         // A communication error during plug-in lookup is reported as an unsupported server
         // version, and any other framework error is rethrown unchanged.
         plugIn = this.plugInRegistry.getPlugIn(this.managedService.getAPS(), this.managedService.getSvr().getCluster(), auth);
      } catch (SDKException.OCAFramework frameworkException) {
         if (frameworkException.getCause() instanceof OCAFrameworkException.CommunicationError) {
            throw new SDKException.UnsupportedEnterpriseVersion(1150, 900);
         }

         throw frameworkException;
      }

      logger.assertNotNull(plugIn, "plugin");
      String authHandle = null;
      int credentialRetries = 0;
      int serviceRetries = 0;

      // Repeats until performLogin returns a non-null handle, so a null handle returned without an
      // exception triggers another attempt.
      do {
         try {
            authHandle = this.performLogin(auth, plugIn, userName, password);
         } catch (oca_abuse abuse) {
            logger.error("userLogon(): failed to logon, user=" + userName + ",auth=" + auth + ",aps=" + this.managedService.getAPS(), SDKException.map(abuse));
            if (credentialRetries >= MAX_CREDENTIAL_RETRIES) {
               throw SDKException.map(abuse);
            }

            // only message 42006 in an error 10499 lets the logon be retried
            boolean isInvalidCreds = false;
            if (abuse.errCode == 10499) {
               message_union[] messages = abuse.messages;
               if (messages.length > 0) {
                  message_union firstMessage = messages[0];
                  if (firstMessage.discriminator().equals(message_type.mt_id) && firstMessage.msgId().msgId == 42006) {
                     isInvalidCreds = true;
                  }
               }
            }

            if (!isInvalidCreds) {
               throw SDKException.map(abuse);
            }

            ++credentialRetries;
            // A credential failure resets the service counter, so each credential attempt gets the
            // full service-retry budget.
            serviceRetries = 0;
         } catch (IManagedService.ManagedServiceRetryException retryException) {
            logger.error("userLogon(): failed to logon, user=" + userName + ",auth=" + auth + ",aps=" + this.managedService.getAPS(), retryException);
            if (serviceRetries++ >= MAX_SERVICE_RETRIES) {
               throw new SDKException.CORBASystem(retryException);
            }
         }
      } while(authHandle == null);

      ISecuritySession session = this.createSession(this.managedService.getAPS(), this.managedService.getSvr().getCluster(), authHandle);
      // Rejects a session whose server version is below the SDK version, even after a successful
      // logon.
      this.checkSessionVersion(session);
      logger.debug("userLogon(): exit");
      return session;
   }

   private void checkSessionVersion(ISecuritySession session) throws SDKException {
      if (session.getAPSVersion() < session.getSDKVersion()) {
         throw new SDKException.UnsupportedEnterpriseVersion(session.getSDKVersion(), session.getAPSVersion());
      }
   }

   private String performLogin(String auth, ISecurityPlugIn plugIn, String userName, String password) throws oca_abuse, SDKException {
      if (this.plugInRegistry.needsParameters(auth)) {
         if (logger.isDebugEnabled()) {
            logger.debug("userLogon(): needs parameters");
         }

         StringHolder paramData = new StringHolder();
         this.logonStub.GetParamsEx3(1150, auth, paramData);
         logger.assertNotNull(paramData.value, "params");
         IPackedInput inBuf = new PackedInput();
         inBuf.load(paramData.value);
         SDKPropertyBag properties = new SDKPropertyBag();
         properties.unpack(inBuf);
         this.plugInRegistry.setParameters(auth, properties);
      }

      ByteArrayOutputStream buf = new ByteArrayOutputStream();
      String cluster = this.managedService.getSvr().getCluster();
      String preferredServer;
      if (cluster != null && !cluster.equals("")) {
         preferredServer = cluster.substring(cluster.indexOf('@') + 1);
      } else {
         preferredServer = this.managedService.getAPS();
      }

      plugIn.startLogin(userName, password, preferredServer, buf);
      StringHolder authHandleHolder = new StringHolder();
      SeqOctetHolder replyHolder = new SeqOctetHolder();

      int status = this.logonStub.UserLogonEx3(1150, buf.toByteArray(), auth, authHandleHolder, replyHolder);
      // Status 1 means the server wants another round: each reply goes to the plug-in, whose
      // output is sent back, and the plug-in's status must agree with the server's.
      while (status == 1) {
         buf = new ByteArrayOutputStream();
         int plugInStatus = plugIn.continueLogin(replyHolder.value, buf);
         status = this.logonStub.ContinueLogonEx3(1150, buf.toByteArray(), auth, authHandleHolder, replyHolder);
         logger.assertTrue(status == plugInStatus, "Assertion failed");
      }

      return authHandleHolder.value;
   }

   /**
    * The token is apsName, '@' and the failover token, the form logonWithToken later splits at the
    * first '@'. The URI is built from the APS name, the SESSIONID property ID and the session
    * handle. The server-logon flag in the data selects which factory method makes the session.
    */
   private ISecuritySession createSession(String apsName, String cluster, String data) throws SDKException {
      logger.debug("createSession(): enter");
      ISecuritySession session = null;
      IPackedInput buf = new PackedInput();
      buf.load(data);
      SDKPropertyBag properties = new SDKPropertyBag();
      properties.unpack(buf);
      String userHandler = properties.getString(PropertyIDs.SESSIONID);
      String userID = properties.getString(PropertyIDs.USERID);
      String token = apsName + '@' + properties.getString(PropertyIDs.SI_FAILOVER_TOKEN);
      String uri = (new ObjectURI(apsName, PropertyIDs.SESSIONID, userHandler)).toString();
      if (logger.isDebugEnabled()) {
         logger.debug("createSession(): userID=" + userID + ",userHandler=" + userHandler + ",uri=" + uri);
      }

      if (properties.getBoolean(PropertyIDs.SI_SERVER_LOGON_SESSION)) {
         session = SecurityFactory.getFactory().makeServerLogonSession(apsName, uri, token, cluster, properties);
      } else {
         session = SecurityFactory.getFactory().makeSecuritySession(apsName, uri, token, cluster, properties);
      }

      logger.assertNotNull(session, "session");
      logger.debug("createSession(): exit");
      return session;
   }

   /**
    * The lock is held only to test and store the stub, so the remote lookup runs unlocked, and two
    * threads may both build one.
    */
   private void ensureServiceStub() throws SDKException {
      LogonServiceStub freshLogonStub;
      synchronized(this) {
         if (this.logonStub != null) {
            return;
         }
      }

      IManagedService freshManagedService;
      try {
         ServerSpec spec;
         // A name starting with '@' is passed in a different ServerSpec position with an empty
         // first argument; an empty apsName makes charAt throw StringIndexOutOfBoundsException.
         if (this.apsName.charAt(0) == '@') {
            spec = new ServerSpec("", "aps", "", this.apsName, true);
         } else {
            spec = new ServerSpec(this.apsName, "aps", this.apsName, true);
         }

         // The helper narrows raw CORBA objects to the logon interface and frees them when the
         // managed service releases them.
         freshManagedService = ServiceMgrFactory.getServiceMgr().getManagedService("NO_ID", "Logon", spec, "", "", new IManagedService.IHelperFactory() {
            public IManagedService.IStubHelper makeHelper() {
               return new AbstractStubHelper() {
                  public Object narrow(com.dranetor.thirdparty.org.omg.CORBA.Object stub) {
                     return LogonEx3Helper.narrow(stub);
                  }

                  public void release(Object stub) {
                     ((LogonEx3Operations)stub).free();
                  }
               };
            }
         });
         if (logger.isDebugEnabled()) {
            logger.debug("getServiceStub(): got APS=" + freshManagedService.getAPS());
         }

         freshLogonStub = new LogonServiceStub(freshManagedService);
      } catch (OCAFrameworkException frameworkException) {
         logger.error("getServiceStub(): failed to obtain logon service for " + this.apsName, frameworkException);
         throw SDKException.map(frameworkException);
      }

      // another thread may have set up the stub in the meantime
      synchronized(this) {
         if (this.logonStub != null) {
            return;
         }

         // Both fields are set together under the lock, so a thread that sees a non-null stub also
         // finds managedService set.
         this.logonStub = freshLogonStub;
         this.managedService = freshManagedService;
      }
   }

   public String toString() {
      // realAPS stays null until the first logon call has connected the managed service.
      return "(LogonService:aps=" + this.apsName + ", realAPS=" + (this.managedService == null ? null : this.managedService.getAPS()) + ")";
   }
}
