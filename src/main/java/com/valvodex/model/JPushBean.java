/*
 * Public-field data holder with notification ids, flags, title and content strings and a nested
 * NExtrasDTO of four strings; it has no methods and no logic.
 */
package com.valvodex.model;

public class JPushBean {

    public int n_style ;
    public int notification_id ;
    public int n_flag ;
    public int ad_t ;
    public String _j_data_ ;
    public String n_content ;
    public String msg_id ;
    public NExtrasDTO n_extras ;
    public String rom_type ;
    public String n_title ;


    public static class NExtrasDTO {

        public String k_JPush ;
        public String desc ;
        public String params ;
        public String path ;

    }
}
