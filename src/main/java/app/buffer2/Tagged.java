package app.buffer2;

/**
 * Serves as tag interface.
 *
 */
public interface Tagged {
	
}
