/* Stand-in for the IntelliJ Platform API: ApplicationImpl (not the platform's code). */
package com.intellij.openapi.application.impl;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ModalityState;
import com.intellij.util.messages.MessageBus;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;

/** The application: services, the Swing event thread, a daemon thread pool and the application bus. */
public class ApplicationImpl implements Application {

    private final Map<Class<?>, Object> services = new HashMap<>();
    private final MessageBus messageBus = new MessageBus();
    private final AtomicInteger threadCount = new AtomicInteger();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "Pooled thread " + threadCount.incrementAndGet());
        t.setDaemon(true);
        return t;
    });

    @Override
    public synchronized <T> T getService(@NotNull Class<T> serviceClass) {
        Object service = services.get(serviceClass);
        if (service == null) {
            try {
                Constructor<T> constructor = serviceClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                service = constructor.newInstance();
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Cannot create service " + serviceClass.getName(), e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create service " + serviceClass.getName(), e);
            }
            services.put(serviceClass, service);
        }
        return serviceClass.cast(service);
    }

    @Override
    public void invokeLater(@NotNull Runnable runnable) {
        SwingUtilities.invokeLater(runnable);
    }

    /**
     * Ignores the modality state, while the platform holds the runnable back until that modality
     * allows it.
     */
    @Override
    public void invokeLater(@NotNull Runnable runnable, @NotNull ModalityState state) {
        SwingUtilities.invokeLater(runnable);
    }

    @Override
    public void invokeAndWait(@NotNull Runnable runnable) {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(runnable);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException re) {
                throw re;
            }
            if (cause instanceof Error err) {
                throw err;
            }
            throw new RuntimeException(cause);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new RuntimeException(e);
        }
    }

    @Override
    public @NotNull Future<?> executeOnPooledThread(@NotNull Runnable action) {
        return pool.submit(action);
    }

    /**
     * Runs at once with no read lock, unlike the platform's read action.
     */
    @Override
    public void runReadAction(@NotNull Runnable action) {
        action.run();
    }

    /**
     * Runs at once on any thread with no write lock, while the platform requires the event thread
     * and takes the write lock.
     */
    @Override
    public void runWriteAction(@NotNull Runnable action) {
        action.run();
    }

    @Override
    public boolean isDispatchThread() {
        return SwingUtilities.isEventDispatchThread();
    }

    @Override
    public @NotNull MessageBus getMessageBus() {
        return messageBus;
    }
}
