/*
 * Holds an ordered list of video ids for a player to step through from startIndex, and fetches
 * more ids from DiscoverApi as playback reaches the last loaded one. setCurrentIndex drives the
 * list. It counts plays per id and uses the list size to decide whether the server may have more.
 * When the last id is reached it requests the next 50-item page, appends the returned ids and
 * reports to the PlayListListener. A "-1" entry is left out of size and page arithmetic and is
 * moved back to the end after an append. Instances come from the static factories and can be sent
 * through a Parcel.
 */
package com.baidu.baidutranslate.funnyvideo.data.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.common.data.VideoCommonData;
import com.baidu.baidutranslate.discover.data.model.Topic;
import com.baidu.baidutranslate.discover.utils.DiscoverApi;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.baidutranslate.common.data.parser.VideoParser;
import com.baidu.rp.lib.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频列表
 */
public class VideoPlayList implements Parcelable {

    public static final Creator<VideoPlayList> CREATOR = new Creator<VideoPlayList>() {
        @Override
        public VideoPlayList createFromParcel(Parcel source) {
            return new VideoPlayList(source);
        }

        @Override
        public VideoPlayList[] newArray(int size) {
            return new VideoPlayList[size];
        }
    };

    /**
     * The factories' list is stored, not copied, so pages appended in setCurrentIndex also grow
     * the list the caller passed in.
     */
    List<String> videoIds;
    PlayListListener listener;
    /**
     * Relative to startIndex; the absolute list position is currentIndex + startIndex.
     */
    private int currentIndex;
    private int startIndex;
    private String source;// 播放来源
    /**
     * Created on the first counted play, so getPlayCounts returns null until then; it is not
     * written to the Parcel.
     */
    private Map<String, Integer> playCounts;//视频播放次数统计
    private Topic topic;

    private VideoPlayList(List<String> videoIds, Topic topic, int startIndex, String source) {
        this.videoIds = videoIds;
        this.topic = topic;
        this.startIndex = Math.max(0, startIndex);
        this.source = source;
    }

    /**
     * Reads fields in the same order writeToParcel writes them, so changing one side alone
     * misreads the parcel; playCounts and listener are not restored.
     */
    private VideoPlayList(Parcel in) {
        videoIds = in.createStringArrayList();
        startIndex = in.readInt();
        currentIndex = in.readInt();
        source = in.readString();
        topic = in.readParcelable(Topic.class.getClassLoader());
    }

    /**
     * 设置当前即将播放的index
     */
    public final void setCurrentIndex(int index) {
        // Only a change of index counts as a play, so repeated calls with the same index add
        // nothing; null or empty ids from getVideoAt are not counted.
        if (currentIndex != index) {
            // 增加播放统计
            String currentVideoId = getVideoAt(index);
            if (!TextUtils.isEmpty(currentVideoId)) {
                if (playCounts == null) playCounts = new HashMap<>();
                int count = playCounts.containsKey(currentVideoId) ? playCounts.get(currentVideoId) : 0;
                playCounts.put(currentVideoId, count + 1);
            }
        }
        currentIndex = index;
        // 先判断当前列表是否已没有更多数据
        boolean noMoreData = videoIds == null || videoIds.isEmpty();
        if (!noMoreData) {
            // Pages hold 50 ids, so a multiple of 50 means another page may exist. Example: 100
            // ids leaves 0 and paging stays possible, while 73 ids leaves 23 and the list is
            // treated as complete.
            int remainCount = getActualSize() % 50;
            LogUtil.debug("getActuallySize->" + getActualSize() + ",remainCount->" + remainCount);
            if (remainCount != 0) {
                // 假如当前列表的大小不是50的倍数，说明服务器已没有更多数据，不需要继续请求了
                noMoreData = true;
            } else {
                noMoreData = false;
            }
        }
        // While the list is empty or partial, every call reports onLoadFinished(false), not only
        // the first.
        if (noMoreData) {
            notifyLoadFinished(false);
        }
        // 当播放到最后一个视频时，继续加载下一页
        boolean arriveEnd = !noMoreData && (currentIndex + startIndex) == getActualSize() - 1;
        if (arriveEnd) {
            Context context = App.getAppContext();
            String keyword;
            if (topic == null || TextUtils.isEmpty(topic.id)) {
                keyword = "hotPage";
            } else {
                keyword = "topicPage";
            }
            // Sort type sent with the request: 0 only when there is no Topic at all, 1 otherwise,
            // independent of the keyword chosen above.
            int type = topic == null ? 0 : 1;
            // Number of full pages already held. Example: 100 real ids gives 2, so page 3 is
            // requested below.
            int page = getPageIndex();
            if (page < 0) {
                notifyLoadFinished(false);
                return;
            }
            LogUtil.debug("pageName->" + keyword + ",page->" + page + ",sortType->" + type);
            DiscoverApi.getVideoList(context, keyword, topic, type, page + 1, "", new JsonCallback() {
                @Override
                protected void onSuccess(Object obj) {
                    JSONObject jsonObject = (JSONObject) obj;
                    super.onSuccess(jsonObject);
                    LogUtil.debug("response->" + jsonObject);
                    // A missing errno reads as 0 and counts as success.
                    int errno = jsonObject.optInt("errno");
                    // 返回后需要继续判断errno、data内容、size大小
                    if (errno != 0) {
                        Exception exception = new Exception("bad errno:" + errno);
                        if (listener == null) return;
                        listener.onLoadFailed();
                        return;
                    }
                    JSONArray data = jsonObject.optJSONArray("data");
                    VideoParser videoParser = new VideoParser();
                    List<VideoCommonData> newItems = videoParser.parse(data);
                    // 如果没加载到新视频，说明所有视频加载完了
                    if (newItems == null || newItems.isEmpty()) {
                        notifyLoadFinished(false);
                        return;
                    }
                    // 如果列表中包含“-1”，先去掉，最后再加回来
                    boolean remove = videoIds.contains("-1");
                    if (remove) videoIds.remove("-1");
                    for (VideoCommonData videoItem : newItems) {
                        videoIds.add(videoItem.vid);
                    }
                    if (remove) videoIds.add("-1");
                    notifyLoadFinished(true);
                }

                @Override
                protected void onFailure(Throwable t) {
                    super.onFailure(t);
                    if (listener == null) return;
                    listener.onLoadFailed();
                }
            });
        }
    }

    public final Map<String, Integer> getPlayCounts() {
        return playCounts;
    }

    public final void clearPlayCounts() {
        if (playCounts != null) playCounts.clear();
    }

    /**
     * 获取实际大小（不计“-1”）
     */
    private int getActualSize() {
        // Example: ["a","b","-1"] gives 2; only one "-1" is discounted.
        if (videoIds == null || videoIds.isEmpty()) return 0;
        boolean contains = videoIds.contains("-1");
        return contains ? videoIds.size() - 1 : videoIds.size();
    }

    /**
     * 获取页码
     */
    private int getPageIndex() {
        if (videoIds == null || videoIds.isEmpty()) return -1;
        // Integer division: 49 real ids gives 0, 50 gives 1.
        return getActualSize() / 50;
    }

    /**
     * 获取剩余数量
     */
    public final int getRemainingCount() {
        // Counts the raw list from startIndex, including any "-1" entry; the result is negative if
        // startIndex exceeds the size.
        if (videoIds == null) return 0;
        return videoIds.size() - startIndex;
    }

    /**
     * 获取指定index的视频
     */
    public final String getVideoAt(int index) {
        // Returns null for an empty list or an index outside 0..size-1; otherwise reads position
        // index + startIndex, and if that read throws the result is the empty string.
        if (videoIds == null || videoIds.isEmpty()) return null;
        if (index >= videoIds.size() || index < 0) return null;
        String videoId = "";
        try {
            videoId = videoIds.get(index + startIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoId;
    }

    public final void addVideoId(String videoId) {
        if (videoIds != null) videoIds.add(videoId);
    }

    private void notifyLoadFinished(final boolean newData) {
        if (listener != null) {
            getPageIndex();
            listener.onLoadFinished(newData);
        }
    }

    public final void setListener(PlayListListener listener) {
        this.listener = listener;
    }

    public final String getSource() {
        return source;
    }

    @Override
    public String toString() {
        String videoArray;
        if (videoIds != null) {
            videoArray = Arrays.toString(videoIds.toArray());
        } else {
            videoArray = "[]";
        }
        return videoArray;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(videoIds);
        dest.writeInt(startIndex);
        dest.writeInt(currentIndex);
        dest.writeString(source);
        dest.writeParcelable(topic, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 热门视频列表
     */
    public static VideoPlayList createHotList(List<String> videoIds, int sortType, int startIndex) {
        // Returns null for an empty list; videoIds must be non-null. The new Topic carries only
        // the sort type, and getSource reports "hot_videos".
        if (videoIds.isEmpty()) return null;
        Topic topic = new Topic();
        topic.sortType = sortType;
        return new VideoPlayList(videoIds, topic, startIndex, "hot_videos");
    }

    /**
     * 专题视频列表
     */
    public static VideoPlayList createTopicList(List<String> videoIds, Topic topic, int startIndex) {
        // Returns null for an empty list or a missing topic; in setCurrentIndex the topic's id
        // decides whether paging uses topicPage or hotPage.
        if (videoIds.isEmpty() || topic == null) return null;
        return new VideoPlayList(videoIds, topic, startIndex, "topic_detail");
    }

    /**
     * 单视频播放列表
     */
    public static VideoPlayList createSingleVideo(String videoId, String source) {
        // A null or empty id returns null; otherwise the id goes into a new mutable list with
        // start 0 and a Topic with sort type 1.
        if (TextUtils.isEmpty(videoId)) return null;
        List<String> singleList = new ArrayList<>();
        singleList.add(videoId);
        Topic topic = new Topic();
        topic.sortType = 1;
        return new VideoPlayList(singleList, topic, 0, source);
    }

    /**
     * List状态监听
     */
    public interface PlayListListener {

        /**
         * newData is true only after fetched ids were appended; false means nothing more was
         * added.
         */
        void onLoadFinished(boolean newData);

        void onLoadFailed();
    }
}
