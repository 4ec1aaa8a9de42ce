// Stands in for the Modbus RTU library's base of the MBRTUPacket0x<code> packets: unpack reads a
// response's data (after the function code, without CRC); pack writes a request from the params as
// slave address, function code, payload (the codec adds the CRC).
package com.valdanix.modbus.rtu.protocol.packet;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class MBRTUPacket extends BasePacket {

    private final int fc;

    protected MBRTUPacket(String code) {
        super(code);
        fc = Integer.parseInt(code, 16);
    }

    @Override
    public void unpack(byte[] d) {
        if (fc > 0x80) {
            put("exceptionCode", d[0] & 0xFF);
        } else if (fc <= 4) {
            List<Integer> values = new ArrayList<>();
            int n = d[0] & 0xFF;
            for (int i = 0; i < (fc <= 2 ? 8 * n : n / 2); i++) {
                values.add(fc <= 2 ? d[1 + i / 8] >> i % 8 & 1 : word(d, 1 + 2 * i));
            }
            put("values", values);
        } else {
            put("startAddress", word(d, 0));
            put(fc <= 6 ? "value" : "quantity", word(d, 2));
        }
    }

    @Override
    public byte[] pack() {
        if (fc > 0x80) {
            logger.error("{} is an exception response, not a request", getPacketId());
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(num(get("slaveAddress")));
        out.write(fc);
        word(out, num(get("startAddress")));
        if (fc <= 4) {
            word(out, num(get("quantity")));
        } else if (fc <= 6) {
            int value = num(get("value"));
            word(out, fc == 6 ? value : value != 0 ? 0xFF00 : 0);
        } else {
            List<?> values = (List<?>) get("values");
            int q = values.size();
            byte[] bytes = new byte[fc == 0x0F ? (q + 7) / 8 : 2 * q];
            for (int i = 0; i < q; i++) {
                int v = num(values.get(i));
                if (fc == 0x10) {
                    bytes[2 * i] = (byte) (v >> 8);
                    bytes[2 * i + 1] = (byte) v;
                } else if (v != 0) {
                    bytes[i / 8] |= 1 << i % 8;
                }
            }
            word(out, q);
            out.write(bytes.length);
            out.writeBytes(bytes);
        }
        return out.toByteArray();
    }

    /** A param from JSON: Integer, Long, BigDecimal or Boolean. */
    private static int num(Object v) {
        if (v == null) {
            throw new IllegalArgumentException("missing param");
        }
        return v instanceof Boolean ? ((Boolean) v ? 1 : 0) : ((Number) v).intValue();
    }

    private static int word(byte[] d, int i) {
        return (d[i] & 0xFF) << 8 | d[i + 1] & 0xFF;
    }

    private static void word(ByteArrayOutputStream out, int v) {
        out.write(v >> 8);
        out.write(v);
    }
}
