/*
 * Coroutine exception handler that only logs the message of each exception it receives and does
 * nothing else; the caller supplies the context key.
 */
package app.detection;

import app.util.SdkUtils;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class CoroutineErrorHandler extends kotlin.coroutines.AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    @Override // kotlinx.coroutines.CoroutineExceptionHandler
    public void handleException(kotlin.coroutines.CoroutineContext coroutineContext, Throwable th) {
        SdkUtils.log("exceptionHandler", new StringBuilder("Error in sampledrive scheduler: ").append(th.getMessage()).toString());
    }

    public CoroutineErrorHandler(kotlin.coroutines.CoroutineContext.Key<?> key) {
        super(key);
    }
}
