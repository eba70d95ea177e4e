package com.dranetor.sdk.exception;

/**
 * An unchecked failure of the SDK.
 */
public class SDKRuntimeException extends RuntimeException
{
    public SDKRuntimeException(String message)
    {
        super(message);
    }

    /** A principal can't be made to inherit again. */
    public static class SetInherited extends SDKRuntimeException
    {
        public SetInherited()
        {
            super("a principal can't be set to inherit again");
        }
    }
}
