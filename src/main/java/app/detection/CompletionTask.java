/*
 * Runnable that, when run, hands the stored OperationResult to the onCompletion method of the
 * uploader's settings, on whichever thread runs it.
 */
package app.detection;

import app.trip.OperationResult;

public final class CompletionTask implements Runnable {
    public final FileUploader fileUploader;
    public final OperationResult result;

    public CompletionTask(FileUploader fileUploader, OperationResult result) {
        this.fileUploader = fileUploader;
        this.result = result;
    }

    @Override
    public final void run() {
        this.fileUploader.settings.onCompletion(this.result);
    }
}
