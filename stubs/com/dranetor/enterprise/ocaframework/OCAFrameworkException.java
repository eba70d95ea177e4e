// Stand-in for the maker's CORBA framework: a framework failure.
package com.dranetor.enterprise.ocaframework;

public class OCAFrameworkException extends Exception {
    public OCAFrameworkException(String message) {
        super(message);
    }

    /** No server is reached. */
    public static class CommunicationError extends OCAFrameworkException {
        public CommunicationError(String message) {
            super(message);
        }
    }
}
