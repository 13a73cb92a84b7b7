package com.cdbwsoft.library.vo;

/**
 * Stand-in for the maker's app library (not served by any registry): the update server's answer
 * for the newest release, filled by fastjson from the keys of the same names.
 */
public class UpdateVO {
    public String app_version;
    public int app_version_number;
    /** Size in KB. */
    public int app_size;
    public String app_update;
    public String app_url;
}
