// Stand-in for the repackaged CORBA classes: an out parameter of type string.
package com.dranetor.thirdparty.org.omg.CORBA;

public class StringHolder {
    public String value;
}
