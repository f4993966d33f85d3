/*
 * Maps one page of messages from JSON through Gson's @SerializedName keys, with ContentDTO as the
 * item type. The page keeps its items in content and its paging counts in four Integer fields.
 * Each ContentDTO holds content, createTimestamp, id, state and title. Accessors only pass values
 * through, with no checks or copies.
 */
package com.valvodex.model.my;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MessageCouponBean implements Serializable {

    /**
     * A fixed version keeps serialized forms readable after compatible changes to the class.
     * Changing it makes data serialized earlier fail to load with an InvalidClassException.
     */
    private static final long serialVersionUID = 2268457000455987595L;
    @SerializedName("content")
    private List<ContentDTO> content;
    /**
     * The paging values are Integer rather than int, so a key missing from the JSON leaves null,
     * not 0. Callers that unbox them must handle null.
     */
    @SerializedName("currPage")
    private Integer currPage;
    @SerializedName("pageSize")
    private Integer pageSize;
    @SerializedName("totalElements")
    private Integer totalElements;
    @SerializedName("totalPage")
    private Integer totalPage;

    public List<ContentDTO> getContent() {
        return content;
    }

    public Integer getCurrPage() {
        return currPage;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public Integer getTotalElements() {
        return totalElements;
    }

    public Integer getTotalPage() {
        return totalPage;
    }

    public void setContent(List<ContentDTO> content) {
        this.content = content;
    }

    public void setCurrPage(Integer currPage) {
        this.currPage = currPage;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalElements(Integer totalElements) {
        this.totalElements = totalElements;
    }

    public void setTotalPage(Integer totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * Static nested item with its own serialVersionUID. createTimestamp and id are Long and state
     * is Integer, so each can be null when it is absent from the JSON.
     */
    public static class ContentDTO implements Serializable {
        private static final long serialVersionUID = 7816189569199490978L;
        @SerializedName("content")
        private String content;
        @SerializedName("createTimestamp")
        private Long createTimestamp;
            @SerializedName("id")
        private Long id;
        @SerializedName("state")
        private Integer state;
        @SerializedName("title")
        private String title;

        public String getContent() {
            return content;
        }

        public Long getCreateTimestamp() {
            return createTimestamp;
        }

        public Long getId() {
            return id;
        }

        public Integer getState() {
            return state;
        }

        public String getTitle() {
            return title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreateTimestamp(Long createTimestamp) {
            this.createTimestamp = createTimestamp;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public void setState(Integer state) {
            this.state = state;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
