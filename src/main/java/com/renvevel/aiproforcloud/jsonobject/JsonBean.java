/*
 * Holds a public string, a list of B items and one C item; each nested class holds two public
 * strings.
 */
package com.renvevel.aiproforcloud.jsonobject;

import java.util.List;

public class JsonBean {
    public String a;
    public List<B> b;
    public C c;

    public static class C {
        public String c1;
        public String c2;
    }

    public static class B {
        public String b1;
        public String b2;
    }
}
