package app.detection;

/**
 * How SdkUtils.runDelayed runs a task. DEFAULT posts it on the callback handler under the current
 * session id.
 */
public enum ExecutionOption {
    DEFAULT
}
