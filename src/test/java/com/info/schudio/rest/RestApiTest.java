/*
 * Checks how RestApi turns answers into NetworkResponse callbacks: each call through the test
 * server records success or error, the request code and the text handed over. Result pairs, an
 * Integer and a body, are then fed straight into onPostExecute to pin the exact texts.
 */
package com.info.schudio.rest;

import static org.junit.Assert.assertEquals;

import com.info.schudio.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RestApiTest {
    private String result;

    private final NetworkResponse recorder = new NetworkResponse() {
        @Override
        public void onSuccess(String response, int requestCode) {
            result = "success " + requestCode + ": " + response;
        }

        @Override
        public void onError(String response, int requestCode) {
            result = "error " + requestCode + ": " + response;
        }
    };

    private String call(String type, String url) {
        // Clearing result first makes the wait below end only on this request's callback.
        result = null;
        new RestApi(RuntimeEnvironment.getApplication(), recorder, 504, type, url, "").execute();
        AppHost.waitUntil(() -> result != null);
        return result;
    }

    @Test
    public void answersMapToSuccessOrTheirErrorText() throws Exception {
        AppHost.start();
        assertEquals("success 504: {\"content\":\"\"}\n", call("POST", "term_dates/9999"));
        assertEquals("success 504: []\n", call("GET", "news/9999"));
        assertEquals("error 504: No Result Found ", call("POST", "news_article/9999"));
        assertEquals("error 504: 500", call("POST", "schools/north/south"));

        RestApi api = new RestApi(RuntimeEnvironment.getApplication(), recorder, 513, "POST", "page/terms", "");
        // The expected texts are exact: after a 1, an empty body and [] end in a space, while the
        // text null does not; a trailing carriage return comes back as a newline.
        String[][] answers = {{"1", "<html>error</html>", "error 513: Server Exception "},
                {"1", "[]", "error 513: No Result Found "}, {"1", "null", "error 513: No Result Found"},
                {"1", "", "error 513: No Result Found "}, {"1", "{}\r", "success 513: {}\n"},
                {"0", null, "error 513: No Result Found"}, {"0", "timeout", "error 513: timeout"}};
        for (String[] answer : answers) {
            api.onPostExecute(new Object[]{Integer.parseInt(answer[0]), answer[1]});
            assertEquals(answer[2], result);
        }
    }
}
