/*
 * An empty base type that bounds the response parameter of AbstractTask.
 */
package app.task.base;

public abstract class BaseResponse {

    public BaseResponse() {

    }
}
