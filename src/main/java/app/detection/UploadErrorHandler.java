/*
 * Kotlin one-argument lambda that finishes an upload attempt for its FileUploader and ignores its
 * argument. It reads the captured connectivity flag. When the uploader has settings, it posts a
 * CompletionTask to the uploader's handler with success, or with a debug-upload error if the flag
 * is false. It then always starts the file uploader service and returns Unit.
 */
package app.detection;

import app.trip.OperationResult;
import app.trip.SdkError;
import app.util.SdkUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class UploadErrorHandler extends Lambda implements Function1 {
  @Override
  public final Object invoke(Object p1) {
    FileUploader fileUploader = this.owner;
    boolean connected = this.networkResult.element;
    if (fileUploader.settings != null) {
      OperationResult result = connected
          ? OperationResult.success()
          : OperationResult.error(SdkError.GALLEVO_DEBUG_UPLOAD_ERROR,
              "Cannot upload VeloxaData on device as network connectivity is unavailable or is flaky. Veloxa  requires network connectivity. Try again after connecting the device to a reliable network.");
      fileUploader.handler.post(new CompletionTask(fileUploader, result));
    }
    SdkUtils.startFileUploaderService(fileUploader.context, 2, fileUploader.notificationContainer);
    return Unit.INSTANCE;
  }

  public UploadErrorHandler(FileUploader fileUploader, Ref.BooleanRef networkResult) {
    super(1);
    this.owner = fileUploader;
    this.networkResult = networkResult;
  }

  public final FileUploader owner;
  public final Ref.BooleanRef networkResult;
}
