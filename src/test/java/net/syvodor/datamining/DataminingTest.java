/*
 * Unit tests for the datamining IO helpers and the ISO 15924 script table. They cover binary
 * readers checked against bytes written by DataOutputStream, chunk lookup by four-letter id,
 * recursive listing that pairs each file with its folder path, text and hex and category mappings,
 * and JCommander parsing that also sets console logging. Inputs are built in memory by the bytes
 * helper, and only the listing test touches disk, through a temporary folder.
 */
package net.syvodor.datamining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.beust.jcommander.Parameter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.syvodor.datamining.io.IO;
import net.syvodor.datamining.io.LoggingParams;
import net.syvodor.datamining.util.Iso15924;
import net.syvodor.datamining.util.Pair;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class DataminingTest {

    /**
     * Runs the writer on a fresh DataOutputStream and returns what it wrote, so each test states
     * its input as write calls.
     */
    private static byte[] bytes(IOConsumer<DataOutputStream> writer) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        writer.accept(new DataOutputStream(bytes));
        return bytes.toByteArray();
    }

    /**
     * Like Consumer, but allowed to throw the IOException that DataOutputStream's write methods
     * declare.
     */
    private interface IOConsumer<T> {
        void accept(T t) throws IOException;
    }

    @Test
    public void readersDecodeWhatDataOutputStreamWrites() throws Exception {
        byte[] data = bytes(out -> {
            out.writeLong(-2L);
            out.writeInt(-5);
            // 0xFFFE written as a short must come back unsigned, as 65534 rather than -2.
            out.writeShort(0xFFFE);
            // writeUTF writes a two-byte length and then modified UTF-8, which readString must
            // decode for the ü and ß.
            out.writeUTF("Grüße");
            // Bits 0, 2 and 40 are set, so readFlags64 must return the set of values 1, 4 and 1 <<
            // 40.
            out.writeLong(5L | 1L << 40);
            // Index 1 of TimeUnit.values() is MICROSECONDS, the unit after NANOSECONDS.
            out.writeInt(1);
        });
        // readI16 reads through readChar for a DataInputStream, and byte by byte otherwise.
        for (InputStream in : new InputStream[] {new ByteArrayInputStream(data), new DataInputStream(new ByteArrayInputStream(data))}) {
            assertEquals(-2L, IO.readI64(in));
            assertEquals(-5, IO.readI32(in));
            assertEquals(0xFFFE, IO.readI16(in));
            assertEquals("Grüße", IO.readString(in));
            assertEquals(new HashSet<>(Arrays.asList(1L, 4L, 1L << 40)), IO.readFlags64(in));
            assertEquals(TimeUnit.MICROSECONDS, IO.readEnum(in, TimeUnit.values()));
        }
    }

    @Test
    public void readersFailOnBadEnumIndexesAndShortStreams() throws Exception {
        // -1 and 3 fall just outside the three names, testing both ends of the valid range.
        for (int index : new int[] {-1, 3}) {
            try {
                IO.readEnum(new ByteArrayInputStream(bytes(out -> out.writeInt(index))), new String[] {"a", "b", "c"});
                fail("read enum index " + index);
            } catch (IOException e) {
                assertTrue(e.getMessage(), e.getMessage().contains(Integer.toString(index)));
            }
        }
        try {
            // Two bytes are too few for a four-byte int, so readI32 must throw EOFException rather
            // than return a partial value.
            IO.readI32(new ByteArrayInputStream(new byte[] {1, 2}));
            fail("read past the end");
        } catch (EOFException expected) {
        }
    }

    @Test
    public void chunksAreFoundByIdAndBadSizesAreRefused() throws Exception {
        // Each chunk is a four-byte ASCII id, a big-endian int size and that many bytes. The
        // reader must skip SKIP's two bytes by its size to reach DATA.
        byte[] data = bytes(out -> {
            out.writeBytes("SKIP");
            out.writeInt(2);
            out.write(new byte[] {9, 9});
            out.writeBytes("DATA");
            out.writeInt(3);
            out.write(new byte[] {1, 2, 3});
        });

        // content holds only the payload, without the id or the size.
        assertTrue(Arrays.equals(new byte[] {1, 2, 3}, IO.readBinaryChunk(new ByteArrayInputStream(data), "DATA").content));
        try {
            IO.readBinaryChunk(new ByteArrayInputStream(bytes(out -> {
                out.writeBytes("DATA");
                // A size of -1 is refused with IllegalArgumentException, and the message shows the
                // raw value in hex as 0xFFFFFFFF.
                out.writeInt(-1);
            })));
            fail("read a chunk of negative size");
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("0xFFFFFFFF"));
        }
        try {
            IO.readBinaryChunk(new ByteArrayInputStream(bytes(out -> {
                out.writeBytes("DATA");
                out.writeInt(3);
                // The header declares three bytes but only two follow.
                out.write(new byte[] {1, 2});
            })));
            fail("read a truncated chunk");
        } catch (IOException e) {
            // Not the end of the stream that a chunk reader stops at.
            assertFalse(e instanceof EOFException);
        }
    }

    @Test
    public void filesAreListedWithTheirFoldersInOrder() throws Exception {
        // A fresh temporary folder ensures the listing holds only the three files written here.
        File root = Files.createTempDirectory("tree").toFile();
        File c = new File(root, "sub/deeper/c.txt");
        File b = new File(root, "sub/b.txt");
        File a = new File(root, "a.txt");
        // Files are written in the reverse of the expected order, so the check cannot pass merely
        // by creation order.
        for (File file : new File[] {c, b, a}) {
            FileUtils.writeStringToFile(file, file.getName(), StandardCharsets.UTF_8);
        }

        List<Pair<File, String>> listed = new ArrayList<>(IO.listFilesRecursive(root));

        // Each pair's second item is the folder path starting at the root's own name with a
        // leading separator. For example, c.txt gets the root name, then sub, then deeper.
        String top = File.separator + root.getName();
        String sub = top + File.separator + "sub";
        // Files in a folder come before the files of its subfolders, which gives a, then b, then
        // c.
        assertEquals(Arrays.asList(a, b, c), Arrays.asList(listed.get(0).first, listed.get(1).first, listed.get(2).first));
        assertEquals(Arrays.asList(top, sub, sub + File.separator + "deeper"),
                Arrays.asList(listed.get(0).second, listed.get(1).second, listed.get(2).second));
    }

    @Test
    public void namesAndCodesAreMapped() {
        // A name with no extension counts as possible text, and the extension check ignores case.
        assertTrue(IO.mightBeText(new File("README")));
        assertTrue(IO.mightBeText(new File("notes.TXT")));
        assertFalse(IO.mightBeText(new File("scan.pdf")));
        // toHex writes 0x and eight upper-case digits, so 255 gives 0x000000FF.
        assertEquals("0x000000FF", IO.toHex(255));
        // The document.type/ prefix is dropped, and unknown maps to "0".
        assertEquals("0", IO.mapCategoryNameIncoming("document.type/unknown"));
        assertEquals("invoice", IO.mapCategoryNameIncoming("document.type/invoice"));
    }

    public static class NameParams {
        /**
         * JCommander fills this field from the -name option.
         */
        @Parameter(names = "-name")
        String name;
    }

    @Test
    public void commandLineFillsTheParametersAndSetsConsoleLogging() {
        NameParams names = new NameParams();
        LoggingParams logging = new LoggingParams();

        // One argument array fills both parameter objects; -logLevel belongs to LoggingParams.
        IO.performJCommanderInitialization(new String[] {"-name", "corpus", "-logLevel", "FINE"}, Arrays.asList(names, logging));

        assertEquals("corpus", names.name);
        // Both the root logger and its first handler get the level, so FINE messages are both
        // accepted and printed.
        assertEquals(Level.FINE, Logger.getLogger("").getLevel());
        assertEquals(Level.FINE, Logger.getLogger("").getHandlers()[0].getLevel());
    }

    @Test
    public void iso15924HoldsTheScriptsByCodeAndAlias() {
        // Entries are stored under their four-letter code and under their alias, so Latn and Latin
        // give the same object.
        Iso15924 latin = Iso15924.codeToIso15924.get("Latn");
        assertEquals(215, latin.numericCode);
        assertEquals("Latin", latin.englishDescription);
        assertEquals("latin", latin.frenchDescription);
        assertSame(latin, Iso15924.codeToIso15924.get("Latin"));
        // toString gives code/alias followed by the English name in brackets, or just the code
        // when there is no alias, as Hans shows.
        assertEquals("Latn/Latin (Latin)", latin.toString());
        assertEquals(220, Iso15924.codeToIso15924.get("Cyrl").numericCode);
        assertEquals("Hans (Han (Simplified variant))", Iso15924.codeToIso15924.get("Hans").toString());
        assertEquals(501, Iso15924.codeToIso15924.get("Hans").numericCode);
        // Qaaa to Qabx is the private-use block, numbered 900 to 949.
        assertEquals(900, Iso15924.codeToIso15924.get("Qaaa").numericCode);
        assertEquals(949, Iso15924.codeToIso15924.get("Qabx").numericCode);
    }
}
