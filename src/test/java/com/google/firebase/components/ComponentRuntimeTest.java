/*
 * Unit tests of ComponentRuntime: components are declared with their dependencies and factories,
 * resolved lazily or eagerly, wired to the event publisher and subscriber, and joined into a user
 * agent from library versions. Every runtime here runs tasks on the calling thread, so creation
 * and event delivery finish before the next assert.
 */
package com.google.firebase.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;
import com.google.firebase.platforminfo.GlobalLibraryVersionRegistrar;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.google.firebase.platforminfo.UserAgentPublisher;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

/** The component runtime as FirebaseApp uses it: plain Java, no Android needed. */
public class ComponentRuntimeTest {

    /**
     * Value interface that the tests' factories build.
     */
    interface Greeter { String greet(); }

    /**
     * Marker interface registered only through intoSet, so it exists as a set and never as a
     * single value.
     */
    interface Plugin { }

    /**
     * Runs each task at once on the caller's thread, so queued work can be checked right after the
     * call.
     */
    private static final Executor DIRECT = Runnable::run;

    private static ComponentRuntime runtime(Component<?>... components) {
        // No registrars, only the given components.
        return new ComponentRuntime(DIRECT, Collections.emptyList(), components);
    }

    @Test
    public void valueAndSetComponentsResolveLazily() {
        // Counts factory runs, to show the greeter is built on the first get and then reused.
        AtomicInteger created = new AtomicInteger();
        Plugin first = new Plugin() { };
        Plugin second = new Plugin() { };
        // The greeter needs the name and the plugins; the plugins come from a registrar.
        Component<Greeter> greeter = Component.builder(Greeter.class)
                .add(Dependency.required(String.class))
                .add(Dependency.setOf(Plugin.class))
                .factory(c -> {
                    created.incrementAndGet();
                    // With "app" and two plugins this gives "app x2".
                    String text = c.get(String.class) + " x" + c.setOf(Plugin.class).size();
                    return () -> text;
                }).build();
        // The registrar supplies both set entries; the runtime merges them with the components
        // passed directly.
        ComponentRegistrar plugins = () -> Arrays.asList(Component.intoSet(first, Plugin.class),
                Component.intoSet(second, Plugin.class));
        ComponentRuntime runtime = new ComponentRuntime(DIRECT, Collections.singletonList(plugins),
                Component.of("app", String.class), greeter);

        assertEquals(0, created.get());
        assertEquals("app x2", runtime.get(Greeter.class).greet());
        // get and getProvider().get() return the same instance, and the factory still ran only
        // once.
        assertSame(runtime.get(Greeter.class), runtime.getProvider(Greeter.class).get());
        assertEquals(1, created.get());
        assertEquals(new HashSet<>(Arrays.asList(first, second)), runtime.setOf(Plugin.class));
        assertEquals(runtime.setOf(Plugin.class), runtime.setOfProvider(Plugin.class).get());
        // Nothing offers these: no value provider, and an empty set.
        assertNull(runtime.getProvider(Integer.class));
        assertNull(runtime.get(Integer.class));
        assertTrue(runtime.setOf(Integer.class).isEmpty());
        // A set-only interface is not a value, and a value is not a set.
        assertNull(runtime.getProvider(Plugin.class));
        assertTrue(runtime.setOf(String.class).isEmpty());
    }

    @Test
    public void missingRequiredDependencyFailsConstruction() {
        // A required dependency with nothing providing String.
        Component<Greeter> needsName = Component.builder(Greeter.class)
                .add(Dependency.required(String.class)).factory(c -> () -> c.get(String.class)).build();
        try {
            runtime(needsName);
            fail("construction should fail");
        } catch (DependencyException e) {
            // The message names the missing type, whose toString is "class java.lang.String".
            assertTrue(e.getMessage(), e.getMessage().contains(String.class.toString()));
        }
        // Optional and set dependencies may stay unmet.
        Component<Greeter> optional = Component.builder(Greeter.class)
                .add(Dependency.optional(String.class)).add(Dependency.setOf(Plugin.class))
                .factory(c -> () -> c.get(String.class) + c.setOf(Plugin.class)).build();
        // The missing optional resolves to null and the empty set prints as "[]", hence "null[]".
        assertEquals("null[]", runtime(optional).get(Greeter.class).greet());
    }

    @Test
    public void eagerComponentsAreCreatedByInitialization() {
        // Runs once for a non-default app and once for the default one.
        for (boolean defaultApp : new boolean[]{false, true}) {
            List<String> created = new ArrayList<>();
            // Each factory records its name: "always", "1" for the Integer, and "lazy" for the
            // Long, whose value is that text's length.
            ComponentRuntime runtime = runtime(
                    Component.builder(String.class).alwaysEager().factory(c -> add(created, "always")).build(),
                    Component.builder(Integer.class).eagerInDefaultApp().factory(c -> add(created, 1).length()).build(),
                    Component.builder(Long.class).factory(c -> (long) add(created, "lazy").length()).build());
            assertTrue(created.isEmpty());
            // alwaysEager components are created either way, eagerInDefaultApp ones only when
            // defaultApp is true, and plain ones stay lazy.
            runtime.initializeEagerComponents(defaultApp);
            // Creation order is not asserted, so the list is sorted; reverse order puts "always"
            // before "1".
            assertEquals(defaultApp ? Arrays.asList("always", "1") : Collections.singletonList("always"),
                    sorted(created));
            runtime.get(Long.class);
            assertTrue(created.contains("lazy"));
        }
    }

    @Test
    public void eventsAreQueuedUntilInitializationThenDeliveredOnTheHandlersExecutor() {
        List<String> log = new ArrayList<>();
        // Marks each delivery that goes through the handler's own executor.
        Executor recording = r -> { log.add("on executor"); r.run(); };
        // An eager component subscribes while it is created, after the event was published.
        Component<Greeter> listener = Component.builder(Greeter.class).alwaysEager()
                .add(Dependency.required(Subscriber.class))
                .factory(c -> {
                    // The three-argument subscribe delivers on the given executor.
                    c.get(Subscriber.class).subscribe(String.class, recording, e -> log.add("got " + e.getPayload()));
                    return () -> "";
                }).build();
        ComponentRuntime runtime = runtime(listener);
        Publisher publisher = runtime.get(Publisher.class);
        // Published before initialization: the handler does not exist yet and the event is held
        // back.
        publisher.publish(new Event<>(String.class, "early"));
        assertTrue(log.isEmpty());

        // Initialization creates the listener, which subscribes, and the held event then reaches
        // it before this call returns.
        runtime.initializeEagerComponents(false);
        assertEquals(Arrays.asList("on executor", "got early"), log);

        // After that, events go straight out, only to handlers of their type; the
        // two-argument subscribe uses the runtime's executor.
        log.clear();
        Subscriber subscriber = runtime.get(Subscriber.class);
        EventHandler<Integer> numbers = e -> log.add("number " + e.getPayload());
        // The two-argument subscribe delivers through the runtime's direct executor, so no "on
        // executor" entry comes before "number 7".
        subscriber.subscribe(Integer.class, numbers);
        publisher.publish(new Event<>(Integer.class, 7));
        publisher.publish(new Event<>(String.class, "late"));
        // Each publish delivers in order, and the String handler does not see the Integer event.
        assertEquals(Arrays.asList("number 7", "on executor", "got late"), log);

        // Unsubscribed handlers hear nothing more; unsubscribing twice is harmless.
        log.clear();
        subscriber.unsubscribe(Integer.class, numbers);
        subscriber.unsubscribe(Integer.class, numbers);
        publisher.publish(new Event<>(Integer.class, 8));
        assertTrue(log.isEmpty());
    }

    @Test
    public void userAgentJoinsLibraryVersionsThenRegisteredOnes() {
        // Each LibraryVersionComponent adds one name/version entry to the set the publisher reads.
        ComponentRuntime runtime = runtime(DefaultUserAgentPublisher.component(),
                LibraryVersionComponent.create("fire-core", "19.2.0"),
                LibraryVersionComponent.create("fire-android", "35"));
        UserAgentPublisher publisher = runtime.get(UserAgentPublisher.class);
        String agent = publisher.getUserAgent();
        // Entry order is not fixed, so the parts are compared as a set; split with limit -1 keeps
        // empty pieces, so a stray space would fail.
        assertEquals(new HashSet<>(Arrays.asList("fire-core/19.2.0", "fire-android/35")),
                new HashSet<>(Arrays.asList(agent.split(" ", -1))));

        // Versions registered later are appended after one space on the next call.
        GlobalLibraryVersionRegistrar.getInstance().registerVersion("kotlin", "1.3.50");
        assertEquals(agent + " kotlin/1.3.50", publisher.getUserAgent());
    }

    /**
     * Records the value's text and returns it, so a factory can both log and build its result.
     */
    private static String add(List<String> list, Object value) {
        list.add(String.valueOf(value));
        return String.valueOf(value);
    }

    private static List<String> sorted(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        // A sorted copy in reverse natural order; the input list is left unchanged.
        Collections.sort(copy, Collections.reverseOrder());
        return copy;
    }
}
