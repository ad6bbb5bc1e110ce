package app.detection;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class FileUploadExceptionHandler extends e.c.a_2 implements CoroutineExceptionHandler {
    public final FileUploader uploader;

    /**
     * Logs the failure through the uploader and does not rethrow. A null context or exception ends
     * in a NullPointerException.
     */
    @Override
    public void handleException(e.c.f_2 context, Throwable exception) {
        if (context == null) {
            e.e.b.h_2.a("context");
            throw null;
        } else if (exception != null) {
            this.uploader.logMessage("exceptionHandler", "Error in FileUploaderTask: " + exception.getMessage());
        } else {
            e.e.b.h_2.a("exception");
            throw null;
        }
    }

    public FileUploadExceptionHandler(e.c.f_2.b_2 key, FileUploader fileUploader) {
        super(key);
        this.uploader = fileUploader;
    }
}
