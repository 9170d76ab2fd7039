/*
 * An empty base type that bounds the request parameter of AbstractTask.
 */
package app.task.base;

public abstract class BaseRequest {
}
