// Stand-in for Forge 47 (stubs/): a network channel of indexed messages, each with its encoder,
// decoder and handler.
package net.minecraftforge.network.simple;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class SimpleChannel {
    public record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final String version;
    private final Map<Integer, Message<?>> messages = new LinkedHashMap<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAccepted,
            Predicate<String> serverAccepted) {
        this.name = name;
        this.version = version.get();
        if (!clientAccepted.test(this.version) || !serverAccepted.test(this.version))
            throw new IllegalStateException("Channel " + name + " refuses its own version " + this.version);
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        if (messages.putIfAbsent(index, new Message<>(index, type, encoder, decoder, handler)) != null)
            throw new IllegalArgumentException("Message index " + index + " is taken on " + name);
    }

    public ResourceLocation getName() { return name; }

    public Map<Integer, Message<?>> getMessages() { return messages; }

    /** Encodes the message and hands it to the other end of the connection. */
    @SuppressWarnings("unchecked")
    public <M> void sendTo(M message, Connection connection, NetworkDirection direction) {
        Message<M> m = (Message<M>) messages.values().stream().filter(e -> e.type() == message.getClass()).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unregistered message " + message.getClass()));
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.m_130130_(m.index());
        m.encoder().accept(message, buf);
        connection.send(buf, this, direction);
    }

    /** The receiving end: decodes the message and hands it to its handler. */
    @SuppressWarnings("unchecked")
    public void receive(FriendlyByteBuf buf, NetworkDirection direction) {
        // Unlike Forge, which logs and drops a message with an unknown index, an unknown index
        // here fails with a NullPointerException.
        Message<Object> m = (Message<Object>) messages.get(buf.m_130242_());
        Object message = m.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(direction);
        m.handler().accept(message, () -> context);
    }
}
