package app.transport.link.adapter;

/**
 * Фабрика адаптеров {@link Adapter}.
 */
public interface AdapterProvider extends AdapterFactory<Adapter> {

}
