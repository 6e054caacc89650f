package com.jalbevio.application.download.taks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalbevio.application.download.utils.Crypto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules under the downloads: the API's encoding, the two reply checks, the base url. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest {

    /** "é" is sent as "&eacute;", each code plus the key's digit by digit: what the server reads and writes. */
    @Test
    public void cryptoSpeaksTheServersEncodingWithAccents() {
        assertEquals("5dc72436699ba62f", Crypto.encrypt("é", "Ab1"));
        String fromServer = new String(new char[] { 93, 199, 36, 54, 105, 155, 166, 47 });
        assertEquals("é", Crypto.decrypt(fromServer, "Ab1"));
        assertEquals("", Crypto.encrypt("", "Ab1"));
    }

    @Test
    public void getAndPostDownloadsReadTheReplyDifferently() {
        GenericDownload get = new Login("http://localhost/");
        GenericPostDownload post = new SendSponsor("http://localhost/");

        assertTrue(get.checkErrorInJson("{\"request\":\"success\"}"));
        assertTrue(post.checkErrorInJson("{\"request\":\"success\"}"));
        assertFalse(get.checkErrorInJson("{\"request\":\"error\",\"message\":\"m\"}"));
        assertFalse(post.checkErrorInJson("{\"request\":\"error\",\"message\":\"m\"}"));
        // Only the GET variant takes a reply without "request", or with another value, for success.
        assertTrue(get.checkErrorInJson("{\"android\":{}}"));
        assertFalse(post.checkErrorInJson("{\"android\":{}}"));
        assertTrue(get.checkErrorInJson("{\"request\":[]}"));
        assertFalse(post.checkErrorInJson("{\"request\":[]}"));
        assertFalse(get.checkErrorInJson("pas du json"));
        assertFalse(post.checkErrorInJson("pas du json"));
        assertEquals("m", post.getErrorString("{\"request\":\"error\",\"message\":\"m\"}"));
        assertEquals("", get.getErrorString("{\"request\":\"error\"}"));
    }

    @Test
    public void baseUrlIsTheStoredOneOrTheDefault() throws Exception {
        java.lang.reflect.Field field = DownloadManager.class.getDeclaredField("sDownloadManager");
        field.setAccessible(true);
        field.set(null, null);
        DownloadManager manager = DownloadManager.getInstance(RuntimeEnvironment.getApplication());

        assertEquals("http://www.service-host.example//api_0_1/", manager.getBaseUrl());
        manager.setBaseUrl("http://localhost");
        assertEquals("http://localhost/api_0_1/", manager.getBaseUrl());
    }
}
