package com.jalbevio.application.download.taks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalbevio.application.JobTestCase;
import com.jalbevio.application.download.utils.Crypto;
import com.jalbevio.application.models.Address;
import com.jalbevio.application.models.Customer;
import com.jalbevio.application.models.User;
import com.jalbevio.application.models.Version;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The rules under the downloads: the API's encoding, the two reply checks, the base url. */
public class DownloadRulesTest extends JobTestCase {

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
        GenericDownload get = new DownloadInfo("https://localhost/", "key");
        GenericPostDownload post = new SendSponsor("https://localhost/");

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
    public void baseUrlIsTheStoredOneOrTheDefault() {
        DownloadManager manager = downloadManager();

        assertEquals("https://www.service-host.example/api_0_1/", manager.getBaseUrl());
        manager.setBaseUrl("https://localhost");
        assertEquals("https://localhost/api_0_1/", manager.getBaseUrl());
    }

    /** With no server to answer, each download ends in its failure callback, not in an exception. */
    @Test
    public void anUnreachableServerEndsInTheFailureCallbacks() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        DownloadManager manager = downloadManager();
        manager.setBaseUrl("http://localhost:" + port);

        manager.downloadInfo(new DownloadInfo.DownloadInfoListener() {
            public void onDownloadInfoListenerFinished(Customer customer) { calls.add("info finished"); }
            public void onDownloadInfoListenerFailed(String result) { calls.add("info failed"); }
        }, EMAIL, "t", "key");
        manager.downloadAddress(new DownloadAddress.DownloadAddressListener() {
            public void onDownloadAddressListenerFinished(ArrayList<Address> addressList) { calls.add("address finished"); }
            public void onDownloadAddressListenerFailed(String result) { calls.add("address failed"); }
        }, EMAIL, "1", "t", "key");
        manager.downloadUserInfo(new DownloadUserInfo.DownloadUserInfoListener() {
            public void onDownloadUserInfoListenerFailed(String error) { calls.add("user failed"); }
            public void onDownloadUserInfoListenerFinished(User user) { calls.add("user finished"); }
        }, EMAIL, "t", "key", new User("11", "", ""));
        DownloadVersion version = new DownloadVersion("http://localhost:" + port + "/");
        version.setOnDownloadVersionListener(new DownloadVersion.DownloadVersionListener() {
            public void onDownloadInfoListenerFailed(String error) { calls.add("version failed"); }
            public void onDownloadVersionListenerFinished(String baseUrl, Version v) { calls.add("version finished"); }
        });
        version.execute();
        waitForDownloads();

        for (String task : new String[] { "info", "address", "user", "version" }) {
            assertTrue(task, calls.contains(task + " failed"));
            assertFalse(task, calls.contains(task + " finished"));
        }
    }
}
