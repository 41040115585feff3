package js.java.tools.streams;

import java.awt.EventQueue;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

import javax.swing.JTextArea;

/**
 * Appends the written bytes, read as UTF-8, to the end of a text area. A character split between
 * two writes is held back until its last byte arrives.
 */
public class TextAreaOutputStream extends OutputStream {
    private final JTextArea area;
    private final CharsetDecoder decoder = StandardCharsets.UTF_8.newDecoder()
            .onMalformedInput(CodingErrorAction.REPLACE)
            .onUnmappableCharacter(CodingErrorAction.REPLACE);
    private byte[] rest = new byte[0];

    public TextAreaOutputStream(JTextArea area) {
        this.area = area;
    }

    @Override
    public void write(int b) {
        // Goes through the synchronized method, so single bytes keep their order with block
        // writes.
        write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public synchronized void write(byte[] b, int off, int len) {
        ByteBuffer in = ByteBuffer.allocate(rest.length + len);
        in.put(rest).put(b, off, len).flip();
        // UTF-8 never gives more chars than bytes (four bytes make two chars), so this is room
        // enough.
        CharBuffer out = CharBuffer.allocate(in.remaining());
        // false: more input may follow, so a cut character is left unread instead of replaced.
        decoder.decode(in, out, false);
        // An incomplete character at the end stays in the buffer for the next write.
        rest = new byte[in.remaining()];
        in.get(rest);
        final String text = out.flip().toString();
        // Swing components are changed on the event dispatch thread only.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                area.append(text);
            }
        });
    }
}
