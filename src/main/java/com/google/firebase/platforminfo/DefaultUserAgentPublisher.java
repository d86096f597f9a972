/*
 * Builds a user-agent string out of library name and version pairs for Firebase components.
 * component() registers a factory that takes every LibraryVersion in the container plus the global
 * registrar. The container's set is formatted once, at construction. getUserAgent adds the
 * registrar's current entries to that string on each call.
 */
package com.google.firebase.platforminfo;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class DefaultUserAgentPublisher implements UserAgentPublisher {
    private final String javaSDKVersionUserAgent;
    private final GlobalLibraryVersionRegistrar gamesSDKRegistrar;

    DefaultUserAgentPublisher(Set<LibraryVersion> versions, GlobalLibraryVersionRegistrar registrar) {
        // The injected set is formatted once here, while the registrar's set is read on every
        // call.
        this.javaSDKVersionUserAgent = toUserAgent(versions);
        this.gamesSDKRegistrar = registrar;
    }

    public static Component<UserAgentPublisher> component() {
        Component.Builder<UserAgentPublisher> builder = Component.builder(UserAgentPublisher.class);
        // Declaring the set dependency lets the container hand every registered LibraryVersion to
        // the factory below.
        builder.add(Dependency.setOf(LibraryVersion.class));
        builder.factory(container -> new DefaultUserAgentPublisher(container.setOf(LibraryVersion.class), GlobalLibraryVersionRegistrar.getInstance()));
        return builder.build();
    }

    @Override
    public String getUserAgent() {
        // The registrar's entries are appended after a single space only when there are any, which
        // avoids a trailing space.
        return this.gamesSDKRegistrar.getRegisteredVersions().isEmpty() ? this.javaSDKVersionUserAgent
                : this.javaSDKVersionUserAgent + " " + toUserAgent(this.gamesSDKRegistrar.getRegisteredVersions());
    }

    /**
     * Entries are joined as "getLibraryName()/getVersion()" with single spaces, in set iteration order. For example, two
     * entries give "lib/1.0 other/2.0", and an empty set gives "".
     */
    private static String toUserAgent(Set<LibraryVersion> versions) {
        StringBuilder stringBuilder = new StringBuilder();
        Iterator it = versions.iterator();
        while (it.hasNext()) {
            LibraryVersion libraryVersion = (LibraryVersion) it.next();
            stringBuilder.append(libraryVersion.getLibraryName()).append('/').append(libraryVersion.getVersion());
            // A space is added only when another entry follows, so none is left at the end.
            if (it.hasNext()) {
                stringBuilder.append(' ');
            }
        }
        return stringBuilder.toString();
    }
}
