// Stand-in for the maker's CORBA framework: writes the packed text that PackedInput reads.
package com.dranetor.enterprise.ocaframework;

import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.celib.properties.q;

import java.util.Iterator;

public class u implements q {
    public Object a(PropertyBag bag, int depth, int mask, boolean b, int group, int flags) {
        StringBuffer buf = new StringBuffer();
        for (Iterator it = bag.keySet().iterator(); it.hasNext(); ) {
            Property p = bag.getItem(it.next());
            Object value = p.getValue();
            String text = value instanceof Integer ? "I" + value
                : value instanceof Boolean ? "B" + value
                : value instanceof String ? "S" + value
                : value instanceof PropertyBag ? "P" + a((PropertyBag)value, depth, mask, b, group, flags)
                : "N";
            String entry = p.getID() + "," + p.getFlags() + "," + text;
            buf.append(entry.replace("\\", "\\\\").replace(";", "\\;")).append(';');
        }
        return buf.toString();
    }
}
