/*
 * Runs ServiceDownload.DownloadFromUrl against the local host server and checks the return value,
 * the written file and the job names the completion listener reports. JUnit makes a new instance
 * for each test, so completed starts empty in each.
 */
package com.bribetec.tkringtone;

import com.telvero.HostServer;
import com.telvero.utils.TKConstants;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ServiceDownloadTest {
    private final List<String> completed = new ArrayList<>();

    @BeforeClass
    public static void startHost() throws Exception {
        // Started once for the class, before any test downloads from it.
        HostServer.startHost();
    }

    private ServiceDownload download() {
        ServiceDownload download = new ServiceDownload();
        download.setOnDownloadCompletedListener(new ServiceDownload.OnDownloadCompletedListener() {
            @Override
            public void OnDownloadCompleted(String job) {
                completed.add(job);
            }
        });
        return download;
    }

    @Test
    public void copiesTheHostFileAndReportsTheJob() throws Exception {
        File target = File.createTempFile("exchange", ".json");
        // A successful copy returns true, and the target then holds the host's exchange JSON.
        assertTrue(download().DownloadFromUrl("exchange", TKConstants.getPrimaryAppExchangeUrl(), new FileOutputStream(target)));
        assertTrue(new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8).contains("\"Sakura Lock\""));
        assertEquals("[exchange]", completed.toString());
    }

    @Test
    public void emptyJobIsRefused() throws Exception {
        File target = File.createTempFile("none", ".json");
        try {
            download().DownloadFromUrl("", TKConstants.getPrimaryAppExchangeUrl(), new FileOutputStream(target));
            fail();
        } catch (ServiceDownload.BitDownloadException e) {
            assertEquals("Job invalid", e.getMessage());
        }
        assertEquals(0, target.length());
        assertTrue(completed.isEmpty());
    }
}
