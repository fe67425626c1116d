package ixrorix;

/**
 * An object id as MQL shows it ("20712.45356.1234.5678") and as the database stores it: the vault
 * id (latid, the first part, also in hex as the suffix of the vault's table names) and the object's
 * number in its vault (lxoid = second part * 2^32 + third part * 2^16 + fourth part).
 */
public class OID {

    public String lxoid;
    public String latid;
    public String latidHex;
    public String objectID;

    public OID(String objectId) {
        String[] a = objectId.split("\\.");
        latid = a[0];
        // The second part fills bits 32 and up, the third and fourth 16 bits each: "20712.1.2.3"
        // gives 4294967296 + 131072 + 3 = 4295098371.
        lxoid = String.valueOf((Long.parseLong(a[1]) << 32) + (Long.parseLong(a[2]) << 16) + Long.parseLong(a[3]));
        latidHex = toHexString(Long.parseLong(latid), 8);
        objectID = objectId;
    }

    public OID(String lxoid, String latid) {
        long value = Long.parseLong(lxoid);
        this.lxoid = lxoid;
        this.latid = latid;
        latidHex = toHexString(Long.parseLong(latid), 8);
        // Reverses the other constructor when the third and fourth parts are below 65536:
        // 4295098371 with vault 20712 gives "20712.1.2.3".
        objectID = latid + "." + (value >>> 32) + "." + ((value >>> 16) & 0xFFFF) + "." + (value & 0xFFFF);
    }

    /**
     * "000050E8" gives "20712".
     */
    public static String fromHexString(String hex) {
        return String.valueOf(Long.parseLong(hex, 16));
    }

    /**
     * 20712 with width 8 gives "000050E8".
     */
    public static String toHexString(long value, int width) {
        // Upper-case digits, zero-padded on the left to width; a longer value keeps all its
        // digits.
        return String.format("%0" + width + "X", value);
    }
}
