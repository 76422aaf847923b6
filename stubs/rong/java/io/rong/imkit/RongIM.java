// Stand-in for the IM SDK's RongIM entry point: keeps names, conversations and settings in memory.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import io.rong.imlib.RongIMClient.BlacklistStatus;
import io.rong.imlib.RongIMClient.ConnectCallback;
import io.rong.imlib.RongIMClient.OperationCallback;
import io.rong.imlib.RongIMClient.ResultCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationNotificationStatus;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RongIM {

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    private static final RongIM instance = new RongIM();
    private static Handler handler;
    private static UserInfoProvider userInfoProvider;
    private static GroupInfoProvider groupInfoProvider;
    // Keyed by conversation type plus id; touched on the main thread only.
    private static final Map<String, String> names = new HashMap<>();
    private static final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private static final Map<String, ConversationNotificationStatus> notificationStatus = new HashMap<>();
    private static final Set<String> blacklist = new HashSet<>();
    // Run on the main thread whenever a cached name changes.
    public static final List<Runnable> cacheListeners = new ArrayList<>();

    public static void init(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    /**
     * A non-empty token always succeeds here with no server check, and onSuccess receives the
     * token itself, whereas the SDK passes the connected user's id.
     */
    public static void connect(String token, ConnectCallback callback) {
        if (token == null || token.isEmpty()) {
            callback.onTokenIncorrect();
        } else {
            callback.onSuccess(token);
        }
    }

    /**
     * The cache flag is ignored: getName caches every name it looks up, whereas the SDK caches
     * user info only when this flag is true.
     */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean cache) {
        userInfoProvider = provider;
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean cache) {
        groupInfoProvider = provider;
    }

    public static RongIM getInstance() {
        return instance;
    }

    // The name shown for a user or group: the cached one, else the provider's (then cached).
    public static String getName(ConversationType type, String id) {
        String name = names.get(type + id);
        if (name == null) {
            name = type == ConversationType.GROUP ? groupInfoProvider.getGroupInfo(id).getName() : userInfoProvider.getUserInfo(id).getName();
            names.put(type + id, name);
        }
        return name;
    }

    public static void addConversation(Conversation conversation) {
        conversations.put(conversation.getConversationType() + conversation.getTargetId(), conversation);
    }

    public static Collection<Conversation> getConversations() {
        return conversations.values();
    }

    public static void openConversation(Context context, ConversationType type, String targetId, String title) {
        Uri uri = new Uri.Builder().scheme("rong").authority(context.getPackageName()).path("conversation/" + type.name().toLowerCase())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName()));
    }

    private static void putName(final String key, final String name) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                names.put(key, name);
                for (Runnable listener : cacheListeners) {
                    listener.run();
                }
            }
        });
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        putName(ConversationType.PRIVATE + userInfo.getUserId(), userInfo.getName());
    }

    public void refreshGroupInfoCache(Group group) {
        putName(ConversationType.GROUP + group.getId(), group.getName());
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        openConversation(context, ConversationType.PRIVATE, targetId, title);
    }

    /**
     * Reports success without deleting anything, unlike the SDK, which removes the conversation's
     * stored messages.
     */
    public void deleteMessages(ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        callback.onSuccess(true);
    }

    public void getConversationNotificationStatus(ConversationType type, String targetId, ResultCallback<ConversationNotificationStatus> callback) {
        ConversationNotificationStatus status = notificationStatus.get(type + targetId);
        callback.onSuccess(status == null ? ConversationNotificationStatus.NOTIFY : status);
    }

    public void setConversationNotificationStatus(ConversationType type, String targetId, ConversationNotificationStatus status, ResultCallback<ConversationNotificationStatus> callback) {
        notificationStatus.put(type + targetId, status);
        callback.onSuccess(status);
    }

    public void getBlacklistStatus(String userId, ResultCallback<BlacklistStatus> callback) {
        callback.onSuccess(blacklist.contains(userId) ? BlacklistStatus.IN_BLACK_LIST : BlacklistStatus.NOT_IN_BLACK_LIST);
    }

    public void addToBlacklist(String userId, OperationCallback callback) {
        blacklist.add(userId);
        callback.onSuccess();
    }

    public void removeFromBlacklist(String userId, OperationCallback callback) {
        blacklist.remove(userId);
        callback.onSuccess();
    }
}
