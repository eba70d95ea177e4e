// Stand-in for the maker's CORBA framework: reads the packed text of a property bag. Each entry is
// "ID,FLAGS,TVALUE" with T one of I (Integer), B (Boolean), S (String), P (nested bag) or N (no
// value), and ends with ';'. A '\' makes the character after it plain.
package com.dranetor.enterprise.ocaframework;

import com.dranetor.celib.properties.IPackedInput;

import java.util.ArrayList;
import java.util.List;

public class PackedInput implements IPackedInput {
    private List entries = new ArrayList();

    public void load(String packed) {
        this.entries.clear();
        StringBuffer entry = new StringBuffer();
        for (int i = 0; i < packed.length(); i++) {
            char ch = packed.charAt(i);
            if (ch == '\\') {
                entry.append(packed.charAt(++i));
            } else if (ch == ';') {
                this.entries.add(entry.toString().split(",", 3));
                entry.setLength(0);
            } else {
                entry.append(ch);
            }
        }
    }

    public int size() {
        return this.entries.size();
    }

    public Integer getID(int i) {
        return Integer.valueOf(((String[])this.entries.get(i))[0]);
    }

    public int getFlags(int i) {
        return Integer.parseInt(((String[])this.entries.get(i))[1]);
    }

    public Object getValue(int i) {
        String text = ((String[])this.entries.get(i))[2];
        String value = text.substring(1);
        switch (text.charAt(0)) {
            case 'I':
                return Integer.valueOf(value);
            case 'B':
                return Boolean.valueOf(value);
            case 'S':
                return value;
            case 'P':
                PackedInput nested = new PackedInput();
                nested.load(value);
                return nested;
            default:
                return null;
        }
    }
}
