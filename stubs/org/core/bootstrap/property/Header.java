/*
 * Stand-in for the IM client library org.core.bootstrap (not served by any registry): the header
 * of an IM message, its type. See org.core.bootstrap.client.CustomClient.
 */
package org.core.bootstrap.property;

public class Header {

    private byte type;

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }
}
