/*
 * Gives the SDK's failures one checked type, with nested subclasses so that callers can catch a
 * specific case by type. The two map methods turn the server's oca_abuse and the framework's
 * exception into SDKExceptions and keep the original as the cause. The other subclasses build
 * fixed messages from their arguments, and several have no cause at all.
 */
package com.dranetor.sdk.exception;

import com.dranetor.enterprise.ocaframework.OCAFrameworkException;
import com.dranetor.enterprise.ocaframework.idl.OCA.oca_abuse;

/**
 * A checked failure of the SDK.
 */
public class SDKException extends Exception
{
    public SDKException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /** Keeps the server's error code and text. */
    public static SDKException map(oca_abuse abuse)
    {
        // For an abuse with errCode 5 and text "denied", the message is "server error 5: denied".
        return new SDKException("server error " + abuse.errCode + ": " + abuse.text, abuse);
    }

    public static SDKException map(OCAFrameworkException e)
    {
        // Returns the OCAFramework subclass rather than a plain SDKException, so framework
        // failures can be caught on their own.
        return new OCAFramework(e);
    }

    public static class OCAFramework extends SDKException
    {
        public OCAFramework(OCAFrameworkException cause)
        {
            super("framework error: " + cause.getMessage(), cause);
        }
    }

    public static class UnsupportedEnterpriseVersion extends SDKException
    {
        public UnsupportedEnterpriseVersion(int sdkVersion, int serverVersion)
        {
            // With sdkVersion 12 and serverVersion 11 the message reads "server version 11 is
            // older than the SDK's 12"; the wording is the same whatever the two numbers are.
            super("server version " + serverVersion + " is older than the SDK's " + sdkVersion, null);
        }
    }

    public static class CORBASystem extends SDKException
    {
        public CORBASystem(Throwable cause)
        {
            // Wraps the underlying failure as the cause, with a fixed message about reaching the
            // server.
            super("the server can't be reached", cause);
        }
    }

    public static class InvalidOperation extends SDKException
    {
        public InvalidOperation()
        {
            super("invalid operation", null);
        }
    }

    public static class InvalidArg extends SDKException
    {
        public InvalidArg()
        {
            super("invalid argument", null);
        }

        public InvalidArg(int arg)
        {
            // The int is appended to the message, for example "invalid argument: 3".
            super("invalid argument: " + arg, null);
        }
    }

    public static class PropertyNotFound extends SDKException
    {
        public PropertyNotFound(Integer id)
        {
            super("property not found: " + id, null);
        }
    }

    public static class URIFormat extends SDKException
    {
        public URIFormat(String uri, Throwable cause)
        {
            super("malformed URI: " + uri, cause);
        }
    }

    public static class Unexpected extends SDKException
    {
        public Unexpected(Throwable cause)
        {
            super("unexpected error", cause);
        }
    }

    public static class ObjectNotFound extends SDKException
    {
        public ObjectNotFound(String cuid)
        {
            // The CUID is quoted in the message so the missing object can be identified.
            super("object not found: " + cuid, null);
        }
    }
}
