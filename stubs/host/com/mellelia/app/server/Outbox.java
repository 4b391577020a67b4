package com.mellelia.app.server;

import java.util.ArrayList;
import java.util.List;

/**
 * Server replacement: the SMS / e-mail gateway stand-in. What the server sends to a mobile number
 * or an e-mail address is kept here, in order, for tests to read.
 */
public class Outbox {

    private final List<String[]> messages = new ArrayList<String[]>();

    public synchronized void send(String to, String text) {
        messages.add(new String[] {to, text});
    }

    /**
     * The last message sent to the address, or null.
     */
    public synchronized String last(String to) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i)[0].equals(to)) {
                return messages.get(i)[1];
            }
        }
        return null;
    }

    /**
     * The six-digit code in the last message sent to the address, or null.
     */
    public synchronized String lastCode(String to) {
        String text = last(to);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d{6}").matcher(text == null ? "" : text);
        return m.find() ? m.group() : null;
    }
}
