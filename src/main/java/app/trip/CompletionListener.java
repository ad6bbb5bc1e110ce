/*
 * Callback interface that receives an OperationResult when an operation ends.
 */
package app.trip;

public interface CompletionListener {

  void onCompletion(OperationResult result);
}
