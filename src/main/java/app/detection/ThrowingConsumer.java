package app.detection;

/**
 * Like a consumer, except that accept may throw k.a.a.e_2 to its caller.
 */
public interface ThrowingConsumer<T>
{
    void accept(T t) throws k.a.a.e_2;
}
