// Stand-in for the repackaged CORBA classes: a call that did not reach a running server.
package com.dranetor.thirdparty.org.omg.CORBA;

public class SystemException extends RuntimeException {
    public SystemException(String message) {
        super(message);
    }
}
