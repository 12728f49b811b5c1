/*
 * Plain record for one carousel entry: title, description, image and jump URLs, source portal,
 * video parse id and carousel type.
 */
package cn.veldatia.gcw.models;

public class ScrollItem {
    /**
     * 标题
     */
    public String title;
    /**
     * 描述
     */
    public String description;
    /**
     * 图片uri
     */
    public String img_url;
    /**
     * 跳转的url
     */
    public String jump_url;
    public String src_portal;
    /**
     * 视频解析id
     */
    public String vid;
    /**
     * 轮播类型
     */
    public int type;
}
