/*
 * Read-side source interface that combines ByteInput with a NIO ReadableByteChannel. It offers
 * option selection, byte-count-based skip and require, fixed-width reads and charset-based string
 * reads. Several methods declare EOFException.
 */
package unnamed;

import java.io.EOFException;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

public interface BufferedSource extends ByteInput, ReadableByteChannel {
    int select(SelectOptions options);
    void skip(long byteCount);
    ByteSequence f(long byteCount);
    void require(long byteCount);
    long y() throws EOFException;
    byte readByte();
    int readInt();
    short readShort();
    byte[] readByteArray() throws EOFException;
    String k(long byteCount) throws EOFException;
    String r() throws EOFException;
    String readString(Charset charset);
}
