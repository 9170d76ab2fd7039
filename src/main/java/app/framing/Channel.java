package app.framing;

import java.io.IOException;

/**
 * A bidirectional message channel supporting a blocking receive and a transmit.
 * @param <D> the channel data handled by the channel
 */
public interface Channel<D> {

    /**
     * Receives channel data.
     * @return received data, or null if the receive timer expired before any data was received
     * @throws IOException receive error
     * @throws InterruptedException receive aborted
     */
    D receive() throws IOException, InterruptedException;

    /**
     * Set the timer window used to abort (timeout) a receive.
     * @param window receive timeout window
     */
    void setWindow(int window);

    /**
     * Send the specified payload.
     * @param payload payload to send
     * @throws IOException send error
     */
    void send(D payload) throws IOException;
}
