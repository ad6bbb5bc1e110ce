/*
 * Coroutine exception handler that logs a failed upload task's message through the FileUploader it
 * holds. A null context or exception is turned into a Kotlin NPE instead of being logged.
 */
package app.detection;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class FileUploadExceptionHandler extends kotlin.coroutines.AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    public final FileUploader uploader;

    @Override
    public void handleException(kotlin.coroutines.CoroutineContext context, Throwable exception) {
        if (context == null) {
            kotlin.jvm.internal.Intrinsics.throwJavaNpe("context");
            throw null;
        } else if (exception != null) {
            // Only the exception message is logged; the stack trace is not passed on.
            this.uploader.logMessage("exceptionHandler", "Error in FileUploaderTask: " + exception.getMessage());
        } else {
            kotlin.jvm.internal.Intrinsics.throwJavaNpe("exception");
            throw null;
        }
    }

    public FileUploadExceptionHandler(kotlin.coroutines.CoroutineContext.Key<?> key, FileUploader fileUploader) {
        super(key);
        this.uploader = fileUploader;
    }
}
