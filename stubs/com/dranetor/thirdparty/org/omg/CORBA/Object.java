// Stand-in for the repackaged CORBA classes: a remote object reference.
package com.dranetor.thirdparty.org.omg.CORBA;

public interface Object {
}
