/*
 * Extends the SDK conversation list so that the class group of every one of the user's children
 * appears, even when that group has no stored conversation. onCreateView keeps the list view's
 * adapter. initFragment then asks for stored group conversations, and its callback appends a
 * placeholder entry for each child's group that is not yet listed, then refreshes once. The
 * callback uses the adapter kept in onCreateView, so it must fire after that method has run.
 */
package com.quadalix.studentcard.activities.school.classes;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quadalix.studentcard.R;
import com.quadalix.studentcard.beans.response.ChildResponse;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.fragment.IHistoryDataResultCallback;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.model.Conversation;

import java.util.List;

public class ConversationListFragmentEx extends ConversationListFragment {

    /**
     * Adapter taken from the SDK list view with id rc_list, so entries added here show up in that
     * list.
     */
    private ConversationListAdapter adpterEx;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ListView conversationListView = (ListView) findViewById(view, R.id.rc_list);
        adpterEx = (ConversationListAdapter) conversationListView.getAdapter();
        return view;
    }

    @Override
    protected void initFragment(Uri uri) {
        super.initFragment(uri);

        // The check scans the adapter's items as they stand when the callback fires, not the list
        // passed in.
        getConversationList(new Conversation.ConversationType[]{
                Conversation.ConversationType.GROUP
        }, new IHistoryDataResultCallback<List<Conversation>>() {
            @Override
            public void onResult(List<Conversation> lists) {
                // Add each child's class group that is not yet in the list
                for (ChildResponse child: ChildResponse.getInstance(getContext())) {
                    // The count is read again for each child, so a group added for an earlier
                    // child is found. For example, two children in group g1 give one added entry,
                    // because the second scan breaks at it.
                    int count = adpterEx.getCount();
                    int i;
                    for (i = 0; i < count; i ++) {
                        UIConversation conversation = (UIConversation) adpterEx.getItem(i);
                        if (conversation.getConversationTargetId().equalsIgnoreCase(child.getClazz().getIm_group_id())){
                            break;
                        }
                    }

                    // i reaches count only when no break happened, meaning no listed item has this
                    // group id.
                    if (i == count){
                        UIConversation uiConversation = new UIConversation();
                        uiConversation.setConversationType(Conversation.ConversationType.GROUP);
                        uiConversation.setConversationTargetId(child.getClazz().getIm_group_id());
                        uiConversation.setUIConversationTitle(child.getClazz().getName());
                        uiConversation.setConversationGatherState(false);
                        adpterEx.add(uiConversation);
                    }
                }
                adpterEx.notifyDataSetChanged();
            }

            @Override
            public void onError() {

            }
        });
    }
}
