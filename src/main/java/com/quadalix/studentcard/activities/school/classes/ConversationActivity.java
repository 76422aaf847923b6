/*
 * Hosts a chat screen whose conversation fragment comes from the layout, and titles it from the
 * "title" query parameter of the launching intent's data URI. The menu button opens a details
 * screen: GroupInfoActivity for group conversations, InfoActivity for every other type. Both
 * screens receive the shown title and the fragment's target id as the "title" and "targetid"
 * extras, which they read in their own onCreate.
 */
package com.quadalix.studentcard.activities.school.classes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quadalix.studentcard.R;
import com.quadalix.studentcard.activities.GGBaseActivity;
import com.quadalix.studentcard.activities.school.classes.info.GroupInfoActivity;
import com.quadalix.studentcard.activities.school.classes.info.InfoActivity;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

public class ConversationActivity extends GGBaseActivity implements View.OnClickListener{

    private ConversationFragment conversationFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_conversation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The launching intent must carry a data URI, because getData() returns null without one
        // and this line then throws.
        getTitleView().setText(getIntent().getData().getQueryParameter("title"));
        getMemuImageButton().setOnClickListener(this);

        // Kept for onClick, which reads the conversation type and target id from it.
        conversationFragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        if (conversationFragment.getConversationType() == Conversation.ConversationType.GROUP){
            intent = new Intent(ConversationActivity.this, GroupInfoActivity.class);
        }
        else {
            intent = new Intent(ConversationActivity.this, InfoActivity.class);
        }

        intent.putExtra("title", getTitleView().getText().toString());
        intent.putExtra("targetid", conversationFragment.getTargetId());
        startActivity(intent);
    }

}
