/*
 * Gson model of a paged reply: items in res, and the paging position in params.pos.
 */
package cn.veldatia.gcw.network.business.model;

import java.util.List;

public class MutilPageList<T> {
    public Params params;
    public List<T> res;

    public class Params {
        public int pos;
    }
}
