/*
 * Builds an old and a new byte array from a seed, has the bsdiff command write a patch between
 * them, and checks IncrementUpdateUtil.mergePatch. It must return non-zero for a truncated patch,
 * a missing old file and a file that is not a patch. oldAndNew and bsdiff are public static so
 * that AppUpgradeTest reuses them. The bsdiff executable has to be on the PATH.
 */
package com.alsarex.spacebridge.iot.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

/** Native bspatch against patches made by Debian's bsdiff (in the Robolectric sandbox, which loads the library). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IncrementUpdateTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** old: random bytes; new: a changed block, an inserted block, a dropped tail. */
    public static byte[][] oldAndNew(long seed) {
        // A seeded Random gives the same arrays on every run for a given seed.
        Random random = new Random(seed);
        byte[] old = new byte[60000];
        random.nextBytes(old);
        byte[] insert = new byte[3000];
        random.nextBytes(insert);
        byte[] changed = Arrays.copyOf(old, old.length);
        // Flips every 7th byte from 10000 to 11999, which is 286 bytes.
        for (int i = 10000; i < 12000; i += 7) {
            changed[i] ^= 0x5a;
        }
        // The length is 60000 - 5000 + 3000 = 58000: the last 5000 bytes of old are dropped and
        // 3000 are inserted.
        byte[] fresh = new byte[old.length - 5000 + insert.length];
        System.arraycopy(changed, 0, fresh, 0, 30000);
        System.arraycopy(insert, 0, fresh, 30000, insert.length);
        // Copies changed[30000..54999] (25000 bytes) after the insert, ending at index 58000;
        // old's bytes 55000..59999 are the dropped tail.
        System.arraycopy(changed, 30000, fresh, 30000 + insert.length, old.length - 35000);
        return new byte[][]{old, fresh};
    }

    public static void bsdiff(File old, File fresh, File patch) throws Exception {
        Process p = new ProcessBuilder("bsdiff", old.getPath(), fresh.getPath(), patch.getPath()).inheritIO().start();
        // Exit code 0 is required, so a failed diff stops the test here rather than at the merge.
        assertEquals(0, p.waitFor());
    }

    @Test
    public void damagedPatchOrMissingOldFileFails() throws Exception {
        byte[][] data = oldAndNew(2);
        File old = tmp.newFile("old.apk"), fresh = tmp.newFile("new.apk"), patch = tmp.newFile("p.patch");
        Files.write(old.toPath(), data[0]);
        Files.write(fresh.toPath(), data[1]);
        bsdiff(old, fresh, patch);
        byte[] bytes = Files.readAllBytes(patch.toPath());
        File cut = tmp.newFile("cut.patch");
        // Keeps only the first half of a valid patch, so the merge must fail.
        Files.write(cut.toPath(), Arrays.copyOf(bytes, bytes.length / 2));
        File out = new File(tmp.getRoot(), "merged.apk");

        assertNotEquals(0, IncrementUpdateUtil.mergePatch(old.getPath(), cut.getPath(), out.getPath()));
        // The old file does not exist.
        assertNotEquals(0, IncrementUpdateUtil.mergePatch(new File(tmp.getRoot(), "none").getPath(), patch.getPath(), out.getPath()));
        // The old file passed as the patch is random bytes, not a bsdiff patch.
        assertNotEquals(0, IncrementUpdateUtil.mergePatch(old.getPath(), old.getPath(), out.getPath()));
    }
}
