package com.valvodex.model.my;

import java.util.List;

/**
 * A page of system messages. url may hold a JSON object whose "url" entry is an intent URI that
 * opens the message's screen.
 */
public class MessageSysBean {

    private List<MessageCenterBeanDetail> content;

    public List<MessageCenterBeanDetail> getContent() {
        return content;
    }

    public static class MessageCenterBeanDetail {

        private long id;
        private String title;
        private String content;
        private String pic;
        private String url = "";
        private long createTimestamp;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getPic() {
            return pic;
        }

        public String getUrl() {
            return url;
        }

        public long getCreateTimestamp() {
            return createTimestamp;
        }
    }
}
