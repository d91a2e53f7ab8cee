/*
 * Parses a Bluetooth advertisement record into IBeaconData. It tries record starts at offsets 2 to
 * 5 and looks for the byte pair 0x02, 0x15 two bytes after each start; two other fixed four-byte
 * patterns stop the scan. From the matched start it reads the 16-byte proximity UUID, major, minor
 * and tx power at fixed offsets. It copies in the passed rssi and, when a device is given, its
 * address and name. A record that is too short or does not match gives null.
 */
package com.melvarex.x.collect.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;

import com.melvarex.x.collect.entities.IBeaconData;

public class IBeaconParser {

    @SuppressLint("MissingPermission")
    public static IBeaconData parse(BluetoothDevice device, int signal/*rssi in receive*/, byte[] data) {
        // A record of 5 bytes or fewer cannot reach index 5, which the first check reads at
        // startByte 2.
        if(data == null || data.length <=5){
            return null;
        }

        boolean flag = false;
        int startByte = 2;
        while (startByte <= 5) {
            // The checks read up to index startByte+3. For example, at startByte 4 a 7-byte record
            // returns null instead of reading past its end.
            if (data.length<=startByte+3) {
                return null;
            }
            // On a match, startByte stays as the record start that every offset below is measured
            // from.
            if (((int) data[startByte + 2] & 0xff) == 0x02 && //Identifies an iBeacon
                    ((int) data[startByte + 3+ 0] & 0xff) == 0x15) { //Identifies correct data length
                flag = true;
                break;
            }

            // 跳过已知的非 iBeacon 广播
            if (((int) data[startByte + 0] & 0xff) == 0x2d &&
                    ((int) data[startByte + 0 + 1] & 0xff) == 0x24 &&
                    ((int) data[startByte + 2] & 0xff) == 0xbf &&
                    ((int) data[startByte + 3 + 0] & 0xff) == 0x16) {
                // A first fixed pattern at this start ends parsing with null at once, even if a
                // later start would have matched the iBeacon bytes.
                return null;
            }
            // A second fixed pattern ends parsing with null in the same way.
            if (((int) data[startByte + 0] & 0xff) == 0xad &&
                    ((int) data[startByte + 0 + 1] & 0xff) == 0x77 &&
                    ((int) data[startByte + 2] & 0xff) == 0x00 &&
                    ((int) data[startByte + 3 + 0] & 0xff) == 0xc6) {
                return null;
            }

            // If no start from 2 to 5 matches, the loop ends with flag false and null is returned.
            startByte++;
        }

        if (flag) {
            // Tx power is at startByte+24, so the record must be longer than that. With startByte
            // 5, for example, it needs at least 30 bytes.
            if (data.length <= startByte + 24) {
                return null;
            }
            IBeaconData ds = new IBeaconData();
            // Major and minor are big-endian unsigned 16-bit values: bytes 0x01 then 0x02 give
            // 1·256 + 2 = 258.
            ds.major = (((int) data[startByte + 20] & 0xff) * 0x100) + ((int) data[startByte + 21] & 0xff);
            ds.minor = (((int) data[startByte + 22] & 0xff) * 0x100) + ((int) data[startByte + 23] & 0xff);
            // Tx power is not masked, so it keeps the byte's sign: 0xC5 reads as -59.
            ds.txPower = (int) data[startByte + 24];
            ds.rssi = signal;

            byte[] proximityUuidBytes = new byte[16];
            // The UUID is the 16 bytes from startByte+4 to startByte+19, just before major.
            System.arraycopy(data, startByte + 4, proximityUuidBytes, 0, 16);
            String hexString = toHex(proximityUuidBytes);
            // The 32 hex digits are split 8-4-4-4-12 with hyphens, the usual text form of a UUID.
            StringBuilder sb = new StringBuilder();
            sb.append(hexString.substring(0, 8));
            sb.append("-");
            sb.append(hexString.substring(8, 12));
            sb.append("-");
            sb.append(hexString.substring(12, 16));
            sb.append("-");
            sb.append(hexString.substring(16, 20));
            sb.append("-");
            sb.append(hexString.substring(20, 32));
            ds.proximityUuid = sb.toString();
            // Without a device, the address and name keep IBeaconData's defaults.
            if (device != null) {
                ds.bluetoothAddress = device.getAddress();
                ds.name = device.getName();
            }

            return ds;
        }
        return null;
    }

    /**
     * Writes two lowercase hex digits per byte, with a leading 0 below 0x10. Empty input gives
     * null, but parse always passes 16 bytes.
     */
    private static String toHex(byte[] bytes) {
        StringBuilder buf = new StringBuilder();
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            String s = Integer.toHexString(0xFF & bytes[i]);
            if (s.length() < 2) {
                buf.append(0);
            }
            buf.append(s);
        }
        return buf.toString();
    }
}
