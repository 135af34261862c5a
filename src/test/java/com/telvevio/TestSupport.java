package com.telvevio;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import backend.BackendServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: static resets, the host's meta-data, the backend stand-in and waiting. */
public class TestSupport {

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Sets an application meta-data string, as the host's manifest would. */
    public static void setMetaData(String key, String value) {
        Context context = RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putString(key, value);
    }

    /**
     * Starts the backend stand-in with these cloud-config items, where "FILES/" stands for its
     * url("/files/"), and the given files.
     */
    public static BackendServer backend(String configItems, String... nameAndContent) throws Exception {
        File dir = Files.createTempDirectory("backend").toFile();
        File config = new File(dir, "config.json");
        File files = new File(dir, "files");
        files.mkdir();
        for (int i = 0; i < nameAndContent.length; i += 2) {
            Files.write(new File(files, nameAndContent[i]).toPath(), nameAndContent[i + 1].getBytes("UTF-8"));
        }
        BackendServer server = new BackendServer(config, files);
        Files.write(config.toPath(), configItems.replace("FILES/", server.url("/files/")).getBytes("UTF-8"));
        return server;
    }

    /** Runs the main looper until the condition holds, failing after five seconds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
