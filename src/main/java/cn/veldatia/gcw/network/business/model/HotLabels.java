/*
 * Gson model of a hot-labels reply: raw params plus res holding song and uname string lists.
 */
package cn.veldatia.gcw.network.business.model;

import com.google.gson.JsonArray;

import java.util.List;

public class HotLabels {
    public JsonArray params;
    public Labes res;

    public class Labes {
        public List<String> song;
        public List<String> uname;
    }
}
