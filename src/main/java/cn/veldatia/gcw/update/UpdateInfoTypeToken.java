/*
 * Gson TypeToken subclass carrying the type Res for parsing calls.
 */
package cn.veldatia.gcw.update;

import com.google.gson.reflect.TypeToken;

final class UpdateInfoTypeToken extends TypeToken<Res> {
    UpdateInfoTypeToken() {
    }
}
