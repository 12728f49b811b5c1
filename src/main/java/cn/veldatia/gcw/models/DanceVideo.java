/*
 * Serializable record of one dance video with its owner, source, counter and cover fields, plus
 * two helpers: one maps the numeric type to a display name and one derives a lookup key from the
 * title and source link.
 */
package cn.veldatia.gcw.models;

import java.io.Serializable;

public class DanceVideo implements Serializable {
    //教学
    public static final int TEACHING = 1;
    //欣赏
    public static final int ENJOY = 2;
    public int id;
    /**
     * 视频标题
     */
    public String title;
    /**
     * 所属用户ID
     */
    public int uid;
    /**
     * 来源分类
     */
    public String src_portal;
    /**
     * 原标题
     */
    public String src_title;
    /**
     * 原视频链接
     */
    public String src_link;
    /**
     * 视频发布时间
     */
    public String publish_time;
    /**
     * 所属音乐
     */
    public String song;
    /**
     * 标签
     */
    public String tags;
    /**
     * 赞的次数
     */
    public int zan_num;
    /**
     * 创建时间
     */
    public String create_time;
    /**
     * 视频状态
     */
    public int status;
    /**
     * 视频封面
     */
    public String cover_link;
    /**
     * 封面生成方式
     */
    public int cover_type;
    /**
     * 播放次数
     */
    public int play_num;
    /**
     * 视频类型，1教学，2欣赏
     */
    public int type;
    /***
     * 作品编号
     */
    public String worknum;
    /**
     * 所属用户昵称
     */
    public String username;
    /**
     * 所属用户头像
     */
    public String usericon;
    /**
     * 所属用户团队
     */
    public String userteam;
    /**
     * 所属用户背景图
     */
    public String userbg;
    /**
     * 视频时长
     */
    private String duration;

    /**
     * 返回视频类型的名称，未知类型返回空字符串
     */
    public String getType() {
        String t = "";
        switch (type) {
            case TEACHING:
                t = "教学";
                break;
            case ENJOY:
                t = "欣赏";
                break;
        }

        return t;
    }
    /**
     * 获取视频的Key，由标题和视频链接的哈希拼接而成
     */
    public String getVideoKey(){
        // Both title and src_link must be non-null, since videoKey calls length on its argument.
        // The key is four decimal hash values concatenated, so it is only as distinct as
        // String.hashCode.
        String k1 = videoKey(title),k2 = videoKey(src_link);
        return k1+k2;
    }

    // 将字符串分成两半，分别取哈希后拼接
    private String videoKey(String k){
        // For odd lengths the second half gets the extra character. For example, length 5 gives
        // mid 2, so the halves have 2 and 3 characters. Hash codes may be negative, so the key can
        // contain minus signs.
        int mid = k.length()/2;
       return (String.valueOf(k.substring(0,mid).hashCode())+String.valueOf(k.substring(mid).hashCode()));
    }
}
