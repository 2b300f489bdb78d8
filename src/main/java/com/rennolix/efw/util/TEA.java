package com.rennolix.efw.util;

/**
 * Tiny Encryption Algorithm: 64-bit blocks, 128-bit key, 32 rounds, big-endian words.
 */
public class TEA {

    private static final int DELTA = 0x9E3779B9;
    private int[] key = new int[4];

    /**
     * The key is the first 16 bytes, padded with zeros when shorter.
     */
    public TEA(byte[] key) {
        byte[] k = new byte[16];
        System.arraycopy(key, 0, k, 0, Math.min(key.length, 16));
        for (int i = 0; i < 4; i++) {
            this.key[i] = toInt(k, i * 4);
        }
    }

    /**
     * Pads the data to whole 8-byte blocks with n bytes of value n (1 to 8, so a full block is
     * added when the length is already a multiple of 8), then encrypts each block. The receiver
     * decrypts and drops as many bytes as the last one says.
     */
    public byte[] encrypt(byte[] data) {
        int pad = 8 - data.length % 8;
        byte[] out = new byte[data.length + pad];
        System.arraycopy(data, 0, out, 0, data.length);
        for (int i = data.length; i < out.length; i++) {
            out[i] = (byte) pad;
        }
        for (int i = 0; i < out.length; i += 8) {
            int v0 = toInt(out, i);
            int v1 = toInt(out, i + 4);
            int sum = 0;
            for (int r = 0; r < 32; r++) {
                sum += DELTA;
                v0 += ((v1 << 4) + key[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + key[1]);
                v1 += ((v0 << 4) + key[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + key[3]);
            }
            toBytes(v0, out, i);
            toBytes(v1, out, i + 4);
        }
        return out;
    }

    private static int toInt(byte[] b, int off) {
        return (b[off] << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
    }

    private static void toBytes(int v, byte[] b, int off) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }
}
