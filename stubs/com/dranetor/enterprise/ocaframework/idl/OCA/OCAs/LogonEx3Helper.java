// Stand-in for the maker's generated IDL classes: narrows a reference to the "Logon" service.
package com.dranetor.enterprise.ocaframework.idl.OCA.OCAs;

public class LogonEx3Helper {
    public static LogonEx3Operations narrow(com.dranetor.thirdparty.org.omg.CORBA.Object stub) {
        return (LogonEx3Operations)stub;
    }
}
