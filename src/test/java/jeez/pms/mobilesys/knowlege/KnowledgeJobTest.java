package jeez.pms.mobilesys.knowlege;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jeez.pms.asynctask.DownloadServiceLargeTypeAsync;
import jeez.pms.mobilesys.AppDriver;
import jeez.pms.mobilesys.Session;
import jeez.pms.mobilesys.WaitFor;
import jeez.stubserver.StubServer;

/** Knowledge base: the folders the user may see, a folder's files, and a file uploaded into it listed there. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KnowledgeJobTest {
    @Before
    public void logIn() throws Exception {
        Session.start();
    }

    @After
    public void stop() {
        Session.stop();
    }

    @Test
    public void uploadedFileIsListedInItsFolder() throws Exception {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), KnowledgeActivity.class));
        assertTrue(app.texts().toString(), app.texts().contains("规章制度"));
        assertFalse(app.texts().contains("财务资料")); // only its own viewers see it
        ListView folders = (ListView) app.find("lv_files");
        folders.performItemClick(folders.getChildAt(0), 0, 0);
        app.settle();
        Activity folder = app.current();
        assertTrue(app.texts().toString(), app.texts().contains("员工手册.pdf"));

        pick(app, folder, "值班表.txt", "早班 王明".getBytes(StandardCharsets.UTF_8));
        Thread.sleep(1000); // the upload runs on its own thread
        app.settle();
        assertEquals(folder, app.current());
        assertTrue(app.texts().toString(), app.texts().contains("值班表.txt"));

        app.clickRow("lv_files", "值班表.txt");
        Thread.sleep(1000); // the download runs on its own thread
        app.settle();
        assertEquals("早班 王明", new String(Files.readAllBytes(new File("/sdcard/Jeez-cache/值班表.txt.txt").toPath()),
                StandardCharsets.UTF_8));

        // with the server gone, the download stops and its dialog goes away
        jeez.stubserver.StubServer.stop();
        app.clickRow("lv_files", "值班表.txt");
        Thread.sleep(1000);
        app.settle();
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailedUploadClosesItsDialogAndSaysSo() throws Exception {
        AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), KnowledgeActivity.class));
        app.clickRow("lv_files", "规章制度");
        Activity folder = app.current();
        pick(app, folder, "值班表", "早班 王明".getBytes(StandardCharsets.UTF_8)); // a name without a dot
        Thread.sleep(1000); // the upload runs on its own thread
        app.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("文件上传失败", ShadowToast.getTextOfLatestToast());

        // a file from a provider that gives its name but no path (a documents app's Uri)
        ShadowToast.reset();
        Robolectric.setupContentProvider(NamesOnly.class, "docs");
        shadowOf(folder).clickMenuItem(1);
        shadowOf(folder).receiveResult(Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                .addCategory(Intent.CATEGORY_OPENABLE), "请选择一个要上传的文件"), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://docs/值班表.txt")));
        Thread.sleep(1000);
        app.settle();
        assertEquals("文件上传失败", ShadowToast.getTextOfLatestToast());
    }

    /** A documents provider: each file's name, and no _data column. */
    public static class NamesOnly extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[] {uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aChunkTheServerRefusesStopsTheUploadWithItsMessage() throws Exception {
        Map<String, StubServer.Handler> handlers = handlers();
        StubServer.Handler upload = handlers.get("UpLoadFile");
        List<String> offsets = new ArrayList<String>();
        handlers.put("UpLoadFile", c -> { // the server refuses the first chunk
            offsets.add(c.s("Offset"));
            return "<ResponseResult><IsSuccess>false</IsSuccess><ErrorMessage>文件夹空间已满</ErrorMessage></ResponseResult>";
        });
        try {
            AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), KnowledgeActivity.class));
            app.clickRow("lv_files", "规章制度");
            Activity folder = app.current();
            pick(app, folder, "值班表.txt", "早班 王明".getBytes(StandardCharsets.UTF_8));
            Thread.sleep(1000); // the upload runs on its own thread
            app.settle();
            assertEquals("文件夹空间已满", ShadowToast.getTextOfLatestToast());
            assertEquals(Arrays.asList("0"), offsets); // no closing "ok" after the refused chunk
        } finally {
            handlers.put("UpLoadFile", upload);
        }
    }

    @Test
    public void chunksOfAnUploadMakeUpTheFile() throws Exception {
        Map<String, StubServer.Handler> handlers = handlers();
        StubServer.Handler upload = handlers.get("UpLoadFile");
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        List<String> offsets = new ArrayList<String>();
        // what the server receives, chunk by chunk, then the closing "ok" (the stand-in cuts what it stores to the
        // file's size, so only the chunks show extra bytes)
        handlers.put("UpLoadFile", c -> {
            if (!"ok".equals(c.s("Base64Str"))) {
                sent.write(Base64.getMimeDecoder().decode(c.s("Base64Str")));
            }
            offsets.add(c.s("Offset"));
            return upload.handle(c);
        });
        try {
            AppDriver app = new AppDriver().open(new Intent(RuntimeEnvironment.getApplication(), KnowledgeActivity.class));
            app.clickRow("lv_files", "规章制度");
            Activity folder = app.current();
            byte[] bytes = new byte[600000]; // one full chunk of 512000 bytes and a part of one
            Arrays.fill(bytes, (byte) 'x');
            pick(app, folder, "排班表.txt", bytes);
            assertTrue(app.texts().toString(), WaitFor.text(app, "排班表.txt"));
            assertArrayEquals(bytes, sent.toByteArray());
            assertEquals(Arrays.asList("0", "512000", "600000"), offsets);
        } finally {
            handlers.put("UpLoadFile", upload);
        }
    }

    /** The service-category browser (SelectedServiceLargeTypeActivity, a copy of this one) is told the server's refusal. */
    @Test
    public void refusedServiceCategoriesBringTheServersMessage() throws Exception {
        Map<String, StubServer.Handler> handlers = handlers();
        handlers.put("GetNewServiceLargeType",
                c -> "<ResponseResult><IsSuccess>false</IsSuccess><ErrorMessage>没有查看权限</ErrorMessage></ResponseResult>");
        try {
            AppDriver app = new AppDriver();
            List<Object> told = Collections.synchronizedList(new ArrayList<Object>());
            DownloadServiceLargeTypeAsync types = new DownloadServiceLargeTypeAsync(RuntimeEnvironment.getApplication(), 0);
            types.OkListenerSource.addListener((sender, data) -> told.add("ok: " + data));
            types.FailedListenerSource.addListener((sender, data) -> told.add(data));
            types.execute();
            app.settle();
            assertEquals(Arrays.asList("没有查看权限"), told);
        } finally {
            handlers.remove("GetNewServiceLargeType");
        }
    }

    @Test
    public void failedServiceCategoriesAreReportedOnTheMainThread() {
        AppDriver app = new AppDriver();
        Session.stop(); // the server is out of reach
        List<Boolean> onMain = Collections.synchronizedList(new ArrayList<Boolean>());
        DownloadServiceLargeTypeAsync types = new DownloadServiceLargeTypeAsync(RuntimeEnvironment.getApplication(), 0);
        types.FailedListenerSource.addListener((sender, data) -> onMain.add(Looper.myLooper() == Looper.getMainLooper()));
        types.execute();
        app.settle();
        // told once, where the browser's listener may touch its views
        assertEquals(Arrays.asList(true), onMain);
    }

    /** 添加文件 in the folder, and a file of the given bytes picked as the chooser's answer: the upload starts. */
    private static void pick(AppDriver app, Activity folder, String name, byte[] bytes) throws Exception {
        shadowOf(folder).clickMenuItem(1); // 添加文件
        app.settle();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
        shadowOf(folder).receiveResult(Intent.createChooser(pick, "请选择一个要上传的文件"), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
    }

    /** The stand-in server's web methods, for a case that answers one of them itself. */
    @SuppressWarnings("unchecked")
    private static Map<String, StubServer.Handler> handlers() throws Exception {
        java.lang.reflect.Field field = StubServer.class.getDeclaredField("HANDLERS");
        field.setAccessible(true);
        return (Map<String, StubServer.Handler>) field.get(null);
    }
}
