// Stand-in for the IM SDK's UIConversation: one row of the conversation list.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

public class UIConversation {
    private Conversation.ConversationType conversationType;
    private String conversationTargetId;
    private String uiConversationTitle;

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(Conversation.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public String getConversationTargetId() {
        return conversationTargetId;
    }

    public void setConversationTargetId(String conversationTargetId) {
        this.conversationTargetId = conversationTargetId;
    }

    public String getUIConversationTitle() {
        return uiConversationTitle;
    }

    public void setUIConversationTitle(String uiConversationTitle) {
        this.uiConversationTitle = uiConversationTitle;
    }

    /**
     * The gather state is dropped here, unlike the SDK's UIConversation, which keeps it for
     * gathered rows.
     */
    public void setConversationGatherState(boolean conversationGatherState) {
        // Gathering rows is not modelled.
    }
}
