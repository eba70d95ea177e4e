// Stand-in for the maker's CORBA framework: the base of a stub helper.
package com.dranetor.enterprise.ocaframework;

public abstract class AbstractStubHelper implements IManagedService.IStubHelper {
}
