package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.a.a_2;
import com.google.firebase.a.b_2;
import com.google.firebase.a.c_2;
import com.google.firebase.a.d_2;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

class EventBus implements d_2, c_2 {
    private final Executor c;
    /**
     * Handlers are grouped by event class. Each handler maps to the executor it runs on, so
     * subscribing the same handler again replaces its executor.
     */
    private final Map<Class<?>, ConcurrentHashMap<b_2<Object>, Executor>> a;
    private Queue<a_2<?>> pendingEvents;

    EventBus(Executor executor) {
        this.a = new HashMap<>();
        this.pendingEvents = new ArrayDeque();
        this.c = executor;
    }

    /**
     * The map is read under the lock. An event class with no subscribers yields an empty set.
     */
    private synchronized Set<Map.Entry<b_2<Object>, Executor>> b(a_2<?> event) {
        Map map = (Map) this.a.get(event.b());
        return map == null ? Collections.emptySet() : map.entrySet();
    }

    public void a(a_2<?> event) {
        Preconditions.checkNotNull(event);
        synchronized (this) {
            // Events are queued until the pending ones have been flushed.
            if (this.pendingEvents != null) {
                this.pendingEvents.add(event);
                return;
            }
        }
        // Dispatch happens outside the lock, and each handler runs on its own executor.
        for (Map.Entry entry : b(event)) {
            ((Executor) entry.getValue()).execute(() -> ((b_2) entry.getKey()).a(event));
        }
    }

    @Override
    public synchronized <T> void a(Class<T> cls, Executor executor, b_2<? super T> handler) {
        Preconditions.checkNotNull(cls);
        Preconditions.checkNotNull(handler);
        Preconditions.checkNotNull(executor);
        if (!this.a.containsKey(cls)) {
            this.a.put(cls, new ConcurrentHashMap());
        }
        ((ConcurrentHashMap) this.a.get(cls)).put(handler, executor);
    }

    @Override
    public <T> void a(Class<T> cls, b_2<? super T> handler) {
        // Falls back to the executor passed to the constructor.
        a(cls, this.c, handler);
    }

    // Stops queueing and publishes the events queued so far.
    void a() {
        // The queue is detached under the lock and replayed outside it. Later calls find null and
        // do nothing.
        Queue queue = null;
        synchronized (this) {
            if (this.pendingEvents != null) {
                queue = this.pendingEvents;
                this.pendingEvents = null;
            }
        }
        if (queue != null) {
            Iterator it = queue.iterator();
            while (it.hasNext()) {
                // pendingEvents is already null at this point, so these events go straight to
                // subscribers instead of back into the queue.
                a((a_2) it.next());
            }
        }
    }
}
