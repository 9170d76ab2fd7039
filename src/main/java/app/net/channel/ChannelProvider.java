package app.net.channel;

/**
 * Supplies a Channel through a single getter that takes no arguments.
 */
public interface ChannelProvider {

    Channel getChannel();

}
