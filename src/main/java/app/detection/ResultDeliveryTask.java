package app.detection;

import app.trip.CompletionListener;
import app.trip.OperationResult;

/**
 * Hands a task's result to its completion listener on the handler's thread. Tasks made without a
 * listener deliver nothing.
 */
public class ResultDeliveryTask implements Runnable {
    public final ResultDispatcher dispatcher;
    public final OperationResult result;

    public ResultDeliveryTask(ResultDispatcher dispatcher, OperationResult result) {
        this.dispatcher = dispatcher;
        this.result = result;
    }

    @Override
    public void run() {
        CompletionListener callback = dispatcher.resultHolder.mCallback;
        if (callback != null) {
            callback.onCompletion(result);
        }
    }
}
