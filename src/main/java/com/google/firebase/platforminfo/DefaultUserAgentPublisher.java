package com.google.firebase.d;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class c_2 implements g_2 {
    private final String a;
    private final d_2 b;

    c_2(Set<e_2> versions, d_2 registrar) {
        // The injected set is formatted once here, while the registrar's set is read on every
        // call.
        this.a = a(versions);
        this.b = registrar;
    }

    public static Component<g_2> component() {
        Component.Builder<g_2> builder = Component.builder(g_2.class);
        builder.add(Dependency.setOf(e_2.class));
        builder.factory(container -> new c_2(container.setOf(e_2.class), d_2.a()));
        return builder.build();
    }

    @Override
    public String a() {
        // The registrar's entries are appended after a single space only when there are any, which
        // avoids a trailing space.
        return this.b.b().isEmpty() ? this.a : this.a + " " + a(this.b.b());
    }

    /**
     * Entries are joined as "a()/b()" with single spaces, in set iteration order. For example, two
     * entries give "lib/1.0 other/2.0", and an empty set gives "".
     */
    private static String a(Set<e_2> versions) {
        StringBuilder stringBuilder = new StringBuilder();
        Iterator it = versions.iterator();
        while (it.hasNext()) {
            e_2 libraryVersion = (e_2) it.next();
            stringBuilder.append(libraryVersion.a()).append('/').append(libraryVersion.b());
            if (it.hasNext()) {
                stringBuilder.append(' ');
            }
        }
        return stringBuilder.toString();
    }
}
