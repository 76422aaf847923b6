/*
 * Shows a contact list with three tabs, switched by a segmented control: the user's children, the
 * parents and the teachers of the current child's class. Children are built locally from the
 * stored child records, while parents and teachers are requested from SchoolPresenter and arrive
 * asynchronously in onGetContact. Each tab has its own list, and contactType picks the one the
 * inner adapter reads, so a tab switch or a reply only needs notifyDataSetChanged. Rows offer
 * dialing, chatting or both, depending on the tab.
 */
package com.quadalix.studentcard.activities.contact;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quadalix.studentcard.R;
import com.quadalix.studentcard.beans.response.ChildResponse;
import com.quadalix.studentcard.beans.response.ContactReponse;
import com.quadalix.studentcard.presenters.SchoolPresenter;

import info.hoang8f.android.segmented.SegmentedGroup;

import io.rong.imkit.RongIM;

import java.util.ArrayList;

public class ContactFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, SchoolPresenter.IContactView {
    private ListView contactListView;
    /**
     * Set before the adapter is attached in onActivityCreated, so the adapter never reads it while
     * null.
     */
    private ContactType contactType;
    private ContactAdapter adapter;

    /**
     * One backing list per tab, filled in place so the adapter, which reads them through these
     * fields, sees the change after a refresh.
     */
    private ArrayList<ContactReponse> child = new ArrayList<ContactReponse>();
    private ArrayList<ContactReponse> teacher = new ArrayList<ContactReponse>();
    private ArrayList<ContactReponse> parent = new ArrayList<ContactReponse>();

    public enum ContactType {
        CHILD, TEACHER, PARENT
    }

    public ContactFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.fragment_contact, container, false);
        contactListView = contentView.findViewById(R.id.list_contact);
        ((SegmentedGroup) contentView.findViewById(R.id.segment)).setOnCheckedChangeListener(this);

        SegmentedGroup segmentedGroup = contentView.findViewById(R.id.segment);
        // The selected segment takes the app's button colour and its text turns white.
        segmentedGroup.setTintColor(getResources().getColor(R.color.colorButtonBG), Color.WHITE);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The children tab is the first one shown.
        contactType = ContactType.CHILD;

        // Builds the children tab from each record ChildResponse.getInstance returns, with mobile
        // and name only; this makes no server call.
        for (ChildResponse childResponse : ChildResponse.getInstance(getActivity().getApplicationContext())) {
            ContactReponse contactReponse = new ContactReponse(childResponse.getMobile(), childResponse.getName(), null);

            child.add(contactReponse);
        }

        adapter = new ContactAdapter();
        contactListView.setAdapter(adapter);
        // Both requests are for the current child's class, and their replies come to onGetContact
        // in either order, tagged with the type passed here.
        new SchoolPresenter().getParents(ChildResponse.getCurrent(getContext()).getClazz().getClass_id(), ContactType.PARENT, this);
        new SchoolPresenter().getTeachers(ChildResponse.getCurrent(getContext()).getClazz().getClass_id(), ContactType.TEACHER, this);
    }

    @Override
    public void onGetContact(boolean isSuccess, ContactType type, ArrayList<ContactReponse> data) {
        switch (type) {

            case TEACHER:
                // Clearing before addAll replaces the list rather than appending, so a repeated
                // reply does not duplicate rows.
                teacher.clear();
                teacher.addAll(data);

                break;
            case PARENT:
                parent.clear();
                parent.addAll(data);
                break;
        }
        // The shown tab may be the one just refilled.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // An id other than the three keeps the previous type.
        switch (checkedId) {
            case R.id.child:
                contactType = ContactType.CHILD;
                break;
            case R.id.teacher:
                contactType = ContactType.TEACHER;
                break;
            case R.id.parent:
                contactType = ContactType.PARENT;
                break;
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Reads the list that contactType points at on each call, so a tab switch needs only a
     * refresh, not a new adapter.
     */
    class ContactAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            switch (contactType) {
                case TEACHER:
                    return teacher.size();
                case PARENT:
                    return parent.size();
                case CHILD:
                    return child.size();
            }

            return 0;
        }

        @Override
        public Object getItem(int position) {

            switch (contactType) {
                case TEACHER:
                    return teacher.get(position);
                case PARENT:
                    return parent.get(position);
                case CHILD:
                    return child.get(position);
            }
            return 0;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across tab changes.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on every call; the recycled view passed in is not reused.
            View contentView = View.inflate(getContext(), R.layout.item_contact, null);
            TextView title = contentView.findViewById(R.id.name);
            ImageButton dialer = contentView.findViewById(R.id.dialer);
            ImageButton chat = contentView.findViewById(R.id.chat);

            // Both buttons start visible and the tab then hides one: parents get chat only,
            // children dial only, teachers both.
            dialer.setVisibility(View.VISIBLE);
            chat.setVisibility(View.VISIBLE);

            ContactReponse reponse = null;
            switch (contactType) {
                case TEACHER:
                    reponse = teacher.get(position);
                    break;
                case PARENT:
                    reponse = parent.get(position);
                    dialer.setVisibility(View.GONE);
                    break;
                case CHILD:
                    reponse = child.get(position);
                    chat.setVisibility(View.GONE);
                    break;
            }
            // reponse stays null only if no case matched, which leaves the row without a name or
            // handlers.
            if (reponse != null) {
                final ContactReponse finalReponse = reponse;
                title.setText(finalReponse.getNick_name());

                dialer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the dialer with the contact's number; it does not place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + finalReponse.getMobile()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });

                chat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts a one-to-one RongIM chat with the contact's IM user id as the
                        // target and the nick name as the title.
                        RongIM.getInstance().startPrivateChat(getContext(),finalReponse.getIm_user_id(), finalReponse.getNick_name());
                    }
                });
            }


            return contentView;
        }
    }
}
