/*
 * Stand-in for the IM client library org.core.bootstrap (not served by any registry): an IM
 * message, a header and a body (an im.MessageEntity for chat). See
 * org.core.bootstrap.client.CustomClient.
 */
package org.core.bootstrap.property;

public class Message {

    private Header header;
    private Object body;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public Object getBody() {
        return body;
    }

    public void setBody(Object body) {
        this.body = body;
    }
}
