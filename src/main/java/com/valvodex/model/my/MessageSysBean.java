package com.valvodex.model.my;

import java.util.List;

/**
 * A page of system messages. url may hold a JSON object whose "url" entry is an intent URI that
 * opens the message's screen.
 */
public class MessageSysBean {

    private List<MessageCenterBeanDetail> content;
    private Integer totalPage;

    public List<MessageCenterBeanDetail> getContent() {
        return content;
    }

    public Integer getTotalPage() {
        return totalPage;
    }

    public static class MessageCenterBeanDetail implements Comparable<MessageCenterBeanDetail> {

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

        /** Newest first, as the other message pages sort. */
        @Override
        public int compareTo(MessageCenterBeanDetail other) {
            return Long.compare(other.createTimestamp, createTimestamp);
        }
    }
}
