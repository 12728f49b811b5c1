/*
 * Maps a push type string to a new handler instance, one per call, with nothing cached.
 */
package cn.veldatia.gcw.push;

public class PushHandlerFactory {
    public static PushHandler create(String type) {
        AbstractPushHandler handler = null;

        // Keys must match exactly as written, including carouse for carousels; any other type
        // returns null, and a null type throws from the switch.
        switch (type) {
            case "video":
                handler = new VideoPushHandler();
                break;

            case "carouse":
                handler = new CarouselPushHandler();
                break;

            case "update":
                handler = new UpdatePushHandler();
                break;

            case "nothing":
                handler = new PlainPushHandler();
                break;
        }

        return handler;
    }
}
