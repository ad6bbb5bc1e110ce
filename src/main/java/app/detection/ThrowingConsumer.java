package app.detection;

import org.cryptonode.jncryptor.CryptorException;

/**
 * Like a consumer, except that accept may throw CryptorException to its caller.
 */
public interface ThrowingConsumer<T>
{
    void accept(T t) throws CryptorException;
}
