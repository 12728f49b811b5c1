/*
 * Stand-in for the player's native library (libmediaplayer, which these machines don't have): a
 * Robolectric shadow of QMediaPlayer's native methods, registered in robolectric.properties. It
 * answers as the decoder would from the json:// description it is given: duration and segments
 * from it, a position that moves with the clock while playing, events through postEventFromNative.
 */
package host;

import android.os.SystemClock;

import com.qihoo.qplayer.QMediaPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(QMediaPlayer.class)
public class ShadowQMediaPlayer {
    // the event codes QMediaPlayer's EventHandler reads
    private static final int MEDIA_PREPARED = 1;
    private static final int MEDIA_PLAYBACK_COMPLETE = 2;
    private static final int MEDIA_SEEK_COMPLETE = 4;
    private static final int MEDIA_SET_VIDEO_SIZE = 5;
    private static final int MEDIA_BUFFING_END = 1006;

    @RealObject
    private QMediaPlayer player;
    private Object ref;
    private boolean valid;
    private int duration;
    private int width;
    private int height;
    private int position;
    private long playingSince = -1;
    private boolean completed;

    @Implementation
    protected void native_setup(Object weakThis) {
        ref = weakThis;
        ReflectionHelpers.setField(player, "mNativeContext", 1);
    }

    @Implementation
    protected void _release() {
        playingSince = -1;
        ReflectionHelpers.setField(player, "mNativeContext", 0);
    }

    /** The description: {duration (s), videos:[{duration (s), url}], startIndex, width, height}. */
    @Implementation
    protected void _setDataSource(String json, String[] segments, String[] headers) {
        valid = false;
        duration = width = height = position = 0;
        playingSince = -1;
        try {
            JSONObject d = new JSONObject(json.substring("json://".length()));
            JSONArray videos = d.getJSONArray("videos");
            int start = d.optInt("startIndex");
            double sum = 0;
            for (int i = 0; i < videos.length(); i++) {
                if (i == start) {
                    position = (int) (sum * 1000);
                }
                sum += videos.getJSONObject(i).optDouble("duration", 0);
            }
            double total = d.optDouble("duration", 0);
            duration = (int) ((total > 0 ? total : sum) * 1000);
            width = d.optInt("width");
            height = d.optInt("height");
            valid = videos.length() > 0;
        } catch (Exception e) {
            valid = false;
        }
    }

    /** 0 is the decoder's failure; otherwise prepared (and the size, when known) follow as events. */
    @Implementation
    protected int prepareAsync(int type) {
        if (!valid) {
            return 0;
        }
        post(MEDIA_PREPARED, 0, 0);
        if (width > 0 && height > 0) {
            post(MEDIA_SET_VIDEO_SIZE, width, height);
        }
        return 1;
    }

    @Implementation
    protected void _start() {
        completed = false;
        playingSince = SystemClock.uptimeMillis();
        post(MEDIA_BUFFING_END, 0, 0);
    }

    @Implementation
    protected void _pause() {
        position = current();
        playingSince = -1;
    }

    @Implementation
    protected void _stop() {
        position = 0;
        playingSince = -1;
    }

    @Implementation
    protected void _seekTo(int msec) {
        position = Math.max(0, duration > 0 ? Math.min(msec, duration) : msec);
        if (playingSince >= 0) {
            playingSince = SystemClock.uptimeMillis();
        }
        post(MEDIA_SEEK_COMPLETE, 0, 0);
    }

    /** Reaching the end while playing posts the completion, once. */
    @Implementation
    protected int nativeGetCurrentPosition() {
        int pos = current();
        if (playingSince >= 0 && duration > 0 && pos >= duration && !completed) {
            completed = true;
            post(MEDIA_PLAYBACK_COMPLETE, 0, 0);
        }
        return pos;
    }

    @Implementation
    protected int getDuration() {
        return duration;
    }

    /** The whole description is at hand, so all of it counts as buffered. */
    @Implementation
    protected int nativeGetBufferredPosition() {
        return duration;
    }

    @Implementation
    protected int getVideoWidth() {
        return width;
    }

    @Implementation
    protected int getVideoHeight() {
        return height;
    }

    private int current() {
        if (playingSince < 0) {
            return position;
        }
        long pos = position + SystemClock.uptimeMillis() - playingSince;
        return (int) (duration > 0 ? Math.min(pos, duration) : pos);
    }

    private void post(int what, int arg1, int arg2) {
        ReflectionHelpers.callStaticMethod(QMediaPlayer.class, "postEventFromNative",
                ClassParameter.from(Object.class, ref), ClassParameter.from(int.class, what),
                ClassParameter.from(int.class, arg1), ClassParameter.from(int.class, arg2),
                ClassParameter.from(Object.class, null));
    }
}
