/*
 * Holds a list of album records, each with an optional single track record, as plain mutable data
 * with no checks or logic of its own. Readers walk album_info, then each AlbumInfoBean, then its
 * TrackBean. No call order is required. Any field never set keeps its Java default: 0 for int
 * fields and null for String, List and TrackBean fields.
 */
package com.valvodex.model.control.req;

import java.util.List;

public class AIXMLYPlayBean {
   /**
    * Null until setAlbum_info is called. The getter returns this same list reference, so a caller
    * that changes the returned list changes this bean's contents.
    */
   private List<AlbumInfoBean> album_info;

   public List<AlbumInfoBean> getAlbum_info() {
      return album_info;
   }

   /**
    * Stores the given list itself without copying. A null argument makes the getter return null,
    * and later changes to the caller's list show through here.
    */
   public void setAlbum_info(List<AlbumInfoBean> album_info) {
      this.album_info = album_info;
   }

   /**
    * Static nested class, so an instance can exist without an outer AIXMLYPlayBean; each entry of
    * album_info is one of these.
    */
   public static class AlbumInfoBean {

      private int album_id;
      private String album_img;
      private int album_pay_type;
      private String album_title;
      private int play_count;
      /**
       * Null unless setTrack is called, so readers must check it before calling any TrackBean
       * getter.
       */
      private TrackBean track;
      private int track_count;
      /**
       * A separate field from track.id; nothing in this class keeps the two values in step.
       */
      private int track_id;

      public int getAlbum_id() {
         return album_id;
      }

      public String getAlbum_img() {
         return album_img;
      }

      public int getAlbum_pay_type() {
         return album_pay_type;
      }

      public String getAlbum_title() {
         return album_title;
      }

      public int getPlay_count() {
         return play_count;
      }

      public TrackBean getTrack() {
         return track;
      }

      public int getTrack_count() {
         return track_count;
      }

      public int getTrack_id() {
         return track_id;
      }

      public void setAlbum_id(int album_id) {
         this.album_id = album_id;
      }

      public void setAlbum_img(String album_img) {
         this.album_img = album_img;
      }

      public void setAlbum_pay_type(int album_pay_type) {
         this.album_pay_type = album_pay_type;
      }

      public void setAlbum_title(String album_title) {
         this.album_title = album_title;
      }

      public void setPlay_count(int play_count) {
         this.play_count = play_count;
      }

      public void setTrack(TrackBean track) {
         this.track = track;
      }

      public void setTrack_count(int track_count) {
         this.track_count = track_count;
      }

      public void setTrack_id(int track_id) {
         this.track_id = track_id;
      }

      /**
       * Static nested class holding one track's fields; every int defaults to 0 and every String
       * to null until set.
       */
      public static class TrackBean {

         private int category_id;
         private String cover_url_middle;
         private String cover_url_small;
         /**
          * Kept as a raw int with no unit conversion or range check, so an unset value and a real
          * zero look the same.
          */
         private int duration;
         private int id;
         private int position;
         private String track_title;

         public int getCategory_id() {
            return category_id;
         }

         public String getCover_url_middle() {
            return cover_url_middle;
         }

         public String getCover_url_small() {
            return cover_url_small;
         }

         public int getDuration() {
            return duration;
         }

         public int getId() {
            return id;
         }

         public int getPosition() {
            return position;
         }

         public String getTrack_title() {
            return track_title;
         }

         public void setCategory_id(int category_id) {
            this.category_id = category_id;
         }

         public void setCover_url_middle(String cover_url_middle) {
            this.cover_url_middle = cover_url_middle;
         }

         public void setCover_url_small(String cover_url_small) {
            this.cover_url_small = cover_url_small;
         }

         public void setDuration(int duration) {
            this.duration = duration;
         }

         public void setId(int id) {
            this.id = id;
         }

         public void setPosition(int position) {
            this.position = position;
         }

         public void setTrack_title(String track_title) {
            this.track_title = track_title;
         }
      }
   }
}
