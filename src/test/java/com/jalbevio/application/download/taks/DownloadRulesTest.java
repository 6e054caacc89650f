/*
 * Checks the rules that the download classes share, without a live server: the Crypto encoding,
 * how GET and POST downloads judge a JSON reply, how the base URL is built, and how failures reach
 * the listeners. Network cases go through the DownloadManager from JobTestCase toward a port with
 * no listener, then wait for all downloads. Reply cases call onPostExecute directly. Every
 * callback appends one entry to a list, and failed() tags that entry with whether it ran on the
 * main thread, so each list assertion also checks the thread and the number of calls.
 */
package com.jalbevio.application.download.taks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.jalbevio.application.JobTestCase;
import com.jalbevio.application.download.utils.Crypto;
import com.jalbevio.application.models.Address;
import com.jalbevio.application.models.Customer;
import com.jalbevio.application.models.Location;
import com.jalbevio.application.models.TokenValue;
import com.jalbevio.application.models.User;
import com.jalbevio.application.models.Version;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The rules under the downloads: the API's encoding, the two reply checks, the base url. */
public class DownloadRulesTest extends JobTestCase {

    /** "é" is sent as "&eacute;", each code plus the key's digit by digit: what the server reads and writes. */
    @Test
    public void cryptoSpeaksTheServersEncodingWithAccents() {
        // Encrypt yields hex text, two digits per character sent, while decrypt takes those
        // characters themselves, as the server's reply carries them.
        assertEquals("5dc72436699ba62f", Crypto.encrypt("é", "Ab1"));
        String fromServer = new String(new char[] { 93, 199, 36, 54, 105, 155, 166, 47 });
        assertEquals("é", Crypto.decrypt(fromServer, "Ab1"));
        // No characters in gives no characters out.
        assertEquals("", Crypto.encrypt("", "Ab1"));
    }

    /**
     * Runs the same replies through a GET and a POST download, whose reply checks differ.
     */
    @Test
    public void getAndPostDownloadsReadTheReplyDifferently() {
        // Only the reply-reading methods are exercised on these two objects.
        GenericDownload get = new DownloadInfo("https://localhost/", "key");
        GenericPostDownload post = new SendSponsor("https://localhost/");

        // A "request" of "success" passes both checks, and one of "error" fails both.
        assertTrue(get.checkErrorInJson("{\"request\":\"success\"}"));
        assertTrue(post.checkErrorInJson("{\"request\":\"success\"}"));
        assertFalse(get.checkErrorInJson("{\"request\":\"error\",\"message\":\"m\"}"));
        assertFalse(post.checkErrorInJson("{\"request\":\"error\",\"message\":\"m\"}"));
        // Only the GET variant takes a reply without "request", or with another value, for success.
        assertTrue(get.checkErrorInJson("{\"android\":{}}"));
        // The POST check passes only when "request" is "success".
        assertFalse(post.checkErrorInJson("{\"android\":{}}"));
        // A "request" that is not text still counts as success for GET but not for POST.
        assertTrue(get.checkErrorInJson("{\"request\":[]}"));
        assertFalse(post.checkErrorInJson("{\"request\":[]}"));
        // Text that does not parse as JSON fails both checks, so the GET leniency covers only
        // parsed objects.
        assertFalse(get.checkErrorInJson("pas du json"));
        assertFalse(post.checkErrorInJson("pas du json"));
        // The error text is the reply's "message"; with no "message" the test expects an empty
        // string rather than null.
        assertEquals("m", post.getErrorString("{\"request\":\"error\",\"message\":\"m\"}"));
        assertEquals("", get.getErrorString("{\"request\":\"error\"}"));
    }

    /**
     * The default applies until a base URL is set, and a set one changes what later calls build
     * on.
     */
    @Test
    public void baseUrlIsTheStoredOneOrTheDefault() {
        DownloadManager manager = downloadManager();

        // This holds only while no base URL is stored for this manager.
        assertEquals("https://www.service-host.example/api_0_1/", manager.getBaseUrl());
        manager.setBaseUrl("https://localhost");
        assertEquals("https://localhost/api_0_1/", manager.getBaseUrl());
    }

    /** With no server to answer, each download reports its failure once, on the main thread. */
    @Test
    public void anUnreachableServerIsReportedOnceOnTheMainThread() throws Exception {
        int port;
        // Port 0 lets the system pick a free port; closing the socket at once leaves that port
        // with no listener, so each connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Synchronized since a callback may run on another thread; failed() then records that in
        // the entry, and the list must take the add from there.
        List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        DownloadManager manager = downloadManager();
        // getBaseUrl adds the slash and the API path to this host and port.
        manager.setBaseUrl("https://localhost:" + port);

        manager.downloadInfo(infoListener(calls), EMAIL, "t", "key");
        manager.downloadAddress(new DownloadAddress.DownloadAddressListener() {
            public void onDownloadAddressListenerFinished(ArrayList<Address> addressList) { calls.add("address finished"); }
            public void onDownloadAddressListenerFailed(String result) { calls.add(failed("address")); }
        }, EMAIL, "1", "t", "key");
        manager.downloadUserInfo(userListener(calls), EMAIL, "t", "key", new User("11", "", ""));
        // One lambda serves both outcomes and picks the entry by the success flag.
        manager.getLocation((success, message) -> calls.add(success ? "location finished" : failed("location")), EMAIL, "t", "11");
        manager.getPastLocation(new GetPastLocation.GetPastLocationListener() {
            public void onGetPastlocationListenerError(String message) { calls.add(failed("history")); }
            public void onGetPastlocationListenerFinished(ArrayList<Location> location) { calls.add("history finished"); }
        }, EMAIL, "t", "11");
        manager.sendSponsor((success, message) -> calls.add(success ? "sponsor finished" : failed("sponsor")), EMAIL, "t", OTHER_EMAIL);
        // DownloadVersion is built and started directly, not through the manager, with the slash
        // already in its URL.
        DownloadVersion version = new DownloadVersion("https://localhost:" + port + "/");
        version.setOnDownloadVersionListener(versionListener(calls));
        version.execute();
        // The assertion needs every callback in, so it comes after the wait.
        waitForDownloads();

        // Downloads end in any order; sorting fixes the order, and the exact seven-entry list
        // fails on a missing, repeated, successful or off-main-thread report.
        Collections.sort(calls);
        assertEquals(Arrays.asList("address failed", "history failed", "info failed", "location failed", "sponsor failed",
                "user failed", "version failed"), calls);
    }

    /** A reply that is not JSON, or lacks what the app reads, ends in the failure callback too. */
    @Test
    public void unreadableRepliesEndInTheFailureCallbacks() {
        // A plain list is enough, since the assertion right after the calls expects each
        // onPostExecute to call its listener before returning.
        List<String> calls = new ArrayList<String>();
        Login login = new Login("https://localhost/");
        login.setOnDownloadLoginListener(new Login.LoginListener() {
            public void onLoginFinished(TokenValue tokenValue) { calls.add("login finished"); }
            public void onLoginFailed(String error) { calls.add(failed("login")); }
        });
        // A bare success reply with no other field must still end in onLoginFailed.
        login.onPostExecute("{\"request\":\"success\"}");
        // One reply that is not JSON and one object with only empty "global" and "remote"; each
        // must give exactly one failure.
        for (String reply : new String[] { "pas du json", "{\"global\":{},\"remote\":{}}" }) {
            // A new download per reply, each with the key "0" that the encryption below uses.
            DownloadUserInfo user = new DownloadUserInfo("https://localhost/", "0", new User("11", "", ""));
            user.setOnDownloadUserInfoListener(userListener(calls));
            // With the key "0" each code stays below 256, so two hex digits give the character sent.
            String hex = Crypto.encrypt(reply, "0");
            // Turns each hex pair back into one character, as the server would send it; the pair
            // "96", for instance, becomes the character with code 150.
            StringBuilder fromServer = new StringBuilder();
            for (int i = 0; i < hex.length(); i += 2) {
                fromServer.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
            }
            user.onPostExecute(fromServer.toString());
        }
        // Version replies go in as they are, without Crypto, unlike the user info replies above.
        for (String reply : new String[] { "pas du json", "{\"android\":{\"version\":{},\"messages\":{}}}" }) {
            DownloadVersion version = new DownloadVersion("https://localhost/");
            version.setOnDownloadVersionListener(versionListener(calls));
            version.onPostExecute(reply);
        }

        // One entry per onPostExecute call, in call order.
        assertEquals(Arrays.asList("login failed", "user failed", "user failed", "version failed",
                "version failed"), calls);
    }

    private static String failed(String task) {
        // On a thread with no Looper, myLooper() is null, so any callback off the main thread
        // yields the longer entry and breaks the expected lists.
        return task + (Looper.myLooper() == Looper.getMainLooper() ? " failed" : " failed off the main thread");
    }

    /**
     * Each listener factory maps a callback to one fixed entry; no "finished" entry is expected
     * anywhere, so a success fails the test.
     */
    private static DownloadInfo.DownloadInfoListener infoListener(List<String> calls) {
        return new DownloadInfo.DownloadInfoListener() {
            public void onDownloadInfoListenerFinished(Customer customer) { calls.add("info finished"); }
            public void onDownloadInfoListenerFailed(String result) { calls.add(failed("info")); }
        };
    }

    private static DownloadUserInfo.DownloadUserInfoListener userListener(List<String> calls) {
        return new DownloadUserInfo.DownloadUserInfoListener() {
            public void onDownloadUserInfoListenerFailed(String error) { calls.add(failed("user")); }
            public void onDownloadUserInfoListenerFinished(User user) { calls.add("user finished"); }
        };
    }

    private static DownloadVersion.DownloadVersionListener versionListener(List<String> calls) {
        return new DownloadVersion.DownloadVersionListener() {
            public void onDownloadVersionListenerFailed(String error) { calls.add(failed("version")); }
            public void onDownloadVersionListenerFinished(String baseUrl, Version v) { calls.add("version finished"); }
        };
    }
}
