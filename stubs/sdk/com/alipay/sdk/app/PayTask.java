// Stand-in for the Alipay mobile payment SDK (com.alipay.sdk), not the real SDK: only the members the app calls.
// pay() answers unpaid (6001, user cancelled). Only when a test sets paysForTest does it pay: it then calls the
// notify_url found in the order's payInfo, as Alipay's server would (a form POST with out_trade_no, total_fee
// and trade_status=TRADE_SUCCESS, through HttpURLConnection so the JVM's proxy setting applies), and answers 9000.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class PayTask {
    /** test switch: the user pays */
    public static boolean paysForTest = false;

    /**
     * The activity is ignored here; Alipay's PayTask uses it to show the payment page.
     */
    public PayTask(Activity activity) {
    }

    public String pay(String payInfo) {
        if (!paysForTest || payInfo == null) {
            return "resultStatus={6001};memo={用户取消};result={}";
        }
        String notifyUrl = value(payInfo, "notify_url");
        if (notifyUrl != null) {
            try {
                String form = "notify_type=trade_status_sync&trade_status=TRADE_SUCCESS"
                        + "&out_trade_no=" + URLEncoder.encode(String.valueOf(value(payInfo, "out_trade_no")), "UTF-8")
                        + "&total_fee=" + URLEncoder.encode(String.valueOf(value(payInfo, "total_fee")), "UTF-8")
                        + "&trade_no=" + System.currentTimeMillis();
                HttpURLConnection conn = (HttpURLConnection) new URL(notifyUrl).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
                InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
                if (in != null) {
                    in.close();
                }
                conn.disconnect();
            } catch (IOException e) {
                // Alipay keeps the payment whether or not the merchant's server took the notice
            }
        }
        return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
    }

    public boolean checkAccountIfExist() {
        return false;
    }

    /**
     * A fixed string here, unlike Alipay, which returns its SDK version.
     */
    public String getVersion() {
        return "stand-in";
    }

    /** value of key in key="value"&key2=value2..., URL-decoded when encoded */
    private static String value(String payInfo, String key) {
        for (String pair : payInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).trim().equals(key)) {
                String v = pair.substring(eq + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                    v = v.substring(1, v.length() - 1);
                }
                try {
                    return v.contains("%") ? URLDecoder.decode(v, "UTF-8") : v;
                } catch (IOException e) {
                    return v;
                }
            }
        }
        return null;
    }
}
