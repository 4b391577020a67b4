/*
 * Reads an IsoDep smart card over Android NFC and relays batches of command APDUs to it.
 * getCardInfo sends fixed command sequences and fills a ReadCardInfo with the tag id, two card
 * numbers, a balance and up to MAX_LOG_CNT signed log amounts with timestamps. writeAPDUForApply
 * and writeAPDUForUpload unpack a hex batch with decodeAPDUs, send its commands in sortOrder, and
 * pack the responses with encodeAPDUs; writeCheckInstruts does the same with the fixed
 * checkInstruts list. Callers of the two-argument getCardInfo or the write methods open the link
 * with startIsoDep first and end with closeIsoDep. Transmission and parse failures surface as
 * NFCCardException code 600.
 */
package com.mellelia.app.util;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import com.mellelia.app.model.ReadCardDetailLog;
import com.mellelia.app.model.ReadCardInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class NFCCardUtils {
    /**
     * Upper bound on log records requested; getLogCmd is called with record numbers 1 through this
     * value.
     */
    public static final int MAX_LOG_CNT = 10;
    public static final byte PAC_WRITE_APPLY = 1;
    public static final byte PAC_WRITE_UPLOAD = 2;

    /**
     * Shared parser for the log timestamps built in getCardInfo; text that does not match this
     * pattern makes parse throw, which ends the read with code 600.
     */
    public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Fixed command list built once in the static block; writeCheckInstruts sends it in insertion
     * order, so the order of the add calls is the order on the wire.
     */
    private static List<byte[]> checkInstruts = new ArrayList<>();

    private Tag tag;
    /**
     * One unpacked command from a decodeAPDUs batch; sorting by sortOrder fixes the send order,
     * and Collections.sort is stable, so entries with equal sortOrder keep their batch order.
     */
    private static class NFCInstruction implements Comparable<NFCInstruction>{
        public int type;
        public byte[] apdu;
        public int sortOrder;
        public int length;

        @Override
        public int compareTo(NFCInstruction another) {
            return sortOrder - another.sortOrder;
        }
    }

    static{
        checkInstruts.add(BCDUtil.encode("00A40000021001"));
        checkInstruts.add(BCDUtil.encode("0020000003123456"));
        checkInstruts.add(BCDUtil.encode("00B095001F"));
        checkInstruts.add(BCDUtil.encode("805C000204"));
        checkInstruts.add(BCDUtil.encode("00B201C417"));
        checkInstruts.add(BCDUtil.encode("805001020B0100000000102700001298"));
        checkInstruts.add(BCDUtil.encode("805000020B0100000000102700001298"));

    }

    /**
     * IsoDep.get returns null for a tag without that technology, reported as code 500; a failed
     * connect becomes code 600 with the IOException as cause. The returned link stays open until
     * closeIsoDep.
     */
    public static IsoDep startIsoDep(Tag tag) throws NFCCardException{
        IsoDep isodep = IsoDep.get(tag);
        if (isodep == null) {
            throw new NFCCardException(500, "不可识别的卡片");
        }
        try {
            isodep.connect();
        } catch (IOException e) {
            e.printStackTrace();
            throw new NFCCardException(600,"读取卡片出错", e);
        }
        return isodep;
    }

    public static void closeIsoDep(IsoDep isoDep) throws NFCCardException{
        try {
            isoDep.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw new NFCCardException(600,"读取卡片出错", e);
        }
    }

    /**
     * Expects an already connected link and leaves it open. Each block repeats the same two
     * commands before its read; any exception inside, including a response too short for
     * substring, is rethrown as code 600.
     */
    public static ReadCardInfo getCardInfo(Tag tag, IsoDep isodep) throws NFCCardException{
        ReadCardInfo card = new ReadCardInfo();
        card.setDeviceInfo(AppUtil.getDeviceInfo());
        card.setAppVersion(AppUtil.getAppVersionName());

        String phiCardNum = BCDUtil.decode(tag.getId());
        card.setPhyCardNum(phiCardNum);

        if (isodep == null) {
            throw new NFCCardException(500, "不可识别的卡片");
        }
        try {
            // send data
            isodep.transceive(BCDUtil.encode("00A40000023F00"));
            byte[] result = isodep.transceive(BCDUtil.encode("00B08A0020"));
            // The card number is the first 10 characters of the decoded response, so the response
            // must decode to at least 10 characters.
            String cardNum = BCDUtil.decode(result).substring(0, 10);
            card.setCardNum(cardNum);

            // send data
            isodep.transceive(BCDUtil.encode("00A40000021001"));
            isodep.transceive(BCDUtil.encode("0020000003123456"));
            result = isodep.transceive(BCDUtil.encode("00B095001F"));
            // Characters 24 to 39 of the decoded response hold the logic card number.
            String logicCardNum = BCDUtil.decode(result).substring(24, 40);
            card.setLogicCardNum(logicCardNum);
            // send data
            isodep.transceive(BCDUtil.encode("00A40000021001"));
            isodep.transceive(BCDUtil.encode("0020000003123456"));
            result = isodep.transceive(BCDUtil.encode("805C000204"));
            String cashHex = BCDUtil.decode(result).substring(0, 8);
            // The first 8 characters are read as hex, e.g. "000001F4" gives 500; a value above
            // 7FFFFFFF makes parseInt throw, which is reported as code 600.
            int cash = Integer.parseInt(cashHex, 16) ;
            card.setBalance(cash);


            // send data
            isodep.transceive(BCDUtil.encode("00A40000021001"));
            isodep.transceive(BCDUtil.encode("0020000003123456"));
            List<ReadCardDetailLog> logs = new ArrayList<ReadCardDetailLog>(MAX_LOG_CNT);
            for(int i=1; i<=MAX_LOG_CNT;i++){
                result = isodep.transceive(getLogCmd(i));
                // A record must be at least 24 bytes because bytes up to index 22 are read; a
                // shorter response ends the loop, so fewer than MAX_LOG_CNT logs are returned.
                int dataLen = result.length - 23;
                if(dataLen <= 0)
                    break;
                // The amount is the big-endian 4 bytes at offsets 5 to 8; when byte 9 is anything
                // but 0x02 the amount is negated, e.g. 500 with type 0x01 is stored as -500.
                cash = toInt(result, 5, 4);
                int type = result[9];
                if(type != 0x02) cash = -cash;
                // Each of bytes 16 to 22 is printed as two hex digits, so 12 34 05 06 07 08 09
                // becomes "1234-05-06 07:08:09" for sdf.
                String timeStr = String.format("%02X%02X-%02X-%02X %02X:%02X:%02X", result[16], result[17], result[18], result[19], result[20], result[21], result[22]);
                Date time = sdf.parse(timeStr);
                ReadCardDetailLog log = new ReadCardDetailLog(time, type, cash);
                logs.add(log);

            }
            card.setCardLogs(logs);

        } catch (Exception e) {
            throw new NFCCardException(600, "读取卡片出错", e);
        }
        return card;
    }

    /**
     * Same reads as the two-argument overload, but opens the link itself and closes it in finally,
     * even after a failure; a close failure there is thrown as code 600.
     */
    public static ReadCardInfo getCardInfo(Tag tag) throws NFCCardException {
        ReadCardInfo card = new ReadCardInfo();
        card.setDeviceInfo(AppUtil.getDeviceInfo());
        card.setAppVersion(AppUtil.getAppVersionName());

        String phiCardNum = BCDUtil.decode(tag.getId());
        card.setPhyCardNum(phiCardNum);

        IsoDep isodep = IsoDep.get(tag);
        if (isodep== null) {
            throw new NFCCardException(500, "不可识别的卡片");
        }
        try {
            isodep.connect();
            // send data
            isodep.transceive(BCDUtil.encode("00A40000023F00"));
            byte[] result = isodep.transceive(BCDUtil.encode("00B08A0020"));
            String cardNum = BCDUtil.decode(result).substring(0, 10);
            card.setCardNum(cardNum);

            // send data
            isodep.transceive(BCDUtil.encode("00A40000021001"));
            isodep.transceive(BCDUtil.encode("0020000003123456"));
            result = isodep.transceive(BCDUtil.encode("00B095001F"));
            String logicCardNum = BCDUtil.decode(result).substring(24, 40);
            card.setLogicCardNum(logicCardNum);
            // send data
            isodep.transceive(BCDUtil.encode("00A40000021001"));
            isodep.transceive(BCDUtil.encode("0020000003123456"));
            result = isodep.transceive(BCDUtil.encode("805C000204"));
            String cashHex = BCDUtil.decode(result).substring(0, 8);
            int cash = Integer.parseInt(cashHex, 16) ;
            card.setBalance(cash);


            // send data
            isodep.transceive(BCDUtil.encode("00A40000021001"));
            isodep.transceive(BCDUtil.encode("0020000003123456"));
            List<ReadCardDetailLog> logs = new ArrayList<ReadCardDetailLog>(MAX_LOG_CNT);
            for(int i=1; i<=MAX_LOG_CNT;i++){
                result = isodep.transceive(getLogCmd(i));
                int dataLen = result.length - 23;
                if(dataLen <= 0) break;
                cash = toInt(result, 5, 4);
                // Unlike the other overload, records with a zero or negative amount are skipped; a
                // skipped record still uses one of the MAX_LOG_CNT slots.
                if(cash <= 0) continue;
                int type = result[9];
                if(type != 0x02) cash = -cash;
                String timeStr = String.format("%02X%02X-%02X-%02X %02X:%02X:%02X", result[16], result[17], result[18], result[19], result[20], result[21], result[22]);
                Date time = sdf.parse(timeStr);
                ReadCardDetailLog log = new ReadCardDetailLog(time, type, cash);
                logs.add(log);

            }
            card.setCardLogs(logs);

        } catch (Exception e) {
            throw new NFCCardException(600, "读取卡片出错", e);
        }finally{
            closeIsoDep(isodep);
        }
        return card;
    }

    /**
     * 解基于分类的APDU指令
     * @param apdus
     * @return
     */
    private static List<byte[]> decodeAPDUs(String apdus){
        byte[] data = BCDUtil.encode(apdus);
        List<NFCInstruction> instructions = new ArrayList<NFCInstruction>();
        // Byte 2 holds the number of records and records start at byte 7; each is type, sortOrder,
        // length, then length command bytes. The do-while reads one record before testing count,
        // so a count of zero or less still reads one.
        int count = data[2];
        int idx = 7;
        NFCInstruction ins;
        do{
            ins = new NFCInstruction();
            ins.type = data[idx];
            ins.sortOrder = data[idx+1];
            ins.length = data[idx+2];
            ins.apdu = Arrays.copyOfRange(data, idx+3, idx + 3 +ins.length);
            instructions.add(ins);
            idx = idx + 3 + ins.length; // 类型(1)+排序(1)+数据长度(1) + 数据
        }while(--count>0);

        Collections.sort(instructions);

        List<byte[]> result = new ArrayList<byte[]>();
        for(NFCInstruction n: instructions){
            result.add(n.apdu);
        }
        return result;
    }

    /**
     * 编码APDU
     * @param instructions
     * @param pacNum 批包
     * @return
     */
    private static String encodeAPDUs(List<byte[]> instructions, byte pacNum){
        // len counts one length byte plus the data for each response, e.g. responses of 2 and 3
        // bytes give 1+2+1+3 = 7.
        int len = 0;
        for(byte[] instruction : instructions){
            len++;
            len += instruction.length;
        }
        // Packet layout is pacNum, response count (write keeps only its low 8 bits), len as four
        // little-endian bytes, then each response prefixed by its one-byte length.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // 批包
            bos.write(pacNum);
            // 一共多少条APDU指令
            bos.write(instructions.size());
            // 总长度
            bos.write(int2bytes(len));
            for(byte[] instruction : instructions){
                bos.write(instruction.length);
                bos.write(instruction);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return BCDUtil.decode(bos.toByteArray());
    }

    /**
     * Lowest byte first: 7 gives 07 00 00 00 and 0x0102 gives 02 01 00 00.
     */
    private static byte[] int2bytes(int len){
        byte[] result = new byte[4];
        result[0] = (byte)(len & 0xFF);
        result[1] = (byte)((len>>8) & 0xFF);
        result[2] = (byte)((len>>16) & 0xFF);
        result[3] = (byte)((len>>24) & 0xFF);
        return result;
    }

    /**
     * Packs the responses under PAC_WRITE_APPLY; writeAPDUForUpload differs only in putting
     * PAC_WRITE_UPLOAD in the first byte.
     */
    public static String writeAPDUForApply(IsoDep isodep, String apdu) throws NFCCardException{
        return writeAPDU(isodep, apdu, PAC_WRITE_APPLY);
    }

    public static String writeAPDUForUpload(IsoDep isodep, String apdu) throws NFCCardException{
        return writeAPDU(isodep, apdu, PAC_WRITE_UPLOAD);
    }

    /**
     * 按顺序写APDU指令
     * @param isodep
     * @param apdu
     * @return
     * @throws NFCCardException
     */
    private static String writeAPDU(IsoDep isodep, String apdu, byte type) throws NFCCardException{
        // A malformed batch fails in decodeAPDUs before the try, so that exception is not wrapped
        // as NFCCardException.
        List<byte[]> instructions = decodeAPDUs(apdu);
        try{
            List<byte[]> returnIns = new ArrayList<byte[]>();
            for (byte[] ins : instructions) {
                // send data
                byte[] ret = isodep.transceive(ins);
                returnIns.add(ret);
            }
            return encodeAPDUs(returnIns, type);
        }catch(Exception e){
            throw new NFCCardException(600, "读取卡片出错", e);
        }
    }

    /**
     * 发送卡片校验指令
     * 返回各条指令的响应
     * @return
     * @throws NFCCardException
     */
    public static String writeCheckInstruts(IsoDep isodep) throws NFCCardException{
        try{
            List<byte[]> returnIns = new ArrayList<byte[]>();
            // A failed transceive stops the loop; responses already received are discarded and
            // code 600 is thrown.
            for (byte[] ins : checkInstruts) {
                // send data
                byte[] ret = isodep.transceive(ins);
                returnIns.add(ret);
            }
            return encodeAPDUs(returnIns, PAC_WRITE_APPLY);
        }catch(Exception e){
            throw new NFCCardException(600, "读取卡片出错", e);
        }
    }

    /**
     * 获取n字节大端整数
     * @param b
     * @param s
     * @param n
     * @return
     */
    public static int toInt(byte[] b, int s, int n) {
        // Shifts in each byte masked to 0..255, so offsets 5 to 8 holding 00 00 01 F4 give 500;
        // with n above 4 the high bytes are shifted out.
        int ret = 0;
        int e = s + n;
        for (int i = s; i < e; ++i) {
            ret <<= 8;
            ret |= b[i] & 0xFF;
        }
        return ret;
    }

    public static byte[] getLogCmd(int index) throws IOException {
        // The record number goes in the third byte; getCardInfo passes 1 to MAX_LOG_CNT, and the
        // other four bytes are fixed.
        byte result[] = {0x00, (byte) 0xB2, (byte) index,
                (byte) 0xC4, (byte) 0x17};
        return result;
    }
}
