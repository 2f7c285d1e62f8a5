/*
 * Receives each packet from encodePacket, builds a header of a marker, the decimal length digits
 * and a 255 delimiter, and adds the joined header and body to the caller's list.
 */
package engine.parser;

import b.b.a.d.c.l.d_2;

import java.util.ArrayList;

public final class PayloadEncoder implements PacketParser.PacketCallback
{
    /**
     * The list supplied by the caller; each accept call adds one entry.
     */
    public final ArrayList packets;

    public PayloadEncoder(ArrayList packets){ this.packets = packets; }

    // Header: 0 for text or 1 for binary, then the length digits, then 255
    @Override
    public void accept(Object data)
    {
        if(data instanceof String)
        {
            String string = (String)data;
            String lengthAsString = String.valueOf(string.length());
            byte lengthAsStringDelimiter = (byte) 255;

            byte[] lengthAsStringBytes = new byte[lengthAsString.length() + 2];
            lengthAsStringBytes[0] = 0;
            // Each decimal digit is stored as its value, not its ASCII code; for example, a length
            // of 42 gives the header bytes 0, 4, 2, 255.
            for(int i = 0; i < lengthAsString.length();  ++i)
                lengthAsStringBytes[i+1]=(byte) Character.getNumericValue(lengthAsString.charAt(i));
            lengthAsStringBytes[lengthAsStringBytes.length-1] = lengthAsStringDelimiter;

            // The length counts chars, and each char is cast to a byte, so only the low eight bits
            // of each survive.
            byte[] stringBytes = new byte[string.length()];
            for(int i = 0; i < string.length(); ++i) {
                stringBytes[i] = (byte) Character.codePointAt(string, i);
            }

            packets.add(d_2.g(new byte[][]{lengthAsStringBytes, stringBytes}));
            return;
        }

        // Any non-String value is treated as a byte[]; another type throws ClassCastException.
        byte[] bytes = (byte[])data;
        String lengthAsString = String.valueOf(bytes.length);
        byte lengthAsStringDelimiter = (byte) 255;

        byte[] lengthAsStringBytes = new byte[lengthAsString.length() + 2];
        // Binary frames use the marker 1; for example, 300 bytes gives the header 1, 3, 0, 0, 255.
        lengthAsStringBytes[0] = 1;
        for(int i = 0; i < lengthAsString.length(); ++i) lengthAsStringBytes[i+1]=(byte) Character.getNumericValue(lengthAsString.charAt(i));
        lengthAsStringBytes[lengthAsStringBytes.length-1] = lengthAsStringDelimiter;

        packets.add(d_2.g(new byte[][]{lengthAsStringBytes, bytes}));
    }
}
