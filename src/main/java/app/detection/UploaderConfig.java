package app.detection;

/**
 * The upload credentials decoded from the SDK key.
 */
public class UploaderConfig {
  public final String accessKeyId;
  public final String secretKey;

  public UploaderConfig(String accessKeyId, String secretKey) {
    this.accessKeyId = accessKeyId;
    this.secretKey = secretKey;
  }
}
