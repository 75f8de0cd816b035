/*
 * Performs one blocking HTTP request and returns the whole answer as text. Because it blocks, it
 * must run off Android's main thread, where network access throws.
 */
package me.evvivex.matuae.utility;

import org.apache.http.NameValuePair;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class ServiceHandler {
    /**
     * Any other method value sends a GET.
     */
    public final static int POST = 2;

    /** Calls url with the params, form-encoded in the body for POST, else in the query; the answer text, null on failure. */
    public String makeServiceCall(String url, int method, List<NameValuePair> params) {
        try {
            StringBuilder query = new StringBuilder();
            if (params != null) {
                for (NameValuePair p : params) {
                    // Example: a=1 and b="x y" give "a=1&b=x+y".
                    query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(p.getName(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
                }
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(method == POST || query.length() == 0
                    ? url : url + "?" + query).openConnection();
            if (method == POST) {
                // Enabling output makes HttpURLConnection send a POST.
                conn.setDoOutput(true);
                OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
                writer.write(query.toString());
                writer.close();
            }
            StringBuilder response = new StringBuilder();
            // An HTTP error status makes getInputStream throw, so such answers also return null.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            // readLine drops line ends, so a multi-line answer comes back joined without
            // separators.
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            reader.close();
            return response.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
