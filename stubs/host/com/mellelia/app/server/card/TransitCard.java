package com.mellelia.app.server.card;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import com.mellelia.app.util.BCDUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a transit card (an e-purse on an ISO-DEP contactless card), not a real card. It answers
 * the APDUs the app sends: SELECT, VERIFY, READ BINARY (card number file 0x0A, issuer file 0x15 with the
 * logical number), GET BALANCE, READ RECORD of the purse log (SFI 0x18, newest first, 23 bytes each),
 * INITIALIZE FOR PURCHASE, and the load pair INITIALIZE FOR LOAD / CREDIT FOR LOAD the server's packets
 * carry. It keeps its balance and its last ten records. Tests hand it to IsoDep through
 * {@link ShadowCardIsoDep} and deliver {@link #tapIntent()}.
 */
public class TransitCard {

    public static final byte TYPE_LOAD = 0x02;
    public static final byte TYPE_PURCHASE = 0x06;
    private static final String TERMINAL = "102700001298";

    private static final Map<String, TransitCard> onReader = new HashMap<String, TransitCard>();

    public final String uid;
    public final String cardNum;
    public final String logicCardNum;
    private int balance;
    private int onlineSeq;
    private int offlineSeq;
    private final LinkedList<byte[]> records = new LinkedList<byte[]>();
    private final List<String> heard = new ArrayList<String>();
    private Integer loadAmount;
    /** test switch: CREDIT FOR LOAD is refused (9302, MAC invalid) and nothing is credited */
    public boolean refusesCredit;

    /**
     * @param uid hex of the chip's UID, cardNum 10 digits, logicCardNum 16 digits, balance in fen
     */
    public TransitCard(String uid, String cardNum, String logicCardNum, int balance) {
        this.uid = uid;
        this.cardNum = cardNum;
        this.logicCardNum = logicCardNum;
        this.balance = balance;
    }

    /** the card the tag belongs to, or null when it was taken away */
    public static synchronized TransitCard forTag(Tag tag) {
        return tag == null ? null : onReader.get(BCDUtil.decode(tag.getId()));
    }

    /** the tag the phone sees when this card is held to it (an ISO-DEP tag with the card's UID) */
    public Tag tag() {
        synchronized (TransitCard.class) {
            onReader.put(uid, this);
        }
        try {
            return (Tag) Tag.class.getMethod("createMockTag", byte[].class, int[].class, Bundle[].class, long.class)
                    .invoke(null, BCDUtil.encode(uid), new int[] {3 /* ISO_DEP */}, new Bundle[] {new Bundle()}, 0L);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** the intent foreground dispatch hands the activity in front when the card is tapped */
    public Intent tapIntent() {
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag());
    }

    /** the card held to the phone while the screen is in front: foreground dispatch pauses it, hands it the tag, resumes it */
    public void tapOn(ActivityController<? extends Activity> screen) {
        screen.pause().newIntent(tapIntent()).resume();
    }

    public synchronized int getBalance() {
        return balance;
    }

    /** the commands received so far, as hex */
    public synchronized List<String> heard() {
        return new ArrayList<String>(heard);
    }

    /**
     * The phone has NFC hardware, switched on or off (Robolectric's package manager and NFC adapter); call
     * it before anything asks for the adapter (the answer is kept for the rest of the test).
     */
    public static void phoneNfc(boolean enabled) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(enabled);
    }

    /** a load at a station's machine: the balance goes up and a load record is written */
    public synchronized void load(int amount, Date time) {
        balance += amount;
        onlineSeq++;
        addRecord(onlineSeq, amount, TYPE_LOAD, time);
    }

    /** a ride paid at a gate: the balance goes down and a purchase record is written */
    public synchronized void spend(int amount, Date time) {
        balance -= amount;
        offlineSeq++;
        addRecord(offlineSeq, amount, TYPE_PURCHASE, time);
    }

    public synchronized byte[] transceive(byte[] apdu) {
        String cmd = BCDUtil.decode(apdu);
        heard.add(cmd);
        // SELECT and VERIFY answer 9000 whatever AID or PIN they carry, where a real card checks
        // both.
        if (cmd.startsWith("00A4") || cmd.startsWith("0020")) {
            return sw("9000");
        }
        if (cmd.startsWith("00B08A")) {
            return answer(cardNum + pad(54));
        }
        if (cmd.startsWith("00B095")) {
            return answer(pad(24) + logicCardNum + pad(22));
        }
        if (cmd.startsWith("805C0002")) {
            return answer(hex(balance, 4));
        }
        if (cmd.startsWith("00B2") && apdu.length >= 4 && (apdu[3] & 0xFF) == 0xC4) {
            int index = apdu[2] & 0xFF;
            if (index < 1 || index > records.size()) {
                return sw("6A83");
            }
            return answer(BCDUtil.decode(records.get(index - 1)));
        }
        if (cmd.startsWith("805001020B")) {
            // INITIALIZE FOR PURCHASE: balance, offline seq, overdraft, key version, algorithm, random
            return answer(hex(balance, 4) + hex(offlineSeq, 2) + "000000" + "01" + "00" + random());
        }
        if (cmd.startsWith("805000020B") && apdu.length >= 16) {
            // INITIALIZE FOR LOAD: key index(1) amount(4) terminal(6)
            loadAmount = (int) Long.parseLong(cmd.substring(12, 20), 16);
            return answer(hex(balance, 4) + hex(onlineSeq, 2) + "01" + "00" + random() + "00000000");
        }
        if (cmd.startsWith("805200000B") && apdu.length >= 16) {
            // CREDIT FOR LOAD: date(4) time(3) MAC2(4)
            if (loadAmount == null) {
                return sw("6985");
            }
            int amount = loadAmount;
            loadAmount = null;
            // MAC2 is never checked here; only refusesCredit makes the card refuse, where a real
            // card refuses a wrong MAC2 with 9302.
            if (refusesCredit) {
                return sw("9302");
            }
            balance += amount;
            onlineSeq++;
            if (amount > 0) {
                try {
                    Date time = new SimpleDateFormat("yyyyMMddHHmmss").parse(cmd.substring(10, 24));
                    addRecord(onlineSeq, amount, TYPE_LOAD, time);
                } catch (java.text.ParseException e) {
                    addRecord(onlineSeq, amount, TYPE_LOAD, new Date());
                }
            }
            return answer(hex(onlineSeq, 4));
        }
        return sw("6D00");
    }

    /** seq(2) overdraft(3) amount(4) type(1) terminal(6) date time(7) */
    private void addRecord(int seq, int amount, byte type, Date time) {
        String r = hex(seq, 2) + "000000" + hex(amount, 4) + hex(type, 1) + TERMINAL
                + new SimpleDateFormat("yyyyMMddHHmmss").format(time);
        records.addFirst(BCDUtil.encode(r));
        while (records.size() > 10) {
            records.removeLast();
        }
    }

    private static String random() {
        return hex((int) (Math.random() * Integer.MAX_VALUE), 4);
    }

    private static byte[] answer(String dataHex) {
        return BCDUtil.encode(dataHex + "9000");
    }

    private static byte[] sw(String sw) {
        return BCDUtil.encode(sw);
    }

    private static String pad(int hexChars) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < hexChars; i++) {
            b.append('0');
        }
        return b.toString();
    }

    static String hex(long value, int bytes) {
        String s = String.format("%0" + (bytes * 2) + "X", value);
        return s.substring(s.length() - bytes * 2);
    }
}
