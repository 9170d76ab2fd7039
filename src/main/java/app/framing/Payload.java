package app.framing;

/**
 * A container payload.
 * @param <D> the data type carried by this payload
 */
public interface Payload<D> {

    /**
     * Returns the data carried by this payload.
     * @return payload data
     */
    D getPayload();
}
