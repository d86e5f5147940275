/* Stand-in for the IntelliJ Platform API: MessageBus (not the platform's code). */
package com.intellij.util.messages;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/** Delivers messages synchronously to the subscribers of a topic, in subscription order. */
public class MessageBus {

    record Subscription(MessageBusConnection connection, Object handler) {
    }

    private final Map<Topic<?>, List<Subscription>> subscribers = new ConcurrentHashMap<>();

    public @NotNull MessageBusConnection connect() {
        return new MessageBusConnection(this);
    }

    /**
     * Delivery stops at the first handler that throws, and that handler's cause is rethrown to the
     * publisher; the IntelliJ Platform bus instead goes on to the remaining handlers and reports
     * the failures afterwards.
     */
    public <L> @NotNull L syncPublisher(@NotNull Topic<L> topic) {
        Class<L> listenerClass = topic.getListenerClass();
        Object proxy = Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class<?>[]{listenerClass},
                (self, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return objectMethod(self, method, args, topic);
                    }
                    for (Subscription s : subscribersOf(topic)) {
                        try {
                            method.invoke(s.handler(), args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                    return null;
                });
        return listenerClass.cast(proxy);
    }

    private static Object objectMethod(Object self, Method method, Object[] args, Topic<?> topic) {
        return switch (method.getName()) {
            case "equals" -> self == args[0];
            case "hashCode" -> System.identityHashCode(self);
            default -> "Publisher of " + topic.getDisplayName();
        };
    }

    List<Subscription> subscribersOf(Topic<?> topic) {
        return subscribers.computeIfAbsent(topic, t -> new CopyOnWriteArrayList<>());
    }

    void removeAll(MessageBusConnection connection) {
        for (List<Subscription> list : subscribers.values()) {
            list.removeIf(s -> s.connection() == connection);
        }
    }
}
