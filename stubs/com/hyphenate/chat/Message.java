// Stand-in for the customer-service chat SDK's Message: a text message with its attached contents.
package com.hyphenate.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Message implements Parcelable {
    public enum Type {
        TXT, IMAGE, LOCATION, VOICE
    }

    private final Type type;
    private final String text;
    private final String to;
    private final List<Object> contents = new ArrayList<>();

    private Message(Type type, String text, String to) {
        this.type = type;
        this.text = text;
        this.to = to;
    }

    public static Message createTxtSendMessage(String content, String to) {
        return new Message(Type.TXT, content, to);
    }

    /** Attaches an order, track, visitor, queue or agent content to the message. */
    public void addContent(Object content) {
        contents.add(content);
    }

    public Type getType() {
        return type;
    }

    public String getTo() {
        return to;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type.ordinal());
        dest.writeString(text);
        dest.writeString(to);
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(Type.values()[in.readInt()], in.readString(), in.readString());
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
