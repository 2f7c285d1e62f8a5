/*
 * Encodes and decodes packets whose type is a numeric code from a fixed name table, open 0 through
 * noop 6. encodePacket hands a callback either a byte array (type byte plus raw bytes) or a string
 * (type digit plus the data's text). That text can first be expanded to UTF-8 with one char per
 * byte. decodePacket reads a leading digit back into a type name and returns ERROR_PACKET on bad
 * input, while decodeBase64Packet splits off a leading type byte.
 */
package engine.parser;

import b.b.a.d.c.l.d_2;
import engine.encoding.PacketException;

import java.util.HashMap;
import java.util.Map;

public class PacketParser {

    /**
     * Number of digits in Integer.MAX_VALUE, which is 10.
     */
    public static final int MAX_INT_DIGITS = String.valueOf(Integer.MAX_VALUE).length();
    public static final Map<String, Integer> PACKET_TYPES       = new HashMap<String, Integer>() {{
        put("open", 0); put("close", 1); put("ping", 2); put("pong", 3); put("message", 4); put("upgrade", 5);
        put("noop", 6);
    }};
    /**
     * Reverse of PACKET_TYPES, filled by the static block; its size of 7 bounds the valid codes in
     * decodePacket.
     */
    public static final Map<Integer, String> PACKET_TYPE_NAMES  = new HashMap<>();

    static {
        for(Map.Entry<String, Integer> entry : PACKET_TYPES.entrySet()) PACKET_TYPE_NAMES.put(entry.getValue(), entry.getKey());
    }

    /**
     * One shared instance is returned for every decode failure.
     */
    public static Packet<String> ERROR_PACKET = new Packet<>("error", "parser error");

    public static void encodePacket(Packet packet, boolean supportsBinary, PacketCallback callback) throws PacketException
    {
        Object data = packet.data;
        if(data instanceof byte[])
        {
            // binary packet: type byte followed by the raw data
            byte[] bytes = (byte[]) data;
            byte[] encodedData = new byte[bytes.length + 1];
            // The type name must be a key of PACKET_TYPES; an unknown name gives null, and
            // unboxing it throws NullPointerException.
            encodedData[0] = PACKET_TYPES.get((String) packet.type).byteValue();
            System.arraycopy(bytes, 0, encodedData, 1, bytes.length);
            callback.accept(encodedData);
            return;
        }

        // For example, a message packet with data "hi" becomes "4hi", and with null data just "4".
        String encoded = String.valueOf(PACKET_TYPES.get((String) packet.type));
        if(packet.data != null)
        {
            String text = String.valueOf(packet.data);
            if(supportsBinary)
            {
                // UTF-8 encode the text, one char per encoded byte
                int[] codePoints = d_2.F(text);
                int length = codePoints.length;
                StringBuilder utf8 = new StringBuilder();
                int index = -1;
                while(++index < length)
                {
                    int codePoint = codePoints[index];
                    StringBuilder symbol = new StringBuilder();
                    // Code points below 0x80 become a single unchanged char.
                    if((codePoint & ~0x7f) == 0)
                    {
                        symbol.append(Character.toChars(codePoint));
                    }
                    else
                    {
                        if((codePoint & ~0x7ff) == 0)
                        {
                            // For 0x80–0x7FF the lead byte is 110xxxxx from bits 6–10; for
                            // example, é (0xE9) gives 0xC3, then the trailing byte 0xA9.
                            symbol.append(Character.toChars(codePoint >> 6 & 0x1f | 0xc0));
                        }
                        else if((~0xffff & codePoint) == 0)
                        {
                            d_2.e(codePoint);
                            // Up to 0xFFFF, the three-byte form starts with 1110xxxx taken from
                            // bits 12–15.
                            symbol.append(Character.toChars(codePoint >> 12 & 0xf | 0xe0));
                            symbol.append(d_2.i(codePoint, 6));
                        }
                        else if((~0x1fffff & codePoint) == 0)
                        {
                            // Up to 0x1FFFFF, the four-byte form starts with 11110xxx taken from
                            // bits 18–20.
                            symbol.append(Character.toChars(codePoint >> 18 & 7 | 0xf0));
                            symbol.append(d_2.i(codePoint, 12));
                            symbol.append(d_2.i(codePoint, 6));
                        }
                        // Every multi-byte form ends with 10xxxxxx holding the low six bits.
                        symbol.append(Character.toChars(codePoint & 0x3f | 0x80));
                    }
                    utf8.append(symbol.toString());
                }
                text = utf8.toString();
            }
            encoded += text;
        }
        callback.accept(encoded);
    }

    /**
     * Decodes a text packet; returns ERROR_PACKET when the packet can't be parsed.
     */
    public static Packet<String> decodePacket(String encodedPacket, boolean isBinary)
    {
        int trans;

        try{
            // Non-digits give -1, and letters give 10 or more; both fail the range check. An empty
            // string is mapped to -1.
            trans = Character.getNumericValue(encodedPacket.charAt(0));
        } catch(IndexOutOfBoundsException e){
            trans = -1;
        }

        // The type digit is read before decoding, but the data is cut from the decoded text.
        if(isBinary)
        {
            try{
                // UTF-8 decode the received text
                encodedPacket = d_2.j(encodedPacket);

            } catch(PacketException e){
                return ERROR_PACKET; // parser error
            }
        }
        // Valid codes are 0 to 6.
        if(trans < 0 || trans >= PACKET_TYPE_NAMES.size()) return ERROR_PACKET; // parser error

        // For example, "4hi" gives type message with data "hi", and "2" gives ping with no data.
        if(encodedPacket.length() > 1) return new Packet<>(PACKET_TYPE_NAMES.get(trans), encodedPacket.substring(1));
        else return new Packet<>(PACKET_TYPE_NAMES.get(trans));
    }

    /**
     * Decodes a binary packet: the first byte is the packet type, the rest is the data.
     **/
    public static Packet<byte[]> decodeBase64Packet(byte[] encodedData)
    {
        // An empty array throws ArrayIndexOutOfBoundsException; a one-byte array yields empty
        // data.
        byte type = encodedData[0];
        byte[] data = new byte[encodedData.length-1];
        System.arraycopy(encodedData, 1, data, 0, data.length);
        // A type byte outside 0–6 gives a null type name.
        return new Packet<>(PACKET_TYPE_NAMES.get((int) type), data);
    }

    /**
     * encodePacket passes a byte[] for binary data and a String otherwise.
     */
    public interface PacketCallback<T> { void accept(T data); }
}
