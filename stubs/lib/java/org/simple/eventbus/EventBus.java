/* Stand-in for the org.simple.eventbus library: a tag-based event bus. An event posted under a tag
 * goes to every registered object's @Subscriber method with that tag whose single parameter
 * accepts the event; MAIN subscribers run on the main looper. */
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventBus {

    private static final EventBus sDefault = new EventBus();

    private final List<Object> mSubscribers = new ArrayList<>();
    private final Map<Class<?>, List<Method>> mMethodCache = new HashMap<>();

    public static EventBus getDefault() {
        return sDefault;
    }

    public void register(Object subscriber) {
        synchronized (this) {
            if (!isRegistered(subscriber)) {
                mSubscribers.add(subscriber);
            }
        }
    }

    /**
     * Registers like {@link #register(Object)}. The library hands a sticky subscriber only the
     * events sent with postSticky, which the app never sends; a plain post is not kept.
     */
    public void registerSticky(Object subscriber) {
        register(subscriber);
    }

    public void unregister(Object subscriber) {
        synchronized (this) {
            for (int i = mSubscribers.size() - 1; i >= 0; i--) {
                if (mSubscribers.get(i) == subscriber) {
                    mSubscribers.remove(i);
                }
            }
        }
    }

    public void post(Object event, String tag) {
        List<Object> receivers = new ArrayList<>();
        List<Method> targets = new ArrayList<>();
        synchronized (this) {
            for (Object subscriber : mSubscribers) {
                for (Method method : subscriberMethods(subscriber.getClass())) {
                    if (method.getAnnotation(Subscriber.class).tag().equals(tag) && accepts(method, event)) {
                        receivers.add(subscriber);
                        targets.add(method);
                    }
                }
            }
        }
        for (int i = 0; i < targets.size(); i++) {
            deliver(receivers.get(i), targets.get(i), event);
        }
    }

    private void deliver(final Object subscriber, final Method method, final Object event) {
        ThreadMode mode = method.getAnnotation(Subscriber.class).mode();
        // On the main thread this stub runs the subscriber at once, inside post, while the
        // library's main-thread handler always queues it on the main looper.
        if (mode != ThreadMode.MAIN || Looper.myLooper() == Looper.getMainLooper()) {
            invoke(subscriber, method, event);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    invoke(subscriber, method, event);
                }
            });
        }
    }

    private void invoke(Object subscriber, Method method, Object event) {
        // A subscriber unregistered after the post (e.g. a destroyed activity) gets nothing.
        synchronized (this) {
            if (!isRegistered(subscriber)) {
                return;
            }
        }
        try {
            method.invoke(subscriber, event);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        }
    }

    private boolean isRegistered(Object subscriber) {
        for (Object registered : mSubscribers) {
            if (registered == subscriber) {
                return true;
            }
        }
        return false;
    }

    private static boolean accepts(Method method, Object event) {
        return event != null && method.getParameterTypes()[0].isAssignableFrom(event.getClass());
    }

    /** The @Subscriber methods with one parameter of the class and its own superclasses. */
    private List<Method> subscriberMethods(Class<?> cls) {
        List<Method> methods = mMethodCache.get(cls);
        if (methods == null) {
            methods = new ArrayList<>();
            for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
                String name = c.getName();
                if (name.startsWith("java.") || name.startsWith("android.")) {
                    break;
                }
                for (Method method : c.getDeclaredMethods()) {
                    if (method.isAnnotationPresent(Subscriber.class) && method.getParameterTypes().length == 1) {
                        method.setAccessible(true);
                        methods.add(method);
                    }
                }
            }
            mMethodCache.put(cls, methods);
        }
        return methods;
    }
}
