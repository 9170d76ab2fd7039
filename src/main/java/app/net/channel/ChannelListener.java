package app.net.channel;

/**
 * Receives open, update and close callbacks, each naming the Channel involved.
 */
public interface ChannelListener {

    void onOpen(Channel channel);

    void onUpdate(Channel channel, Session session);

    void onClose(Channel channel);

}
