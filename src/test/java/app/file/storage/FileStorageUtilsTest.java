package app.file.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.duowan.makefriends.framework.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FileStorageUtilsTest {

    private static File zip(File dir, String... entries) throws Exception {
        File zip = new File(dir, "in.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : entries) {
                out.putNextEntry(new ZipEntry(name));
                if (!name.endsWith("/")) {
                    out.write(name.getBytes(StandardCharsets.UTF_8));
                }
                out.closeEntry();
            }
        }
        return zip;
    }

    @Test
    public void bitmapIsWrittenAsJpegUnderTheAppsImageDir() throws Exception {
        assertEquals(RuntimeEnvironment.getApplication().getExternalFilesDir(null).getAbsolutePath(), FileStorageUtils.getStorageRoot());
        assertTrue(FileStorageUtils.getImageDir().endsWith("/image/"));

        String path = FileStorageUtils.getImageDir() + "shot/a.jpg";
        FileUtils out = FileUtils.create(path);
        out.writeBitmap(Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888), 90);
        out.close();

        assertTrue(new File(FileStorageUtils.getImageDir() + "shot/.nomedia").exists());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, size);
        assertEquals(8, size.outWidth);
        assertEquals(6, size.outHeight);
    }

    @Test
    public void unzipWritesItsEntriesAndRefusesThoseThatClimbOut() throws Exception {
        File work = RuntimeEnvironment.getApplication().getCacheDir();
        File dest = new File(work, "dest");

        assertTrue(FileStorageUtils.unzip(zip(work, "sub/", "sub/ok.txt").getPath(), dest.getPath() + "/"));
        assertArrayEquals("sub/ok.txt".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(dest, "sub/ok.txt").toPath()));

        assertFalse(FileStorageUtils.unzip(zip(work, "../evil.txt").getPath(), dest.getPath()));
        assertFalse(new File(work, "evil.txt").exists());

        // A sibling whose name starts with the destination's name is outside it too.
        assertFalse(FileStorageUtils.unzip(zip(work, "../dest2/x.txt").getPath(), dest.getPath()));
        assertFalse(new File(work, "dest2/x.txt").exists());

        assertFalse(FileStorageUtils.unzip(new File(work, "missing.zip").getPath(), dest.getPath()));
    }

    @Test
    public void deletingADirRemovesEveryFileBelowIt() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tree");
        File deep = new File(dir, "a/b/c.txt");
        assertTrue(deep.getParentFile().mkdirs());
        assertTrue(deep.createNewFile());
        assertTrue(new File(dir, "top.txt").createNewFile());

        FileStorageUtils.deletePath(dir.getPath());
        assertFalse(deep.exists());
        assertFalse(new File(dir, "top.txt").exists());
    }
}
