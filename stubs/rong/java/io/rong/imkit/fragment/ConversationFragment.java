// Stand-in for the IM SDK's chat fragment: shows the target's name from its activity's rong:// URI.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;

public class ConversationFragment extends Fragment {
    private Conversation conversation;
    private TextView nameView;
    private Runnable showName = new Runnable() {
        @Override
        public void run() {
            nameView.setText(RongIM.getName(conversation.getConversationType(), conversation.getTargetId()));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rong://package/conversation/private|group?targetId=..
        Uri uri = getActivity().getIntent().getData();
        conversation = new Conversation(ConversationType.valueOf(uri.getLastPathSegment().toUpperCase()), uri.getQueryParameter("targetId"));
        RongIM.addConversation(conversation);
        // The whole view is one TextView holding the target's name, with no message list or input
        // box as the SDK's chat fragment has.
        nameView = new TextView(getContext());
        showName.run();
        RongIM.cacheListeners.add(showName);
        return nameView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RongIM.cacheListeners.remove(showName);
    }

    public ConversationType getConversationType() {
        return conversation.getConversationType();
    }

    public String getTargetId() {
        return conversation.getTargetId();
    }
}
