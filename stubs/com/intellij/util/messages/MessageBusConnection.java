/* Stand-in for the IntelliJ Platform API: MessageBusConnection (not the platform's code). */
package com.intellij.util.messages;

import org.jetbrains.annotations.NotNull;

/** A set of subscriptions on one bus, removed together by disconnect(). */
public class MessageBusConnection {

    private final MessageBus bus;

    MessageBusConnection(@NotNull MessageBus bus) {
        this.bus = bus;
    }

    public <L> void subscribe(@NotNull Topic<L> topic, @NotNull L handler) {
        bus.subscribersOf(topic).add(new MessageBus.Subscription(this, handler));
    }

    public void disconnect() {
        bus.removeAll(this);
    }
}
