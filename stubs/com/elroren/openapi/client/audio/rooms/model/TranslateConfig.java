// Stand-in for the AI chat SDK's TranslateConfig: the languages of a translating audio room.
package com.elroren.openapi.client.audio.rooms.model;

public class TranslateConfig {
    private String from;
    private String to;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }
}
