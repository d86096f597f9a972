/*
 * Routes events to handlers by the event's type, running each handler on the executor it
 * subscribed with or on the bus's default executor. Published events are held in a queue until
 * enablePublishingAndFlushPending is called. That call turns queueing off and publishes the
 * backlog in arrival order. Registration and the queue are guarded by the bus's monitor, while
 * handler dispatch happens outside it.
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

class EventBus implements Subscriber, Publisher {
    private final Executor defaultExecutor;
    /**
     * Maps event type to handler-to-executor pairs; the outer HashMap is touched only under the
     * monitor, and the inner concurrent maps can be iterated while being changed.
     */
    private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> handlerMap;
    /**
     * Non-null only while queueing; once null, events go straight to handlers.
     */
    private Queue<Event<?>> pendingEvents;

    EventBus(Executor executor) {
        this.handlerMap = new HashMap<>();
        this.pendingEvents = new ArrayDeque();
        this.defaultExecutor = executor;
    }

    private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> getHandlers(Event<?> event) {
        Map map = (Map) this.handlerMap.get(event.getType());
        // Returns the live entry set of the concurrent map, which publish then iterates after the
        // lock is released.
        return map == null ? Collections.emptySet() : map.entrySet();
    }

    @Override
    public void publish(Event<?> event) {
        Preconditions.checkNotNull(event);
        synchronized (this) {
            // Events are queued until the pending ones have been flushed.
            if (this.pendingEvents != null) {
                this.pendingEvents.add(event);
                return;
            }
        }
        // Each handler is run through its own stored executor; the default executor was already
        // fixed at subscribe time.
        for (Map.Entry entry : getHandlers(event)) {
            ((Executor) entry.getValue()).execute(() -> ((EventHandler) entry.getKey()).handle(event));
        }
    }

    @Override
    public synchronized <T> void subscribe(Class<T> cls, Executor executor, EventHandler<? super T> handler) {
        Preconditions.checkNotNull(cls);
        Preconditions.checkNotNull(handler);
        Preconditions.checkNotNull(executor);
        if (!this.handlerMap.containsKey(cls)) {
            this.handlerMap.put(cls, new ConcurrentHashMap());
        }
        ((ConcurrentHashMap) this.handlerMap.get(cls)).put(handler, executor);
    }

    @Override
    public <T> void subscribe(Class<T> cls, EventHandler<? super T> handler) {
        subscribe(cls, this.defaultExecutor, handler);
    }

    @Override
    public synchronized <T> void unsubscribe(Class<T> cls, EventHandler<? super T> handler) {
        Preconditions.checkNotNull(cls);
        Preconditions.checkNotNull(handler);
        if (this.handlerMap.containsKey(cls)) {
            ConcurrentHashMap handlers = (ConcurrentHashMap) this.handlerMap.get(cls);
            handlers.remove(handler);
            // An event class left without handlers is dropped from the map.
            if (handlers.isEmpty()) {
                this.handlerMap.remove(cls);
            }
        }
    }

    // Stops queueing and publishes the events queued so far.
    void enablePublishingAndFlushPending() {
        Queue queue = null;
        synchronized (this) {
            if (this.pendingEvents != null) {
                queue = this.pendingEvents;
                this.pendingEvents = null;
            }
        }
        // The queue was detached under the lock, so these publish calls see null and dispatch
        // directly; a second call finds nothing to flush.
        if (queue != null) {
            Iterator it = queue.iterator();
            while (it.hasNext()) {
                publish((Event) it.next());
            }
        }
    }
}
