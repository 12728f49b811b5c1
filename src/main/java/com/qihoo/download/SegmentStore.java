/*
 * Tracks the byte range of each segment of a split download in a SparseArray keyed by segment
 * index. Ranges convert to and from a JSON array of objects with index, startPos and endPos.
 * addDownloaded moves a segment's start forward as bytes arrive. A segment is complete once its
 * start passes its end. setSerializationDisabled makes serialize return null.
 */
package com.qihoo.download;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载断点
 * 
 * 下载区间信息与JSON之间的转换
 */
public class SegmentStore {

	private static final String TAG = "DownloadSegmentInfo";

	private SparseArray<Segment> segments;

	/**
	 * Volatile so a flag set on one thread is seen by serialize on another.
	 */
	volatile private boolean serializationDisabled;

	public SegmentStore(int segmentCount) {
		// Only a capacity hint; the store starts empty.
		segments = new SparseArray<Segment>(segmentCount);
	}

	/**
	 * 记录指定区间下载进度
	 */
	public void addSegment(int index, long startPos, long endPos) {
		Segment info = new Segment();
		info.mIndex = index;
		info.mEndPosition = endPos;
		info.mStartPosition = startPos;
		// Replaces any segment already stored under the same index.
		segments.put(index, info);
	}

    /**
     * 将指定区间的开始位置后移 start
     */
    public void addDownloaded(int index, long start) {
        Segment info = segments.get(index);
        if (info != null) {
            // Start 100, end 199: after addDownloaded(i, 100) the start is 200, which is past 199,
            // so the segment is complete. An unknown index is only logged.
            info.mStartPosition += start;
        } else {
            Log.e(TAG, "updateSegmentInfo info is null, index: " + index);
        }
    }

    public Segment getSegment(int index){
    	return segments.get(index);
    }
    
	/**
	 * 为true时serialize()返回null
	 * */
	public void setSerializationDisabled(boolean flag) {
		serializationDisabled = flag;
	}

	/** 判断指定区间是否下载完 */
	public boolean isSegmentComplete(int index){
		// An empty store, a negative index or an unknown index all give false.
		if(segments != null && segments.size() > 0 && index >= 0){
			Segment info = segments.get(index);
			if(info != null){
				return info.isComplete();
			}
		}
		return false;
	}
	
	/**
	 * 序列化下载进度
	 */
	public String serialize() {
		String infoStr = null;
		if (!serializationDisabled) {
			try {
				if (segments != null && segments.size() > 0) {
					JSONArray array = new JSONArray();
					// get(i) looks up by key, not by position, so only keys 0 to size-1 are
					// written. With keys 0 and 2, i=1 is logged as missing and key 2 is left out.
					for (int i = 0; i < segments.size(); i++) {
						Segment info = segments.get(i);
						if (info != null) {
							array.put(toJsonObject(info));
						} else {
							Log.e(TAG, "serialization() i: " + i + ", info: " + info);
						}
					}
					infoStr = array.toString();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return infoStr;
	}

	/** 反序列化下载进度 */
	public boolean deserialize(final String infoStr) {
		boolean flag = false;
		if (!TextUtils.isEmpty(infoStr)) {
			try {
				JSONArray array = new JSONArray(infoStr);
				// An empty array returns false and changes nothing. Entries are merged in with
				// put, overwriting equal indexes. Missing fields read as 0 through opt.
				if (array != null && array.length() > 0) {
					JSONObject object;
					Segment info;
					for (int i = 0; i < array.length(); i++) {
						object = array.getJSONObject(i);
						info = new Segment();
						info.mIndex = object.optInt("index");
						info.mStartPosition = object.optLong("startPos");
						info.mEndPosition = object.optLong("endPos");
						segments.put(info.mIndex, info);
					}
					flag = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}
	

	private JSONObject toJsonObject(Segment info) throws JSONException{
		JSONObject o = new JSONObject();
		o.put("index", info.mIndex);
		o.put("startPos", info.mStartPosition);
		o.put("endPos", info.mEndPosition);
		return o;
	}
	
	class Segment {

		/** 分段下载序号 */
		public int mIndex;

		/** 区间开始位置 */
		public long mStartPosition;

		/** 区间结束位置 */
		public long mEndPosition;

		/** 区间是否下载完成 */
		public boolean isComplete() {
			// The end position is inclusive: the range is done only when start is past end.
			return mStartPosition > mEndPosition;
		}

		@Override
		public String toString() {
			return "mIndex: " + mIndex  + ", mStartPosition: " + mStartPosition
					+ ", mEndPosition: " + mEndPosition;
		}
	}

}
