package app.detection;

/**
 * Where the payload encoders are looked up: the registry hands out the current writer of a whole
 * document, KeyKind.DOCUMENT's.
 */
public final class Serializers {
  public static final Registry registry = new Registry();

  public static final class Registry {
    public Callback get() {
      return KeyKind.DOCUMENT.getWriter();
    }
  }

  private Serializers() {
  }
}
