// Stands in for the NetEase network diagnosis tool the app calls under its shrunk name (com.netease.b.b), which
// is not served: for the given address it resolves the host, connects to it and asks for the page, writing each
// step to the given text view and handing the whole log to the listener after every step.
package com.netease.b;

import android.app.Activity;
import android.net.Uri;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

public class b {

    /** Told the log so far after each step. */
    public interface a_2 {
        void oZ(String log);
    }

    private final Activity activity;
    private final String address;
    private final TextView output;
    private final a_2 listener;
    private final StringBuilder log = new StringBuilder();

    public b(Activity activity, String address, TextView output, a_2 listener) {
        this.activity = activity;
        this.address = address.startsWith("http") ? address : "http://" + address;
        this.output = output;
        this.listener = listener;
    }

    /** Runs the diagnosis off the main thread. */
    public void amr() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                diagnose();
            }
        }, "NetworkDiagnosis").start();
    }

    private void diagnose() {
        Uri uri = Uri.parse(address);
        String host = uri.getHost();
        int port = uri.getPort() > 0 ? uri.getPort() : ("https".equals(uri.getScheme()) ? 443 : 80);
        step("Diagnose " + address);
        try {
            long start = System.currentTimeMillis();
            InetAddress[] addresses = InetAddress.getAllByName(host);
            StringBuilder ips = new StringBuilder();
            for (InetAddress a : addresses) {
                ips.append(a.getHostAddress()).append(' ');
            }
            step("DNS " + host + " -> " + ips.toString().trim() + " (" + (System.currentTimeMillis() - start) + " ms)");
            start = System.currentTimeMillis();
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(addresses[0], port), 5000);
            }
            step("TCP " + addresses[0].getHostAddress() + ":" + port + " connected (" + (System.currentTimeMillis() - start) + " ms)");
            start = System.currentTimeMillis();
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            int code = connection.getResponseCode();
            connection.disconnect();
            step("HTTP " + code + " (" + (System.currentTimeMillis() - start) + " ms)");
        } catch (Exception e) {
            step("Failed: " + e);
        }
    }

    private void step(String line) {
        log.append(line).append('\n');
        final String text = log.toString();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                output.setText(text);
                listener.oZ(text);
            }
        });
    }
}
