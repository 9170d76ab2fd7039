/*
 * Base connection that puts an adapter handle of type T on top of a lower-layer session. finish
 * first runs the lower layer's finish, then creates the handle through the adapter factory. If
 * either step fails, reset disposes any handle and resets the lower layer before the error is
 * rethrown. The connection is ready only while the lower layer is ready and a handle exists.
 */
package app.transport.link.base;

import app.codec.api.Session;
import app.codec.error.EncodeException;
import app.session.error.TransportException;
import app.session.error.WrappedException;
import app.transport.config.LinkSettings;
import app.transport.link.Connection;
import app.transport.link.adapter.AdapterFactory;
import codec.util.Preconditions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;

public abstract class AbstractConnection<T> implements Connection {

    protected static final String CLASS_NAME = Connection.class.getName();
    private static final Logger LOG = LoggerFactory.getLogger(CLASS_NAME);

    protected final Session lowerLayer;
    protected final LinkSettings config;
    protected final AdapterFactory<T> adapter;
    /**
     * Null until finish succeeds, and null again after reset; DefaultLink.getAdapter treats null
     * as not connected.
     */
    protected T handle = null;

    public AbstractConnection(LinkSettings config, Session lowerLayer, AdapterFactory<T> adapter) {
        Preconditions.checkNotNull(lowerLayer);
        Preconditions.checkNotNull(config);
        Preconditions.checkNotNull(adapter);

        this.adapter = adapter;
        this.lowerLayer = lowerLayer;
        this.config = config;
    }

    private void openLowerLayer() throws TransportException {
        try {
            lowerLayer.finish();
        } catch (EncodeException ex) {
            throw new WrappedException(ex);
        } catch (RuntimeException ex) {
            throw new TransportException("internal error in llConn", ex);
        }
        LOG.debug("lower-layer connection opened");

        try {
            // позволяет перехватывать проверяемые исключения, не объявленные вызываемым методом
            if (false) {
                throw (InterruptedException) null;
            }
            // Runs only after the lower layer has finished without error, so the factory always
            // receives a finished session.
            handle = adapter.create(config, lowerLayer);
        } catch (IOException ex) {
            throw new TransportException("CSL-TH initialization failed due to i/o error", ex);
        } catch (InterruptedException ex) {
            throw new TransportException("CSL-TH initialization interrupted", ex);
        } catch (RuntimeException ex) {
            throw new TransportException("CSL-TH initialization failed due to internal error - " + ex.getMessage(), ex);
        }
    }

    @Override
    public LinkSettings getConfig() {
        return config;
    }

    @Override
    public void finish() throws TransportException {
        try {
            openLowerLayer();
        } catch (TransportException ex) {
            // Cleans up a half-open state, such as a finished lower layer whose adapter creation
            // failed, before passing the error on.
            reset();
            throw ex;
        }
    }

    @Override
    public boolean isReady() {
        return lowerLayer.isReady() && handle != null;
    }

    @Override
    public void reset() {

        if (handle != null) {
            try {
                // These unreachable throws let the catch below name IOException and
                // InterruptedException, which destroy does not declare.
                if (false) {
                    throw (IOException) null;
                }
                if (false) {
                    throw (InterruptedException) null;
                }
                adapter.destroy(config, lowerLayer, handle);
            } catch (IOException | InterruptedException | RuntimeException ex) {
                // Disposal errors are logged rather than thrown, so the handle is still cleared
                // and the lower layer still reset.
                LOG.error("failed to dispose CSL-TH", ex);
            }

            handle = null;
        }

        lowerLayer.reset();
    }

}
