// Stand-in for the maker's CORBA framework: a service of a server, reached through a stub.
package com.dranetor.enterprise.ocaframework;

public interface IManagedService {
    /** The real server's name. */
    String getAPS();

    /** The real server's spec, its cluster included. */
    ServerSpec getSvr();

    /** The narrowed stub; connects when there is none. */
    Object getStub();

    /** Releases the stub through the helper, so that the next call connects again. */
    void invalidate();

    interface IHelperFactory {
        IStubHelper makeHelper();
    }

    interface IStubHelper {
        Object narrow(com.dranetor.thirdparty.org.omg.CORBA.Object stub);

        void release(Object stub);
    }

    class ManagedServiceRetryException extends RuntimeException {
        public ManagedServiceRetryException(Throwable cause) {
            super(cause);
        }
    }
}
