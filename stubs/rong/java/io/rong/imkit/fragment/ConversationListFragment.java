// Stand-in for the IM SDK's conversation list fragment: the conversations kept in memory.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConversationListFragment extends Fragment {
    private ConversationListAdapter adapter;
    private Runnable refresh = new Runnable() {
        @Override
        public void run() {
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getContext());
        listView.setId(R.id.rc_list);
        adapter = new ConversationListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIConversation conversation = (UIConversation) adapter.getItem(position);
                RongIM.openConversation(getContext(), conversation.getConversationType(), conversation.getConversationTargetId(), ((TextView) view).getText().toString());
            }
        });
        return listView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RongIM.cacheListeners.add(refresh);
        initFragment(Uri.parse("rong://" + getContext().getPackageName() + "/conversationlist"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RongIM.cacheListeners.remove(refresh);
    }

    /**
     * The Uri is ignored and every kept conversation is listed, unlike the SDK, which takes the
     * conversation types to show from the Uri's query.
     */
    protected void initFragment(Uri uri) {
        for (Conversation conversation : RongIM.getConversations()) {
            UIConversation uiConversation = new UIConversation();
            uiConversation.setConversationType(conversation.getConversationType());
            uiConversation.setConversationTargetId(conversation.getTargetId());
            adapter.add(uiConversation);
        }
        adapter.notifyDataSetChanged();
    }

    public void getConversationList(Conversation.ConversationType[] types, IHistoryDataResultCallback<List<Conversation>> callback) {
        List<Conversation> list = new ArrayList<>();
        for (Conversation conversation : RongIM.getConversations()) {
            if (Arrays.asList(types).contains(conversation.getConversationType())) {
                list.add(conversation);
            }
        }
        callback.onResult(list);
    }

    protected View findViewById(View view, int id) {
        return view.findViewById(id);
    }
}
