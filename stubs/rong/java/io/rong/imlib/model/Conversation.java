// Stand-in for the IM SDK's conversation model: a type and a target id.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType { PRIVATE, GROUP }

    // The order gives the value: DO_NOT_DISTURB 0, NOTIFY 1.
    public enum ConversationNotificationStatus {
        DO_NOT_DISTURB, NOTIFY;

        public int getValue() {
            return ordinal();
        }

        public static ConversationNotificationStatus setValue(int value) {
            return values()[value];
        }
    }

    private ConversationType conversationType;
    private String targetId;

    public Conversation(ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }
}
