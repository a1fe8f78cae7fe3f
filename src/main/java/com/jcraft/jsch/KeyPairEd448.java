/*
 * Keeps an EdDSA key pair as raw public and private byte arrays. The variant field picks Ed448 or
 * Ed25519, and with it the private length from getKeySize and the algorithm name from
 * getKeyTypeName. Keys come in through the ssh-agent factories or through parse, which decodes
 * according to the inherited vendor field, and both paths cut the private field to the key size.
 * getPublicKeyBlob and forSSHAgent write the name and arrays back out. dispose zeroes the private
 * array, so calls that read it belong before dispose.
 */
package com.jcraft.jsch;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import okio.Path$Companion;

public final class KeyPairEd448 extends KeyPair {
    // 0 selects Ed448, any other value Ed25519
    public int variant;
    public byte[] pub_array;
    public byte[] prv_array;

    /**
     * Reads an Ed25519 agent entry: of the four strings read, the first (the name) is not used.
     * The third holds the private and public bytes together, so copyOf keeps only the leading 32.
     * A 64-byte field from forSSHAgent becomes its 32-byte private half, and a shorter field is
     * padded with zeros.
     */
    public static KeyPairEd448 fromSSHAgent(Path$Companion path$Companion, Buffer buffer) {
        byte[][] bytes = buffer.getBytes("invalid key format", 4);
        byte[] pubArray = bytes[1];
        byte[] prvArray = Arrays.copyOf(bytes[2], 32);
        KeyPairEd448 keyPair = new KeyPairEd448(path$Companion, pubArray, prvArray, 1);
        keyPair.publicKeyComment = Util.byte2str(bytes[3]);
        keyPair.vendor = 0;
        return keyPair;
    }

    /**
     * Works like fromSSHAgent but for Ed448: it uses variant 0 and a 57-byte cut, so a 114-byte
     * agent field keeps its first 57 bytes.
     */
    public static KeyPairEd448 fromSSHAgentEd448(Path$Companion path$Companion, Buffer buffer) {
        byte[][] bytes = buffer.getBytes("invalid key format", 4);
        byte[] pubArray = bytes[1];
        byte[] prvArray = Arrays.copyOf(bytes[2], 57);
        KeyPairEd448 keyPair = new KeyPairEd448(path$Companion, pubArray, prvArray, 0);
        keyPair.publicKeyComment = Util.byte2str(bytes[3]);
        keyPair.vendor = 0;
        return keyPair;
    }

    public KeyPairEd448(Path$Companion path$Companion, byte[] pubArray, byte[] prvArray) {
        super(path$Companion);
        this.pub_array = pubArray;
        this.prv_array = prvArray;
    }

    /**
     * Leaves both arrays null, so getPublicKeyBlob returns null and forSSHAgent throws
     * NullPointerException until they are set.
     */
    public KeyPairEd448(Path$Companion path$Companion, int variant) {
        this(path$Companion, null, null);
        this.variant = variant;
    }

    public KeyPairEd448(Path$Companion path$Companion, byte[] pubArray, byte[] prvArray, int variant) {
        this(path$Companion, pubArray, prvArray);
        this.variant = variant;
    }

    @Override // com.jcraft.jsch.KeyPair
    public final int getKeySize() {
        // Gives the byte length of the private key: 57 for Ed448 (variant 0) and 32 for every
        // other variant. The vendor 4 branch of parse cuts the private string to this length.
        switch (this.variant) {
            case 0:
                return 57;
            default:
                return 32;
        }
    }

    public final byte[] getKeyTypeName() {
        String str;
        switch (this.variant) {
            case 0:
                str = "ssh-ed448";
                break;
            default:
                str = "ssh-ed25519";
                break;
        }
        return str.getBytes(StandardCharsets.UTF_8);
    }

    @Override // com.jcraft.jsch.KeyPair
    public final boolean parse(byte[] bArr) {
        int i = this.vendor;
        Path$Companion path$Companion = this.instLogger;
        // Vendors 2 and 5 supply only the private string, so pub_array keeps whatever it held
        // before.
        if (i == 2 || i == 5) {
            Buffer buffer = new Buffer(bArr);
            buffer.skip(bArr.length);
            try {
                this.prv_array = buffer.getBytes("", 1)[0];
                return true;
            } catch (Exception e) {
                // only key format errors count as a failed parse
                if (!(e instanceof JSchException)) {
                    throw e;
                }
                path$Companion.getClass();
                JSch.logger.getClass();
                return false;
            }
        }
        // In the vendor 4 layout, two check ints must be equal, then come the key type name (read
        // and dropped), the public key, the private key cut to getKeySize, and the comment. Any
        // exception, including a check mismatch, returns false and leaves in place the fields
        // already assigned.
        if (i == 4) {
            try {
                Buffer buffer2 = new Buffer(bArr);
                if (buffer2.getInt() != buffer2.getInt()) {
                    throw new JSchException("check failed");
                }
                Util.byte2str(buffer2.getString());
                this.pub_array = buffer2.getString();
                this.prv_array = Arrays.copyOf(buffer2.getString(), getKeySize());
                this.publicKeyComment = new String(buffer2.getString(), StandardCharsets.UTF_8);
                return true;
            } catch (Exception e) {
                path$Companion.getClass();
                JSch.logger.getClass();
                return false;
            }
        }
        // Vendors other than 2, 3, 4 and 5 fail the parse at once.
        if (i != 3) {
            path$Companion.getClass();
            JSch.logger.getClass();
            return false;
        }
        // Deriving the key from the private part is not available here; every outcome fails the parse.
        try {
            KeyPairGenEdDSA keyPairGenEdDSANewInstance = Class.forName(JSch.getConfig("keypairgen_fromprivate.eddsa"))
                    .asSubclass(KeyPairGenEdDSA.class).getDeclaredConstructor().newInstance();
            if (keyPairGenEdDSANewInstance != null) {
                throw new ClassCastException();
            }
            throw null;
        } catch (Exception | LinkageError e) {
            path$Companion.getClass();
            JSch.logger.getClass();
            return false;
        }
    }

    @Override // com.jcraft.jsch.KeyPair
    public final byte[] getPublicKeyBlob() {
        // A blob already held in publickeyblob is returned in place of one built from pub_array.
        byte[] bArr = this.publickeyblob;
        if (bArr != null) {
            return bArr;
        }
        byte[] bArr2 = this.pub_array;
        if (bArr2 == null) {
            return null;
        }
        // Joins the algorithm name and the public key, for example "ssh-ed25519" followed by the
        // 32-byte key for variant 1.
        return (byte[]) Buffer.fromBytes(new byte[][]{getKeyTypeName(), bArr2}).buffer;
    }

    @Override // com.jcraft.jsch.KeyPair
    public final void dispose() {
        Util.bzero(this.prv_array);
    }

    @Override // com.jcraft.jsch.KeyPair
    public final byte[] forSSHAgent() throws JSchException {
        // Refuses encrypted keys, since prv_array is written into the result as is.
        if (this.encrypted) {
            throw new JSchException("key is encrypted.");
        }
        Buffer buffer = new Buffer('\0', 0);
        byte[] keyTypeName = getKeyTypeName();
        buffer.putString(keyTypeName.length, keyTypeName);
        byte[] bArr = this.pub_array;
        buffer.putString(bArr.length, bArr);
        byte[] bArr2 = this.prv_array;
        // Writes the agent private field as the private bytes followed by the public bytes. That
        // is 32+32=64 bytes for Ed25519 and 57+57=114 for Ed448, which the fromSSHAgent factories
        // cut back with Arrays.copyOf.
        byte[] bArrCopyOf = new byte[bArr2.length + bArr.length];
        System.arraycopy(bArr2, 0, bArrCopyOf, 0, bArr2.length);
        byte[] bArr3 = this.pub_array;
        System.arraycopy(bArr3, 0, bArrCopyOf, this.prv_array.length, bArr3.length);
        buffer.putString(bArrCopyOf.length, bArrCopyOf);
        byte[] str2byte2 = Util.str2byte(this.publicKeyComment, StandardCharsets.UTF_8);
        buffer.putString(str2byte2.length, str2byte2);
        // Copies the written bytes out into an array exactly as long as the buffer's content.
        int length = buffer.getLength();
        byte[] bArr4 = new byte[length];
        buffer.getByte(length, bArr4);
        return bArr4;
    }
}
