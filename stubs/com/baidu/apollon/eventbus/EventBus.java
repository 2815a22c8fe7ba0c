// Stand-in for the wallet SDK's module event bus: keyed events delivered to the subscriber's onModuleEvent(Event).
package com.baidu.apollon.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EventBus {
    public enum ThreadMode {
        PostThread, MainThread, BackgroundThread, Async
    }

    public class Event {
        public String mEventKey;
        public Object mEventObj;

        public Event(String key, Object obj) {
            mEventKey = key;
            mEventObj = obj;
        }
    }

    private static final class Subscription {
        final Object subscriber;
        final String key;
        final ThreadMode mode;

        Subscription(Object subscriber, String key, ThreadMode mode) {
            this.subscriber = subscriber;
            this.key = key;
            this.mode = mode;
        }
    }

    private static EventBus instance;
    private final List<Subscription> subscriptions = new ArrayList<Subscription>();
    private final Map<String, Event> stickyEvents = new HashMap<String, Event>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public synchronized void register(Object subscriber, String key, int priority, ThreadMode mode) {
        subscriptions.add(new Subscription(subscriber, key, mode));
    }

    public void registerSticky(Object subscriber, String key, int priority, ThreadMode mode) {
        register(subscriber, key, priority, mode);
        Event sticky;
        synchronized (this) {
            sticky = stickyEvents.get(key);
        }
        if (sticky != null) {
            deliver(new Subscription(subscriber, key, mode), sticky);
        }
    }

    public synchronized void unregister(Object subscriber) {
        for (int i = subscriptions.size() - 1; i >= 0; i--) {
            if (subscriptions.get(i).subscriber == subscriber) {
                subscriptions.remove(i);
            }
        }
    }

    public synchronized void unregister(Object subscriber, String key) {
        for (int i = subscriptions.size() - 1; i >= 0; i--) {
            Subscription s = subscriptions.get(i);
            if (s.subscriber == subscriber && s.key.equals(key)) {
                subscriptions.remove(i);
            }
        }
    }

    public void post(Event event) {
        List<Subscription> targets = new ArrayList<Subscription>();
        synchronized (this) {
            for (Subscription s : subscriptions) {
                if (s.key.equals(event.mEventKey)) {
                    targets.add(s);
                }
            }
        }
        for (Subscription s : targets) {
            deliver(s, event);
        }
    }

    public void postStickyEvent(Event event) {
        synchronized (this) {
            stickyEvents.put(event.mEventKey, event);
        }
        post(event);
    }

    public synchronized void removeStickyEvent(String key) {
        stickyEvents.remove(key);
    }

    private void deliver(final Subscription s, final Event event) {
        Runnable call = new Runnable() {
            @Override
            public void run() {
                try {
                    Method m = s.subscriber.getClass().getMethod("onModuleEvent", Event.class);
                    m.invoke(s.subscriber, event);
                } catch (Exception e) {
                    throw new IllegalStateException("onModuleEvent failed for " + event.mEventKey, e);
                }
            }
        };
        if (s.mode == ThreadMode.MainThread && Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(call);
        } else {
            call.run();
        }
    }
}
