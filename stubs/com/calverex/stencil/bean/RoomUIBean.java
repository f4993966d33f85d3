// Stand-in for the app framework's room bean of its home UI: a room's id and name.
package com.calverex.stencil.bean;

public class RoomUIBean {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
