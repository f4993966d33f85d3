/*
 * Holds one page of entries, each a ContentBean with content text, a serviceReply, timestamps and
 * media lists. The media fields arrive as JSON-array strings, and Jackson's ObjectMapper parses
 * them each time a getter is called. Those getters return an empty array when the text is empty or
 * cannot be parsed. The two text setters trim their input and turn null into an empty string.
 * ContentBean is Comparable, so entries can be sorted by updateTimestamp, largest first.
 */
package com.valvodex.model.my;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/**
 * desc: 客服
 */
public class MessagePersonalBean implements Serializable {

    private List<ContentBean> content;
    private int currPage;
    private int pageSize;
    private int totalElements;
    private int totalPage;

    public List<ContentBean> getContent() {
        return content;
    }

    public int getCurrPage() {
        return currPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalElements() {
        return totalElements;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    public void setCurrPage(int currPage) {
        this.currPage = currPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalElements(int totalElements) {
        this.totalElements = totalElements;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public static class ContentBean implements Serializable, Comparable {

        private long id;
        private String content;
        private Long createTimestamp;
        private int dataFrom;
        /**
         * Stored as raw JSON text. The matching getter parses it into a new String[] on every
         * call, so changes to a returned array never reach this field.
         */
        private String pics;
        private String replyAttach;
        private String replyPics;
        private String replyVideo;
        private String serviceReply;
        private int state;
        private Long updateTimestamp;

        public String getContent() {
            return content;
        }

        public Long getCreateTimestamp() {
            return createTimestamp;
        }

        public int getDataFrom() {
            return dataFrom;
        }

        public long getId() {
            return id;
        }

        /**
         * For pics holding the JSON array ["a.jpg","b.jpg"] this returns {"a.jpg", "b.jpg"}; for
         * null or "" it returns an empty array.
         */
        public String[] getPics() {
            return jsonToStringArray(pics);
        }

        public String[] getReplyAttach() {
            return jsonToStringArray(replyAttach);
        }

        public String[] getReplyPics() {
            return jsonToStringArray(replyPics);
        }

        public String[] getReplyVideo() {
            return jsonToStringArray(replyVideo);
        }

        public String getServiceReply() {
            return serviceReply;
        }

        public int getState() {
            return state;
        }

        public Long getUpdateTimestamp() {
            return updateTimestamp;
        }

        /**
         * Trims surrounding whitespace, so "  hi " is stored as "hi", and stores "" for null, so
         * after this call getContent does not return null.
         */
        public void setContent(String content) {
            if (content != null) {
                this.content = content.trim();
            } else {
                this.content = "";
            }
        }

        public void setCreateTimestamp(Long createTimestamp) {
            this.createTimestamp = createTimestamp;
        }

        public void setDataFrom(int dataFrom) {
            this.dataFrom = dataFrom;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setPics(String pics) {
            this.pics = pics;
        }

        public void setReplyAttach(String replyAttach) {
            this.replyAttach = replyAttach;
        }

        public void setReplyPics(String replyPics) {
            this.replyPics = replyPics;
        }

        public void setReplyVideo(String replyVideo) {
            this.replyVideo = replyVideo;
        }

        /**
         * Same trimming and null-to-"" rule as setContent.
         */
        public void setServiceReply(String serviceReply) {
            if (serviceReply != null) {
                this.serviceReply = serviceReply.trim();
            } else {
                this.serviceReply = "";
            }
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setUpdateTimestamp(Long updateTimestamp) {
            this.updateTimestamp = updateTimestamp;
        }

        /**
         * TextUtils.isEmpty screens out null and "" before parsing. Any IOException from Jackson,
         * such as one from malformed JSON, is caught and falls through to the same empty array, so
         * callers cannot tell bad input from no input.
         */
        private String[] jsonToStringArray(String value) {
            if (!TextUtils.isEmpty(value)) {
                try {
                    return new ObjectMapper().readValue(value, String[].class);
                } catch (IOException e) {

                }
            }
            return new String[0];
        }


        /**
         * Sorts by updateTimestamp descending: with this = 300 and other = 100 it returns -1,
         * putting this first, and equal values give 0. Both updateTimestamp values are unboxed
         * from Long, so each must be non-null. The argument must be a ContentBean, or the cast
         * throws ClassCastException.
         */
        @Override
        public int compareTo(Object o) {
            ContentBean bean = (ContentBean) o;
            if (this.updateTimestamp < bean.updateTimestamp) {
                return 1;
            } else if (this.updateTimestamp > bean.updateTimestamp) {
                return -1;
            }
            return 0;

        }
    }
}
