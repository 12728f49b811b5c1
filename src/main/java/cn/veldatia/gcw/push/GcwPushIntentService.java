/*
 * An intent service that receives push deliveries. It parses the body extra as JSON and switches
 * on the resulting object's i field. For custom messages it converts the z map into a PushMessage
 * and hands it to the handler the factory picks for that message's type.
 */
package cn.veldatia.gcw.push;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.UmengBaseIntentService;

import org.json.JSONObject;

public class GcwPushIntentService extends UmengBaseIntentService{
    @Override
    protected void a(Context context, Intent intent) {
        // The superclass's a runs first; everything after it only adds this app's dispatch.
        super.a(context, intent);

        try {
            String msg = intent.getStringExtra("body");
            com.umeng.message.a.a_2 umengMessage = new com.umeng.message.a.a_2(new JSONObject(msg));
            dispatch(context, umengMessage, msg);
        } catch(Exception e){
            // Any failure, such as a missing body or malformed JSON, is printed and the push is
            // dropped.
            e.printStackTrace();
        }
    }

    private void dispatch(Context context, com.umeng.message.a.a_2 umengMessage, String msgStr) {
        // Values other than the two cases fall through and are ignored; a null value throws, which
        // the caller's catch absorbs.
        switch (umengMessage.i) {
            case "notification": {
                // pass through.
                break;
            }

            case "custom": {
                PushMessage message = PushMessage.fromMap(umengMessage.z);

                PushHandler handler = PushHandlerFactory.create(message.getType());

                // An unknown type gives a null handler, so nothing is shown.
                if(handler != null) {
                    handler.show(context, message, msgStr);
                }

                break;
            }
        }	
    }
}
