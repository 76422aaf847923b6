// Stand-in for the IM SDK's conversation list adapter: one text row per conversation.
package io.rong.imkit.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;

import java.util.ArrayList;
import java.util.List;

public class ConversationListAdapter extends BaseAdapter {
    private List<UIConversation> conversations = new ArrayList<>();

    public void add(UIConversation conversation) {
        conversations.add(conversation);
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public Object getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each row here is a plain text line with the title, or RongIM.getName's result when the title
     * is null, unlike the SDK adapter's full conversation rows.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
        UIConversation conversation = conversations.get(position);
        String title = conversation.getUIConversationTitle();
        view.setText(title != null ? title : RongIM.getName(conversation.getConversationType(), conversation.getConversationTargetId()));
        return view;
    }
}
