/*
 * Empty marker interface that declares no methods for implementers to supply.
 */
package app.key.result;

public interface ValidationContext {
}
