// Stand-in for the maker's generated IDL classes: narrows a reference to the "InfoStore" service.
package com.dranetor.enterprise.ocaframework.idl.OCA.OCAi;

public class InfoStoreHelper {
    public static InfoStoreOperations narrow(com.dranetor.thirdparty.org.omg.CORBA.Object stub) {
        return (InfoStoreOperations)stub;
    }
}
