/*
 * Serializable record for one dancer profile. Counts such as hit, fans and wrok_play_num are kept
 * as strings.
 */
package cn.veldatia.gcw.models;

import java.io.Serializable;

/**
 * 广场舞明星实体类
 */
public class Star implements Serializable {
    public int id;
    public String name;
    public String team;
    public String icon;
    public String bg_pic;
    public String hit;
    public String fans;
    public String work_num;
    public String wrok_play_num;
    public int status;
}
