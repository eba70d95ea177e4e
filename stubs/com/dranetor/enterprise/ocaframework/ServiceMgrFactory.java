// Stand-in for the maker's CORBA framework: the service manager, which finds a running central
// server stand-in by name, or by cluster for a name that starts with '@'.
package com.dranetor.enterprise.ocaframework;

import com.dranetor.centralserver.CentralServer;

public class ServiceMgrFactory {
    private static final ServiceMgrFactory manager = new ServiceMgrFactory();

    public static ServiceMgrFactory getServiceMgr() {
        return manager;
    }

    public IManagedService getManagedService(final String sessionID, final String serviceName, ServerSpec spec,
                                             String user, String password, IManagedService.IHelperFactory factory)
        throws OCAFrameworkException {
        final CentralServer server = CentralServer.find(spec.getName(), spec.getCluster());
        if (server == null) {
            throw new OCAFrameworkException.CommunicationError("no server for " + spec.getName() + spec.getCluster());
        }
        final IManagedService.IStubHelper helper = factory.makeHelper();
        return new IManagedService() {
            private Object stub;

            public String getAPS() {
                return server.getName();
            }

            public ServerSpec getSvr() {
                return new ServerSpec(server.getName(), "aps", server.getName(), server.getCluster(), true);
            }

            public synchronized Object getStub() {
                if (this.stub == null) {
                    this.stub = helper.narrow(server.connect(serviceName, sessionID));
                }
                return this.stub;
            }

            public synchronized void invalidate() {
                if (this.stub != null) {
                    helper.release(this.stub);
                }
                this.stub = null;
            }
        };
    }
}
