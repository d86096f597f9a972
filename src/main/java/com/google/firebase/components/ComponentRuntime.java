/*
 * Builds a dependency container from three sources: registrar components, components passed in
 * directly, and a built-in component for the runtime's own event bus. The constructor wraps every
 * component's factory in a Lazy. It then indexes value components by each interface they provide,
 * groups set components by interface and checks required dependencies. getProvider and
 * setOfProvider hand out those lazies. initializeEagerComponents creates the eager ones, then
 * releases the events the bus queued in the meantime.
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;
import com.google.firebase.inject.Provider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Components are split into single-value providers (lazyInstanceMap) and set providers
 * (lazySetMap). Each factory sits behind a Lazy built in the constructor, so nothing is created
 * until it is requested or eagerly initialized.
 */
public class ComponentRuntime extends AbstractComponentContainer {
    /**
     * Returned by setOfProvider for any interface that no set component provides, so callers get
     * an empty set rather than null.
     */
    private static final Provider<Set<Object>> EMPTY_PROVIDER = Collections::emptySet;
    /**
     * One Lazy per registered component; both lookup maps reuse these same Lazy objects instead of
     * wrapping the factory again.
     */
    private final Map<Component<?>, Lazy<?>> components;
    private final EventBus eventBus;
    private final Map<Class<?>, Lazy<?>> lazyInstanceMap;
    private final Map<Class<?>, Lazy<Set<?>>> lazySetMap;

    public ComponentRuntime(Executor executor, Iterable<ComponentRegistrar> componentRegistrar, Component<?>... componentArr) {
        this.components = new HashMap<>();
        this.lazyInstanceMap = new HashMap<>();
        this.lazySetMap = new HashMap<>();
        this.eventBus = new EventBus(executor);
        List<Component<?>> arrayList = new ArrayList<>();
        // The runtime's own event bus is added ahead of every other component, under EventBus,
        // Subscriber and Publisher.
        arrayList.add(Component.of(this.eventBus, EventBus.class, Subscriber.class, Publisher.class));
        for (ComponentRegistrar components : componentRegistrar) {
            arrayList.addAll(components.getComponents());
        }
        Collections.addAll(arrayList, componentArr);
        // The whole list, built-in bus component included, goes to CycleDetector.detect before any
        // factory is wrapped.
        CycleDetector.detect(arrayList);
        for (Component component : arrayList) {
            // Each factory gets a RestrictedComponentContainer built from its own component and
            // this runtime, never the runtime itself.
            this.components.put(component, new Lazy(() -> component.getFactory().create(new RestrictedComponentContainer(component, this))));
        }
        // processInstanceComponents() has to run first. It fills lazyInstanceMap and checks required
        // dependencies against it, so a failure stops construction before any set providers are built.
        processInstanceComponents();
        processSetComponents();
    }

    private void processSetComponents() {
        // Groups the Lazy of every non-value component under each interface it provides; a
        // component listing two interfaces lands in both groups.
        Map hashMap = new HashMap();
        for (Map.Entry entry : this.components.entrySet()) {
            Component component = (Component) entry.getKey();
            if (!component.isValue()) {
                Lazy lazy = (Lazy) entry.getValue();
                for (Object next : component.getProvidedInterfaces()) {
                    if (!hashMap.containsKey(next)) {
                        hashMap.put(next, new HashSet());
                    }
                    ((Set) hashMap.get(next)).add(lazy);
                }
            }
        }
        for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
            Set lazies = (Set) entry.getValue();
            // For each interface, one Lazy that collects every member's instance into an
            // unmodifiable set. Two set components for the same interface give a set of two, or of
            // one if their instances are equal, because a HashSet backs it.
            this.lazySetMap.put((Class) entry.getKey(), new Lazy(() -> {
                Set set = new HashSet();
                for (Lazy lazy : (Set<Lazy>) lazies) {
                    set.add(lazy.get());
                }
                return Collections.unmodifiableSet(set);
            }));
        }
    }

    @Override
    public <T> Provider<Set<T>> setOfProvider(Class<T> cls) {
        // The stored Lazy is itself the Provider handed back; an unknown interface gets
        // EMPTY_PROVIDER cast to the caller's element type.
        Lazy lazy = (Lazy) this.lazySetMap.get(cls);
        return lazy != null ? lazy : (Provider<Set<T>>) (Provider) EMPTY_PROVIDER;
    }

    private void processInstanceComponents() {
        for (Map.Entry entry : this.components.entrySet()) {
            Component component = (Component) entry.getKey();
            if (component.isValue()) {
                Lazy lazy = (Lazy) entry.getValue();
                for (Object obj : component.getProvidedInterfaces()) {
                    // Keyed by interface, so a value component put later for the same interface
                    // replaces the entry put before it.
                    this.lazyInstanceMap.put((Class) obj, lazy);
                }
            }
        }
        validateDependencies();
    }

    private void validateDependencies() {
        for (Component<?> component : this.components.keySet()) {
            for (Dependency dependency : component.getDependencies()) {
                // Only value providers can satisfy a required dependency. A missing one aborts
                // construction with DependencyException.
                if (dependency.isRequired() && !this.lazyInstanceMap.containsKey(dependency.getInterface())) {
                    throw new DependencyException(String.format("Unsatisfied dependency for component %s: %s", component, dependency.getInterface()));
                }
            }
        }
    }

    /**
     * Creates components marked always eager, plus those eager in the default app when
     * isDefaultApp is true; with false, a component that is only default-app eager stays lazy.
     */
    public void initializeEagerComponents(boolean isDefaultApp) {
        for (Map.Entry entry : this.components.entrySet()) {
            Component component = (Component) entry.getKey();
            Lazy lazy = (Lazy) entry.getValue();
            if (component.isAlwaysEager() || (component.isEagerInDefaultApp() && isDefaultApp)) {
                lazy.get();
            }
        }
        // Publishing is switched on only after the eager components exist, so events they publish
        // while being built are queued and delivered here.
        this.eventBus.enablePublishingAndFlushPending();
    }

    @Override
    public <T> Provider<T> getProvider(Class<T> cls) {
        Preconditions.checkNotNull(cls, "Null interface requested.");
        // Gives null, not an empty provider, when no value component provides cls; interfaces
        // served only by set components are not found here.
        return (Provider) this.lazyInstanceMap.get(cls);
    }
}
