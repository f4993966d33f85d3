/*
 * Wraps a java.net.HttpCookie so it can go through Java serialization. writeObject streams the
 * wrapped cookie's attributes in a fixed order, and readObject rebuilds a new cookie from them
 * into clientCookie. getCookie returns that rebuilt cookie when it exists and the constructor's
 * cookie otherwise.
 */
package com.base.valvodex.net.cookie;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;

/**
 * 序列化、反序列化cookies
 */
public class SerializableHttpCookie implements Serializable {
    /**
     * Changing this value makes cookies serialized earlier unreadable.
     */
    private static final long serialVersionUID = 6374381323722046732L;
    /**
     * Both fields are transient, so default serialization writes neither of them. Being final,
     * cookie stays null in a deserialized instance, which is why the rebuilt cookie is stored in
     * clientCookie.
     */
    private final transient HttpCookie cookie;
    private transient HttpCookie clientCookie;

    public SerializableHttpCookie(HttpCookie cookie) {
        this.cookie = cookie;
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The reads must match writeObject's order and types exactly. Name and value come first
        // because the HttpCookie constructor needs them.
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        clientCookie = new HttpCookie(name, value);
        clientCookie.setComment((String) in.readObject());
        clientCookie.setCommentURL((String) in.readObject());
        clientCookie.setDomain((String) in.readObject());
        clientCookie.setMaxAge(in.readLong());
        clientCookie.setPath((String) in.readObject());
        clientCookie.setPortlist((String) in.readObject());
        clientCookie.setVersion(in.readInt());
        clientCookie.setSecure(in.readBoolean());
        clientCookie.setDiscard(in.readBoolean());
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookie.getName());
        out.writeObject(cookie.getValue());
        out.writeObject(cookie.getComment());
        out.writeObject(cookie.getCommentURL());
        out.writeObject(cookie.getDomain());
        out.writeLong(cookie.getMaxAge());
        out.writeObject(cookie.getPath());
        out.writeObject(cookie.getPortlist());
        out.writeInt(cookie.getVersion());
        out.writeBoolean(cookie.getSecure());
        out.writeBoolean(cookie.getDiscard());
    }

    /**
     * 获取当前Cookie
     */
    public HttpCookie getCookie() {
        HttpCookie bestCookie = cookie;
        if (clientCookie != null) {
            bestCookie = clientCookie;
        }
        return bestCookie;
    }
}
