// Stand-in for the family SDK's RoomInfoBean: a room's scenes, and the home's scenes that are not in it.
package com.calverex.smart.home.sdk.bean;

import java.util.List;

public class RoomInfoBean {
    private List<SceneInRoom> sceneInRoom;
    private List<SceneInRoom> sceneOutRoom;

    public List<SceneInRoom> getSceneInRoom() {
        return sceneInRoom;
    }

    public void setSceneInRoom(List<SceneInRoom> sceneInRoom) {
        this.sceneInRoom = sceneInRoom;
    }

    public List<SceneInRoom> getSceneOutRoom() {
        return sceneOutRoom;
    }

    public void setSceneOutRoom(List<SceneInRoom> sceneOutRoom) {
        this.sceneOutRoom = sceneOutRoom;
    }

    /** A scene of the home, with its name and icon. */
    public static class SceneInRoom {
        private String id;
        private String name;
        private String coverIcon;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCoverIcon() {
            return coverIcon;
        }

        public void setCoverIcon(String coverIcon) {
            this.coverIcon = coverIcon;
        }
    }
}
